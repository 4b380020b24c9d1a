/*
 * Keeps three SQLite tables: feeds with an autoincrement feed_key, channels that point at a feed
 * only through a plain feed_key column with no constraint, and users. A feed is created first to
 * obtain its key, then each chosen channel is inserted carrying that key as its FeedItem feedId;
 * getAllFeeds rebuilds the groups by running readChannels once per feed row. Each cursor is closed
 * in a finally block, so an exception while reading does not leave one open.
 */
package com.fenralix.aggregator.feedlist.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenralix.aggregator.feedlist.model2.FeedGroup;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.model2.FeedSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores feeds (key, name), their channels (each row under its feed's key) and the signed-in
 * user (always id 1).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "feeds.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops every stored feed,
     * channel and user.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FEEDS = "feeds";
    private static final String TABLE_CHANNELS = "channels";
    private static final String TABLE_USERS = "users";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Channels carry feed_key without a foreign key, so the two tables are kept in step only
        // by the calls below.
        db.execSQL("CREATE TABLE " + TABLE_FEEDS + " (feed_key INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CHANNELS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, feed_key INTEGER, "
                + "title TEXT, name TEXT, description TEXT, type TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (id INTEGER PRIMARY KEY, name TEXT, photo_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNELS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    /**
     * Stores a new feed and returns its key.
     */
    public long createFeed(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // SQLiteDatabase.insert returns the new row id, which is the feed_key here, or -1 when the
        // insert fails; callers get that -1 unchanged.
        long key = getWritableDatabase().insert(TABLE_FEEDS, null, values);
        Log.d("feed", "createFeed: key -> " + key);
        return key;
    }

    /**
     * Every feed in creation order, each with its channels.
     */
    public List<FeedGroup> getAllFeeds() {
        List<FeedGroup> feeds = new ArrayList<>();
        // Ordering by feed_key gives creation order because the autoincrement key only grows;
        // feeds created as 1, 2 and 3 come back as 1, 3 after 2 is deleted.
        Cursor cursor = getReadableDatabase().query(TABLE_FEEDS, new String[]{"feed_key", "name"},
                null, null, null, null, "feed_key");
        try {
            while (cursor.moveToNext()) {
                int key = cursor.getInt(0);
                // One extra query per feed selects its channels by the same key, so a feed with no
                // channel rows gets an empty list rather than null.
                feeds.add(new FeedGroup(key, cursor.getString(1), readChannels("feed_key = ?", new String[]{String.valueOf(key)})));
            }
        } finally {
            cursor.close();
        }
        return feeds;
    }

    public void deleteFeed(int key) {
        // Removes only the feeds row; channel rows under this key stay until deleteChannelsByFeed
        // is called with it.
        getWritableDatabase().delete(TABLE_FEEDS, "feed_key = ?", new String[]{String.valueOf(key)});
    }

    /**
     * Stores one channel under item.getFeedId().
     */
    public void addFeed(FeedItem item) {
        ContentValues values = new ContentValues();
        // This key links the row to its feed; nothing checks it against the feeds table.
        values.put("feed_key", item.getFeedId());
        values.put("title", item.getTitle());
        values.put("name", item.getName());
        values.put("description", item.getDescription());
        values.put("type", item.getType());
        getWritableDatabase().insert(TABLE_CHANNELS, null, values);
    }

    /**
     * The same as addFeed.
     */
    public void insertChannel(FeedItem item) {
        addFeed(item);
    }

    public List<FeedItem> getAllChannels() {
        return readChannels(null, null);
    }

    public void deleteChannelsByFeed(int key) {
        getWritableDatabase().delete(TABLE_CHANNELS, "feed_key = ?", new String[]{String.valueOf(key)});
    }

    /**
     * Stores the signed-in user as id 1, replacing an earlier one.
     */
    public void saveUser(String name, String photoUrl) {
        ContentValues values = new ContentValues();
        // The fixed id plus CONFLICT_REPLACE makes a later sign-in overwrite the row, so saveUser
        // leaves at most one user in the table.
        values.put("id", 1L);
        values.put("name", name);
        values.put("photo_url", photoUrl);
        getWritableDatabase().insertWithOnConflict(TABLE_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user with that id, or null when there is none.
     */
    public FeedSource getUser(long id) {
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, new String[]{"name", "photo_url"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new FeedSource(cursor.getString(0), cursor.getString(1));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public List<FeedSource> getAllUsers() {
        List<FeedSource> users = new ArrayList<>();
        // Ordered by id; with saveUser as the writer this yields zero or one user.
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, new String[]{"name", "photo_url"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                users.add(new FeedSource(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * The same as getAllUsers.
     */
    public List<FeedSource> getUsers() {
        return getAllUsers();
    }

    /**
     * Shared reader for both channel queries: a null selection returns every row, otherwise only
     * matching rows, in id order, which is insertion order.
     */
    private ArrayList<FeedItem> readChannels(String selection, String[] selectionArgs) {
        ArrayList<FeedItem> channels = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CHANNELS,
                new String[]{"title", "name", "description", "type", "feed_key"},
                selection, selectionArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // Column positions follow the projection above: 0 title, 1 name, 2 description, 3
                // type, and 4 feed_key, which becomes the feedId.
                channels.add(new FeedItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        } finally {
            cursor.close();
        }
        return channels;
    }
}
