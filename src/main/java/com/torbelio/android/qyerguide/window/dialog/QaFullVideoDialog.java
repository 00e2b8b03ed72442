/*
 * Full-screen dialog that hosts a video view in a FrameLayout and passes back presses to a
 * callback. setVideo may be called before the dialog is created; the view is then held in
 * mVideoView and attached in onCreate once the container exists.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.torbelio.android.qyerguide.R;

public class QaFullVideoDialog extends Dialog {

    private IBackPressed mBackPressed;
    FrameLayout mVideo;
    /**
     * 缓存，如果video没有初始化的时候设置了，先缓存后再进行设置
     */
    View mVideoView;

    public QaFullVideoDialog(Context context, IBackPressed backPressed) {
        super(context, R.style.full_dialog);
        this.mBackPressed = backPressed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_video);
        mVideo = (FrameLayout) findViewById(R.id.fullDiv);
        // Attaches a video view that was handed over before the container existed.
        if (mVideoView != null) {
            setVideo(mVideoView);
        }
    }

    public void setVideo(View videoView) {
        if (mVideo != null) {
            // Clearing first keeps only one video view in the container, so a second setVideo call
            // replaces the first.
            mVideo.removeAllViews();
            mVideo.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            mVideoView = videoView;
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels the dialog if it is cancelable; the callback runs after
        // that.
        super.onBackPressed();
        if (mBackPressed != null) {
            mBackPressed.onBackPressed();
        }
    }

    public interface IBackPressed {
        void onBackPressed();
    }
}
