/*
 * Adds no behaviour to VerticalViewPager; both constructors only pass their arguments on.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 上下翻页的页面容器（如封面页与列表页），列表滚到头时整页翻动。
 */
public class VerticalListView extends VerticalViewPager {

	public VerticalListView(Context context) {
		super(context);
	}

	public VerticalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
