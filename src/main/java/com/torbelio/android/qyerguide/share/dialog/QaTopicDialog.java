/*
 * Shows a fixed-height bottom share sheet for a topic, with Weibo, two Weixin buttons, link copy
 * and a cancel view. onClick gets a ShareInfo from the tapped view's ShareType tag. It then copies
 * the link at once or starts ShowAsyncLoadImage, which finds a thumbnail off the UI thread and
 * passes the share to ShareWeiboUtil or sendToWeiXin. Two optional keys drive analytics: the click
 * key on channel taps and link copy, and the success key, with the share title, in the Weixin
 * result callbacks. The setters must be called before a tap for those events to fire.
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
import android.widget.LinearLayout;

import com.rentalor.util.CopyUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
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
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class QaTopicDialog extends QaBaseDialog implements View.OnClickListener, Consts, UmengEvent {


    private ShareWeixinUtil mWeixinUtil;
    private QaTextProgressDialog mLoadIngView;
    /**
     * Success events need both this key and mShareTitle to be non-empty; the empty default
     * suppresses them.
     */
    private String mUmengSuccessKey = "";
    /**
     * When non-empty, this key is logged on each channel tap and as the copy-link event.
     */
    private String mUmengClickKey = "";
    private String mShareTitle = "";
    private LinearLayout mLinearLayout;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Read only when a Weixin result arrives, so it can still be set after the dialog is shown, as
     * long as that is before the share completes.
     */
    public void setUmengSuccessKey(String umengSuccessKey) {
        this.mUmengSuccessKey = umengSuccessKey;
    }

    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    public void setUmengClickKey(String umengClickKey) {
        this.mUmengClickKey = umengClickKey;
    }

    private Bean2ShareInfo mBean2ShareInfo;
    private Activity mActivity;

    /**
     * There is no showIm flag here. Window setup and API init run in the constructor, before
     * show().
     */
    public QaTopicDialog(Activity context, Bean2ShareInfo bean2Share) {
        super(context, R.style.ex_dialog_push_down);

        mActivity = context;
        mBean2ShareInfo = bean2Share;
        initDialog();
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        mWeixinUtil = new ShareWeixinUtil();
        mWeixinUtil.initApi(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Height is fixed by DensityUtil.dip2px(155.0F) instead of wrapping content, and width is
        // the screen width.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_topic, null), new ViewGroup.LayoutParams(DeviceUtil
                .getScreenWidth(), DensityUtil.dip2px(155.0F)));
        initContentView();
    }

    @Override
    protected void initContentView() {
        // Each share view is tagged with a QaShareDialog.ShareType value, which onClick passes to
        // Bean2ShareInfo.
        View mViewSina = findViewById(R.id.ivWeibo);
        mViewSina.setOnClickListener(this);
        mViewSina.setTag(QaShareDialog.ShareType.WEIBO);

        View mViewWeixinFriend = findViewById(R.id.ivWeixinFriend);
        mViewWeixinFriend.setOnClickListener(this);
        mViewWeixinFriend.setTag(QaShareDialog.ShareType.WEIXIN_FRIEND);

        View mViewWeixin = findViewById(R.id.ivWeixin);
        mViewWeixin.setOnClickListener(this);
        mViewWeixin.setTag(QaShareDialog.ShareType.WEIXIN);


        // The cancel view gets no tag, so onClick reads a null tag and shareInfo stays null. The
        // tap falls to the else branch and only dismisses.
        View mViewMore = findViewById(R.id.tvCancel);
        mViewMore.setOnClickListener(this);

        View mViewLink = findViewById(R.id.ivLink);
        mViewLink.setOnClickListener(this);
        mViewLink.setTag(QaShareDialog.ShareType.LINK);
    }

    @Override
    public void onClick(View v) {

        // The tag is read before the network check; the null check keeps the untagged cancel view
        // away from the cast.
        ShareInfo shareInfo = null;
        Object object = v.getTag();
        if (object != null) {
            shareInfo = mBean2ShareInfo.getShareInfo((QaShareDialog.ShareType) object);
        }
        // With no network, any tap, cancel included, ends with a toast and a dismiss.
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
            dismiss();
            return;
        }

        // execute() runs onPreExecute at once on the UI thread, so the progress dialog appears
        // before dismiss() closes this sheet.
        if (v.getId() == R.id.ivWeixinFriend || v.getId() == R.id.ivWeixin || v.getId() == R.id.ivWeibo) {
            if (!TextUtil.isEmpty(mUmengClickKey)) {
                UmengAgent.onEvent(getContext(), mUmengClickKey);
            }

            ShowAsyncLoadImage showAsyncLoadImage = new ShowAsyncLoadImage();
            showAsyncLoadImage.setInfo(v.getId(), shareInfo);
            showAsyncLoadImage.execute();
            dismiss();
        } else {
            // Only ivLink uses shareInfo here; tvCancel also reaches this branch with shareInfo
            // null and skips the copy.
            if (v.getId() == R.id.ivLink) {
                CopyUtil.copy(shareInfo.getContent(), getContext());
                ToastUtil.showToast(R.string.share_copy_success);
                if (!TextUtil.isEmpty(mUmengClickKey)) {
                    UmengAgent.onEvent(getContext(), mUmengClickKey, "ShareWay", "\u590d\u5236\u94fe\u63a5");
                }
            }
            dismiss();
        }
    }

    /**
     * Registers a callback, under a fresh random id, for the ivWeixin share result; status 1000
     * alone counts as success. The success event sends a map with the keys ShareWay and title, so
     * a title set to "Kyoto" is logged with title=Kyoto.
     */
    private void setWeixinListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {
            @Override
            public void onCallBack(int status, Object obj, String info) {
                if (status == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);
                    if (!TextUtil.isEmpty(mUmengSuccessKey)
                            && !TextUtil.isEmpty(mShareTitle)) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("ShareWay", "\u5fae\u4fe1");
                        hashMap.put("title", mShareTitle);
                        UmengAgent.onEvent(getContext(), mUmengSuccessKey, hashMap);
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
     * Turns ShareListener error codes into toasts: -1 gives the no-network text, and any other
     * code, -2 included, ends with the generic failure text.
     */
    private class BaseShareCallBack implements ShareListener {

        @Override
        public void onFailed(int errorCode) {
            switch (errorCode) {
                case -1:
                    ToastUtil.showToast(R.string.toast_common_no_network);
                    break;
                case -2:
                    ToastUtil.showToast(R.string.toast_exception_net_timeout);
                default:
                    ToastUtil.showToast(R.string.toast_share_failed);
                    break;
            }
        }

        @Override
        public void onSuccess() {
            ToastUtil.showToast(R.string.toast_share_succeed);
        }

    }

    /**
     * Works like setWeixinListener with a different ShareWay value; it is used for the
     * ivWeixinFriend button.
     */
    private void setWeixinFriendListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {
            @Override
            public void onCallBack(int status, Object obj, String info) {
                if (status == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);
                    if (!TextUtil.isEmpty(mUmengSuccessKey)
                            && !TextUtil.isEmpty(mShareTitle)) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("ShareWay", "\u670b\u53cb\u5708");
                        hashMap.put("title", mShareTitle);
                        UmengAgent.onEvent(getContext(), mUmengSuccessKey, hashMap);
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
     * ivWeixin sends title, content, url and bitmap through sendWeixinFriend. ivWeixinFriend sends
     * url, content and bitmap through send2Weixin. Other ids send nothing, and neither call runs
     * if checkWeixinApp returns false.
     */
    private void sendToWeiXin(int type, ShareInfo shareInfo, Bitmap bmp) {

        if (checkWeixinApp()) {
            if (type == R.id.ivWeixin) {
                mWeixinUtil.sendWeixinFriend(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(), bmp);
            } else if (type == R.id.ivWeixinFriend) {
                mWeixinUtil.send2Weixin(shareInfo.getUrl(), shareInfo.getContent(), bmp);
            }
        }
    }

    /**
     * Looks up the required app by package name and shows a toast when it is missing; the false
     * result stops the send.
     */
    private boolean checkWeixinApp() {
        if (!DeviceUtil.hasApp("com.tencent.mm")) {
            ToastUtil.showToast(ResLoader.getStringById(R.string.toast_share_weixin));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the thumbnail in the background behind a progress dialog; setInfo must be called
     * before execute(), because doInBackground reads mShareInfo.
     */
    class ShowAsyncLoadImage extends AsyncTask<Void, Void, CallBackInfo> {
        ShareInfo mShareInfo;
        int mType;
        QaTextProgressDialog mLoadIngView;

        public void setInfo(int _type, ShareInfo _shareInfo) {
            mType = _type;
            mShareInfo = _shareInfo;

        }

        @Override
        protected void onPreExecute() {
            // Built on the activity, so it outlives this sheet, which is dismissed right after
            // execute().
            mLoadIngView = new QaTextProgressDialog(mActivity);
            mLoadIngView.setContentText(R.string.loading_shareing);
            mLoadIngView.show();
        }

        @Override
        protected CallBackInfo doInBackground(Void... params) {

            // Falls back through three sources while bitmap stays null: the saved download of
            // getImageUri, then getImageUri2 read directly, then the bundled drawable.
            CallBackInfo info = new CallBackInfo();
            //存缓存文件
            if (!TextUtil.isEmpty(mShareInfo.getImageUri())) {
                // The URI's hashCode, as text, is the file name, so a second share of the same URI
                // skips the download; a hash of 987 names the file "987".
                File file = new File(QaStorageUtil.getPicsDir(), String.valueOf(mShareInfo.getImageUri().hashCode()));
                if (!file.exists()) {
                    ImageUtil.saveAsImageFile(mShareInfo.getImageUri(), file, null);
                }
                //读取图片
                info.bitmap = BitmapUtils.getImage(file.getPath(), 160);
                info.path = file.getPath();
            }
            //备用图片地址
            if (info.bitmap == null && !TextUtil.isEmpty(mShareInfo.getImageUri2())) {
                info.bitmap = BitmapUtils.getImage(mShareInfo.getImageUri2(), 160);
                info.path = mShareInfo.getImageUri2();
            }
            //默认图标
            if (info.bitmap == null) {
                info.bitmap = BitmapFactory.decodeResource(QaApplication.getContext().getResources(), R.drawable.ic_share_weixin_thumb);
                // path follows bitmap, so the Weibo share, which takes only path, gets the same
                // image the Weixin calls would get.
                info.path = "resource://" + R.drawable.ic_share_weixin_thumb;
            }
            return info;
        }

        @Override
        protected void onPostExecute(CallBackInfo result) {
            // Only ivWeixinFriend gets the friend listener here; any other non-Weibo type gets no
            // listener, and sendToWeiXin sends nothing for such ids.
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
            // Closed once the share call returns, whichever branch ran.
            mLoadIngView.cancel();
        }
    }

    /**
     * Pairs the decoded bitmap with its source path, from doInBackground to onPostExecute.
     */
    class CallBackInfo {
        Bitmap bitmap;
        String path;
    }

    /**
     * Builds and shows a QaShareDialog, not a QaTopicDialog, with showIm true.
     */
    public static void showShareDialog(Activity context, Bean2ShareInfo bean2ShareInfo) {
        QaShareDialog shareDialog = new QaShareDialog(context, bean2ShareInfo, true);
        shareDialog.show();
    }

    /**
     * Same, passing showwIm through to the QaShareDialog constructor.
     */
    public static void showShareDialog(Activity context, Bean2ShareInfo bean2ShareInfo, boolean showwIm) {
        QaShareDialog shareDialog = new QaShareDialog(context, bean2ShareInfo, showwIm);
        shareDialog.show();
    }

}
