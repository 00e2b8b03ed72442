/*
 * A TextView that applies a typeface through QaTypeFaceUtil in each of its constructors, whether
 * it is built in code or inflated from XML.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentalor.util.QaTypeFaceUtil;

public class QaTextView extends TextView {

    public QaTextView(Context context) {
        super(context);
        initTypeFace();
    }

    public QaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeFace();
    }

    public QaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeFace();
    }

    /**
     * The shared utility instance sets the font on this view once, at construction.
     */
    private void initTypeFace() {
        QaTypeFaceUtil.getInstance().setHYQiHeiTypeFace(this);
    }
}
