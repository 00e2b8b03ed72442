/*
 * Wraps another adapter and places header views before its items and footer views after them, in
 * one position space. Positions and change events are shifted by the header count between the two
 * adapters. Each header and footer gets its own negative view type, which onCreateViewHolder maps
 * back to the stored view. Grid and staggered layouts give these extra views a full row.
 */
package com.torbelio.android.qyerguide.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给另一个适配器加上头部与尾部视图的包装适配器。内层适配器的数据变化会转发为对应位置的变化。
 * 网格与瀑布流中头尾占满整行。
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 头部的viewType从此值起递增，尾部从FOOTER_TYPE起递增，都为负数，不与内层的类型冲突 */
	private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;
	/**
	 * Header types start at Integer.MIN_VALUE / 2 (-1073741824) and footer types at
	 * Integer.MIN_VALUE, so the two ranges stay apart while each list holds fewer than 2^30 views.
	 */
	private static final int FOOTER_TYPE = Integer.MIN_VALUE;

	@SuppressWarnings("rawtypes")
	private final RecyclerView.Adapter mWrappedAdapter;
	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();

	@SuppressWarnings("rawtypes")
	public RecyclerAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
		mWrappedAdapter = adapter;
		// Inner positions become outer positions by adding the header count, e.g. with 2 headers
		// an insert at inner 0 is reported at 2.
		mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				// Moves are reported as a full change rather than translated.
				notifyDataSetChanged();
			}
		});
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager glm = (GridLayoutManager) layoutManager;
			// This replaces any span lookup already on the grid: header and footer positions take
			// the whole span count, and inner items take one cell.
			glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return isHeaderOrFooter(position) ? glm.getSpanCount() : 1;
				}
			});
		}
	}

	@SuppressWarnings("rawtypes")
	public RecyclerView.Adapter getWrappedAdapter() {
		return mWrappedAdapter;
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		notifyItemInserted(mHeaders.size() - 1);
	}

	public void addFooterView(View view) {
		mFooters.add(view);
		// getItemCount already counts the new footer, so its position is the last one.
		notifyItemInserted(getItemCount() - 1);
	}

	public void removeHeader(View view) {
		int index = mHeaders.indexOf(view);
		if (index >= 0) {
			mHeaders.remove(index);
			notifyItemRemoved(index);
		}
	}

	public void removeFooter(View view) {
		int index = mFooters.indexOf(view);
		if (index >= 0) {
			mFooters.remove(index);
			// The footer's index becomes an adapter position after the headers and inner items,
			// e.g. with 1 header and 5 items, footer 0 is at 6.
			notifyItemRemoved(getHeadersCount() + mWrappedAdapter.getItemCount() + index);
		}
	}

	public int getHeadersCount() {
		return mHeaders.size();
	}

	public int getFootersCount() {
		return mFooters.size();
	}

	private boolean isHeaderOrFooter(int position) {
		// With 2 headers and 3 inner items, positions 0-1 and 5 onward are extras, and 2-4 are
		// inner.
		return position < getHeadersCount() || position >= getHeadersCount() + mWrappedAdapter.getItemCount();
	}

	@Override
	public int getItemCount() {
		return getHeadersCount() + mWrappedAdapter.getItemCount() + getFootersCount();
	}

	@Override
	public int getItemViewType(int position) {
		int innerCount = mWrappedAdapter.getItemCount();
		if (position < getHeadersCount()) {
			return HEADER_TYPE + position;
		}
		if (position >= getHeadersCount() + innerCount) {
			return FOOTER_TYPE + (position - getHeadersCount() - innerCount);
		}
		return mWrappedAdapter.getItemViewType(position - getHeadersCount());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The type is turned back into a list index, so each extra view gets one holder that holds
		// that very view.
		if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + mHeaders.size()) {
			return new ExtraViewHolder(detach(mHeaders.get(viewType - HEADER_TYPE)));
		}
		if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + mFooters.size()) {
			return new ExtraViewHolder(detach(mFooters.get(viewType - FOOTER_TYPE)));
		}
		return mWrappedAdapter.onCreateViewHolder(parent, viewType);
	}

	/**
	 * A view can have only one parent, so it is removed from any earlier one before it goes into a
	 * new holder.
	 */
	private static View detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Extra holders need no binding, since their content is the stored view itself.
		if (!isHeaderOrFooter(position)) {
			mWrappedAdapter.onBindViewHolder(holder, position - getHeadersCount());
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// In a staggered grid, header and footer holders are set to span every column when they
		// are attached.
		if (holder instanceof ExtraViewHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
		}
	}

	private static class ExtraViewHolder extends RecyclerView.ViewHolder {
		ExtraViewHolder(View itemView) {
			super(itemView);
		}
	}
}
