/*
 * Keeps the open record as one position in Single mode or as a set of positions in Multiple mode,
 * plus a map from each bound SwipeLayout to its listener. bind restores a recycled layout from the
 * record, and the listener writes the record back when the user opens or closes a row. openItem
 * and closeItem change the record and ask the adapter to rebind, while closeAllExcept and
 * closeAllItems act on the layouts directly.
 */
package com.rentalor.view.swipelayout.implments;

import android.view.View;

import com.rentalor.view.swipelayout.SimpleSwipeListener;
import com.rentalor.view.swipelayout.SwipeLayout;
import com.rentalor.view.swipelayout.interfaces.SwipeAdapterInterface;
import com.rentalor.view.swipelayout.interfaces.SwipeItemMangerInterface;
import com.rentalor.view.swipelayout.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 记录适配器中哪些条目的SwipeLayout处于展开状态，条目复用时按位置恢复。Single模式下同时只展开一个。
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public static final int INVALID_POSITION = -1;

	private final SwipeAdapterInterface mSwipeAdapter;
	private Attributes.Mode mMode = Attributes.Mode.Single;
	private int mOpenPosition = INVALID_POSITION;
	private final Set<Integer> mOpenPositions = new HashSet<Integer>();
	private final Map<SwipeLayout, StateListener> mShownLayouts = new HashMap<SwipeLayout, StateListener>();

	public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapter) {
		mSwipeAdapter = swipeAdapter;
	}

	/**
	 * 绑定条目：找到其中的SwipeLayout，记下位置，并按记录的状态展开或收起
	 */
	public void bind(View itemView, int position) {
		// The adapter names the view id of the SwipeLayout inside the row, and rows without one
		// are skipped.
		SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(mSwipeAdapter.getSwipeLayoutResourceId(position));
		if (swipeLayout == null) {
			return;
		}
		// One listener per layout: a recycled layout keeps its listener and only its position is
		// updated, so listeners do not pile up.
		StateListener listener = mShownLayouts.get(swipeLayout);
		if (listener == null) {
			listener = new StateListener();
			swipeLayout.addSwipeListener(listener);
			mShownLayouts.put(swipeLayout, listener);
		}
		// Set before open or close, so any onOpen or onClose these trigger is recorded against the
		// new position.
		listener.position = position;
		if (isOpen(position)) {
			// No animation is used, so a rebound row shows its state at once.
			swipeLayout.open(false);
		} else {
			swipeLayout.close(false);
		}
	}

	/**
	 * 记录展开的位置；Single模式下替换原来的记录
	 */
	public void setOpenPosition(int position) {
		if (mMode == Attributes.Mode.Multiple) {
			mOpenPositions.add(position);
		} else {
			mOpenPosition = position;
		}
	}

	public boolean isHasOpenLayouts() {
		return !getOpenItems().isEmpty();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		mMode = mode;
		// Switching modes drops the whole record, since the two modes keep it in different fields.
		mOpenPositions.clear();
		mOpenPosition = INVALID_POSITION;
	}

	@Override
	public Attributes.Mode getMode() {
		return mMode;
	}

	@Override
	public void openItem(int position) {
		setOpenPosition(position);
		mSwipeAdapter.notifyDatasetChanged();
	}

	@Override
	public void closeItem(int position) {
		if (mMode == Attributes.Mode.Multiple) {
			mOpenPositions.remove(position);
		} else if (mOpenPosition == position) {
			mOpenPosition = INVALID_POSITION;
		}
		mSwipeAdapter.notifyDatasetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout s : mShownLayouts.keySet()) {
			if (s != layout) {
				// Each close animates, and when it ends the layout's listener clears that row's
				// position from the record.
				s.close(true);
			}
		}
	}

	@Override
	public void closeAllItems() {
		mOpenPositions.clear();
		mOpenPosition = INVALID_POSITION;
		for (SwipeLayout s : mShownLayouts.keySet()) {
			s.close(true);
		}
	}

	@Override
	public List<Integer> getOpenItems() {
		if (mMode == Attributes.Mode.Multiple) {
			return new ArrayList<Integer>(mOpenPositions);
		}
		List<Integer> list = new ArrayList<Integer>();
		if (mOpenPosition != INVALID_POSITION) {
			list.add(mOpenPosition);
		}
		return list;
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> list = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts.keySet()) {
			// Reads each layout's own state, so the result can differ from getOpenItems, for
			// example right after closeAllItems while the layouts are still sliding shut.
			if (s.isOpened()) {
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		StateListener listener = mShownLayouts.remove(layout);
		if (listener != null) {
			layout.removeSwipeListener(listener);
		}
	}

	@Override
	public boolean isOpen(int position) {
		return mMode == Attributes.Mode.Multiple ? mOpenPositions.contains(position) : mOpenPosition == position;
	}

	/**
	 * Keeps the record in step with what the user does to a bound row.
	 */
	private class StateListener extends SimpleSwipeListener {
		int position;

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mMode == Attributes.Mode.Single) {
				// Opening one row in Single mode slides the others shut. Their later onClose
				// leaves the record alone, because it already holds this row's position.
				closeAllExcept(layout);
			}
			setOpenPosition(position);
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mMode == Attributes.Mode.Multiple) {
				mOpenPositions.remove(position);
			} else if (mOpenPosition == position) {
				mOpenPosition = INVALID_POSITION;
			}
		}
	}
}
