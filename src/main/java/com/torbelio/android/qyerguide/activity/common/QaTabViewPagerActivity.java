/*
 * Base activity for a tab strip over a swipeable fragment pager. setContentViewWithTab builds the
 * layout in code: a 44dp tab row, a 2dp underline indicator and a pager filling the rest. It must
 * run before setTabAndFragment, which fills the row and the pager through those fields. Tab clicks
 * move the pager, and the indicator's page listener recolours the tabs, so both stay in step.
 */
package com.torbelio.android.qyerguide.activity.common;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExFragmentFixedPagerAdapter;
import com.rentalor.view.ExViewPager;
import com.rentalor.view.pageindicator.UnderlinePageIndicator;
import com.torbelio.android.lib.activity.QyerFragmentActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

import java.util.List;

/**
 * 顶部一排文字 tab、下划线指示器、下面是 fragment 的 ViewPager。
 * 先 setContentViewWithTab，再在 initContentView 中 setTabAndFragment。
 */
public abstract class QaTabViewPagerActivity extends QyerFragmentActivity implements QaDimenConstant {

	private LinearLayout mLlTabs;
	private UnderlinePageIndicator mIndicator;
	private ExViewPager mViewPager;

	protected void setContentViewWithTab() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		mLlTabs = new LinearLayout(this);
		mLlTabs.setOrientation(LinearLayout.HORIZONTAL);
		mLlTabs.setBackgroundColor(getResources().getColor(R.color.white));
		root.addView(mLlTabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DP_1_PX * 44));

		mIndicator = new UnderlinePageIndicator(this);
		root.addView(mIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DP_1_PX * 2));

		mViewPager = new ExViewPager(this);
		mViewPager.setId(R.id.viewpager);
		// Height 0 with weight 1 makes the pager take all the height left after the tab row and
		// the indicator.
		root.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
	}

	/**
	 * @param titles      tab 文字，与 fragments 按下标对应
	 * @param selectIndex 初始选中的 tab
	 * @param scrollable  能否左右滑动切换
	 */
	protected void setTabAndFragment(List<String> titles, List<Fragment> fragments, int selectIndex, boolean scrollable) {
		// Existing tabs are removed first, so a second call replaces the row instead of appending
		// to it.
		mLlTabs.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			// The loop index is copied into a final local for the click listener. titles.get(i)
			// pairs with fragments.get(i), so both lists need the same order, and each title's
			// index must be a valid page.
			final int index = i;
			TextView tab = new TextView(this);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setText(titles.get(i));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly; for example, three titles each get a
			// third of the width.
			mLlTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		ExFragmentFixedPagerAdapter adapter = new ExFragmentFixedPagerAdapter(getSupportFragmentManager());
		adapter.setFragments(fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setScrollEnabled(scrollable);

		mIndicator.setSelectedColor(getResources().getColor(R.color.qa_bg_title_bar_main));
		mIndicator.setViewPager(mViewPager, selectIndex);
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidateTabs(position);
			}
		});
		// Colours the initial tab directly rather than waiting for a page change event.
		invalidateTabs(selectIndex);
	}

	private void invalidateTabs(int selected) {
		// Every child of the row is cast to TextView, so only the tabs added by setTabAndFragment
		// may live there.
		for (int i = 0; i < mLlTabs.getChildCount(); i++) {
			((TextView) mLlTabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == selected ? R.color.qa_bg_title_bar_main : R.color.ql_text_black_66));
		}
	}
}
