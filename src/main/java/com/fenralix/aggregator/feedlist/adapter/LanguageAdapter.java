/*
 * Shows rows of a flag image and a name in a staggered grid, backed by two parallel public lists
 * where position i of flagUrls and position i of names form one row. The row count comes from
 * flagUrls alone, so names must hold an entry for every bound position. addFlagUrls inserts the
 * rows and addNames then reports the same range as changed. A scroll listener added in the
 * constructor compares the item count with the last visible position of the first span, fires the
 * load-more callback when the end is near, and sets the loading flag.
 */
package com.fenralix.aggregator.feedlist.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.listener.TapCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter {
    private TapCallback loadMoreListener;
    private boolean loading;
    private int firstVisibleItem, lastVisibleItem;
    private final int viewTypeItem = 0;
    private final int viewTypeFooter = 1;
    /**
     * Number of positions before the end at which more items are requested.
     */
    private int loadThreshold = 5;
    private Context context;

    public ArrayList<String> flagUrls = new ArrayList<String>();
    public ArrayList<String> names = new ArrayList<>();

    private final String filterKey = "myfilters";

    public LanguageAdapter(Context context, RecyclerView recyclerView, final StaggeredGridLayoutManager layoutManager) {
        this.context = context;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // lastVisibleItem is filled with the total item count and firstVisibleItem with
                // the last visible position of the first span; passing null lets the layout
                // manager allocate the array. With 20 items and position 15 visible, 20 <= 15 + 5,
                // so the callback fires.
                lastVisibleItem = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findLastVisibleItemPositions((int[]) null)[0];
                // ask for more items once the list end comes within the threshold
                if (!loading && lastVisibleItem <= firstVisibleItem + loadThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onTap();
                    }
                    // Set even when no listener exists, so after the first trigger the check is
                    // skipped while loading is true.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows. The count is read from flagUrls only.
        return flagUrls == null ? 0 : flagUrls.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null URL marks a footer position.
        return flagUrls.get(position) == null ? viewTypeFooter : viewTypeItem;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.lang_row_item, parent, false);
            Log.i("logItems", "items loading");
            return new LanguageHolder(viewItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LanguageHolder) {
            String name = names.get(position);
            final String flagurl = flagUrls.get(position);
            // Picasso fetches the flag asynchronously and sets it on flagImage when it arrives.
            Picasso.with(context).load(flagurl).into(((LanguageHolder) holder).flagImage);
            ((LanguageHolder) holder).nameText.setText(name);

        }

    }

    public void addFlagUrls(ArrayList<String> newFlags) {
        // startIndex is taken before addAll. With 3 existing flags and 2 new ones, notifyItemRangeInserted receives (3,
        // 2). An empty batch makes addAll return false, so it is not called.
        int startIndex = flagUrls.size();
        boolean result = this.flagUrls.addAll(newFlags);
        if (result) {
            notifyItemRangeInserted(startIndex, newFlags.size());
        }
    }

    /**
     * Mirrors addFlagUrls for names. The rows were inserted by addFlagUrls, so their labels are reported as changed.
     */
    public void addNames(ArrayList<String> newNames) {
        int startIndex = names.size();
        boolean result = this.names.addAll(newNames);
        if (result) {
            notifyItemRangeChanged(startIndex, newNames.size());
        }
    }


    /**
     * Looks up the image and label once per inflated row, so binding does not search the view tree
     * again.
     */
    private class LanguageHolder extends RecyclerView.ViewHolder {
        CircleImageView flagImage;
        TextView nameText;

        public LanguageHolder(View itemView) {
            super(itemView);
            flagImage = (CircleImageView) itemView.findViewById(R.id.flagImageView);
            nameText = (TextView) itemView.findViewById(R.id.namess);
        }
    }
}
