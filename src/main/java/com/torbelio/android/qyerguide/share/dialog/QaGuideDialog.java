/*
 * Bottom sheet for a guide that offers sharing through Weibo, WeChat, WeChat friend and copy link,
 * plus a download action view and a feedback row that callers reach through getters. The
 * constructor inflates the layout and sets up the WeChat API; onCreate attaches the view and tags
 * each share button with its ShareType. A click turns its tag into a ShareInfo through the
 * Bean2ShareInfo. The WeChat button then sends a mini program card through an Rx pipeline, Weibo
 * and WeChat friend load an image in an AsyncTask, and copy link writes to the clipboard.
 * Analytics keys only take effect if they are set before the user clicks.
 */
package com.torbelio.android.qyerguide.share.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.util.CopyUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.authorize.AuthorizeListener;
import com.torbelio.android.lib.authorize.WXActivity;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.Consts;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareListener;
import com.torbelio.android.qyerguide.share.util.ShareWeiboUtil;
import com.torbelio.android.qyerguide.share.util.ShareWeixinUtil;
import com.torbelio.android.qyerguide.utils.BitmapUtils;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.view.GuideJnActionView;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QaGuideDialog extends QaBaseDialog implements View.OnClickListener, Consts
        , UmengEvent{

    
    /**
     * Used for the WeChat API, the progress views and Weibo sharing, all of which outlive this
     * dialog because it is dismissed as soon as a share starts.
     */
    private Activity mActivity;
    private Bean2ShareInfo mBean2ShareInfo;
    private View mContentView;
    private GuideJnActionView mActionView;

    private ImageView jnDownloading;
    private QaTextProgressDialog mLoadIngView;
    /**
     * The empty defaults mean no analytics events are sent unless the matching setters are called.
     */
    private String mUmengSuccessKey = "";
    private String mUmengClickKey = "";
    private String mShareTitle = "";
    private ShareWeixinUtil mWeixinUtil;
    private QaTextView mQtvDownload;
    private LinearLayout mLinearLayout;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * initDialog builds the whole view tree here rather than in onCreate, so the download getters
     * and hideView work on live views even before show().
     */
    public QaGuideDialog(Activity activity, Bean2ShareInfo bean2ShareInfo) {
        super(activity, R.style.ex_dialog_push_down);
        mActivity = activity;
        this.mBean2ShareInfo = bean2ShareInfo;
        initDialog();
    }

    public void setUmengSuccessKey(String key){

        mUmengSuccessKey = key;
    }
    public void setShareTitle(String title){

        mShareTitle = title;
    }
    public void setUmengClickKey(String key){

        mUmengClickKey = key;
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        mWeixinUtil = new ShareWeixinUtil();
        // Initialised once per dialog; every WeChat send below goes through this instance's API.
        mWeixinUtil.initApi(mActivity);
        mContentView = getLayoutInflater().inflate(R.layout.dialog_guide, null);
        View download = mContentView.findViewById(R.id.flAction);
        mActionView = (GuideJnActionView) download.findViewById(R.id.gjavAction);
        jnDownloading = (ImageView) download.findViewById(R.id.jnDownloading);
        mQtvDownload = (QaTextView) mContentView.findViewById(R.id.qtvDownload);
        mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.llFeedback);
        mActionView.setDownloadIconResId(R.drawable.ic_guide_download);
        mActionView.setCancelIconResId(-1);
        mActionView.setReadIconResId(R.drawable.ic_guide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here. The content is screen width by 214 dp.
        // initContentView runs only from here, so the buttons are wired and mLoadIngView exists
        // only once the dialog has been created.
        setContentView(mContentView, new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), DensityUtil.dip2px(214)));
        initContentView();
    }

    @Override
    protected void initContentView() {
        View weibo = findViewById(R.id.ivWeibo);
        weibo.setOnClickListener(this);
        weibo.setTag(QaShareDialog.ShareType.WEIBO);

        View weixinFriend = findViewById(R.id.ivWeixinFriend);
        weixinFriend.setOnClickListener(this);
        weixinFriend.setTag(QaShareDialog.ShareType.WEIXIN_FRIEND);

        View weixin = findViewById(R.id.ivWeixin);
        weixin.setOnClickListener(this);
        weixin.setTag(QaShareDialog.ShareType.WEIXIN);

        // The cancel view gets no tag, so clicking it yields a null ShareInfo and falls through to
        // the final dismiss.
        View moreShare = findViewById(R.id.tvCancel);
        moreShare.setOnClickListener(this);

        View link = findViewById(R.id.ivLink);
        link.setOnClickListener(this);
        link.setTag(QaShareDialog.ShareType.LINK);
        // This progress view serves only the mini program path; the AsyncTask path creates its
        // own.
        mLoadIngView = new QaTextProgressDialog(mActivity);
        mLoadIngView.setContentText(R.string.loading_shareing);
    }


    public GuideJnActionView getActionView(){
        return mActionView;
    }

    public ImageView getJnDownloading() {
        return jnDownloading;
    }

    public QaTextView getTextDownload() {
        return mQtvDownload;
    }

    /**
     * Hides the feedback row. It can be called before show() because the row was inflated in the
     * constructor.
     */
    public void hideView() {
        ViewUtil.goneView(mLinearLayout);
    }


    @Override
    public void onClick(View v) {
        // Share info is resolved before the network check, so getShareInfo runs even when the
        // share is then abandoned. With no network, every button, cancel included, shows a toast
        // and closes the dialog.
        Object tag = v.getTag();
        ShareInfo shareInfo = null;
        if (tag != null) {
            shareInfo = mBean2ShareInfo.getShareInfo((QaShareDialog.ShareType) tag);
        }

        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
            dismiss();
            return;
        }

        // The result listener is registered before sending so WXActivity can report the outcome.
        // The shareInfo resolved above is not used on this path, because the mini program fetches
        // the WEIXIN info itself.
        if (v.getId() == R.id.ivWeixin) {
            setWeixinListener();
            sendToWeiXinMiniProgram();
        } else if (v.getId() == R.id.ivWeixinFriend
                || v.getId() == R.id.ivWeibo) {

            // The click event is logged without parameters for Weibo and WeChat friend, while copy
            // link adds a ShareWay label.
            if (!TextUtil.isEmpty(mUmengClickKey)) {
                UmengAgent.onEvent(getContext(), mUmengClickKey);
            }
            // The image load continues after the dialog is dismissed and uses the Activity for its
            // progress view. Returning here skips the second dismiss at the end.
            ShowAsyncLoadImage loadImage = new ShowAsyncLoadImage();
            loadImage.setInfo(v.getId(), shareInfo);
            loadImage.execute();
            dismiss();
            return;
        } else if (v.getId() == R.id.ivLink) {
            // shareInfo is non-null here because the link view carries the LINK tag, and its
            // content is exactly what gets copied.
            CopyUtil.copy(shareInfo.getContent(), getContext());
            ToastUtil.showToast(R.string.share_copy_success);

            if (!TextUtil.isEmpty(mUmengClickKey)) {
                UmengAgent.onEvent(getContext(), mUmengClickKey, "ShareWay", "复制链接");
            }
        }

        dismiss();
    }

    /**
     * Sends the WEIXIN share info as a WeChat mini program card to a chat session. The thumbnail
     * source falls back from the primary image URI to the secondary one and then to the bundled
     * drawable. The bitmap is loaded and compressed on the io scheduler, and the request is built
     * and sent on the main thread once the bytes arrive.
     */
    private void sendToWeiXinMiniProgram(){
        ShareInfo jnShare = mBean2ShareInfo.getShareInfo(QaShareDialog.ShareType.WEIXIN);
        // A null ShareInfo means nothing is sent and no progress view is shown.
        if (jnShare != null) {
            String imgUrl = "";
            if (TextUtil.isNotEmpty(jnShare.getImageUri())) {
                imgUrl = jnShare.getImageUri();
            }else if (TextUtil.isNotEmpty(jnShare.getImageUri2())){
                imgUrl = jnShare.getImageUri2();
            }else {
                imgUrl = "resource://" + R.drawable.ic_share_weixin_thumb;
            }
            mLoadIngView.show();
            Observable.just(imgUrl).subscribeOn(Schedulers.io())
                    .map(new Func1<String, byte[]>() {
                        @Override
                        public byte[] call(String s) {
                            Bitmap bitmap = ImageUtil.loadBitmap(s);
                            // 128 * 1024 = 131072 is passed as the size limit for the thumbnail
                            // bytes.
                            byte[] logoData = ImageUtil.compressBitmapToByteArray(bitmap, 128 * 1024);
                            return logoData;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            mLoadIngView.cancel();
                            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                            miniProgramObj.webpageUrl = jnShare.getUrl();
                            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";
                            // The content id is substituted into the page path; for example,
                            // content id 42 gives /pages/cover/cover?guideid=42.
                            miniProgramObj.path = "/pages/cover/cover?guideid={id}".replace("{id}",String.valueOf(jnShare.getContentId()));
                            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                            msg.title = jnShare.getTitle();
                            msg.description = jnShare.getContent();
                            msg.thumbData = bytes;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = mWeixinUtil.buildTransaction("webpage");
                            req.message = msg;
                            // The card goes to a single chat session, not to any other WeChat
                            // scene.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            mWeixinUtil.getWxapi().sendReq(req);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the progress view closes and a failure toast is shown.
                            // Nothing is sent.
                            mLoadIngView.cancel();
                            ToastUtil.showToast(R.string.toast_share_failed);
                        }
                    }, new Action0() {
                        @Override
                        public void call() {

                        }
                    });


        }
    }

    /**
     * Registers, under a fresh random key, the callback that WXActivity uses to report the WeChat
     * result. A type of 1000 is treated as success, and any other type shows the failure toast.
     */
    private void setWeixinListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {

            @Override
            public void onCallBack(int type, Object obj, String msg) {
                if (type == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);
                    // The success event is logged only when both the success key and the share
                    // title were set through the setters.
                    if (!TextUtil.isEmpty(mUmengSuccessKey) && !TextUtil.isEmpty(mShareTitle)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ShareWay", "微信");
                        map.put("title", mShareTitle);
                        UmengAgent.onEvent(getContext(), mUmengSuccessKey, map);
                    }

                } else {
                    ToastUtil.showToast(R.string.toast_share_failed);
                }
            }

            @Override
            public void onPre(Activity activity) {

            }


            @Override
            public void cancelDialog() {

            }

        });
    }

    /**
     * Same as setWeixinListener except for the analytics ShareWay label. The AsyncTask registers
     * it for the WeChat friend button.
     */
    private void setWeixinFriendListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {

            @Override
            public void onCallBack(int type, Object obj, String msg) {
                if (type == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);
                    if (!TextUtil.isEmpty(mUmengSuccessKey) && !TextUtil.isEmpty(mShareTitle)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ShareWay", "朋友圈");
                        map.put("title", mShareTitle);
                        UmengAgent.onEvent(getContext(), mUmengSuccessKey, map);
                    }

                } else {
                    ToastUtil.showToast(R.string.toast_share_failed);
                }
            }

            @Override
            public void onPre(Activity activity) {

            }

            @Override
            public void cancelDialog() {

            }

        });
    }

    /**
     * Only shows a toast when WeChat is not installed. The WeChat button id maps to
     * sendWeixinFriend with title, content, URL and image, while the WeChat friend id maps to
     * send2Weixin with URL, content and image only.
     */
    private void sendToWeiXin(int id, ShareInfo shareInfo, Bitmap image) {
        if (checkWeixinApp()) {
            if (id == R.id.ivWeixin) {
                mWeixinUtil.sendWeixinFriend(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(), image);
            } else if (id == R.id.ivWeixinFriend) {
                mWeixinUtil.send2Weixin(shareInfo.getUrl(), shareInfo.getContent(), image);
            }
        }
    }

    private boolean checkWeixinApp() {
        boolean isInstalled = true;
        // Checks for the WeChat package by name; if it is missing, the method shows a toast and
        // returns false.
        if (!DeviceUtil.hasApp("com.tencent.mm")) {
            ToastUtil.showToast(ResLoader.getStringById(R.string.toast_share_weixin));
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 显示分享框
     *
     * @param activity
     * @param bean2ShareInfo
     * @param showIM
     */
    public static void showShareDialog(Activity activity, Bean2ShareInfo bean2ShareInfo, boolean showIM) {
        // Both overloads open a QaShareDialog rather than this class; the two-argument form passes
        // true for showIM.
        QaShareDialog sharecDialog = new QaShareDialog(activity, bean2ShareInfo, showIM);
        sharecDialog.show();
    }

    /**
     * 显示分享框
     *
     * @param activity
     * @param bean2ShareInfo
     */
    public static void showShareDialog(Activity activity, Bean2ShareInfo bean2ShareInfo) {
        QaShareDialog sharecDialog = new QaShareDialog(activity, bean2ShareInfo, true);
        sharecDialog.show();
    }


    /**
     * Maps share error codes to toasts: -1 to no network, -2 to network timeout, and anything else
     * to a generic failure.
     */
    private class BaseShareCallBack implements ShareListener {

        @Override
        public void onSuccess() {
            ToastUtil.showToast(R.string.toast_share_succeed);
        }

        @Override
        public void onFailed(int errorCode) {
            switch (errorCode) {
                case -1:
                    ToastUtil.showToast(R.string.toast_common_no_network);
                    break;
                case -2:
                    ToastUtil.showToast(R.string.toast_exception_net_timeout);
                    break;
                default:
                    ToastUtil.showToast(R.string.toast_share_failed);
                    break;
            }
        }
    }

    //  显示的异步请求加载图片
    class ShowAsyncLoadImage extends AsyncTask<Void, Void, CallBackInfo> {
        /**
         * Holds the clicked view id and its ShareInfo. setInfo must run before execute because
         * doInBackground dereferences mShareInfo.
         */
        int mType;
        ShareInfo mShareInfo;
        /**
         * Shadows the outer field, so this task shows and cancels its own progress view, not the
         * dialog's.
         */
        QaTextProgressDialog mLoadIngView;

        public void setInfo(int type, ShareInfo shareInfo) {
            this.mType = type;
            this.mShareInfo = shareInfo;
        }

        @Override
        protected void onPreExecute() {
            mLoadIngView = new QaTextProgressDialog(mActivity);
            mLoadIngView.setContentText(R.string.loading_shareing);
            mLoadIngView.show();
        }

        @Override
        protected CallBackInfo doInBackground(Void... params) {
            CallBackInfo info = new CallBackInfo();
            if (!TextUtil.isEmpty(mShareInfo.getImageUri())) {
                // The cache file is named by the URI's String.hashCode, so an existing file is
                // reused without downloading, and two URIs with equal hashes would share one file.
                File file = new File(QaStorageUtil.getPicsDir(), String.valueOf(mShareInfo.getImageUri().hashCode()));
                if (!file.exists()) {
                    ImageUtil.saveAsImageFile(mShareInfo.getImageUri(), file, null);
                }
                // 160 is passed to BitmapUtils.getImage for both URIs; a null bitmap moves the
                // code on to the next source.
                info.bitmap = BitmapUtils.getImage(file.getPath(), 160);
                info.path = file.getPath();
            }
            if (info.bitmap == null && !TextUtil.isEmpty(mShareInfo.getImageUri2())) {
                info.bitmap = BitmapUtils.getImage(mShareInfo.getImageUri2(), 160);
                info.path = mShareInfo.getImageUri2();
            }
            if (info.bitmap == null) {
                info.bitmap = BitmapFactory.decodeResource(QaApplication.getContext().getResources(),
                        R.drawable.ic_share_weixin_thumb);
                info.path = "resource://" + R.drawable.ic_share_weixin_thumb;
            }
            return info;
        }

        @Override
        protected void onPostExecute(CallBackInfo result) {
            // Weibo needs only the image path, while WeChat needs the decoded bitmap. The listener
            // for the matching WeChat button is registered before sending.
            if (mType == R.id.ivWeibo) {
                ShareWeiboUtil.shareSina(mActivity, mShareInfo.getContent(), result.path);
            } else {
                if (mType == R.id.ivWeixin) {
                    setWeixinListener();
                } else if (mType == R.id.ivWeixinFriend) {
                    setWeixinFriendListener();
                }
                sendToWeiXin(mType, mShareInfo, result.bitmap);
            }
            // The progress view closes only after the share call has returned.
            mLoadIngView.cancel();
        }
    }

    /**
     * Carries both forms of the chosen image, the bitmap for WeChat and the path for Weibo, from
     * the background step to onPostExecute.
     */
    class CallBackInfo {
        Bitmap bitmap;
        String path;
    }

}
