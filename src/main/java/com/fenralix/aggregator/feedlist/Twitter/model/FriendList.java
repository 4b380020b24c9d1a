package com.fenralix.aggregator.feedlist.Twitter.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of Twitter's friends/list (Gson).
 */
public class FriendList {
    @SerializedName("users")
    private List<TwitterChannel> channels = new ArrayList<>();
    @SerializedName("next_cursor_str")
    private String nextCursor;

    public List<TwitterChannel> getChannels() {
        return channels;
    }

    /**
     * The cursor of the next page, or null on the last page (Twitter sends "0" there).
     */
    public String getNextCursor() {
        if (nextCursor == null || nextCursor.equals("0")) {
            return null;
        }
        return nextCursor;
    }
}
