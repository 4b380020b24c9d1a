/*
 * Runs a YouTube Data API call off the main thread to find the signed-in user's own channel and
 * its liked-videos playlist, then hands a string to the callback on the main thread. fetchToken
 * builds the client from the given credential and asks for the channel's contentDetails. It
 * returns the credential's token, followed by a space and the likes playlist id when one is found.
 * Auth failures the user can resolve start the exception's intent from the activity; those
 * failures, other Google auth failures and I/O errors all yield null.
 */
package com.fenralix.aggregator.feedlist.auth;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.fenralix.aggregator.feedlist.CustomApplication;

import java.io.IOException;
import java.util.List;

public class TokenFetchTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final GoogleAccountCredential credential;
    private final TokenCallback callback;
    /**
     * Transport and JSON factory are created per task instance and used only to build the YouTube
     * client.
     */
    private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    private final JsonFactory jsonFactory = new GsonFactory();

    public interface TokenCallback {
        void onTokenReceived(String token);
    }

    public TokenFetchTask(Activity activity, GoogleAccountCredential credential, TokenCallback callback) {
        this.activity = activity;
        this.credential = credential;
        this.callback = callback;
    }

    /**
     * Example: token "abc" and likes playlist "LL" give "abc LL"; with no channel or no likes id
     * the result is just "abc".
     */
    private String fetchToken() throws IOException {
        try {
            // Initialize YouTube service
            YouTube youtube = new YouTube.Builder(
                    transport,
                    jsonFactory,
                    credential)
                    .setApplicationName("News Feed Ticker")
                    .setRootUrl(CustomApplication.youtubeRootUrl())
                    .build();

            // Make API request to get YouTube channel information
            ChannelListResponse channelListResponse = youtube.channels()
                    .list("contentDetails")
                    .setMine(true)  // Retrieve user's own channel
                    .execute();

            // Extract playlist ID from response
            List<Channel> channels = channelListResponse.getItems();
            // An empty or missing items list, or a null likes id, falls through to returning the
            // bare token.
            if (channels != null && channels.size() != 0) {
                Log.d("feed", "Channels list data =>"+channels.get(0).toString());
                // Only the first returned channel is read.
                String likesPlaylistId = channels.get(0).getContentDetails().getRelatedPlaylists().getLikes();
                Log.d("feed", "Play list id ->" + likesPlaylistId);
                if (likesPlaylistId != null) {

                    return credential.getToken() + " " + likesPlaylistId;
                }
            }

            return credential.getToken();
        }catch(UserRecoverableAuthException e) {
            // Both recoverable cases start the intent with the same request code, so the activity
            // sees one code for either; the task still returns null and does not retry.
            activity.startActivityForResult(e.getIntent(), 55664);
            Log.d("feed", "fetchToken: recoverable exception -> "+e.getMessage());
        } catch (GoogleAuthException e) {
            Log.d("feed", "fetchToken: fatal exception "+e.getMessage());
        } catch (UserRecoverableAuthIOException e) {
            Log.d("feed", "fetchToken: recoverable exception "+e.getMessage());
            // Recoverable authentication exception, create intent and ask user for permission.
            activity.startActivityForResult(e.getIntent(), 55664);
        }

        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {

           // Runs on the worker thread, so the blocking token and network calls stay off the main
           // thread.
           String token= fetchToken();
           if (token !=null){
               Log.d("feed", "Token in Background");
               return token;
           }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("feed", "doInBackground: Token is null "+e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Log.d("feed", "onPostExecute: result in onPost " + (result != null));
        // A task that is not cancelled calls back even with null, so the callback also receives
        // failed fetches.
        if (!isCancelled()) {
            callback.onTokenReceived(result);
        }
    }


}
