/*
 * Drives MainActivity under Robolectric against a DatabaseHelper on the test application. Tests
 * that need data store feeds, channels or a user before start(), so the home list reads them when
 * the activity is created. Rows are reached through the RecyclerView's view holders and clicked as
 * real views, and started intents are taken from the activity's shadow one at a time, oldest
 * first. Dialogs are read back through ShadowDialog and the support fragment manager, and the main
 * looper is idled after each step that posts work.
 */
package com.fenralix.aggregator.feedlist;

import static com.fenralix.aggregator.feedlist.TestSupport.count;
import static com.fenralix.aggregator.feedlist.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fenralix.aggregator.feedlist.activity.MainActivity;
import com.fenralix.aggregator.feedlist.activity.VideoActivity;
import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.fenralix.aggregator.feedlist.fragment.PrivacyFragment;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 3, 4 and 5: the home list, deleting and opening a feed, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Made afresh in setUp for each test; tests write through it before the activity starts and
     * read it back afterwards to see what the screen's actions changed.
     */
    private DatabaseHelper db;
    /**
     * Id returned by createFeed for the "News" feed in storeTwoFeeds; left at 0 in tests that do
     * not call it.
     */
    private int news;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * News gets one YouTube and then one Twitter channel, and the saved user's name is what the
     * drawer header and each row's "Created by" line show.
     */
    private void storeTwoFeeds() {
        db.saveUser("Test User", null);
        // createFeed returns a long; it is cast to int because FeedItem takes the feed id as an
        // int and tapOnAFeedOpensItWithItsExtras compares it with an int extra.
        news = (int) db.createFeed("News");
        db.addFeed(new FeedItem("UC01", "Channel 01", "https://t.example.com/c01.png", FeedResources.SOURCE_YOUTUBE, news));
        db.addFeed(new FeedItem("alpha", "https://twitter.com/alpha", "https://t.example.com/alpha_normal.png", FeedResources.TWITTER, news));
        // Music is created last and stays empty, giving the list a second row for the count and
        // delete tests.
        db.createFeed("Music");
    }

    /**
     * setup() runs create, start and resume, and idle() then runs what those posted to the main
     * looper, so the list is filled before any test reads it.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.mainRecyclerView);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound holder, so asking
     * for a row that is not laid out throws here.
     */
    private static View row(MainActivity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeListShowsEachFeedWithOwnerAndChannelIcons() {
        storeTwoFeeds();
        MainActivity activity = start();

        // With feeds stored, creteNewFeedLayout is hidden; noFeedShowsTheCreateFeedLayout checks
        // the empty case.
        assertEquals(View.GONE, activity.findViewById(R.id.creteNewFeedLayout).getVisibility());
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.nav_header_textView)).getText().toString());
        // Two rows: News and the empty Music.
        assertEquals(2, count(list(activity)));
        View first = row(activity, 0);
        assertEquals("News", ((TextView) first.findViewById(R.id.feedName)).getText().toString());
        assertEquals("Created by @Test User", ((TextView) first.findViewById(R.id.userName)).getText().toString());
        RecyclerView icons = first.findViewById(R.id.category_recyclerView);
        // The nested list holds one icon per channel of News, in the order the channels were
        // added.
        assertEquals(2, count(icons));
        // Each icon's border takes its source's colour: child 0 is the YouTube channel, child 1
        // the Twitter one.
        int youtube = activity.getResources().getColor(R.color.youtube);
        int twitter = activity.getResources().getColor(R.color.twitter);
        assertEquals(youtube, ((CircleImageView) icons.getChildAt(0).findViewById(R.id.mediaImage)).getBorderColor());
        assertEquals(twitter, ((CircleImageView) icons.getChildAt(1).findViewById(R.id.mediaImage)).getBorderColor());
    }

    @Test
    public void feedRowsAreNamedWithNoStoredUser() {
        // A feed with no saved user still gets a row showing its name; the byline is not checked
        // here.
        db.createFeed("Solo");
        MainActivity activity = start();

        assertEquals("Solo", ((TextView) row(activity, 0).findViewById(R.id.feedName)).getText().toString());
    }

    @Test
    public void noFeedShowsTheCreateFeedLayout() {
        MainActivity activity = start();

        // With nothing stored, count gives 0 whether the adapter is empty or not set at all, and
        // the create-feed layout is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creteNewFeedLayout).getVisibility());
        assertEquals(0, count(list(activity)));
    }

    /**
     * Clicks the row's delete view, answers the AlertDialog it opened with the given button, then
     * idles so the list and the database reflect the answer; it takes the latest dialog to be the
     * one that delete opened.
     */
    private static void answerDelete(MainActivity activity, int position, int button) {
        row(activity, position).findViewById(R.id.DeleteFeed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void deleteYesRemovesTheFeedAndRowsStillOpen() {
        storeTwoFeeds();
        MainActivity activity = start();

        // Row 1 is Music, so News is left, and its row must still open the feed screen after the
        // adapter has lost an item.
        answerDelete(activity, 1, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, db.getAllFeeds().size());
        assertEquals("News", db.getAllFeeds().get(0).getName());
        assertEquals(1, count(list(activity)));
        row(activity, 0).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Deleting the last feed must also remove its two channels and show the create-feed
        // layout.
        answerDelete(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getAllFeeds().isEmpty());
        assertTrue(db.getAllChannels().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creteNewFeedLayout).getVisibility());
    }

    @Test
    public void deleteNoKeepsTheFeed() {
        storeTwoFeeds();
        MainActivity activity = start();

        answerDelete(activity, 0, DialogInterface.BUTTON_NEGATIVE);

        // The negative button leaves both feeds, both channels and both rows in place.
        assertEquals(2, db.getAllFeeds().size());
        assertEquals(2, db.getAllChannels().size());
        assertEquals(2, count(list(activity)));
    }

    @Test
    public void tapOnAFeedOpensItWithItsExtras() {
        storeTwoFeeds();
        MainActivity activity = start();

        row(activity, 0).performClick();

        // The feed screen gets the row's name, the feed id under "forignKey" (the -1 default would
        // show the extra is missing) and the channels as parcelable FeedItems in stored order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("News", intent.getStringExtra("feedName"));
        assertEquals(news, intent.getIntExtra("forignKey", -1));
        assertEquals("token", intent.getStringExtra("OAuthToken"));
        assertEquals(2, intent.<FeedItem>getParcelableArrayListExtra("FeedList").size());
        assertEquals("UC01", intent.<FeedItem>getParcelableArrayListExtra("FeedList").get(0).getProfileId());
    }

    @Test
    public void drawerEntriesStartTheirIntentsAndDialogs() {
        // No data is stored: the drawer entries work without any feed.
        MainActivity activity = start();

        activity.findViewById(R.id.MoreApsLayout).performClick();
        // Each click starts one intent, read back in click order; Share and Feedback start an
        // outer intent that carries the real one in EXTRA_INTENT.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.ShareApsLayout).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share2)));
        activity.findViewById(R.id.RateUsLayout).performClick();
        // Rate Us opens the market details page for this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.feedBackLayout).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());

        // The privacy dialog is a DialogFragment under the tag "dialog"; idling lets its fragment
        // transaction run before the lookup.
        activity.findViewById(R.id.PrivacyLayout).performClick();
        idle();
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        privacy.getView().findViewById(R.id.link_tv).performClick();
        assertEquals(PrivacyFragment.privacyUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        // Agree dismisses it, so after idling no fragment has that tag and the requested
        // orientation is SCREEN_ORIENTATION_UNSPECIFIED.
        privacy.getView().findViewById(R.id.agree).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void choosingALanguageShowsTheHomeScreenInIt() {
        // The controller is kept so that the toolbar is read through controller.get() after the
        // choice, not from an activity held from before it, since choosing a language can recreate
        // the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.Languages).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView languages = dialog.findViewById(R.id.languageRecyclerView);
        // Three languages are offered, and choosing position 1 is expected to retitle the toolbar
        // "Mis Feeds".
        assertEquals(3, count(languages));

        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        // The language dialog closes once a choice is made.
        assertFalse(dialog.isShowing());
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals("Mis Feeds", toolbar.getTitle().toString());
    }
}
