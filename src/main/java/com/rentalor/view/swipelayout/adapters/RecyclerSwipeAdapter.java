/*
 * Passes every swipe-state call of the adapter to one SwipeItemMangerImpl, so screens can open,
 * close and query rows through the adapter itself. The only extra work here is bridging the
 * manager's refresh call to RecyclerView.
 */
package com.rentalor.view.swipelayout.adapters;

import android.support.v7.widget.RecyclerView;

import com.rentalor.view.swipelayout.SwipeLayout;
import com.rentalor.view.swipelayout.implments.SwipeItemMangerImpl;
import com.rentalor.view.swipelayout.interfaces.SwipeAdapterInterface;
import com.rentalor.view.swipelayout.interfaces.SwipeItemMangerInterface;
import com.rentalor.view.swipelayout.util.Attributes;

import java.util.List;

/**
 * 条目含SwipeLayout的RecyclerView适配器，展开状态由{@link #mItemManger}管理；子类在绑定时调用mItemManger.bind。
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
		implements SwipeItemMangerInterface, SwipeAdapterInterface {

	/**
	 * Built with this adapter, which it asks for each row's SwipeLayout id and calls back to
	 * refresh rows after openItem or closeItem.
	 */
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	@Override
	public void notifyDatasetChanged() {
		// Maps the manager's notifyDatasetChanged onto RecyclerView's notifyDataSetChanged, which
		// rebinds the visible rows so their layouts follow the record.
		super.notifyDataSetChanged();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		mItemManger.setMode(mode);
	}

	@Override
	public Attributes.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	@Override
	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}
}
