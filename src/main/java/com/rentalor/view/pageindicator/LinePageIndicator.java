/*
 * Draws one short horizontal line per page, centred in the view, and paints the current page's
 * line with the selected paint. setViewPager subscribes this view to the pager. onPageSelected
 * stores the new position and repaints, and every callback is also forwarded to the optional
 * listener. The page count is read again on every measure and draw: a looping LoopPagerAdapter
 * gives it through getLoopCount, and the stored position is reduced modulo that count.
 */
package com.rentalor.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rentalor.util.DensityUtil;

/**
 * 短线页码指示器：每页一段横线居中排列，当前页的线为不透明白色。循环适配器按循环页数计。
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Raw pager position. For a looping adapter it can exceed the page count until onDraw reduces
	 * it.
	 */
	private int mCurrentPage;
	private int mLineWidth;
	private int mGapWidth;

	public LinePageIndicator(Context context) {
		super(context);
		init();
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The line length 12, gap 4 and stroke 2 go through DensityUtil.dip2px. Both paints share the
	 * stroke, so selected and unselected lines are equally thick.
	 */
	private void init() {
		mLineWidth = DensityUtil.dip2px(12);
		mGapWidth = DensityUtil.dip2px(4);
		float stroke = DensityUtil.dip2px(2);
		mPaintSelected.setColor(Color.WHITE);
		mPaintSelected.setStrokeWidth(stroke);
		mPaintUnselected.setColor(0x88FFFFFF);
		mPaintUnselected.setStrokeWidth(stroke);
	}

	/**
	 * 线段间距，像素
	 */
	public void setGapWidth(int gapWidth) {
		mGapWidth = gapWidth;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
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

	public void notifyDataSetChanged() {
		mCurrentPage = mViewPager.getCurrentItem();
		// Needed because the page count, and with it the measured width, may have changed.
		requestLayout();
		invalidate();
	}

	private int getCount() {
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof LoopPagerAdapter && ((LoopPagerAdapter) adapter).isLoop()) {
			return ((LoopPagerAdapter) adapter).getLoopCount();
		}
		return adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Content width is the lines plus the gaps between them. For example, 3 pages of 12 px
		// with 4 px gaps give 3*12 + 2*4 = 44 px plus padding. Math.max keeps zero pages from
		// adding a negative gap.
		int width = getPaddingLeft() + getPaddingRight() + count * mLineWidth + Math.max(count - 1, 0) * mGapWidth;
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(mPaintSelected.getStrokeWidth());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * mLineWidth + (count - 1) * mGapWidth;
		// Centres the row horizontally inside the padding, and y centres the lines vertically.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int selected = mCurrentPage % count;
		for (int i = 0; i < count; i++) {
			float x = left + i * (mLineWidth + mGapWidth);
			canvas.drawLine(x, y, x + mLineWidth, y, i == selected ? mPaintSelected : mPaintUnselected);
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
		mCurrentPage = position;
		invalidate();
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
