// Stand-in for Twitter Kit's TweetUtils (the library is not served here): loads one tweet by id.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TweetUtils {

    private TweetUtils() {
    }

    /**
     * Asks GET 1.1/statuses/show.json?id=tweetId with the active session; the answer reaches cb
     * on the main looper.
     */
    public static void loadTweet(long tweetId, Callback<Tweet> cb) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        new StatusesClient(session).statuses().show(tweetId).enqueue(cb);
    }

    private interface StatusesService {
        @GET("1.1/statuses/show.json")
        Call<Tweet> show(@Query("id") long id);
    }

    private static class StatusesClient extends TwitterApiClient {
        StatusesClient(TwitterSession session) {
            super(session);
        }

        StatusesService statuses() {
            return getService(StatusesService.class);
        }
    }
}
