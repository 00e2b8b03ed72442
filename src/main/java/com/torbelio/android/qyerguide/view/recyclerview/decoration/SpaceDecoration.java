/*
 * Sets gaps for a vertical list, grid or staggered grid. Data items get left and right offsets
 * that share one space width across the columns, a bottom gap, and a top gap on the first row
 * only. Header and footer positions of a RecyclerArrayAdapter get either no offset or a bottom
 * gap.
 */
package com.torbelio.android.qyerguide.view.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.torbelio.android.qyerguide.view.recyclerview.RecyclerArrayAdapter;

/**
 * 纵向列表/网格/瀑布流的条目间距：各列宽度相等，可选两侧边缘、首行上方以及头尾是否留间距。
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

	private final int mSpace;
	private boolean mPaddingEdgeSide = true;
	private boolean mPaddingStart = true;
	private boolean mPaddingHeaderFooter = false;

	public SpaceDecoration(int space) {
		mSpace = space;
	}

	/** 左右两侧边缘是否留间距 */
	public void setPaddingEdgeSide(boolean paddingEdgeSide) {
		mPaddingEdgeSide = paddingEdgeSide;
	}

	/** 首行上方是否留间距 */
	public void setPaddingStart(boolean paddingStart) {
		mPaddingStart = paddingStart;
	}

	/** 头部与尾部是否留间距 */
	public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
		mPaddingHeaderFooter = paddingHeaderFooter;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		RecyclerView.Adapter adapter = parent.getAdapter();
		if (position == RecyclerView.NO_POSITION || adapter == null) {
			return;
		}
		int headerCount = 0;
		int dataCount = adapter.getItemCount();
		// Other adapters are treated as having no headers or footers, so every position is a data
		// item.
		if (adapter instanceof RecyclerArrayAdapter) {
			headerCount = ((RecyclerArrayAdapter<?>) adapter).getHeaderCount();
			dataCount = ((RecyclerArrayAdapter<?>) adapter).getCount();
		}
		if (position < headerCount || position >= headerCount + dataCount) {
			if (mPaddingHeaderFooter) {
				int side = mPaddingEdgeSide ? mSpace : 0;
				outRect.set(side, 0, side, mSpace);
			} else {
				outRect.set(0, 0, 0, 0);
			}
			return;
		}
		int spanCount = 1;
		int spanIndex = 0;
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
			// Span counts and indexes come from the layout manager and layout params; a plain
			// linear layout stays one column at index 0.
			spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
		} else if (lm instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) lm).getSpanCount();
			spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
		}
		// Each column gives up the same total width, e.g. with 2 columns and edges: 8|4 and 4|8.
		int left, right;
		if (mPaddingEdgeSide) {
			left = mSpace - spanIndex * mSpace / spanCount;
			right = (spanIndex + 1) * mSpace / spanCount;
		} else {
			// Without edges the outer sides get nothing, e.g. with space 8 and 2 columns the
			// offsets are 0|4 and 4|0.
			left = spanIndex * mSpace / spanCount;
			right = mSpace - (spanIndex + 1) * mSpace / spanCount;
		}
		// Only the first spanCount data positions get the top gap, e.g. with 1 header and 3
		// columns, positions 1 to 3.
		int top = position - headerCount < spanCount && mPaddingStart ? mSpace : 0;
		outRect.set(left, top, right, mSpace);
	}
}
