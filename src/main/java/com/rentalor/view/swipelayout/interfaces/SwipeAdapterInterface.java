/*
 * Lets swipe code look up each position's swipe layout id and refresh the data set.
 */
package com.rentalor.view.swipelayout.interfaces;

public interface SwipeAdapterInterface {
	public abstract int getSwipeLayoutResourceId(int layoutPosition);
	public abstract void notifyDatasetChanged();
}
