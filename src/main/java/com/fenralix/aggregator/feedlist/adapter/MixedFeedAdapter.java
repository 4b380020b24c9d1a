/*
 * Shows a list of FeedItem entries as a circular avatar with a colored badge. Each item's image
 * URL field holds the source name ("Youtube" or "Twitter") and its description holds the avatar
 * URL. Null entries in the list become a loading footer with an indeterminate progress bar. The
 * constructor keeps the caller's list and adds a scroll listener on a linear layout manager. The
 * listener fires the load-more callback once the last visible position comes within five of the
 * item count, and then sets the loading flag.
 */
package com.fenralix.aggregator.feedlist.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model2.FeedItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MixedFeedAdapter extends RecyclerView.Adapter {
    List<FeedItem> items;
    int layoutType = 0;

    private TapCallback loadMoreListener;
    private boolean loading;
    private int firstVisibleItem, lastVisibleItem;
    private final int viewTypeItem = 0;
    private final int viewTypeFooter = 1;
    private int loadThreshold = 5;
    private Context context;

    public MixedFeedAdapter(Context context, RecyclerView recyclerView, final LinearLayoutManager layoutManager, int layoutType, List<FeedItem> items) {
        // The list is kept by reference, so later changes made through that same list are what
        // getItemCount and binding read.
        this.items = items;
        this.layoutType = layoutType;
        this.context = context;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Here lastVisibleItem holds the total count and firstVisibleItem the last visible
                // position. With 30 items and position 26 visible, 30 <= 26 + 5 triggers the
                // callback. After that, loading blocks further calls.
                lastVisibleItem = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                // ask for more items once the list end comes within the threshold
                if (!loading && lastVisibleItem <= firstVisibleItem + loadThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onTap();
                    }
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is how a loading footer is placed in the list.
        return items.get(position) == null ? viewTypeFooter : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.inner_channels_items, parent, false);
            return new ItemHolder(viewItem);
        } else if (viewType == viewTypeFooter) {
            // Footer rows use a separate layout that holds the progress bar.
            View viewLoading = LayoutInflater.from(context).inflate(R.layout.loading_footer, parent, false);
            return new LoadingFooterHolder(viewLoading);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // For these items the description carries the avatar image URL, and the image URL
            // field carries the source name compared below.
            String url = items.get(position).getDescription();
            Log.d("feed", "onBindViewHolder: Feed Type are " + items.get(position).getImageUrl());

            // Matching is exact and case-sensitive. Any other source value returns without
            // touching the views.
            if (items.get(position).getImageUrl().equals("Youtube")) {
                ((ItemHolder) holder).circleImage.setBorderColor(context.getResources().getColor(R.color.youtube));
                ((ItemHolder) holder).mediaImage.setCircleBackgroundColor(context.getResources().getColor(R.color.youtube));
                ((ItemHolder) holder).mediaImage.setBorderColor(context.getResources().getColor(R.color.youtube));
                ((ItemHolder) holder).mediaImage.setImageResource(R.drawable.ic_new_play);
                // The colored mediaImage badge marks the source, and the avatar loads
                // asynchronously into circleImage.
                Picasso.with(context).load(Uri.parse(url)).into(((ItemHolder) holder).circleImage);
            } else if (items.get(position).getImageUrl().equals("Twitter")) {
                ((ItemHolder) holder).circleImage.setBorderColor(context.getResources().getColor(R.color.twitter));
                ((ItemHolder) holder).mediaImage.setCircleBackgroundColor(context.getResources().getColor(R.color.twitter));
                ((ItemHolder) holder).mediaImage.setBorderColor(context.getResources().getColor(R.color.twitter));
                ((ItemHolder) holder).mediaImage.setImageResource(R.drawable.ic_media_twitter);
                // Strips every "_normal" from the URL before loading, for example
                // ".../pic_normal.jpg" becomes ".../pic.jpg".
                url = url.replace("_normal", "");
                Picasso.with(context).load(Uri.parse(url)).into(((ItemHolder) holder).circleImage);
            } else {
                return;
            }

        } else if (holder instanceof LoadingFooterHolder) {
            LoadingFooterHolder loading = (LoadingFooterHolder) holder;
            // The footer's bar spins without showing a fraction.
            loading.progressBar.setIndeterminate(true);
        }
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImage, mediaImage;

        public ItemHolder(View itemView) {
            super(itemView);
            circleImage = (CircleImageView) itemView.findViewById(R.id.circleImage);
            mediaImage = (CircleImageView) itemView.findViewById(R.id.mediaImage);
        }

    }

    /**
     * Static because it uses nothing from the enclosing adapter.
     */
    static class LoadingFooterHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            // A fixed height of 250 pixels and a full span make the footer stretch across every
            // column when a staggered grid lays it out.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    250);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }
    }
}
