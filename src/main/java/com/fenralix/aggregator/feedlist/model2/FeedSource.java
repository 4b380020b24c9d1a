/*
 * Immutable pair read back from the users table; DatabaseHelper builds one per row, with null for
 * any NULL column.
 */
package com.fenralix.aggregator.feedlist.model2;

/**
 * The stored signed-in user.
 */
public class FeedSource {
    private final String name;
    private final String photoUrl;

    public FeedSource(String name, String photoUrl) {
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
