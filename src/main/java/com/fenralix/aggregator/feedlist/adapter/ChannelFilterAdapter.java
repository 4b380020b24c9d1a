/*
 * Shows a checkable list of playlist items as filter choices, each row with a title and a
 * thumbnail loaded through Picasso. Checked state is kept per adapter position in one
 * SparseBooleanArray that every view holder shares. Binding reads that state to set the checkbox.
 * A checkbox click flips the state and reports the item and its new state to the registered
 * OnFilterCheckedListener.
 */
package com.fenralix.aggregator.feedlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelFilterAdapter extends BaseFeedAdapter<PlaylistItem> {
    /**
     * Set in the constructor to the passed-in list; here it is only read for the size logged
     * during binding.
     */
    public List<PlaylistItem> channels = new ArrayList<>();
    private final Context context;
    // Keep track of the checked items
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Optional; while it is null, a toggle only updates checkedStates and the checkbox.
     */
    private OnFilterCheckedListener filterListener;

    /**
     * The context is kept for the Picasso loads done while binding.
     */
    public ChannelFilterAdapter(RecyclerView recyclerView, List<PlaylistItem> items,TapCallback tapCallback, Context context) {
        super(recyclerView, items,tapCallback);
        this.context = context;
        channels = items;
    }

    public void setFilterListener(OnFilterCheckedListener listener) {
        this.filterListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_row_items, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        // Restores the checkbox from checkedStates first, because a recycled holder still shows
        // the check of the row it held last; positions never toggled read as unchecked.
        channelViewHolder.updateCheckState(position);
        final PlaylistItem playlistItem = getItem(position);
        Log.d("myfilters", "List size is -> " + channels.size());
        channelViewHolder.channelName.setText(playlistItem.getSnippet().getTitle());
        // The loading drawable is set before any load starts, so a recycled row never shows the
        // previous row's icon, and it stays when thumbnails is null.
        channelViewHolder.channelIcon.setImageResource(R.drawable.loading);
        if (playlistItem.getSnippet().getThumbnails()!=null){
            // A digits-only value is loaded as a resource id, anything else as a URL
            if (TextUtils.isDigitsOnly(playlistItem.getSnippet().getThumbnails().getDefaultThumbnail().getUrl())){
                // Integer.valueOf parses the digit string as a drawable resource id, so a digit
                // string beyond int range throws NumberFormatException here.
                Picasso.with(context)
                        .load(Integer.valueOf(playlistItem.getSnippet().getThumbnails().getDefaultThumbnail().getUrl()))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(channelViewHolder.channelIcon);
            }else {
                // Only spaces are escaped before loading, e.g. "a b.png" becomes "a%20b.png";
                // other characters pass through as they are.
                Picasso.with(context)
                        .load(playlistItem.getSnippet().getThumbnails().getDefaultThumbnail().getUrl().replaceAll(" ", "%20"))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(channelViewHolder.channelIcon);
            }
        }

    }

    /**
     * An inner, non-static class, so its listeners can reach checkedStates, filterListener and
     * getItem of the enclosing adapter.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView channelIcon;
        public TextView channelName;
        public CheckBox checkBox;
        public LinearLayout outerLayout;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelIcon = itemView.findViewById(R.id.Channel_icon);
            channelName = itemView.findViewById(R.id.ChannelName);
            checkBox = itemView.findViewById(R.id.checkbox);
            outerLayout = itemView.findViewById(R.id.outerLayout);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the state key matches the row's
                    // current place in the adapter rather than where it was when bound.
                    int position = getAdapterPosition();
                    // A missing key defaults to false, so the first click on a row checks it; the
                    // next click stores false rather than removing the key.
                    if (!checkedStates.get(position, false)){
                        // The check is set explicitly so the view matches checkedStates whatever
                        // the widget's own toggle did before this listener ran.
                        checkBox.setChecked(true);
                        checkedStates.put(position,true);
                        Log.d("myfilters", "CLick on item check click");
                        if (filterListener != null) {
                            filterListener.onFilterChecked(getItem(getAdapterPosition()), true);
                        }
                    }else{
                        Log.d("myfilters", "CLick on item check not click");
                        checkBox.setChecked(false);
                        checkedStates.put(position,false);
                        if (filterListener != null) {
                            filterListener.onFilterChecked(getItem(getAdapterPosition()), false);
                        }
                    }

                }
            });
            // A row tap toggles the row the same way as a tap on its checkbox.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("myfilters", "CLick on item");
                    checkBox.performClick();
                }
            });
        }

        // Method to update the checked state
        void updateCheckState(int position) {
            // Called on every bind; the else branch covers only positions stored as true.
            if (!checkedStates.get(position, false)) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }

        }
    }

    public interface OnFilterCheckedListener {
        /**
         * isChecked is the state after the toggle, and item is looked up by the row's adapter
         * position at click time.
         */
        void onFilterChecked(PlaylistItem item, Boolean isChecked);
    }


}
