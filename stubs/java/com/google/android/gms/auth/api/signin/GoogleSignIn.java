// Stand-in for Play services' GoogleSignIn (Play services are not on this host): the account signed in last.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class GoogleSignIn {

    private GoogleSignIn() {
    }

    /**
     * The account that Auth.GoogleSignInApi saved for this application, or null when none.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Written by Auth under the same preferences name and keys.
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
        String email = prefs.getString(GoogleSignInAccount.EXTRA_EMAIL, null);
        if (email == null) {
            return null;
        }
        String photoUrl = prefs.getString(GoogleSignInAccount.EXTRA_PHOTO_URL, null);
        return new GoogleSignInAccount(email, prefs.getString(GoogleSignInAccount.EXTRA_DISPLAY_NAME, null),
                photoUrl == null ? null : Uri.parse(photoUrl));
    }
}
