/*
 * Vertical, non-reversed linear layout manager with auto-measure turned on, so a wrap_content
 * RecyclerView is sized by its items.
 */
package com.torbelio.android.qyerguide.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向LinearLayoutManager，RecyclerView高度为wrap_content时按条目实际高度测量。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

	public WrapContentLinearLayoutManager(Context context) {
		super(context, VERTICAL, false);
		setAutoMeasureEnabled(true);
	}
}
