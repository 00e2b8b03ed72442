/*
 * Callbacks for scroll position, touch-down and touch-release events with scroll direction.
 */
package com.rentalor.view;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
    void onDownMotionEvent();
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
