/*
 * Checks DatabaseHelper and FeedItem directly, without any activity: feeds with their own
 * channels, the stored user, and a FeedItem written to and read back from a Parcel. Each test
 * makes its own DatabaseHelper on the Robolectric application.
 */
package com.fenralix.aggregator.feedlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.fenralix.aggregator.feedlist.model2.FeedGroup;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The storage the home list and the feed screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void feedsKeepTheirOwnChannelsAndDeletesTouchOnlyTheirFeed() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        int news = (int) db.createFeed("News");
        int music = (int) db.createFeed("Music");
        db.addFeed(new FeedItem("UC01", "Channel 01", "https://t.example.com/c01.png", FeedResources.SOURCE_YOUTUBE, news));
        // alpha goes in through insertChannel under Music, between the two addFeed calls for News,
        // so the grouping by feed is checked against mixed insertion order.
        db.insertChannel(new FeedItem("alpha", "https://twitter.com/alpha", "https://t.example.com/a.png", FeedResources.TWITTER, music));
        db.addFeed(new FeedItem("beta", "https://twitter.com/beta", "https://t.example.com/b.png", FeedResources.TWITTER, news));

        // Feeds come back in creation order, each with its own channels: News holds UC01 then
        // beta, and Music holds alpha alone.
        List<FeedGroup> feeds = db.getAllFeeds();
        assertEquals("News", feeds.get(0).getName());
        assertEquals(news, feeds.get(0).getPosition());
        assertEquals(2, feeds.get(0).getItems().size());
        assertEquals(FeedResources.TWITTER, feeds.get(0).getItems().get(1).getType());
        assertEquals("alpha", feeds.get(1).getItems().get(0).getTitle());

        // Both calls are made; afterwards only Music and its one channel, alpha, are expected to
        // remain.
        db.deleteFeed(news);
        db.deleteChannelsByFeed(news);
        assertEquals(1, db.getAllFeeds().size());
        assertEquals(1, db.getAllChannels().size());
        assertEquals(music, db.getAllChannels().get(0).getFeedId());
    }

    @Test
    public void aNewSignInReplacesTheStoredUser() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.getUsers().isEmpty());
        db.saveUser("First", "https://t.example.com/first.png");
        db.saveUser("Second", null);

        assertEquals(1, db.getAllUsers().size());
        // Two saves leave one row, read back under id 1, holding the second user's name and its
        // null photo URL rather than the first user's values.
        assertEquals("Second", db.getUser(1L).getName());
        assertEquals(null, db.getUser(1L).getPhotoUrl());
    }

    @Test
    public void aChannelTravelsWholeInAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new FeedItem("UC01", "Channel 01", "https://t.example.com/c01.png", FeedResources.SOURCE_YOUTUBE, 3), 0);
        // The read must start from position 0, where the item was just written.
        parcel.setDataPosition(0);
        FeedItem item = parcel.readParcelable(FeedItem.class.getClassLoader());

        // Each constructor argument is checked through its getter, and the feed id 3 must come
        // back unchanged.
        assertEquals("UC01", item.getProfileId());
        assertEquals("Channel 01", item.getName());
        assertEquals("https://t.example.com/c01.png", item.getDescription());
        assertEquals(FeedResources.YOUTUBE, item.getImageUrl());
        assertEquals(3, item.getFeedId());
    }
}
