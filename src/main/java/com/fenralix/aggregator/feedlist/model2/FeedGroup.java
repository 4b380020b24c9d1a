package com.fenralix.aggregator.feedlist.model2;

import java.util.ArrayList;

/**
 * A stored feed with its channels. position is the feed's key in the database, not a list index.
 */
public class FeedGroup {
    private final int position;
    private final String name;
    private final ArrayList<FeedItem> items;

    public FeedGroup(int position, String name, ArrayList<FeedItem> items) {
        this.position = position;
        this.name = name;
        this.items = items;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FeedItem> getItems() {
        return items;
    }
}
