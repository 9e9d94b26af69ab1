package dev.ttx.adapter.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dev.ttx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for paged lists: the item rows come from the subclass, and while
 * showLoading(true) is on, one more row with a progress bar is added at the end.
 * The list given to setItems is kept by reference, so rows the caller adds to it appear after
 * notifyDataSetChanged.
 */
public abstract class FooterLoaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER_LOADER = 1;

    private List<T> items = new ArrayList<>();
    private boolean showLoader = false;
    private boolean hasMoreData = true;

    /**
     * Rows are inflated from the RecyclerView's own context, so the activity is not kept.
     */
    public FooterLoaderAdapter(AppCompatActivity activity) {
    }

    public abstract long getItemById(int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * A null list is replaced by an empty one, so the item count never reads null.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Adds or removes the footer row. The caller calls notifyDataSetChanged afterwards.
     */
    public void showLoading(boolean showLoader) {
        this.showLoader = showLoader;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showLoader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showLoader && position == items.size()) {
            return VIEW_TYPE_FOOTER_LOADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The footer has no item behind it.
        if (getItemViewType(position) == VIEW_TYPE_FOOTER_LOADER) {
            return RecyclerView.NO_ID;
        }
        return getItemById(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER_LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_footer_loader, parent, false);
            return new FooterLoaderViewHolder(view);
        }
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row only shows its progress bar, so there is nothing to bind.
        if (!(holder instanceof FooterLoaderViewHolder)) {
            onBindItemViewHolder(holder, position);
        }
    }

    public static class FooterLoaderViewHolder extends RecyclerView.ViewHolder {
        public FooterLoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
