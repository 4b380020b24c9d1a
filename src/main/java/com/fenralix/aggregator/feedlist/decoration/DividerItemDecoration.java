package com.fenralix.aggregator.feedlist.decoration;

import android.content.Context;

/**
 * The RecyclerView divider; orientation is 0 (horizontal) or 1 (vertical).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
