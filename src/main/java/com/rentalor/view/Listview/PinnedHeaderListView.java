/*
 * After the normal children are drawn, dispatchDraw finds the section of the first visible item,
 * gets that section's header view from the adapter only when the section changes, measures and
 * lays it out by hand, and paints it over the top of the list. The pinned header is never added as
 * a child, so it receives no touch events. mCurrentHeader, mCurrentSection and
 * mCurrentHeaderViewType cache the last header; setAdapter and onSizeChanged clear it so it is
 * rebuilt on the next draw.
 */
package com.rentalor.view.Listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定在列表顶部，下一分组的标题到达时把它顶上去。
 * 适配器需实现{@link PinnedSectionedHeaderAdapter}，否则与普通ListView相同。
 */
public class PinnedHeaderListView extends ListView {

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentHeaderViewType = -1;
	private int mCurrentSection = -1;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter leaves mAdapter null, which makes dispatchDraw return right after
		// drawing the children.
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Views added with addHeaderView are subtracted so the position matches the adapter's
		// indexing; while such a view is still the first visible row, position is negative and
		// nothing is pinned.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || mAdapter.getCount() == 0 || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		int viewType = mAdapter.getSectionHeaderViewType(section);
		// The header view is built again only when the section changes; its type decides reuse.
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, viewType == mCurrentHeaderViewType ? mCurrentHeader : null, this);
			mCurrentHeaderViewType = viewType;
			mCurrentSection = section;
			measureHeader();
		}
		mHeaderOffset = 0;
		// The next section's header pushes the pinned one up as it arrives.
		for (int i = 1; i < getChildCount(); i++) {
			int nextPosition = position + i;
			// Child i is taken to show adapter position + i; the loop stops at the first section
			// header found, whether or not it is close enough to push.
			if (nextPosition < mAdapter.getCount() && mAdapter.isSectionHeader(nextPosition)) {
				View next = getChildAt(i);
				if (next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					// With a 40px header and the next section's header row 25px from the top, the
					// offset is 25 - 40 = -15, so the pinned header is drawn 15px higher, its top
					// part off the list.
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		// The clip limits drawing to the header's measured height in the shifted coordinates.
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void measureHeader() {
		ViewGroup.LayoutParams lp = mCurrentHeader.getLayoutParams();
		// A positive fixed layout height is used exactly; otherwise the header takes whatever
		// height it measures to.
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The width is the list width minus its left and right padding, forced exactly.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		mCurrentHeader.measure(widthSpec, heightSpec);
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change makes the measured header stale, so it is rebuilt and measured again on
		// the next draw.
		mCurrentHeader = null;
	}

	/**
	 * 分组适配器：位置均不含ListView的header。
	 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);

		int getCount();
	}
}
