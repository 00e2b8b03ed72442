/*
 * Splits its width evenly among the adapter's pages and draws one bar, one segment wide, that
 * slides with the pager. onPageScrolled stores the page and the offset, and onDraw places the bar
 * at their sum times the segment width. Every callback is forwarded to the optional listener.
 */
package com.rentalor.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下划线页码指示器：宽度按页数等分，下划线随ViewPager的滑动平移。
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPositionOffset;

	public UnderlinePageIndicator(Context context) {
		super(context);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedColor(int color) {
		mPaint.setColor(color);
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

	/**
	 * Registers first, so the pager's callbacks for the jump to initialPosition also reach this
	 * view. mCurrentPage is then set directly.
	 */
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		mViewPager.setCurrentItem(initialPosition);
		mCurrentPage = initialPosition;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() == 0) {
			return;
		}
		// With 300 px of inner width and 4 pages, each segment is 75 px. Page 1 at offset 0.5 puts
		// the bar's left edge at padding + 75 * 1.5 = 112.5.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mViewPager.getAdapter().getCount();
		float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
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
		// Ignored during a swipe, so that onPageScrolled alone positions the bar while it moves.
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
