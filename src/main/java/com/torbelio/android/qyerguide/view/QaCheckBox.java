/*
 * A CheckBox that applies the HYQiHei typeface through the QaTypeFaceUtil singleton in each of its
 * three constructors. Instances made in code and from XML, with or without a style, get the same
 * font.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.rentalor.util.QaTypeFaceUtil;

public class QaCheckBox extends CheckBox {

	public QaCheckBox(Context context) {
		super(context);
		initTypeFace();
	}

	public QaCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeFace();
	}

	public QaCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeFace();
	}

	private void initTypeFace() {
		QaTypeFaceUtil.getInstance().setHYQiHeiTypeFace(this);
	}
}
