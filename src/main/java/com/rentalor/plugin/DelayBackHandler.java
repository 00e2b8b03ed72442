package com.rentalor.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * 再按一次返回键退出：第一次按返回时回调onDelayBack(true)提示，
 * 在{@link #DELAY_MILLIS}内再按一次则回调onDelayBack(false)
 */
public class DelayBackHandler {

    public static final long DELAY_MILLIS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mResetRunnable = new Runnable() {

        @Override
        public void run() {
            mPreBacked = false;
        }
    };
    private boolean mPreBacked;
    private OnDelayBackListener mOnDelayBackListener;

    public void setOnDelayBackListener(OnDelayBackListener lisn) {
        mOnDelayBackListener = lisn;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 按下返回键时调用
     */
    public void triggerPreBack() {
        mHandler.removeCallbacks(mResetRunnable);
        if (mPreBacked) {
            mPreBacked = false;
            if (mOnDelayBackListener != null) {
                mOnDelayBackListener.onDelayBack(false);
            }
        } else {
            mPreBacked = true;
            mHandler.postDelayed(mResetRunnable, DELAY_MILLIS);
            if (mOnDelayBackListener != null) {
                mOnDelayBackListener.onDelayBack(true);
            }
        }
    }

    public interface OnDelayBackListener {

        /**
         * @param preBack true为第一次按返回，false为时限内第二次按返回
         */
        void onDelayBack(boolean preBack);
    }
}
