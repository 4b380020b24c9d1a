// Stand-in for Play services' UserRecoverableAuthException (Play services are not on this host): the user must act (the intent) before a token is given.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * The activity to start for a result before asking for the token again.
     */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
