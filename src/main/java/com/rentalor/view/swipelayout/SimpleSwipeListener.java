/*
 * Both callbacks do nothing here; the listener in SwipeItemMangerImpl extends this class to track
 * which rows are open.
 */
package com.rentalor.view.swipelayout;

/**
 * {@link SwipeLayout.SwipeListener}的空实现，只需重写关心的回调。
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
