/*
 * Turns ViewPager into a vertical pager in three ways. A page transformer moves pages vertically
 * instead of horizontally. Touch events are rescaled with x and y swapped, so a vertical drag
 * looks horizontal to ViewPager. The child scroll check is redirected to vertical scrolling. A
 * page-change listener calls the optional end listener whenever paging returns to idle.
 */
package com.rentalor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 竖直翻页的ViewPager：页面的横向位移换成竖直位移，触摸事件的x、y互换后交给ViewPager处理。
 * 子视图还能朝拖动方向滚动时不拦截。
 */
public class VerticalViewPager extends ViewPager {

	private OnPageScrollEndListener mOnPageScrollEndListener;

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
		// The true argument makes ViewPager draw its pages in reverse order.
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Undo the horizontal slide and move the page by the same fraction of the height.
				page.setTranslationX(page.getWidth() * -position);
				// For position 1 (the next page) in a 600 px tall pager, the page moves 600 px
				// down; position -0.5 lifts it by half its height.
				page.setTranslationY(page.getHeight() * position);
			}
		});
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE && mOnPageScrollEndListener != null) {
					mOnPageScrollEndListener.onPageScrollEnd();
				}
			}
		});
	}

	public void setOnPageScrollEndListener(OnPageScrollEndListener lisn) {
		mOnPageScrollEndListener = lisn;
	}

	/**
	 * Maps a vertical gesture to the horizontal one ViewPager understands, scaled to its size.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// On a 300×600 view, a touch at y=300 becomes x=150, the same fraction of the width. A
		// zero size skips the scaling so nothing is divided by zero.
		float newX = height == 0 ? ev.getY() : ev.getY() / height * width;
		float newY = width == 0 ? ev.getX() : ev.getX() / width * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// swapXY edits the event in place and returns the same object, so the intercept check sees
		// the swapped values.
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Give the child the event in its own coordinates again.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// ViewPager hands over its swapped coordinates: x stands for y and the other way round.
		float width = getWidth() == 0 ? 1 : getWidth();
		float height = getHeight() == 0 ? 1 : getHeight();
		// dx from ViewPager already measures the vertical drag, so it is passed on as dy. Zero
		// sizes are replaced by 1 above to keep the division defined.
		return canScrollVertical(v, checkV, dx, (int) (y / height * width), (int) (x / width * height));
	}

	private boolean canScrollVertical(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + scrollX - child.getLeft() - (int) child.getTranslationX();
				// The parent's scroll is added and the child's position and translation are
				// removed, so the hit test matches where the child is drawn.
				int cy = y + scrollY - child.getTop() - (int) child.getTranslationY();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScrollVertical(child, true, dy, cx, cy)) {
					return true;
				}
			}
		}
		// A downward drag (positive dy) asks whether the view can still scroll up (direction -1).
		// With checkV false the starting view itself is not tested, only its descendants.
		return checkV && v.canScrollVertically(-dy);
	}

	/**
	 * 翻页滚动停止时回调
	 */
	public interface OnPageScrollEndListener {
		void onPageScrollEnd();
	}
}
