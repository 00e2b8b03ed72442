/*
 * Draws a filled bar under a separate tab container. The bar's left and right edges come from the
 * container child whose index matches the page. onPageScrolled stores the page and the offset, and
 * onDraw blends the bar between that child and the next one. Nothing is drawn until setViewGroup
 * supplies the container. Every callback is forwarded to the optional listener.
 */
package com.rentalor.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 跟随标签的下划线：位置与宽度取自标签容器中对应页的子视图，滑动时在相邻两个标签之间渐变。
 * 指示器应与标签容器左对齐且同宽。
 */
public class UnderChangelinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewGroup mViewGroup;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPositionOffset;

	public UnderChangelinePageIndicator(Context context) {
		super(context);
	}

	public UnderChangelinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/**
	 * 标签容器，第i个子视图对应第i页
	 */
	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Also covers a page index that has no matching child.
		if (mViewGroup == null || mCurrentPage >= mViewGroup.getChildCount()) {
			return;
		}
		View current = mViewGroup.getChildAt(mCurrentPage);
		float left = current.getLeft();
		float right = current.getRight();
		// With offset 0.25, moving from a child spanning 0..100 toward one spanning 100..200 gives
		// 25..125.
		if (mPositionOffset > 0 && mCurrentPage + 1 < mViewGroup.getChildCount()) {
			View next = mViewGroup.getChildAt(mCurrentPage + 1);
			left += (next.getLeft() - left) * mPositionOffset;
			right += (next.getRight() - right) * mPositionOffset;
		}
		// The bar fills the height inside the vertical padding. Until setSelectedColor is called,
		// it uses Paint's default colour, black.
		canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The new page is taken only when no swipe offset is pending. This keeps a selection made
		// mid-swipe from making the bar jump ahead of the positions reported by onPageScrolled.
		if (mPositionOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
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
