// Stand-in for Twitter Kit's SessionManager (the library is not served here): holds the logged-in session.
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    /**
     * Returns the logged-in session, or null when nobody is logged in.
     */
    T getActiveSession();

    void setActiveSession(T session);
}
