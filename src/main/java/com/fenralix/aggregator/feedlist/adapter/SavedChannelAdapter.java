/*
 * Lists saved feed groups, each row with the group name, a creator line and a nested horizontal
 * list of the group's items shown through MixedFeedAdapter. Each bind opens a DatabaseHelper on
 * the stored context to read users, and overwrites the shared repository, layoutManager and
 * categoryAdapter fields. Taps on a row or on its delete button go to the registered listeners
 * with the item at the holder's current adapter position. removeChannel removes an item through
 * the base adapter and then refreshes the whole list.
 */
package com.fenralix.aggregator.feedlist.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model2.FeedGroup;
import com.fenralix.aggregator.feedlist.model2.FeedSource;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;

import java.util.List;

public class SavedChannelAdapter extends BaseFeedAdapter<FeedGroup> {
    private final Context context;
    /**
     * Replaced with the full user list on each bind; only whether it is empty is checked.
     */
    List<FeedSource> channelOwners;
    public List<FeedGroup> channels;
    private OnItemClickListener itemClickListener;
    private OnDeleteClickListener deleteListener;
    private DatabaseHelper repository;
    /**
     * These two hold only the adapter and layout manager from the latest bind; each row's nested
     * list keeps its own instances.
     */
    MixedFeedAdapter categoryAdapter;
    LinearLayoutManager layoutManager;

    public SavedChannelAdapter(RecyclerView recyclerView, List<FeedGroup> items, TapCallback tapCallback, Context context) {
        super(recyclerView, items, tapCallback);
        this.context = context;
        // The nested list reads channels.get(position) while the row's group comes from
        // getItem(position), so both give the same group only while the two lists agree.
        channels = items;
    }


    /**
     * A full data change is signalled after the removal, so every visible row is rebound with its
     * new position.
     */
    public void removeChannel(FeedGroup item) {
        removeItem(item);
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_saved_channel_item, parent, false);
        return new SavedChannelViewHolder(view);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        SavedChannelViewHolder savedChannelViewHolder = (SavedChannelViewHolder) holder;
        // A new DatabaseHelper is created on each bind and kept in the repository field.
        repository = new DatabaseHelper(context);
        FeedGroup group = getItem(position);
        channelOwners = repository.getUsers();
        savedChannelViewHolder.feedNameView.setText(group.getName());
        // The owner is set only when at least one user is stored. A failed lookup
        // is logged, leaves the owner's text view as it was, and the nested list below is still
        // built.
        if (!channelOwners.isEmpty()) {
            try {
                // Looks up the user with id 1 for every row, whichever group is bound, so every
                // row shows the same creator name.
                FeedSource feedSource = repository.getUser(1L);
                savedChannelViewHolder.userNameView.setText("Created by @"+feedSource.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new horizontal manager is made per bind because a LayoutManager can be attached to
        // only one RecyclerView at a time.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The row position is passed along with the group's items, which are read from channels.
        categoryAdapter = new MixedFeedAdapter(context, savedChannelViewHolder.categoryList, layoutManager, position, channels.get(position).getItems());
        // The nested list's size is declared independent of adapter content changes, so item
        // updates don't relayout the row.
        savedChannelViewHolder.categoryList.setHasFixedSize(true);
        savedChannelViewHolder.categoryList.setLayoutManager(layoutManager);
        savedChannelViewHolder.categoryList.setAdapter(categoryAdapter);

    }

    class SavedChannelViewHolder extends RecyclerView.ViewHolder {
        TextView feedNameView;
        TextView userNameView;
        RecyclerView categoryList;
        ImageView deleteButton;

        public SavedChannelViewHolder(View itemView) {
            super(itemView);
            feedNameView = itemView.findViewById(R.id.feedName);
            userNameView = itemView.findViewById(R.id.userName);
            categoryList = itemView.findViewById(R.id.category_recyclerView);
            deleteButton = itemView.findViewById(R.id.DeleteFeed);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("feed", "onClick: delete btn is clicked");
                    if (deleteListener != null) {
                        // The catch covers getItem failing on a stale position, such as
                        // NO_POSITION (-1) while the row is being removed; the listener is then
                        // not called.
                        try {
                            deleteListener.onDeleteClick(getItem(getAdapterPosition()), getAdapterPosition());
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no position, as while it is being removed, opens nothing.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(getItem(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Registered through setItemClickListener; while none is set, row taps do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(FeedGroup item);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnDeleteClickListener {
        /**
         * position is the holder's adapter position at click time, passed alongside the item.
         */
        void onDeleteClick(FeedGroup item, int position);
    }
}
