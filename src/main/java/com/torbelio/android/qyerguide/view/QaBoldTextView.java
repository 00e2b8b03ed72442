/*
 * A QaTextView that turns on fake bold in its paint and applies the HYQiHei typeface through the
 * QaTypeFaceUtil singleton in both constructors.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalor.util.QaTypeFaceUtil;

public class QaBoldTextView extends QaTextView {

	public QaBoldTextView(Context context) {
		super(context);
		getPaint().setFakeBoldText(true);
		initTypeFace();
	}

	public QaBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getPaint().setFakeBoldText(true);
		initTypeFace();
	}

	private void initTypeFace() {
		QaTypeFaceUtil.getInstance().setHYQiHeiTypeFace(this);
	}

}
