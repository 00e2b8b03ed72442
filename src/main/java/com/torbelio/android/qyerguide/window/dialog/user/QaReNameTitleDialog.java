/*
 * A title dialog whose edit box is filled with the given content, with configurable cancel text
 * and colour and a configurable confirm colour. The setters only store values, and initContentView
 * reads them, so they must be called before that runs. getContent reads the edit box as it is at
 * call time.
 */
package com.torbelio.android.qyerguide.window.dialog.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.window.dialog.QaAlertTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

public class QaReNameTitleDialog extends QaAlertTitleDialog {

	private String mCancelText = "";
	private String mContent = "";
	/**
	 * A colour of 0 means the colour from the layout is kept.
	 */
	private int mCancelColor;
	private int mOkColor;
	private QaBaseDialog.OnViewClickListener mOnCancelViewClickLisn;

	private EditText mEditText;

	public QaReNameTitleDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_qa_rename_title);
		// This asks for the soft keyboard to show when the window gets focus, so typing can start
		// at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		TextView tv = (TextView) findViewById(R.id.tvCancel);
		if (tv != null) {
			// Zero is treated as "not set", so the colour defined in the layout stays.
			if (mCancelColor != 0) {
				tv.setTextColor(mCancelColor);
			}
			tv.setText(mCancelText);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnCancelViewClickLisn != null) {
						// Nothing here dismisses the dialog, so the cancel listener has to close
						// it itself if that is wanted.
						mOnCancelViewClickLisn.onViewClick(QaReNameTitleDialog.this, v);
					}
				}
			});
		}

		mEditText = (EditText) findViewById(R.id.etPlanName);
		mEditText.setText(mContent);
		// Places the cursor after the last character. This reads mContent's length, so setContent
		// must get a non-null string.
		mEditText.setSelection(mContent.length());

		TextView ok = (TextView) findViewById(R.id.tvConfirm);
		if (mOkColor != 0) {
			ok.setTextColor(mOkColor);
		}
	}

	public void setCancelText(String text) {
		mCancelText = TextUtil.filterNull(text);
	}

	public void setCancelTextColor(int color) {
		mCancelColor = color;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setOkTextColor(int color) {
		mOkColor = color;
	}

	public void setCancelText(int resId) {
		// The resource string is resolved when this is called, not when the dialog is built.
		mCancelText = getContext().getString(resId);
	}

	public void setOnCancelViewClickListener(QaBaseDialog.OnViewClickListener lisn) {
		mOnCancelViewClickLisn = lisn;
	}

	public String getContent() {
		// mEditText is assigned only in initContentView, so this may only be called after the
		// content has been initialised.
		return mEditText.getText()
				.toString();
	}
}
