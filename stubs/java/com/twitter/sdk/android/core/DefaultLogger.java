// Stand-in for Twitter Kit's DefaultLogger (the library is not served here): logs to android.util.Log.
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger implements Logger {
    private final int logLevel;

    /**
     * Messages below logLevel (an android.util.Log priority such as Log.DEBUG) are dropped.
     */
    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            Log.println(priority, tag, msg);
        }
    }
}
