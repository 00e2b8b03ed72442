/*
 * Builds a horizontally scrolling row of text tabs from the adapter's page titles and keeps the
 * row in step with a ViewPager. A tab click calls setCurrentItem on the pager, and the pager's
 * callbacks come back here. onPageScrolled records the page and offset, scrolls the strip and
 * repaints. onPageSelected moves the selected state. onDraw paints the underline over the tabs,
 * blending between the current tab and the next one by the scroll offset. Every callback is
 * forwarded to the optional listener.
 */
package com.rentalor.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.util.DensityUtil;

/**
 * 可横向滚动的标签栏：标签文字取自适配器的getPageTitle，点击标签翻到对应页，当前标签下方画下划线并滚入可见区域。
 */
public class TabStripIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int INDICATOR_COLOR = 0xFFE84C3D;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LinearLayout mTabsContainer;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * The page the underline starts from. During a swipe this is the page reported by
	 * onPageScrolled, not necessarily the selected one.
	 */
	private int mCurrentPage;
	/**
	 * Fraction, from 0 up to 1, of the way from mCurrentPage toward the next page.
	 */
	private float mPositionOffset;
	private int mIndicatorHeight;

	public TabStripIndicator(Context context) {
		super(context);
		init(context);
	}

	public TabStripIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to the full width when the row is narrower than the view.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default, and without this call the underline would
		// never be painted.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = DensityUtil.dip2px(2);
		mPaint.setColor(INDICATOR_COLOR);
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

	/**
	 * 按适配器重建标签
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = DensityUtil.dip2px(12);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			// A copy of i that the click listener can capture, since a lambda or anonymous class
			// may only use effectively final locals.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mCurrentPage = mViewPager.getCurrentItem();
		updateSelectedTab();
	}

	private void updateSelectedTab() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setSelected(i == mCurrentPage);
		}
	}

	private void scrollToTab(int position, float offset) {
		// Skips positions that have no tab, such as before the tabs are built.
		if (position >= mTabsContainer.getChildCount()) {
			return;
		}
		View tab = mTabsContainer.getChildAt(position);
		// Keeps the current tab centred while the pager moves.
		int target = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
		scrollTo(target, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCurrentPage >= mTabsContainer.getChildCount()) {
			return;
		}
		View current = mTabsContainer.getChildAt(mCurrentPage);
		float left = current.getLeft();
		float right = current.getRight();
		// During a swipe, both edges slide linearly toward the next tab. Moving from a tab
		// spanning 0..100 toward one spanning 100..180 at offset 0.5 gives 50..140.
		if (mPositionOffset > 0 && mCurrentPage + 1 < mTabsContainer.getChildCount()) {
			View next = mTabsContainer.getChildAt(mCurrentPage + 1);
			left += (next.getLeft() - left) * mPositionOffset;
			right += (next.getRight() - right) * mPositionOffset;
		}
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		scrollToTab(position, positionOffset);
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		updateSelectedTab();
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the pager settles, the current tab is centred again with no offset.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
