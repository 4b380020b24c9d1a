/*
 * Robolectric tests drive MainActivity through naming a feed, signing in on the YouTube and
 * Twitter tabs, checking channels and pressing Done, then read the result back through
 * DatabaseHelper. openTabs and signInToYouTube build the common start and leave the activity and
 * controller in fields that later steps and recreate() rely on. Sign-in results come from
 * TestSupport helpers; network results are awaited with waitUntil, and idle() flushes pending work
 * after clicks. Two tests redirect an API root through a system property to make requests fail.
 */
package com.fenralix.aggregator.feedlist;

import static com.fenralix.aggregator.feedlist.TestSupport.answerGoogleSignIn;
import static com.fenralix.aggregator.feedlist.TestSupport.answerTwitterLogIn;
import static com.fenralix.aggregator.feedlist.TestSupport.count;
import static com.fenralix.aggregator.feedlist.TestSupport.idle;
import static com.fenralix.aggregator.feedlist.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralix.aggregator.feedlist.activity.MainActivity;
import com.fenralix.aggregator.feedlist.fragment.ChannelFragment;
import com.fenralix.aggregator.feedlist.fragment.FeedNameFragment;
import com.fenralix.aggregator.feedlist.fragment.MainTabFragment;
import com.fenralix.aggregator.feedlist.model2.FeedGroup;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 2: creating a feed through its name, the YouTube tab and the Twitter tab. */
@RunWith(RobolectricTestRunner.class)
public class CreateFeedTest {
    @Rule
    public TestSupport servers = new TestSupport();

    /**
     * Kept so a test can recreate the activity and pick up the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the home screen, names a feed and returns the media tabs that open for it. */
    private MainTabFragment openTabs(String name) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.material_icon_button).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.feedNameEditText)).setText(name);
        activity.findViewById(R.id.feedNameNext).performClick();
        idle();
        // The tabs are registered under ChannelFragment's simple name and cast to MainTabFragment;
        // if none is found this returns null and the caller fails on first use.
        return (MainTabFragment) activity.getSupportFragmentManager().findFragmentByTag(ChannelFragment.class.getSimpleName());
    }

    private RecyclerView signInToYouTube(MainTabFragment tabs) {
        View youtube = tabs.youtubeFragment.getView();
        youtube.findViewById(R.id.signIn).performClick();
        answerGoogleSignIn(activity, "tester@example.com");
        RecyclerView channels = youtube.findViewById(R.id.ClistrecyclerView);
        // Twenty rows is the first page, and waiting for it means later checkbox lookups find
        // bound holders.
        waitUntil(() -> count(channels) == 20);
        return channels;
    }

    private static CheckBox checkBox(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll to a row before checking it.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
    }

    @Test
    public void feedIsSavedWithTheCheckedChannelOfEachTab() {
        MainTabFragment tabs = openTabs("Mixed");
        // The feed row is already stored when the name is accepted, before any channel is chosen,
        // so its key is a positive row id.
        long key = tabs.selectedId;
        assertTrue(key > 0);

        RecyclerView channels = signInToYouTube(tabs);
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.nav_header_textView)).getText().toString());
        // Position 1 on the YouTube page is UC02 and position 0 on the Twitter list is alpha, the
        // two ids asserted below.
        checkBox(channels, 1).performClick();

        View twitter = tabs.twitterFragment.getView();
        twitter.findViewById(R.id.twitter_signIn).performClick();
        answerTwitterLogIn(activity);
        RecyclerView friends = twitter.findViewById(R.id.twitterRecycler);
        waitUntil(() -> count(friends) >= 3);
        checkBox(friends, 0).performClick();
        // Both tabs add to the one selectedChannels list on the activity, so a single Done saves
        // both.
        assertEquals(2, activity.selectedChannels.size());

        twitter.findViewById(R.id.btnDoneTwitter).performClick();
        idle();

        List<FeedGroup> feeds = new DatabaseHelper(activity).getAllFeeds();
        assertEquals(1, feeds.size());
        assertEquals(key, feeds.get(0).getPosition());
        // Channels come back in insertion order, with the YouTube pick stored ahead of the Twitter
        // one.
        assertEquals("UC02", feeds.get(0).getItems().get(0).getProfileId());
        assertEquals("alpha", feeds.get(0).getItems().get(1).getProfileId());
        // After saving, the selection is cleared, the home list shows the one feed and the create
        // prompt is hidden.
        assertTrue(activity.selectedChannels.isEmpty());
        assertEquals(1, count(activity.findViewById(R.id.mainRecyclerView)));
        assertEquals(View.GONE, activity.findViewById(R.id.creteNewFeedLayout).getVisibility());
    }

    @Test
    public void tabsKeepTheirFeedAcrossARecreation() {
        long key = openTabs("Turned").selectedId;
        activity.findViewById(R.id.signIn).performClick();
        // The sign-in request is captured before recreation and answered to the new instance,
        // showing that selectedId survives the restart.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        activity = controller.recreate().get();
        answerGoogleSignIn(request, activity);
        View youtube = ((MainTabFragment) activity.getSupportFragmentManager().findFragmentByTag(ChannelFragment.class.getSimpleName())).youtubeFragment.getView();
        RecyclerView channels = youtube.findViewById(R.id.ClistrecyclerView);
        waitUntil(() -> count(channels) == 20);
        checkBox(channels, 0).performClick();
        youtube.findViewById(R.id.btnDone).performClick();
        idle();

        assertEquals(key, new DatabaseHelper(activity).getAllChannels().get(0).getFeedId());
    }

    @Test
    public void followedAccountsPageOnScrollWithRetryAfterAFailure() {
        View twitter = openTabs("Friends").twitterFragment.getView();
        twitter.findViewById(R.id.twitter_signIn).performClick();
        answerTwitterLogIn(activity);
        RecyclerView friends = twitter.findViewById(R.id.twitterRecycler);
        waitUntil(() -> count(friends) == 100);

        String root = System.getProperty("twitter.api.root");
        // Pointing the API root at port 1 on the loopback address makes the next paging request
        // fail to connect.
        System.setProperty("twitter.api.root", "http://127.0.0.1:1/");
        // Scrolling to the last row asks for the next page.
        friends.scrollToPosition(99);
        waitUntil(() -> twitter.findViewById(com.google.android.material.R.id.snackbar_action) != null
                && activity.getString(R.string.internet_error_msg).equals(((TextView) twitter.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()));
        assertEquals(100, count(friends));

        // The root is restored before Retry, otherwise the retried request would fail the same
        // way.
        System.setProperty("twitter.api.root", root);
        twitter.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The second page brings three more accounts: 100 + 3 = 103.
        waitUntil(() -> count(friends) == 103);
        friends.scrollToPosition(102);
        idle();
        // Row 102 is the last of the appended page, so its label comes from the second response.
        assertEquals("f2100", ((TextView) friends.findViewHolderForAdapterPosition(102).itemView.findViewById(R.id.ChannelName)).getText().toString());
    }

    @Test
    public void doneWithNothingCheckedAsksFirst() {
        MainTabFragment tabs = openTabs("Empty");
        signInToYouTube(tabs);
        View done = tabs.youtubeFragment.getView().findViewById(R.id.btnDone);

        // Done with nothing checked opens a confirmation; Negative leaves the tabs showing, while
        // Positive saves the feed with no channels and closes them.
        done.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(tabs.isVisible());

        done.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(tabs.isAdded());
        List<FeedGroup> feeds = new DatabaseHelper(activity).getAllFeeds();
        assertEquals("Empty", feeds.get(0).getName());
        assertTrue(feeds.get(0).getItems().isEmpty());
        assertEquals(1, count(activity.findViewById(R.id.mainRecyclerView)));
    }

    @Test
    public void channelListPagesOnScrollAndKeepsCheckMarks() {
        RecyclerView channels = signInToYouTube(openTabs("Paged"));
        checkBox(channels, 0).performClick();

        // Reaching row 19, the last of the first page, loads 5 more: 20 + 5 = 25.
        channels.scrollToPosition(19);
        waitUntil(() -> count(channels) == 25);
        channels.scrollToPosition(24);
        idle();
        // A newly loaded row starts unchecked.
        assertFalse(checkBox(channels, 24).isChecked());
        channels.scrollToPosition(0);
        idle();

        // Row 0 is still checked after being scrolled away and back, so the check state is kept
        // per position rather than in the view, and the selection still holds one channel.
        assertTrue(checkBox(channels, 0).isChecked());
        assertEquals(1, activity.selectedChannels.size());
    }

    @Test
    public void cancelledSignInKeepsTheSignInScreen() {
        MainTabFragment tabs = openTabs("Cancelled");
        View youtube = tabs.youtubeFragment.getView();
        youtube.findViewById(R.id.signIn).performClick();

        // A null account stands for a cancelled sign-in: the sign-in layout stays and no channel
        // is fetched.
        answerGoogleSignIn(activity, null);

        assertEquals(View.VISIBLE, youtube.findViewById(R.id.signInLayout).getVisibility());
        assertEquals(0, count(youtube.findViewById(R.id.ClistrecyclerView)));
    }

    @Test
    public void unreachableTokenCheckShowsTheTokenError() {
        MainTabFragment tabs = openTabs("NoToken");
        // Set before sign-in, so the token check made after it cannot connect and the token error
        // is shown instead of channels.
        System.setProperty("youtube.api.root", "http://127.0.0.1:1/");
        View youtube = tabs.youtubeFragment.getView();
        youtube.findViewById(R.id.signIn).performClick();
        answerGoogleSignIn(activity, "tester@example.com");

        TextView message = youtube.findViewById(com.google.android.material.R.id.snackbar_text);
        waitUntil(() -> activity.getString(R.string.token_error_msg).equals(message.getText().toString()));
        assertEquals(0, count(youtube.findViewById(R.id.ClistrecyclerView)));
    }

    @Test
    public void backClosesTheNameScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.material_icon_button).performClick();
        idle();

        // Back pops the name screen and brings the create prompt back.
        activity.onBackPressed();
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(FeedNameFragment.class.getSimpleName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creteNewFeedLayout).getVisibility());
    }
}
