/*
 * Supplies page count, loop count, per-page icon resources and a looping flag for a carousel.
 */
package com.rentalor.view.pageindicator;

/**
 * 无限轮播adapter
 * 
 */
public interface LoopPagerAdapter {
    public int getLoopCount();

    public int getCount();

    public int getIconResId(int index);

    public boolean isLoop();
}
