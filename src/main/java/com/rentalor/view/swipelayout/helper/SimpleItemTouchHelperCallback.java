package com.rentalor.view.swipelayout.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 上下拖动排序的ItemTouchHelper回调，把移动、选中与结束转给{@link ItemTouchHelperAdapter}。
 * 拖动由调用方(如长按)通过ItemTouchHelper.startDrag开始；横向滑动交给条目里的SwipeLayout。
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final ItemTouchHelperAdapter mAdapter;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Only rows that take part in drags (ItemTouchHelperViewHolder) are swapped with, not a
		// header such as the map; rows of different view types (with or without deals) are.
		if (!(target instanceof ItemTouchHelperViewHolder)) {
			return false;
		}
		return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof ItemTouchHelperViewHolder) {
				((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
			}
			// The adapter (UserPlanAdapter) reads the first argument as the action state and the
			// second as the row's position.
			mAdapter.onSelectedChanged(actionState, viewHolder.getAdapterPosition());
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemClear();
		}
		mAdapter.clearView(viewHolder.getAdapterPosition());
	}
}
