package com.brirorex.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its listener for the next page when a scroll comes to rest on the last
 * item, unless a load is running or the last page has been seen.
 */
public class AutoLoadRecylerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    private boolean noMoreData = false;

    public AutoLoadRecylerView(Context context) {
        super(context);
    }

    public AutoLoadRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The last page has come; no more loads until resetLoadMore.
     */
    public void notifyNoMoreData() {
        noMoreData = true;
    }

    public void resetLoadMore() {
        noMoreData = false;
    }

    /**
     * Checked once each scroll comes to rest, so one gesture asks for at most one page.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loading || noMoreData || loadMoreListener == null) {
            return;
        }
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible >= 0 && lastVisible >= getAdapter().getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }
}
