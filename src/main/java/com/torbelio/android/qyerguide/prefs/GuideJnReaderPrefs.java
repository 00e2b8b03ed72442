/*
 * Stores reader-related values in their own preference file, apart from the CommonPrefs store,
 * through one lazily created instance. Besides the first-open flag, it offers int get and put
 * methods that take the caller's own keys for this file.
 */
package com.torbelio.android.qyerguide.prefs;

import android.content.Context;

import com.rentalor.prefs.ExSharedPrefs;

/**
 * 保存和攻略阅读相关的数据
 */
public class GuideJnReaderPrefs {

    private static GuideJnReaderPrefs mReaderPrefs;

    private final String FILE_NAME = "qy_reader_prefs";

    private ExSharedPrefs mExSharedPrefs;

    /**
     * 是否是第一次打开阅读器, boolean型
     */
    private final String IS_FIRST_OPEN_KEY = "is_first_open";


    private GuideJnReaderPrefs(Context context) {
        mExSharedPrefs = new ExSharedPrefs(context, FILE_NAME);
    }

    /**
     * Builds the store from the first call's context; contexts passed on later calls go unused
     * until releaseInstance clears it.
     */
    public static GuideJnReaderPrefs getInstance(Context context) {
        if (mReaderPrefs == null) {
            mReaderPrefs = new GuideJnReaderPrefs(context);
        }
        return mReaderPrefs;
    }

    public static void releaseInstance() {
        if (mReaderPrefs != null) mReaderPrefs = null;
    }

    public boolean putInt(String key, int value) {
        return mExSharedPrefs.putInt(key, value);
    }

    public int getInt(String key) {
        return mExSharedPrefs.getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return mExSharedPrefs.getInt(key, defaultValue);
    }

    public boolean isFirstOpenReader() {
        // Reads true until setFirstOpenReaderState(false) is saved.
        return mExSharedPrefs.getBoolean(IS_FIRST_OPEN_KEY, true);
    }

    public void setFirstOpenReaderState(boolean isFirst) {
        mExSharedPrefs.putBoolean(IS_FIRST_OPEN_KEY, isFirst);
    }
}
