/*
 * Shows a text dialog with a loading view: it inflates its own progress layout, finds the loading
 * view after the parent's content setup, and runs that view's show while the dialog is started and
 * its hide once the dialog stops.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.GuideLodingView;

public class QaTextProgressDialog extends QaTextDialog {

	private GuideLodingView mLoadingView;

	public QaTextProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_qa_text_progress);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		mLoadingView = (GuideLodingView) findViewById(R.id.qlvLoading);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLoadingView.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLoadingView.hide();
	}

}
