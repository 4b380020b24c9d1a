package com.fenralix.aggregator.feedlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.listener.TapCallback;

import java.util.List;

/**
 * Base of the list adapters. A null item is the loading footer; other items go to the subclass
 * hooks. The list passed in is used as is, so callers and the adapter share it.
 */
public abstract class BaseFeedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int LOAD_THRESHOLD = 5;

    private final List<T> items;
    private final TapCallback tapCallback;
    private boolean loading;

    /**
     * Scrolling to within LOAD_THRESHOLD rows of the end calls tapCallback once; it is called
     * again only after addItems has brought new items.
     */
    public BaseFeedAdapter(RecyclerView recyclerView, List<T> items, TapCallback tapCallback) {
        this.items = items;
        this.tapCallback = tapCallback;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = lastVisiblePosition(recyclerView);
                if (!loading && lastVisibleItem != RecyclerView.NO_POSITION
                        && getItemCount() <= lastVisibleItem + LOAD_THRESHOLD) {
                    loading = true;
                    if (BaseFeedAdapter.this.tapCallback != null) {
                        BaseFeedAdapter.this.tapCallback.onTap();
                    }
                }
            }
        });
    }

    /**
     * The highest adapter position among the attached children, so it works with any layout
     * manager; NO_POSITION when there are none.
     */
    private static int lastVisiblePosition(RecyclerView recyclerView) {
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position > last) {
                last = position;
            }
        }
        return last;
    }

    protected abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
        if (!newItems.isEmpty()) {
            loading = false;
        }
    }

    /**
     * Removes that object (null removes the loading row); does nothing when it is not there.
     */
    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_footer, parent, false);
            // In a staggered grid the footer crosses every column.
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            }
            return new LoadingFooterHolder(view);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingFooterHolder) {
            ((LoadingFooterHolder) holder).progressBar.setIndeterminate(true);
        } else {
            onBindBasicItemView(holder, position);
        }
    }

    static class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
