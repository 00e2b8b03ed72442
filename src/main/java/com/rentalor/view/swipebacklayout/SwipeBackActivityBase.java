package com.rentalor.view.swipebacklayout;

public interface SwipeBackActivityBase {
    /**
     * Returns the layout that handles the swipe gesture for this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * @param enable whether swipe back is enabled
     */
    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public abstract void scrollToFinishActivity();
}
