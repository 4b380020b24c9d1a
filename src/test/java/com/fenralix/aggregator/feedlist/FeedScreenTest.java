/*
 * Robolectric tests open VideoActivity with an intent carrying a feed's channels, name, token and
 * key 7, then check the merged list of videos and tweets, the empty and offline layouts, and
 * adding channels back under that key. open() sets up a Twitter session first, so Twitter channels
 * load without a log-in step. List rows are found by scrolling each position into view, because
 * only laid-out positions have a view holder.
 */
package com.fenralix.aggregator.feedlist;

import static com.fenralix.aggregator.feedlist.TestSupport.answerGoogleSignIn;
import static com.fenralix.aggregator.feedlist.TestSupport.answerTwitterLogIn;
import static com.fenralix.aggregator.feedlist.TestSupport.count;
import static com.fenralix.aggregator.feedlist.TestSupport.idle;
import static com.fenralix.aggregator.feedlist.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralix.aggregator.feedlist.activity.VideoActivity;
import com.fenralix.aggregator.feedlist.adapter.VideoAdapter;
import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.fenralix.aggregator.feedlist.fragment.MediaTabFragment;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetui.TweetView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 6 and 7: a feed's mixed videos and tweets, and adding channels to a feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {
    @Rule
    public TestSupport servers = new TestSupport();

    /**
     * Both fixtures use feed key 7, the same value open() passes as forignKey, so saved rows can
     * be matched to it.
     */
    private static final FeedItem YOUTUBE = new FeedItem("UC01", "Channel 01", "https://t.example.com/c01.png", FeedResources.SOURCE_YOUTUBE, 7);
    private static final FeedItem TWITTER = new FeedItem("alpha", "https://twitter.com/alpha", "https://t.example.com/alpha_normal.png", FeedResources.TWITTER, 7);

    /**
     * Holds the last activity built by open(), so recreate() acts on it.
     */
    private ActivityController<VideoActivity> controller;

    /** Opens a feed as MainActivity does, with a Twitter session from an earlier log-in. */
    private VideoActivity open(FeedItem... channels) {
        // Initializing the SDK and setting an active session lets Twitter requests run without a
        // log-in screen.
        Twitter.initialize(RuntimeEnvironment.getApplication());
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("token-42", "secret-42"), 42, "tester"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("feedName", "Mixed")
                .putParcelableArrayListExtra("FeedList", new ArrayList<>(Arrays.asList(channels)))
                .putExtra("OAuthToken", "Bearer token-1")
                .putExtra("forignKey", 7);
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        return controller.get();
    }

    private static RecyclerView list(VideoActivity activity) {
        return activity.findViewById(R.id.videoRecyclerView);
    }

    private static View entry(RecyclerView list, boolean video) {
        for (int i = 0; i < count(list); i++) {
            list.scrollToPosition(i);
            idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // A row counts as a video when its YoutubeItems group is visible; the flag picks which
            // kind to return.
            if ((item.findViewById(R.id.YoutubeItems).getVisibility() == View.VISIBLE) == video) {
                return item;
            }
        }
        // Reached only when no row of the requested kind is loaded.
        throw new AssertionError("no such entry");
    }

    @Test
    public void feedMixesTheChannelsVideosWithTheAccountsTweets() throws Exception {
        VideoActivity activity = open(YOUTUBE, TWITTER);
        RecyclerView list = list(activity);
        // Thirty rows are the ten videos of the YouTube channel plus the twenty tweets of the
        // Twitter account, the same counts the single-source test expects.
        waitUntil(() -> count(list) == 30);

        View video = entry(list, true);
        assertEquals("Channel 01", ((TextView) video.findViewById(R.id.channelName)).getText().toString());
        assertTrue(((TextView) video.findViewById(R.id.Description)).getText().toString().startsWith("About video"));
        assertTrue(((TextView) video.findViewById(R.id.createdTime)).getText().length() > 0);
        ViewGroup tweet = entry(list, false).findViewById(R.id.TwitterItemParent);
        // The tweet is filled in after the row binds, so the wait is for a TweetView to become the
        // container's last child.
        waitUntil(() -> tweet.getChildAt(tweet.getChildCount() - 1) instanceof TweetView);
        int children = tweet.getChildCount();
        View shown = tweet.getChildAt(children - 1);
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(tweet);
        // Binding the same holder again must replace the shown tweet rather than add another: the
        // last child changes while the child count stays the same.
        list.getAdapter().bindViewHolder(holder, holder.getAdapterPosition());
        waitUntil(() -> tweet.getChildAt(tweet.getChildCount() - 1) != shown);
        assertEquals(children, tweet.getChildCount());
        String published = "2026-12-01T10:00:00.000Z";
        // VideoAdapter.DATE_FORMAT must read the API's ISO 8601 text as the same instant java.time
        // parses, so the trailing Z is taken as UTC.
        assertEquals(Instant.parse(published).toEpochMilli(), VideoAdapter.DATE_FORMAT.parse(published).getTime());

        video.performClick();
        // With no app able to open vnd.youtube: links, a click shows a toast instead of starting
        // an activity.
        assertEquals("Youtube is not supported video", ShadowToast.getTextOfLatestToast());
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "Player";
        // Registering a resolver for that scheme lets the second click start the view intent,
        // whose data begins with the video id.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")), player);
        video.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("vnd.youtube:v01e"));
    }

    @Test
    public void youtubeOnlyAndTwitterOnlyFeedsFetchTheirOwnChain() {
        RecyclerView videos = list(open(YOUTUBE));
        // A YouTube-only feed fills 10 rows and a Twitter-only feed 20, the two parts of the mixed
        // count of 30.
        waitUntil(() -> count(videos) == 10);
        RecyclerView tweets = list(open(TWITTER));
        waitUntil(() -> count(tweets) == 20);
    }

    @Test
    public void emptyFeedShowsTheNoChannelLayoutAndOfflineTheNoInternetOne() {
        // With no channels the screen shows the no-channel layout and hides the content layout.
        VideoActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.NochannelAddedLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.InternetavailableLayout).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the next opened screen show the no-internet layout; the
        // saved network is restored before Try again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoActivity offline = open(YOUTUBE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.InternetNotavailableLayout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.InternetavailableLayout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Try again rechecks connectivity, swaps the layouts back and loads the 10 videos.
        offline.findViewById(R.id.TryagainButton).performClick();
        assertEquals(View.GONE, offline.findViewById(R.id.InternetNotavailableLayout).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.InternetavailableLayout).getVisibility());
        waitUntil(() -> count(list(offline)) == 10);
    }

    private static MediaTabFragment tabs(VideoActivity activity) {
        return (MediaTabFragment) activity.getSupportFragmentManager().findFragmentByTag(MediaTabFragment.class.getSimpleName());
    }

    /** Also across a recreation of the screen, and offline at first, with the snackbar's Retry. */
    @Test
    public void channelsAddedFromTheFeedScreenAreSavedUnderItsKey() {
        // Opens an empty feed, goes to the add-channel tabs and starts sign-in, then recreates the
        // screen before answering it, so the result reaches the new instance.
        VideoActivity first = open();
        first.findViewById(R.id.TryAddChannel).performClick();
        idle();
        first.findViewById(R.id.signIn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(first).getNextStartedActivityForResult();
        VideoActivity activity = controller.recreate().get();
        View youtube = tabs(activity).channelFragment.getView();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline when sign-in returns, the channel request fails and a snackbar with a Retry
        // action appears; Retry after restoring the network loads the first 20 channels.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        answerGoogleSignIn(request, activity);
        waitUntil(() -> youtube.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(activity.getString(R.string.internet_error_msg), ((TextView) youtube.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        youtube.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        RecyclerView channels = youtube.findViewById(R.id.ClistrecyclerView);
        waitUntil(() -> count(channels) == 20);

        // Done with nothing checked asks first, and Negative keeps the screen open.
        youtube.findViewById(R.id.btnDone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!activity.isFinishing());

        // Checking position 2 selects UC03, which Done saves under key 7 before the screen
        // finishes.
        channels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkbox).performClick();
        youtube.findViewById(R.id.btnDone).performClick();
        idle();

        assertTrue(activity.isFinishing());
        FeedItem saved = new DatabaseHelper(activity).getAllChannels().get(0);
        assertEquals("UC03", saved.getProfileId());
        assertEquals(7, saved.getFeedId());
    }

    @Test
    public void followedAccountsPageOnScroll() {
        VideoActivity activity = open();
        activity.findViewById(R.id.TryAddChannel).performClick();
        idle();
        View twitter = tabs(activity).twitterFragment.getView();
        twitter.findViewById(R.id.twitter_signIn).performClick();
        answerTwitterLogIn(activity);
        RecyclerView friends = twitter.findViewById(R.id.twitterRecycler);
        // The first page holds 100 accounts; scrolling to the last row loads a further 3.
        waitUntil(() -> count(friends) == 100);

        friends.scrollToPosition(99);
        waitUntil(() -> count(friends) == 103);
    }
}
