/*
 * Wraps an ExRecyclerView in a FrameLayout and forwards adapter, layout manager and item
 * decoration calls to it, so callers set up the list through the container.
 */
package com.torbelio.android.qyerguide.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rentalor.view.ExRecyclerView;

/**
 * 包着一个{@link ExRecyclerView}的容器，列表相关的设置转给它。
 */
public class EasyRecyclerView extends FrameLayout {

	private final ExRecyclerView mRecyclerView;

	public EasyRecyclerView(Context context) {
		this(context, null);
	}

	public EasyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is built in code and gets no attrs; it fills the frame in both directions, and
		// attrs reach only the frame itself.
		mRecyclerView = new ExRecyclerView(context);
		addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Gives direct access for settings the container does not forward.
	 */
	public ExRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setLayoutManager(RecyclerView.LayoutManager manager) {
		mRecyclerView.setLayoutManager(manager);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
		mRecyclerView.addItemDecoration(decoration);
	}
}
