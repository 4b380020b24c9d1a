/*
 * Extends Twitter Kit's API client so every request goes out signed with the given user session.
 * getService builds Retrofit implementations of the two nested interfaces on that client. One
 * interface pages through the accounts a user follows, and the other reads a user's recent tweets.
 */
package com.fenralix.aggregator.feedlist.Twitter.api;

import com.fenralix.aggregator.feedlist.Twitter.model.FriendList;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Twitter REST calls the app makes beyond Twitter Kit's own, signed with the session.
 */
public class TwitterListApi extends TwitterApiClient {

    public TwitterListApi(TwitterSession session) {
        super(session);
    }

    public FriendsService getService() {
        // Returns the Retrofit implementation of FriendsService, bound to this client's signed
        // connection.
        return getService(FriendsService.class);
    }

    public TimelineService getTimelineService() {
        return getService(TimelineService.class);
    }

    public interface FriendsService {
        /**
         * This overload sends no cursor; for later pages, FriendList.getNextCursor gives the
         * cursor for the three-argument overload, and null there means no further page.
         */
        @GET("1.1/friends/list.json")
        Call<FriendList> TwitterList(@Query("user_id") long userId, @Query("count") int count);

        /** The page at cursor, as the previous page's next cursor names it. */
        @GET("1.1/friends/list.json")
        Call<FriendList> TwitterList(@Query("user_id") long userId, @Query("count") int count, @Query("cursor") String cursor);
    }

    public interface TimelineService {
        /**
         * Each boolean goes out as the query text true or false, and the tweets come back as
         * Twitter Kit Tweet models.
         */
        @GET("1.1/statuses/user_timeline.json")
        Call<List<Tweet>> userTimeline(@Query("screen_name") String screenName, @Query("count") int count,
                                       @Query("exclude_replies") boolean excludeReplies,
                                       @Query("include_rts") boolean includeRetweets,
                                       @Query("trim_user") boolean trimUser,
                                       @Query("contributor_details") boolean contributorDetails);
    }
}
