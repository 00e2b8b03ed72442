/*
 * Builds the hint view shown while a list is pulled: a centred vertical column of icon, main label
 * and optional sub label, padded 12 dp top and bottom, inside a frame. The container drives it
 * through onPull, pullToRefresh, releaseToRefresh, refreshing and reset. Each of these sets the
 * matching texts first and then calls its abstract hook, where a subclass animates the icon.
 * Labels passed to the setters are stored and shown at the next matching step, which sets the
 * wording for that state.
 */
package com.rentalor.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.util.DensityUtil;
import com.rentalor.view.pulltorefresh.ILoadingLayout;
import com.rentalor.view.pulltorefresh.PullToRefreshBase;

/**
 * 下拉/上拉时露出的提示视图：图标、主提示与副提示。头部的内容贴底，尾部的内容贴顶。
 * 子类在各状态的钩子里做动画。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** 内容容器，子类可改变它的外观 */
	protected final LinearLayout mInnerLayout;
	protected final ImageView mHeaderImage;
	protected final TextView mHeaderText;
	protected final TextView mSubHeaderText;
	protected final PullToRefreshBase.Mode mMode;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mPullSubLabel;
	private CharSequence mReleaseSubLabel;

	/**
	 * @param attrs 取其中的文字颜色(android:textColor)，可为null
	 * @param isFirst 是否第一页：头部的默认提示为"已是第一页"
	 * @param isLast 是否最后一页：尾部的默认提示为"已是最后一页"
	 */
	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs,
			boolean isFirst, boolean isLast) {
		super(context);
		mMode = mode;
		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.VERTICAL);
		mInnerLayout.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(12);
		mInnerLayout.setPadding(0, padding, 0, padding);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// PULL_FROM_END pins the content to the top of this frame, and every other mode pins it to
		// the bottom.
		lp.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
		addView(mInnerLayout, lp);

		mHeaderImage = new ImageView(context);
		mInnerLayout.addView(mHeaderImage);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mInnerLayout.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// It stays hidden until setSubText gets a non-empty label.
		mSubHeaderText.setVisibility(View.GONE);
		mInnerLayout.addView(mSubHeaderText);

		// Reads index 0 of the given attribute array; with no array or no colour there, both texts
		// fall back to gray.
		ColorStateList textColor = attrs == null ? null : attrs.getColorStateList(0);
		if (textColor == null) {
			textColor = ColorStateList.valueOf(Color.GRAY);
		}
		mHeaderText.setTextColor(textColor);
		mSubHeaderText.setTextColor(textColor);

		// When isLast (footer) or isFirst (header) is set, the pull and release labels are the
		// same page-limit text, so releasing shows no change in wording.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			mPullLabel = isLast ? "已是最后一页" : "上拉加载";
			mReleaseLabel = isLast ? "已是最后一页" : "松开加载";
		} else {
			mPullLabel = isFirst ? "已是第一页" : "下拉刷新";
			mReleaseLabel = isFirst ? "已是第一页" : "松开刷新";
		}
		mRefreshingLabel = "正在加载…";
		// This runs the subclass's getDefaultDrawableResId and onLoadingDrawableSet, and resetImpl
		// through reset, inside this constructor, before any field initializers of the subclass
		// have run.
		setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
		reset();
	}

	/**
	 * 设置本视图的高度(由容器按最大拉动距离设置)
	 */
	public final void setHeight(int height) {
		// Needs layout params already assigned, so the view must have been added to a parent
		// first, because getLayoutParams is null until then.
		android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		requestLayout();
	}

	/**
	 * 提示内容的高度，拉过它即可松开刷新
	 */
	public final int getContentSize() {
		// Zero until the first layout pass has measured the inner column.
		return mInnerLayout.getHeight();
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		setSubText(mPullSubLabel);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		setSubText(mReleaseSubLabel);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		// The sub label is left as the previous step set it.
		mHeaderText.setText(mRefreshingLabel);
		refreshingImpl();
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		setSubText(mPullSubLabel);
		resetImpl();
	}

	private void setSubText(CharSequence label) {
		mSubHeaderText.setText(label);
		// Null or empty text hides the sub label, so it takes no space in the column.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// Shown at once but not stored, so the next pullToRefresh, releaseToRefresh or reset
		// replaces it with the stored pull or release sub label.
		setSubText(label);
	}

	@Override
	public final void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// Unlike the refreshing and release labels, the pull label is also shown at once, because
		// it is the text the idle view displays.
		mHeaderText.setText(pullLabel);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	/**
	 * 拉动中显示的副提示
	 */
	public void setPullSubLabel(CharSequence label) {
		mPullSubLabel = label;
		setSubText(label);
	}

	/**
	 * 可松开时显示的副提示
	 */
	public void setReleaseSubLabel(CharSequence label) {
		// Only stored; releaseToRefresh shows it.
		mReleaseSubLabel = label;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}

	/** 默认图标 */
	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	/**
	 * @param scaleOfLayout 拉动距离与内容高度之比
	 */
	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
