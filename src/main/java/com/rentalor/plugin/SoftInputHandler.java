package com.rentalor.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏，隐藏后可延后执行任务或关闭界面
 */
public class SoftInputHandler {

    /** 软键盘收起动画的等待时间 */
    private static final long HIDE_DELAY_MILLIS = 200;

    private Activity mActivity;
    private InputMethodManager mImm;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SoftInputHandler(Activity activity) {
        mActivity = activity;
        mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showSoftInput(final EditText et) {
        et.requestFocus();
        // 界面刚显示时窗口可能还未获得焦点，放到消息队列后再弹出
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mImm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * @return 软键盘是否由显示变为隐藏
     */
    public boolean hideSoftInput(EditText et) {
        return hideSoftInput(et, 0);
    }

    public boolean hideSoftInput(EditText et, int flags) {
        return mImm.hideSoftInputFromWindow(et.getWindowToken(), flags);
    }

    /**
     * 隐藏软键盘，收起后执行run；软键盘本就隐藏时直接排队执行
     */
    public void hideSoftInputPost(EditText et, Runnable run) {
        hideSoftInputPost(et, 0, run);
    }

    public void hideSoftInputPost(EditText et, int flags, Runnable run) {
        if (hideSoftInput(et, flags)) {
            mHandler.postDelayed(run, HIDE_DELAY_MILLIS);
        } else {
            mHandler.post(run);
        }
    }

    /**
     * 隐藏软键盘后关闭界面
     */
    public void finishActivityBySoftInput(EditText et) {
        hideSoftInputPost(et, new Runnable() {

            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
