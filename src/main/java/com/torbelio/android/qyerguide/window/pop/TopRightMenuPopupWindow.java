/*
 * A focusable popup window that wraps its content and drops from a given view, shifted left and up
 * by amounts derived from that view's size. The offsets are computed on the first show and then
 * kept in fields, so later shows reuse them.
 */
package com.torbelio.android.qyerguide.window.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class TopRightMenuPopupWindow extends PopupWindow {

	private View mRightView;

	public TopRightMenuPopupWindow(View rightView, View contentView) {
		super();
		this.mRightView = rightView;
		setContentView(contentView);
		initView();
	}

	private void initView() {
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);

		setBackgroundDrawable(new BitmapDrawable());

		setOutsideTouchable(false);

		setFocusable(true);
	}

	public void show() {
		if (null == xoffer) {
			// For a view 60px wide this gives -60-30=-90, so the popup starts one and a half
			// widths to the left.
			xoffer = -mRightView.getWidth() - mRightView.getWidth() / 2;
		} if(null == yoffer) {
			// Integer division: for a height of 48 this is (48-16)*-1=-32, which lifts the popup
			// by two thirds of the view height.
			yoffer = (mRightView.getHeight() - mRightView.getHeight() / 3) * -1;
		}
		showAsDropDown(mRightView, xoffer, yoffer);
	}
	/**
	 * A null value means the offset is not yet computed. Once it is set, later changes to the
	 * view's size are ignored unless the field is reset.
	 */
	Integer xoffer;
	Integer yoffer;

}
