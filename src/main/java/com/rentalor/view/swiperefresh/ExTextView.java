/*
 * TextView that applies the HYQiHei typeface from the shared QaTypeFaceUtil instance in every
 * constructor. Views inflated from XML and views built in code therefore get the same font.
 */
package com.rentalor.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentalor.util.QaTypeFaceUtil;

/**
 * 扩展TextView 加入字体
 */
public class ExTextView extends TextView {

	public ExTextView(Context context) {
		super(context);
		initTypeFace();
	}
	public ExTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeFace();
	}

	public ExTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeFace();
	}

	private void initTypeFace() {
		QaTypeFaceUtil.getInstance().setHYQiHeiTypeFace(this);
	}

}
