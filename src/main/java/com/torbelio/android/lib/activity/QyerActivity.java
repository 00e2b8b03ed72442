/*
 * Base activity that can trim the AsyncImageView cache before onCreate and onRestart, sends a
 * Umeng push app-start signal on create, and reports resume and pause to UmengAgent. Subclasses
 * send events and exceptions through helpers that pass this activity as the context.
 */
package com.torbelio.android.lib.activity;

import android.os.Bundle;

import com.rentalor.activity.ExActivity;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.util.UmengAgent;
import com.umeng.message.PushAgent;

/**
 * 统计和异常捕获
 *
 */
public abstract class QyerActivity extends ExActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 优化内存溢出问题
        onCreateClearImageCache();

        // Cache trimming runs before ExActivity.onCreate, so it happens ahead of any view setup in
        // the base class.
        super.onCreate(savedInstanceState);

        // umeng push
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    /**
     * onCreate之前清空Image图
     */
    protected void onCreateClearImageCache() {
        // Subclasses can override this method to change the threshold or skip trimming.
        // onRestartClearImageCache is a separate hook.
        AsyncImageView.clearCacheIfOverFlow(2073600);
    }

    @Override
    protected void onRestart() {
        onRestartClearImageCache();
        super.onRestart();
    }

    /**
     * onRestart之前清空Image图
     */
    protected void onRestartClearImageCache() {
        AsyncImageView.clearCacheIfOverFlow(2073600);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first, and then the resume is reported.
        UmengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onPause(this);
    }

    /**
     * umeng event
     *
     * @param event
     */
    protected void onUmengEvent(String event) {
        UmengAgent.onEvent(this, event);
    }

    protected void onUmengEvent(String event, String label) {
        UmengAgent.onEvent(this, event, label);
    }

    /**
     * umeng exception
     *
     * @param exception
     */
    protected void onUmengException(String exception) {
        UmengAgent.onException(this, exception);
    }

    protected void onUmengException(final Throwable t) {
        UmengAgent.onException(this, t);
    }

    /**
     * The event path defaults to the tag from simpleTag(). Subclasses override this to report a
     * different path.
     */
    protected String getQyerEventPath() {
        return simpleTag();
    }

}
