/*
 * Shows followed Twitter accounts as rows of icon, screen name and checkbox, on top of
 * BaseFeedAdapter. BaseFeedAdapter owns the shared item list, the null loading row and the
 * scroll-triggered paging. Check marks live in checkedStates, keyed by adapter position. Each bind
 * copies the stored mark into the recycled checkbox. A checkbox click toggles the stored mark and
 * reports the account and its new state to the registered OnItemClickListener.
 */
package com.fenralix.aggregator.feedlist.Twitter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.Twitter.model.TwitterChannel;
import com.fenralix.aggregator.feedlist.adapter.BaseFeedAdapter;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Followed Twitter accounts with a checkbox each. Check marks are kept by row position, not in
 * the views, so they survive view recycling.
 */
public class TwitterAdapter extends BaseFeedAdapter<TwitterChannel> {
    private final Context context;
    /**
     * Maps adapter position to checked; a position never put reads as false, so a new list starts
     * with every box unchecked.
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Optional: with none set, a click still toggles and stores the mark.
     */
    private OnItemClickListener listener;

    public TwitterAdapter(RecyclerView recyclerView, List<TwitterChannel> items, TapCallback tapCallback, Context context) {
        super(recyclerView, items, tapCallback);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The same as addItem; null adds the loading row.
     */
    public void addChannel(TwitterChannel channel) {
        addItem(channel);
    }

    /**
     * Removes the loading row if one is there.
     */
    public void setLoadFailed() {
        // removeItem(null) finds the first null in the list by indexOf, which is the row put there
        // by addChannel(null).
        removeItem(null);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_row_items, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        TwitterChannel channel = getItem(position);
        // Set on every bind because a recycled holder still shows the previous row's mark; e.g. a
        // view that showed checked row 3 and is reused for row 12 shows unchecked unless position
        // 12 was stored as true.
        channelHolder.checkBox.setChecked(checkedStates.get(position, false));
        channelHolder.channelName.setText(channel.getTitle());
        // getDescription returns the profile image URL; a null or empty one skips Picasso, and the
        // loading drawable doubles as placeholder and error image.
        if (!TextUtils.isEmpty(channel.getDescription())) {
            Picasso.with(context)
                    .load(channel.getDescription())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(channelHolder.channelIcon);
        } else {
            channelHolder.channelIcon.setImageResource(R.drawable.loading);
        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView channelIcon;
        TextView channelName;
        CheckBox checkBox;

        ChannelViewHolder(View itemView) {
            super(itemView);
            channelIcon = itemView.findViewById(R.id.Channel_icon);
            channelName = itemView.findViewById(R.id.ChannelName);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row is being removed or before layout has
                    // assigned one, so the click is dropped rather than stored under a bogus key.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The stored state is toggled and the box set to match it.
                    boolean checked = !checkedStates.get(position, false);
                    checkedStates.put(position, checked);
                    checkBox.setChecked(checked);
                    if (listener != null) {
                        // The account is the clicked row's own, and checked is the state after the
                        // toggle, autoboxed to Boolean.
                        listener.onItemClick(getItem(position), checked);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * isChecked is the new state after the click, not the state before it.
         */
        void onItemClick(TwitterChannel channel, Boolean isChecked);
    }
}
