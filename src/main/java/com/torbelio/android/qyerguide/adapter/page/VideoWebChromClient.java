package com.torbelio.android.qyerguide.adapter.page;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.window.dialog.QaFullVideoDialog;

public class VideoWebChromClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private QaFullVideoDialog qaFullVideoDialog;

    private ToggledFullscreenCallback toggledFullscreenCallback;

    // Indicates if the video is being displayed using a custom view (typically full-screen)
    private boolean isVideoFullscreen;
    private WebView webView;
    private View loadingView;

    private View activityNonVideoView;
    private Activity mActivity;

    /**
     * Kept private so every instance is built with an activity and gets its full-screen dialog.
     */
    @SuppressWarnings("unused")
    private VideoWebChromClient() {
    }

    /**
     * Builds a video enabled WebChromeClient without a loading view.
     *
     * @param activityNonVideoView A View belonging to the activities layout. This will be
     *                             hidden when the video goes fullscreen.
     */
    public VideoWebChromClient(Activity activity, View activityNonVideoView) {
        // Without a WebView no script is injected, so an HTML5 video not backed by a VideoView
        // stays full-screen until back is pressed or the WebView hides it.
        this.mActivity = activity;
        this.activityNonVideoView = activityNonVideoView;
        this.loadingView = null;
        this.webView = null;
        this.isVideoFullscreen = false;

        initDialog();
    }

    /**
     * Builds a video enabled WebChromeClient.
     *
     * @param activityNonVideoView A View belonging to the activities layout. This will be
     *                             hidden when the video goes fullscreen.
     * @param loadingView          A View to be shown while the video is loading (typically
     *                             this will be a progress spinner).
     */
    public VideoWebChromClient(Activity activity, View activityNonVideoView, View loadingView) {
        this.mActivity = activity;
        this.activityNonVideoView = activityNonVideoView;
        this.loadingView = loadingView;
        this.webView = null;
        this.isVideoFullscreen = false;

        initDialog();
    }

    /**
     * Builds a video enabled WebChromeClient.
     *
     * @param activityNonVideoView A View belonging to the activities layout. This will be
     *                             hidden when the video goes fullscreen.
     * @param loadingView          A View to be shown while the video is loading (typically
     *                             this will be a progress spinner).
     * @param webView              The owner WebView. Passing it lets this client detect the
     *                             HTML5 video ended event and exit full-screen. Only the first
     *                             video tag of the page is observed.
     */
    public VideoWebChromClient(Activity activity, View activityNonVideoView, View loadingView, WebView webView) {
        this.mActivity = activity;
        this.activityNonVideoView = activityNonVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
        this.isVideoFullscreen = false;

        initDialog();
    }

    /**
     * Called from every public constructor, because onShowCustomView and onHideCustomView use the
     * dialog without a null check.
     */
    private void initDialog() {
        // Back in the dialog goes through onBackPressed, so it leaves full-screen by the same path
        // as the activity's back key.
        qaFullVideoDialog = new QaFullVideoDialog(mActivity, new QaFullVideoDialog.IBackPressed() {
            @Override
            public void onBackPressed() {
                VideoWebChromClient.this.onBackPressed();
            }
        });
    }

    /**
     * Indicates if the video is being displayed using a custom view (typically
     * full-screen)
     *
     * @return true it the video is being displayed using a custom view
     * (typically full-screen)
     */
    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    /**
     * Set a callback that will be fired when the video starts or finishes
     * displaying using a custom view (typically full-screen)
     *
     * @param callback A ToggledFullscreenCallback callback
     */
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Logged on every call, including views that are not a FrameLayout and are then ignored.
        UmengAgent.onEvent(QaApplication.getContext(), "readClickVideo");

        // Other view types are ignored: the flag stays false and the callback is never stored or
        // called.
        if (view instanceof FrameLayout) {
            // A video wants to be shown
            FrameLayout frameLayout = (FrameLayout) view;
            // Read here because the focused child decides which end-of-video hook is attached
            // below.
            View focusedChild = frameLayout.getFocusedChild();

            // Save video related variables
            this.isVideoFullscreen = true;
            // Container and callback are kept only while full-screen; onHideCustomView clears
            // both.
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;

            // Hide the non-video view and show the video in the full-screen dialog
            ViewUtil.hideView(activityNonVideoView);

            qaFullVideoDialog.setVideo(videoViewContainer);
            qaFullVideoDialog.show();

            // A native VideoView reports prepare, completion and error directly; any other child
            // needs the script hook.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;

                // Handle all the required events
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                // Skipped when there is no WebView or JavaScript is off; the video then leaves
                // full-screen only on back or when the WebView hides it.
                if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
                    // Run javascript code that detects the video end and
                    // notifies the Javascript interface
                    String js = "javascript:";
                    js += "_ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video !== undefined) {";
                    js += "function _ytrp_html5_video_ended() {";
                    // The listener removes itself, so the end is reported at most once per
                    // injection.
                    js += "_ytrp_html5_video.removeEventListener('ended', _ytrp_html5_video_ended);";
                    // Calls a page object named _VideoEnabledWebView; the WebView must expose an
                    // object under that name, or nothing is reported.
                    js += "_VideoEnabledWebView.notifyVideoEnd();";
                    js += "}";
                    js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    js += "}";

                    // A javascript: URL runs the script in the currently loaded page.
                    webView.loadUrl(js);
                }
            }

            // Notify full-screen change
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        }
    }

    /**
     * The requested orientation is ignored; the video is shown the same way as without it.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Completion, back press and the WebView can all call this, so the flag makes only the
        // first call do any work.
        if (this.isVideoFullscreen) {
            qaFullVideoDialog.cancel();
            // Show the non-video view again
            ViewUtil.showView(activityNonVideoView);

            if (videoViewCallback != null) {
                // Tells the WebView the custom view is gone; it runs before the fields are
                // cleared.
                videoViewCallback.onCustomViewHidden();
            }

            // Reset video related variables
            this.isVideoFullscreen = false;
            this.videoViewContainer = null;
            this.videoViewCallback = null;

            // Notify full-screen change
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(false);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Shown here and hidden in onPrepared; onPrepared runs only when a VideoView child was
        // hooked.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reached both on normal end and after an error, since onError returns false.
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false; // By returning false, onCompletion() will be called
    }

    /**
     * Notifies the class that the back key has been pressed by the user.
     *
     * @return Returns true if the event was handled, and false if was not (video view is not visible)
     */
    public boolean onBackPressed() {
        // Returns true only when it actually left full-screen, so the caller can consume the key.
        if (this.isVideoFullscreen) {
            onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives true on entering full-screen and false on leaving it, once per transition.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

}
