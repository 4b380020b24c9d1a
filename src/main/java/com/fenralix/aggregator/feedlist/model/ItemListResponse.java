package com.fenralix.aggregator.feedlist.model;

import java.util.ArrayList;

/**
 * One page of the YouTube "subscriptions" list (Gson). nextPageToken is null on the last page.
 */
public class ItemListResponse {
    private ArrayList<PlaylistItem> items = new ArrayList<>();
    private PageInfo pageInfo;
    private String nextPageToken;

    public ArrayList<PlaylistItem> getItems() {
        return items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public static class PageInfo {
        private int totalResults;

        public int getTotalResults() {
            return totalResults;
        }
    }
}
