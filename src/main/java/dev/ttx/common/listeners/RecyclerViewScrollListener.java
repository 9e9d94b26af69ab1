package dev.ttx.common.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless scrolling for a RecyclerView with a LinearLayoutManager. When the user scrolls down to
 * within visibleThreshold rows of the end, onLoadMore is called once; it is not called again until
 * the adapter's item count changes (the page, a loading footer being removed, or an error).
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final int visibleThreshold;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    public RecyclerViewScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int totalItemCount = layoutManager.getItemCount();
        if (loading) {
            if (totalItemCount == previousTotalItemCount) {
                return;
            }
            loading = false;
        }

        // Only a downward scroll asks for more; layout passes report dy 0.
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (dy > 0 && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore();
            // Read after onLoadMore, so a loading footer it adds does not count as the page
            // arriving.
            previousTotalItemCount = layoutManager.getItemCount();
        }
    }

    /**
     * Forgets the previous item count and loading state, for a list that is reloaded from its
     * first page.
     */
    public void resetScrollData() {
        previousTotalItemCount = 0;
        loading = false;
    }

    public abstract void onLoadMore();
}
