package com.fenralix.aggregator.feedlist.listener;

/**
 * Called by the list adapters when the list is scrolled near its end (load the next page).
 */
public interface TapCallback {
    void onTap();
}
