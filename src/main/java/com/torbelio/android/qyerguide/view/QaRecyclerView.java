/*
 * Extends RecyclerView with an automatic "load more" footer. Scrolling is watched by an internal
 * listener, and when the last adapter position becomes visible, startLoadMore shows the footer in
 * its loading state and calls the registered OnLoadMoreListener. mIsLoadingMore blocks any further
 * request until the caller ends the load with stopLoadMore or stopLoadMoreFailed. After a failure,
 * scrolling no longer triggers loads; only tapping the footer's retry clears the failure and
 * starts again. The footer is attached only when the adapter is a RecyclerAdapter, and
 * setLayoutManager must run before scrolling because the listener reads mLayoutMgr.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalor.view.Listview.XListViewFooter;
import com.torbelio.android.qyerguide.view.recyclerview.RecyclerAdapter;

public class QaRecyclerView extends RecyclerView {

    // ---------------------------- load more ----------------------------
    private boolean          mIsLoadMoreEnable = true;
    private XListViewFooter  mFooterView;//loadMore
    private boolean          mIsLoadingMore;
    /**
     * Set by stopLoadMoreFailed and cleared by a retry tap or stopLoadMore; while true,
     * scroll-triggered loading is suppressed.
     */
    private boolean          mIsLoadMoreFailed;
    private RecyclerView.LayoutManager mLayoutMgr;
    /**
     * Scratch array for StaggeredGridLayoutManager, holding one last-visible position per span; it
     * is allocated only for that manager.
     */
    private int[]            mPositions;
    private OnLoadMoreListener mOnLoadMoreListener;
    // ---------------------------- load more ----------------------------


    public QaRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public QaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The scroll listener and footer are created once per instance, so both constructors share
        // this setup.
        addOnScrollListener(new RvOnScrollListener());
        mFooterView = new XListViewFooter(context);
        mFooterView.setRetryLoadClickListener(new XListViewFooter.RetryLoadClickListener() {
            @Override
            public boolean onRetryLoadClickListener() {
                // Clearing the failure flag here lets scroll-triggered loading resume after the
                // retry. Passing false tells the listener that this load came from a tap rather
                // than from scrolling.
                mIsLoadMoreFailed = false;
                startLoadMore(false);
                return false;
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Other adapter types get no footer, and the header and footer counts below then read as
        // 0.
        if (adapter instanceof RecyclerAdapter) {
            ((RecyclerAdapter) adapter).addFooterView(mFooterView);
        }
    }

    private int getHeaderViewsCount() {
        return getAdapter() instanceof RecyclerAdapter ? ((RecyclerAdapter) getAdapter()).getHeadersCount() : 0;
    }

    private int getFooterViewsCount() {
        return getAdapter() instanceof RecyclerAdapter ? ((RecyclerAdapter) getAdapter()).getFootersCount() : 0;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // The array is sized to the span count at the time of the call; a later span change needs
        // another setLayoutManager call.
        if (layout instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layout;
            mPositions = new int[sglm.getSpanCount()];
        }
        this.mLayoutMgr = layout;
    }

    /**
     * Returns the largest entry. For example, spans reporting [7, 9, 4] give 9. It expects at
     * least one entry.
     */
    private int getLastPos(int[] positions) {
        int last = positions[0];
        for (int position : positions) {
            if (position > last) {
                last = position;
            }
        }
        return last;
    }

    private class RvOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int totalItemsCount = mLayoutMgr.getItemCount();
            // Load-more needs real items beyond headers and footers. For example, with 1 header
            // and 1 footer, a count of 2 never triggers; a count of 3 can.
            int extraItemsCount = getHeaderViewsCount() + getFooterViewsCount();
            if (mIsLoadMoreEnable && !mIsLoadingMore && !isLoadMoreFailed()&&totalItemsCount > extraItemsCount) {
                int lastVisiblePos;
                if (mLayoutMgr instanceof LinearLayoutManager) {
                    lastVisiblePos = ((LinearLayoutManager) mLayoutMgr).findLastVisibleItemPosition();
                } else if (mLayoutMgr instanceof GridLayoutManager) {
                    lastVisiblePos = ((GridLayoutManager) mLayoutMgr).findLastVisibleItemPosition();
                } else if (mLayoutMgr instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) mLayoutMgr;
                    sglm.findLastVisibleItemPositions(mPositions);
                    lastVisiblePos = getLastPos(mPositions);
                } else {
                    // Any other layout manager type disables automatic loading.
                    return;
                }
                // Fires only when the very last position is on screen. With 20 items, position 19
                // must be visible.
                if (lastVisiblePos == totalItemsCount - 1) {
                    startLoadMore(true);
                }
            }
        }
    }


    public void setLoadMoreView(View v, FrameLayout.LayoutParams flLp) {
    }

    public interface OnLoadMoreListener {
        void onRefresh(boolean isAutoLoadMore);
    }

    /**
     * The parameter is only forwarded to the listener: true from scrolling, false from a retry
     * tap. The guard makes repeated scroll events during one load call the listener only once.
     */
    private void startLoadMore(boolean startLoadMore) {
        if (!mIsLoadingMore) {
            mIsLoadingMore = true;
            mFooterView.show();
            mFooterView.loading();
            if (this.mOnLoadMoreListener != null) {
                this.mOnLoadMoreListener.onRefresh(startLoadMore);
            }
        }
    }

    public void stopLoadMore() {
        // Does nothing unless a load is in progress, so a stray call cannot reset the footer.
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            mIsLoadMoreFailed = false;
            mFooterView.setState(0);
        }
    }

    /**
     * Marks the failure so scrolling stops requesting; the user must tap retry on the footer.
     */
    public void stopLoadMoreFailed() {
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            mIsLoadMoreFailed = true;
            mFooterView.setState(3);
        }
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public boolean isLoadMoreEnable() {
        return mIsLoadMoreEnable;
    }

    public boolean isLoadMoreFailed() {
        return mIsLoadMoreFailed;
    }

    public void setLoadMoreHintTextColor(@ColorRes int resId) {
    }

    public void setLoadMoreDarkTheme() {
    }

    public void setLoadMoreLightTheme() {
    }

    public void setLoadMoreListener(OnLoadMoreListener l) {
        mOnLoadMoreListener = l;
    }

    public void setLoadMoreEnable(boolean enable) {
        // Acts only on a real change, so calling with the current value leaves the footer's
        // visibility as it is.
        if (mIsLoadMoreEnable != enable) {
            mIsLoadMoreEnable = enable;
            if (enable) {
                mFooterView.show();
            } else {
                mFooterView.hide();
            }
        }
    }

    public void hideLoadMore() {
        // The footer is hidden directly because setLoadMoreEnable(false) does nothing when loading
        // is already disabled.
        mFooterView.hide();
        setLoadMoreEnable(false);

    }

}
