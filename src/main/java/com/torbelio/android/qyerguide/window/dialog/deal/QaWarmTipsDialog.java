/*
 * Tips dialog whose content text is stored before creation and applied when the content view is
 * built; tapping its confirm area dismisses it.
 */
package com.torbelio.android.qyerguide.window.dialog.deal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

/** 
* 温馨提示dialog,内容可定制
*/
public class QaWarmTipsDialog extends QaBaseDialog{
	
	private QaTextView mTvTitle;
	private QaTextView mTvContent;
	private String content;
	

	public QaWarmTipsDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qa_tips);
	}
	
	@Override
	protected void initContentView() {
		LogMgr.w("QaWarmTipsDialog", "initContentView");
		mTvTitle = (QaTextView) findViewById(R.id.tvTitle);
		mTvContent = (QaTextView) findViewById(R.id.tvText);
		// content is read only here, so a setContentText call after initContentView leaves the
		// shown text unchanged.
		mTvContent.setText(content);
		findViewById(R.id.flConfirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LogMgr.w("QaWarmTipsDialog","initContentView" + (mTvTitle == null) + (mTvContent == null) );
	}
	
	public void setContentText(String content) {
		LogMgr.w("QaWarmTipsDialog","setContentText");
		this.content = content;
	}
	/**
	 * Writes to the view directly, so initContentView must already have run or mTvTitle is still
	 * null; an empty or null title keeps the layout's own title.
	 */
	public void setTitle(String title){
		if(!TextUtil.isEmpty(title)){
			mTvTitle.setText(title);
		}
	}
}
