/*
 * Contract for views that report scrolling, move to a vertical position and take a
 * touch-interception parent.
 */
package com.rentalor.view;

import android.view.ViewGroup;

public interface Scrollable {
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);
    /**
     * @return  scroll 状态的 Y 值
     */
    int getCurrentScrollY();
    void scrollVerticallyTo(int y);
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
