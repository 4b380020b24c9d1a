// Stand-in for Play services' Auth (Play services are not on this host): Google sign-in answered by whoever handles the sign-in intent.
package com.google.android.gms.auth.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final GoogleSignInApi GoogleSignInApi = new IntentSignInApi();

    private Auth() {
    }

    /**
     * The sign-in intent's action is "com.google.android.gms.auth.GOOGLE_SIGN_IN"; its answer
     * carries the account in GoogleSignInAccount's EXTRA_* extras. A successful answer becomes the
     * signed-in account of the application whose client asked last: saved for
     * GoogleSignIn.getLastSignedInAccount and added to AccountManager as a "com.google" account.
     */
    private static class IntentSignInApi implements GoogleSignInApi {
        // The client of the last getSignInIntent call; overwritten by every call.
        private static Context lastContext;

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            lastContext = client.getContext().getApplicationContext();
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) == null) {
                return new GoogleSignInResult(null);
            }
            String email = data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL);
            String displayName = data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME);
            String photoUrl = data.getStringExtra(GoogleSignInAccount.EXTRA_PHOTO_URL);
            Context context = lastContext;
            if (context != null) {
                // Read back by GoogleSignIn under the same preferences name and keys.
                context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                        .putString(GoogleSignInAccount.EXTRA_EMAIL, email)
                        .putString(GoogleSignInAccount.EXTRA_DISPLAY_NAME, displayName)
                        .putString(GoogleSignInAccount.EXTRA_PHOTO_URL, photoUrl)
                        .commit();
                AccountManager.get(context).addAccountExplicitly(new Account(email, "com.google"), null, null);
            } else {
                Log.d("feed", "Auth: sign-in answer without a sign-in intent, account not saved");
            }
            return new GoogleSignInResult(new GoogleSignInAccount(email, displayName,
                    photoUrl == null ? null : Uri.parse(photoUrl)));
        }
    }
}
