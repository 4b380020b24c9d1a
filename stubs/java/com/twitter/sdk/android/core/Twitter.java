// Stand-in for Twitter Kit's Twitter entry point (the library is not served here): sets up TwitterCore.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {

    private Twitter() {
    }

    /**
     * (Re)creates the TwitterCore instance for the context's application, without consumer keys.
     */
    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    /**
     * (Re)creates the TwitterCore instance for the config's application context, with its keys.
     */
    public static void initialize(TwitterConfig config) {
        TwitterCore.install(new TwitterCore(config.context.getApplicationContext(), config.authConfig));
        if (config.logger != null && config.debug) {
            config.logger.log(Log.DEBUG, "Twitter", "Twitter initialized");
        }
    }
}
