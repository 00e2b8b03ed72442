/*
 * Gives QaFloatView a horizontal LinearLayout, centered vertically, as its content group, so the
 * base class puts the icon inside it. The add, remove and clear helpers then change that row.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 用于做浮在窗口上的，横向的LinearLayout，
 */
public class QaFloatHorView extends QaFloatView {

	private LinearLayout	mContentLayout;

	public QaFloatHorView(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup onCreateContentView() {
		// Called from the base constructor. The assignment holds only because the field has no
		// initializer that would run afterwards and reset it to null.
		mContentLayout = new LinearLayout(getContext());
		mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
		return mContentLayout;
	}

	/**
	 * The base class has already added the icon at index 0, so indices count it as well.
	 */
	public void addViewAtIndex(View child, int index) {
		mContentLayout.addView(child, index);
	}

	public void removeViewAtIndex(int index) {
		mContentLayout.removeViewAt(index);
	}

	public void clearContentViews() {
		// This also removes the icon the base class added.
		mContentLayout.removeAllViews();
	}

}
