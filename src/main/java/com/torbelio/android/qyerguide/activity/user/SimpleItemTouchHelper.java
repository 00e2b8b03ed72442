/*
 * Behaves exactly like ItemTouchHelper, except that each startDrag call also writes an info log
 * line once the drag has been started.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.rentalor.util.LogMgr;

public class SimpleItemTouchHelper extends ItemTouchHelper {

	public SimpleItemTouchHelper(Callback callback) {
		super(callback);
	}

	@Override
	public void startDrag(RecyclerView.ViewHolder viewHolder) {
		super.startDrag(viewHolder);
		LogMgr.i("UserPlanItemTouchHelper", "startDrag");
	}
}
