/*
 * Maps raw OrientationEventListener degree readings to one of four screen angles (0, 90, 180, 270)
 * and passes each match to a single registered OnOrientationListener. Callers register a listener
 * with setOnOrientationListener and start the sensor through the inherited enable(). With no
 * listener set, readings are only logged.
 */
package com.torbelio.android.qyerguide.activity.devicelistener;

import android.content.Context;
import android.view.OrientationEventListener;

import com.rentalor.util.LogMgr;

/**
 * @ClassName: DeviceOrientationListener
 * @Description: 方向变化监听器
 */
public class DeviceOrientationListener extends OrientationEventListener {


    public DeviceOrientationListener(Context context) {
        super(context);
    }

    public DeviceOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN is reported when the device lies close to flat, and such readings
        // are neither logged nor mapped.
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            LogMgr.i(DeviceOrientationListener.class.getSimpleName(), "onOrientationChanged  orientation = " + orientation);
            // Readings within 10 degrees of 0 map to 0. Band bounds are exclusive, so readings between bands
            // (e.g. 45, 95, 190, 300) fire no callback and the listener keeps its last angle. For
            // example, 85 reports 90 and 150 reports 180.
            if (orientation > 350 || orientation < 10) {
                callbackWindowChangeSuccess(0);
            } else if (orientation > 80 && orientation < 90) {
                callbackWindowChangeSuccess(90);
            } else if (orientation > 100 && orientation < 182) {
                callbackWindowChangeSuccess(180);
            } else if (orientation > 200 && orientation < 272) {
                callbackWindowChangeSuccess(270);
            }
        }
    }

    /** ---------------------- 接口回调 ---------------------- */
    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    /**
     * Public and null by default; callbackWindowChangeSuccess skips delivery while it is null.
     */
    public OnOrientationListener mOnOrientationListener = null;

    public interface OnOrientationListener { // 回调接口
        void onWindowChange(int angle);
    }

    /**
     * Called for every reading that falls inside a band, so the same angle is delivered again and
     * again while the device stays still; receivers must tolerate duplicates.
     */
    protected void callbackWindowChangeSuccess(int angle) {
        if (mOnOrientationListener != null) {
            mOnOrientationListener.onWindowChange(angle);
        }
    }
}
