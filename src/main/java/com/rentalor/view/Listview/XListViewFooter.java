/*
 * The footer's content is a padded FrameLayout holding a loading view and a hint text at the same
 * centred spot; setState shows one of the two and picks the hint text. hide and show collapse and
 * restore only that inner content, so the footer itself stays in the list. The loading view can be
 * replaced at runtime, and the stored state is re-applied afterwards so the new view matches it.
 */
package com.rentalor.view.Listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalor.util.DensityUtil;

/**
 * 列表底部的加载更多视图：普通、松开加载、加载中、加载失败四种状态。
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_FAILED = 3;

	private FrameLayout mContentView;
	private FrameLayout mLoadingDiv;
	private View mLoadingView;
	private TextView mHintView;
	private int mState = STATE_NORMAL;
	private RetryLoadClickListener mRetryLoadClickListener;

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mContentView = new FrameLayout(context);
		int padding = DensityUtil.dip2px(10);
		mContentView.setPadding(0, padding, 0, padding);
		// 10dp padding top and bottom plus a 50dp minimum height keep the row at least 50dp tall
		// even with short hint text.
		mContentView.setMinimumHeight(DensityUtil.dip2px(50));
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mLoadingDiv = new FrameLayout(context);
		mLoadingView = new ProgressBar(context);
		// The default indicator is a 30dp ProgressBar centred in its holder.
		mLoadingDiv.addView(mLoadingView, new FrameLayout.LayoutParams(DensityUtil.dip2px(30), DensityUtil.dip2px(30), Gravity.CENTER));
		mContentView.addView(mLoadingDiv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.GRAY);
		mContentView.addView(mHintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Starting in the normal state makes the hint visible at once.
		setState(STATE_NORMAL);
	}

	/**
	 * 用自定义的加载动画替换默认的进度条
	 */
	public void setLoadingView(View loadingView, FrameLayout.LayoutParams lp) {
		// The holder is emptied first, and a view that already has a parent is detached, since
		// addView throws for a view that belongs to another parent.
		mLoadingDiv.removeAllViews();
		if (loadingView.getParent() instanceof ViewGroup) {
			((ViewGroup) loadingView.getParent()).removeView(loadingView);
		}
		mLoadingDiv.addView(loadingView, lp);
		mLoadingView = loadingView;
		// Re-applying the stored state sets the new view's visibility; if the footer is loading,
		// the new view is shown at once.
		setState(mState);
	}

	public void setState(int state) {
		// Any value other than READY, LOADING or FAILED is shown with the normal text.
		mState = state;
		if (state == STATE_LOADING) {
			// INVISIBLE rather than GONE keeps the hint's space measured, so the footer height
			// does not jump when it turns to loading.
			mHintView.setVisibility(View.INVISIBLE);
			// The loading view itself changes visibility, so views that animate on it start.
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			if (state == STATE_READY) {
				mHintView.setText("松开载入更多");
			} else if (state == STATE_FAILED) {
				mHintView.setText("加载失败，点击重试");
			} else {
				mHintView.setText("查看更多");
			}
		}
	}

	public int getState() {
		return mState;
	}

	public void loading() {
		setState(STATE_LOADING);
	}

	public void normal() {
		setState(STATE_NORMAL);
	}

	/**
	 * 收起内容，高度变为0
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		// Zero height plus GONE takes the content out of layout, leaving only the empty outer row.
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// WRAP_CONTENT together with the 50dp minimum height restores the normal size.
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载失败时点击底部回调；回调返回true时底部转为加载中
	 */
	public void setRetryLoadClickListener(RetryLoadClickListener lisn) {
		mRetryLoadClickListener = lisn;
		// Installs the footer's single click listener, replacing any earlier one, such as the one
		// XListView sets in init.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks in other states are ignored; the footer turns to loading only if the
				// callback reports that loading began.
				if (mState == STATE_FAILED && mRetryLoadClickListener != null) {
					if (mRetryLoadClickListener.onRetryLoadClickListener()) {
						setState(STATE_LOADING);
					}
				}
			}
		});
	}

	public interface RetryLoadClickListener {
		/**
		 * @return true表示已开始加载
		 */
		boolean onRetryLoadClickListener();
	}
}
