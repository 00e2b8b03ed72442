/*
 * Holds one shared location manager of one of two types. Asking for the other type through
 * getInstance or getSystemInstance releases the current instance and builds a new one, while
 * asking for the same type returns the existing one.
 */
package com.torbelio.android.qyerguide.manager;

import android.content.Context;

/**
 * pin点定位服务
 */

public class QyerLocationManager  {

    /**
     * The constructor overwrites this with the requested type.
     */
    private int mType = TYPE_GAODE;

    private static final int TYPE_GAODE = 0;

    private static final int TYPE_SYSTEM = 1;

    private static QyerLocationManager mQyerLocationManager;

    private Context mContext;

    private QyerLocationManager(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public static QyerLocationManager getInstance(Context context) {
        return getManagerInstance(context, TYPE_GAODE);
    }

    public static QyerLocationManager getSystemInstance(Context context) {
        return getManagerInstance(context, TYPE_SYSTEM);
    }

    /**
     * Example: after getSystemInstance, a call to getInstance finds a system-type instance,
     * releases it, and returns a new TYPE_GAODE one. On a same-type call, the context passed in is
     * ignored.
     */
    private static QyerLocationManager getManagerInstance(Context context, int type) {
        if (null != mQyerLocationManager &&
                ((type == TYPE_GAODE && !mQyerLocationManager.isTypeGaode())
                || (type == TYPE_SYSTEM && mQyerLocationManager.isTypeGaode()))) {
            mQyerLocationManager.release();
            mQyerLocationManager = null;
        }
        if (null == mQyerLocationManager) {
            mQyerLocationManager = new QyerLocationManager(context, type);
        }
        return mQyerLocationManager;
    }

    public static void releaseInstance() {
        if (null != mQyerLocationManager) {
            mQyerLocationManager.release();
            mQyerLocationManager = null;
        }
    }

    public boolean isTypeGaode() {
        return mType == TYPE_GAODE;
    }

    private void release() {
    }
}
