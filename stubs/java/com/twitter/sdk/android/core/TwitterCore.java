// Stand-in for Twitter Kit's TwitterCore (the library is not served here): the session store set up by Twitter.initialize.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterCore {
    private static TwitterCore instance;

    final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager;

    TwitterCore(Context appContext, TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
        this.sessionManager = new PrefsSessionManager(appContext);
    }

    static void install(TwitterCore core) {
        instance = core;
    }

    /**
     * Throws IllegalStateException until Twitter.initialize has been called.
     */
    public static TwitterCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /**
     * Keeps the active session in the application's SharedPreferences, so it lasts as long as the
     * app's data does.
     */
    private static class PrefsSessionManager implements SessionManager<TwitterSession> {
        private static final String PREFS_NAME = "com.twitter.sdk.android.session";
        private final SharedPreferences prefs;

        PrefsSessionManager(Context appContext) {
            this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public TwitterSession getActiveSession() {
            // Each call builds a new TwitterSession from the stored preferences, so two calls
            // never return the same object, while Twitter Kit keeps the active session in memory;
            // here a missing secret reads as "" and a missing user id as 0.
            String token = prefs.getString("token", null);
            if (token == null) {
                return null;
            }
            TwitterAuthToken authToken = new TwitterAuthToken(token, prefs.getString("secret", ""));
            return new TwitterSession(authToken, prefs.getLong("user_id", 0), prefs.getString("user_name", null));
        }

        @Override
        public void setActiveSession(TwitterSession session) {
            prefs.edit()
                    .putString("token", session.getAuthToken().token)
                    .putString("secret", session.getAuthToken().secret)
                    .putLong("user_id", session.getUserId())
                    .putString("user_name", session.getUserName())
                    .commit();
        }
    }
}
