/*
 * A horizontal title bar split into three containers created once in init: left and right
 * LinearLayouts that grow with each icon added, and a middle FrameLayout that centres what is put
 * in it. Icons on either side are built by the same addImageView, so they share scale type,
 * padding and full bar height; each call appends after earlier ones and returns the ImageView so
 * callers can change it later.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.lib.R;
import com.rentalor.util.DensityUtil;

/**
 * 标题栏：左侧和右侧各一个容器，按钮依次加入。
 */
public class ExDecorView extends LinearLayout {

	private LinearLayout mLeftDiv;
	private FrameLayout mMiddleDiv;
	private LinearLayout mRightDiv;

	public ExDecorView(Context context) {
		super(context);
		// Both constructors run init, so a bar inflated from XML gets the same three containers as
		// one built in code.
		init(context);
	}

	public ExDecorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLeftDiv = new LinearLayout(context);
		addView(mLeftDiv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// The middle takes the remaining width, so the right container sits at the end.
		mMiddleDiv = new FrameLayout(context);
		addView(mMiddleDiv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mRightDiv = new LinearLayout(context);
		addView(mRightDiv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView addTitleLeftImageView(int icResId, View.OnClickListener lisn) {
		return addImageView(mLeftDiv, icResId, lisn);
	}

	/**
	 * 左侧返回按钮
	 */
	public ImageView addTitleLeftImageViewBack(View.OnClickListener lisn) {
		return addTitleLeftImageView(R.drawable.ic_back_red, lisn);
	}

	/**
	 * 中间区域，视图居中
	 */
	public void addTitleMiddleView(View view) {
		// Several views added here overlap, since the FrameLayout stacks its children at the same
		// centred spot.
		mMiddleDiv.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public ImageView addTitleRightImageView(int icResId, View.OnClickListener lisn) {
		return addImageView(mRightDiv, icResId, lisn);
	}

	private ImageView addImageView(LinearLayout div, int icResId, View.OnClickListener lisn) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER);
		// The 12dp side padding widens the touch area around the icon; CENTER keeps the image at
		// its own size without scaling.
		int padding = DensityUtil.dip2px(12);
		iv.setPadding(padding, 0, padding, 0);
		iv.setImageResource(icResId);
		iv.setOnClickListener(lisn);
		div.addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return iv;
	}
}
