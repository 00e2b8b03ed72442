/*
 * A full-width bottom sheet with rename, delete and cancel rows. Any tap first dismisses the sheet
 * and then passes the sheet and the tapped view to an optional listener. The constructor sets the
 * window layout, and onCreate inflates the content and wires the rows.
 */
package com.torbelio.android.qyerguide.window.dialog.user;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

public class UserPlanDialog extends QaBaseDialog implements View.OnClickListener {

	private OnViewClickListener mOnViewClickListener;

	public UserPlanDialog(Context context) {
		super(context, R.style.ex_dialog_push_down);
		initDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content is sized to the screen width and 190dp converted to pixels.
		setContentView(getLayoutInflater().inflate(R.layout.dialog_user_plan, null), new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), DensityUtil.dip2px(190f)));
		initContentView();
	}

	private void initDialog() {
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void initContentView() {
		View rename = findViewById(R.id.qtvRename);
		rename.setOnClickListener(this);
		View delete = findViewById(R.id.qtvDelete);
		delete.setOnClickListener(this);
		View cancel = findViewById(R.id.qtvCancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the navigation dialog, this dismisses before the callback, so the sheet is
		// already closing when the listener runs. The listener receives the cancel row too.
		dismiss();
		if (mOnViewClickListener != null) {
			mOnViewClickListener.onViewClick(this, v);
		}
	}

	public void setOnViewClickListener(OnViewClickListener mOnViewClickListener) {
		this.mOnViewClickListener = mOnViewClickListener;
	}

}
