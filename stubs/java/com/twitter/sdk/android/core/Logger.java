// Stand-in for Twitter Kit's Logger (the library is not served here): where the kit writes its log.
package com.twitter.sdk.android.core;

public interface Logger {

    /**
     * Writes one message at the given android.util.Log priority.
     */
    void log(int priority, String tag, String msg);
}
