/*
 * Extends PopupWindow so that a drop-down's anchor and offsets are stored once with
 * setDropDownAttr and reused by the no-argument showAsDropDown.
 */
package com.rentalor.window.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹出窗：先用{@link #setDropDownAttr(View, int, int)}设定锚点及偏移，再{@link #showAsDropDown()}，
 * 点击窗外或返回键关闭
 */
public class ExPopWindow extends PopupWindow {

    private View mAnchor;
    private int mXoff;
    private int mYoff;

    public ExPopWindow(Activity activity) {
        super(activity);
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时窗外点击和返回键才能关闭弹窗
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setLayoutParams(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Only stores the values. Nothing is shown until showAsDropDown, and a later call replaces the
     * earlier anchor and offsets.
     */
    public void setDropDownAttr(View anchor, int xoff, int yoff) {
        mAnchor = anchor;
        mXoff = xoff;
        mYoff = yoff;
    }

    public void showAsDropDown() {
        // Precondition: setDropDownAttr must be called first, otherwise the anchor passed on is
        // null and both offsets are 0.
        showAsDropDown(mAnchor, mXoff, mYoff);
    }
}
