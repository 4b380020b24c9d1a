/*
 * Gson target for a channels reply; each item exposes only its uploads playlist id, and the list
 * stays empty when items is absent.
 */
package com.fenralix.aggregator.feedlist.model4;

import com.fenralix.aggregator.feedlist.youtube.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The YouTube "channels" list response (Gson).
 */
public class PlaylistItemList {
    private List<PlaylistItem> items = new ArrayList<>();

    public List<PlaylistItem> getItems() {
        return items;
    }
}
