// Small working replacement for the list widget library (not served): a RecyclerView inside a
// support SwipeRefreshLayout with a footer line under it. Pulling down calls onRefresh. Once the
// last item is shown (after a layout, a scroll down, or a drag that comes to rest) onLoadMore is
// called, while there is more to load and no refresh or load is running; so a page that does not
// fill the list is followed by the next. setPullLoadMoreCompleted ends both.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private PullLoadMoreListener listener;
    private boolean hasMore = true;
    private boolean loadingMore;
    private boolean refreshing;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setVisibility(View.GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadingMore || listener == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                refreshing = true;
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfAtEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy >= 0) {
                    loadMoreIfAtEnd();
                }
            }
        });
    }

    private void loadMoreIfAtEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || listener == null
                || !hasMore || loadingMore || refreshing) {
            return;
        }
        int count = manager.getItemCount();
        if (count > 0 && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == count - 1) {
            loadingMore = true;
            footerView.setVisibility(View.VISIBLE);
            // Posted: the check may run inside a layout pass, where the adapter must not change.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMore();
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setFooterViewText(CharSequence text) {
        footerView.setText(text);
    }

    /** Ends a refresh or a load-more: hides both indicators and lets the next one start. */
    public void setPullLoadMoreCompleted() {
        refreshing = false;
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
    }
}
