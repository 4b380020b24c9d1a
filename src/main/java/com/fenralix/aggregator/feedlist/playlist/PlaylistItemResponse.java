package com.fenralix.aggregator.feedlist.playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The YouTube "playlistItems" list response (Gson).
 */
public class PlaylistItemResponse {
    private List<VideoItem> items = new ArrayList<>();

    public List<VideoItem> getItems() {
        return items;
    }
}
