/*
 * Shows one ImageView per page in a centred horizontal row and marks the view for the current page
 * as selected. setViewPager subscribes this view to the pager's page changes and builds the icons.
 * onPageSelected then moves the selection, and every callback is passed on to the optional
 * listener from setOnPageChangeListener. For a looping LoopPagerAdapter the icon count comes from
 * getLoopCount, so pager positions are folded onto icons with a modulo.
 */
package com.rentalor.view.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图标页码指示器：每页一个图标(由{@link LoopPagerAdapter#getIconResId(int)}给出)，当前页的图标为选中状态。
 * 循环的适配器按{@link LoopPagerAdapter#getLoopCount()}取页数。
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mIndicatorSpace;
	/**
	 * Number of icons built by the last notifyDataSetChanged; it is the modulo base for mapping
	 * pager positions to icons.
	 */
	private int mIconCount;

	public IconPageIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 图标间距，像素
	 */
	public void setIndicatorSpace(int space) {
		mIndicatorSpace = space;
	}

	public void setViewPager(ViewPager viewPager) {
		// Unhooks the previous pager so it stops driving this indicator once a new one is
		// attached.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 按适配器当前的页数重建图标
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		LoopPagerAdapter loopAdapter = adapter instanceof LoopPagerAdapter ? (LoopPagerAdapter) adapter : null;
		mIconCount = loopAdapter != null && loopAdapter.isLoop() ? loopAdapter.getLoopCount() : adapter.getCount();
		for (int i = 0; i < mIconCount; i++) {
			ImageView icon = new ImageView(getContext());
			if (loopAdapter != null) {
				icon.setImageResource(loopAdapter.getIconResId(i));
			}
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Only the gaps between icons get the spacing. A value from setIndicatorSpace takes
			// effect only when the icons are next rebuilt.
			lp.leftMargin = i == 0 ? 0 : mIndicatorSpace;
			addView(icon, lp);
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		// Keeps the modulo below from dividing by zero when there are no pages.
		if (mIconCount == 0) {
			return;
		}
		// Folds a looping position onto an icon: with 3 icons, position 7 selects icon 1.
		int selected = item % mIconCount;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == selected);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
