/*
 * A full-width dialog anchored to the bottom of the screen offers map navigation rows and a cancel
 * row. The constructor fixes the window size and gravity, and onCreate inflates the content and
 * wires every row to this class. Each tap passes the tapped view to an optional listener and then
 * dismisses the dialog.
 */
package com.torbelio.android.qyerguide.window.dialog.poi;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

public class QaNavigationDialog extends QaBaseDialog implements View.OnClickListener {

	public interface OnItemClickListener {
		public void onItemClick(View anchor);
	}

	private OnItemClickListener onItemClickListener;

	public QaNavigationDialog(Context context) {
		super(context, R.style.ex_dialog_push_down);
		initDialog();
	}

	private void initDialog() {
		setCanceledOnTouchOutside(true);
		// The window fills the width and wraps its height, and bottom gravity pins it to the
		// screen's lower edge.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content's own layout params set it to the screen width and 192dp converted to
		// pixels.
		setContentView(getLayoutInflater().inflate(R.layout.dialog_navigation, null), new ViewGroup.LayoutParams(
				DeviceUtil.getScreenWidth(), DensityUtil.dip2px(192f)));
		// This has to run after setContentView, because before that findViewById finds nothing to
		// wire.
		initContentView();
	}

	@Override
	public void onClick(View v) {
		// The cancel row also reaches the listener, so the listener has to tell rows apart by the
		// view it receives. The dismiss below runs only after the callback returns.
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(v);
		}
		dismiss();
	}

	@Override
	protected void initContentView() {
		View google = findViewById(R.id.rlGaodeMap);
		google.setOnClickListener(this);
		View gaode = findViewById(R.id.rlGaodeMap);
		gaode.setOnClickListener(this);
		View baidu = findViewById(R.id.rlBaiduMap);
		baidu.setOnClickListener(this);
		View cancel = findViewById(R.id.rlCancel);
		cancel.setOnClickListener(this);

	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
