// Stand-in for Play services' GoogleAuthUtil (Play services are not on this host): OAuth tokens for the signed-in Google account.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

public class GoogleAuthUtil {
    private static final String PREFS_NAME = "com.google.android.gms.auth.tokens";

    private GoogleAuthUtil() {
    }

    /**
     * Gives the signed-in account (GoogleSignIn.getLastSignedInAccount) a random token, the same
     * one on every call until clearToken; the scope does not matter. Any other account throws.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (accountName == null || account == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("Unknown account");
        }
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(accountName, null);
        if (token == null) {
            token = "ya29." + new BigInteger(160, new SecureRandom()).toString(32);
            prefs.edit().putString(accountName, token).commit();
        }
        return token;
    }

    /**
     * Forgets the token, so the next getToken gives a new one.
     */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue().equals(token)) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
