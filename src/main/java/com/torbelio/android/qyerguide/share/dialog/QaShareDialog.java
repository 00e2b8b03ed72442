/*
 * Shows a bottom share sheet whose buttons each carry a ShareType tag, and sends each tap down one
 * sharing path. onClick gets a ShareInfo from the Bean2ShareInfo for the tapped tag. Link copy and
 * the system chooser run at once. The Weibo and two Weixin buttons start a ShowAsyncLoadImage
 * task, which finds a thumbnail off the UI thread. Its onPostExecute then registers a WXActivity
 * result listener where needed and passes the ShareInfo and image to ShareWeiboUtil or
 * sendToWeiXin. The key given to setUmengKey is shared by the link-copy and Weixin-success
 * analytics events.
 */
package com.torbelio.android.qyerguide.share.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.rentalor.util.CopyUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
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
import com.torbelio.android.qyerguide.share.util.ShareSystemUtil;
import com.torbelio.android.qyerguide.share.util.ShareWeiboUtil;
import com.torbelio.android.qyerguide.share.util.ShareWeixinUtil;
import com.torbelio.android.qyerguide.utils.BitmapUtils;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.io.File;
import java.util.UUID;

public class QaShareDialog extends QaBaseDialog implements View.OnClickListener, Consts, UmengEvent {


    /**
     * Supplies the ShareInfo for a ShareType; it is queried once per tap with the tapped button's
     * tag.
     */
    private Bean2ShareInfo mBean2ShareInfo;
    private boolean mShowIm = true;
    /**
     * The progress dialog and the share calls use this activity, and they run after this dialog
     * has been dismissed.
     */
    private Activity mActivity;
    private ShareWeixinUtil mWeixinUtil;
    /**
     * Empty by default, so the keyed events for link copy and Weixin success are skipped until
     * setUmengKey supplies a key.
     */
    private String mUmengKey = "";


    /**
     * Must be called before a tap for that tap's events to carry the key.
     */
    public void setUmengKey(String mUmengKey) {
        this.mUmengKey = mUmengKey;
    }

    /**
     * One value per share button; each is stored as a view tag and passed to
     * Bean2ShareInfo.getShareInfo. QaTopicDialog uses the same values.
     */
    public enum ShareType {
        WEIBO, WEIXIN, WEIXIN_FRIEND, MORE, LINK
    }

    /**
     * Window setup and API init run here in the constructor, before show() triggers onCreate.
     */
    public QaShareDialog(Activity context, Bean2ShareInfo bean2Share, boolean showIm) {
        super(context, R.style.ex_dialog_push_down);

        mActivity = context;
        mBean2ShareInfo = bean2Share;
        mShowIm = showIm;
        initDialog();
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        // Full width and content height, pinned to the bottom edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        mWeixinUtil = new ShareWeixinUtil();
        mWeixinUtil.initApi(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is as wide as the device screen and wraps its content in height.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_share, null), new ViewGroup.LayoutParams(DeviceUtil
                .getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        initContentView();
    }

    @Override
    protected void initContentView() {

        setImDiv();

        // Every clickable view gets its ShareType tag here, because onClick casts the tag without
        // checking it.
        View mViewSina = findViewById(R.id.ivWeibo);
        mViewSina.setOnClickListener(this);
        mViewSina.setTag(ShareType.WEIBO);

        View mViewWeixinFriend = findViewById(R.id.ivWeixinFriend);
        mViewWeixinFriend.setOnClickListener(this);
        mViewWeixinFriend.setTag(ShareType.WEIXIN_FRIEND);

        View mViewWeixin = findViewById(R.id.ivWeixin);
        mViewWeixin.setOnClickListener(this);
        mViewWeixin.setTag(ShareType.WEIXIN);


        View mViewMore = findViewById(R.id.qtvMore);
        mViewMore.setOnClickListener(this);
        mViewMore.setTag(ShareType.MORE);


        View mViewLink = findViewById(R.id.ivLink);
        mViewLink.setOnClickListener(this);
        mViewLink.setTag(ShareType.LINK);

    }

    private void setImDiv() {

    }

    @Override
    public void onClick(View v) {
        // The network check runs before any lookup; with no network the sheet closes after a
        // toast.
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
            dismiss();
            return;
        }
        ShareInfo shareInfo = mBean2ShareInfo.getShareInfo((ShareType) v.getTag());

        // This generic event is recorded for every tap that passes the network check, whatever the
        // channel.
        UmengAgent.onEvent(getContext(), "readClickShare");


        // execute() runs onPreExecute at once on the UI thread, so the progress dialog is up
        // before this sheet is dismissed; the share itself finishes in onPostExecute.
        if (v.getId() == R.id.ivWeixinFriend || v.getId() == R.id.ivWeixin || v.getId() == R.id.ivWeibo) {
            ShowAsyncLoadImage showAsyncLoadImage = new ShowAsyncLoadImage();
            showAsyncLoadImage.setInfo(v.getId(), shareInfo);
            showAsyncLoadImage.execute();
            dismiss();
        } else if (v.getId() == R.id.ivLink) {
            CopyUtil.copy(shareInfo.getContent(), getContext());
            ToastUtil.showToast(R.string.share_copy_success);
            // The event is sent only when a key is set; the fixed ShareWay value marks the
            // copy-link path.
            if (!TextUtil.isEmpty(mUmengKey)) {
                UmengAgent.onEvent(getContext(), mUmengKey, "ShareWay", "\u590d\u5236\u94fe\u63a5");
            }
            dismiss();
        } else if (v.getId() == R.id.qtvMore) {
            // The system chooser receives only the content text, with the pls_chose string as its
            // title.
            ShareSystemUtil.showSystemShare(mActivity, shareInfo.getContent(), mActivity.getString(R.string.pls_chose));
            dismiss();
        }
    }

    /**
     * Registers a callback, under a fresh random id, for the ivWeixin share result. Only status
     * 1000 counts as success; any other status shows the failure toast. It is called before
     * sendToWeiXin.
     */
    private void setWeixinListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {
            @Override
            public void onCallBack(int status, Object obj, String info) {
                if (status == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);
                    if (!TextUtil.isEmpty(mUmengKey)) {
                        UmengAgent.onEvent(getContext(), mUmengKey, "ShareWay", "\u5fae\u4fe1");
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
     * Works like setWeixinListener but logs a different ShareWay value, for the ivWeixinFriend
     * button.
     */
    private void setWeixinFriendListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {
            @Override
            public void onCallBack(int status, Object obj, String info) {
                if (status == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);
                    if (!TextUtil.isEmpty(mUmengKey)) {
                        UmengAgent.onEvent(getContext(), mUmengKey, "ShareWay", "\u670b\u53cb\u5708");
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
     * The button id alone picks the call. ivWeixin sends title, content, url and bitmap through
     * sendWeixinFriend. ivWeixinFriend sends url, content and bitmap through send2Weixin. Any
     * other id sends nothing, and nothing is sent when checkWeixinApp returns false.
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
     * Looks up the required app by package name; if it is missing, shows a toast and returns false
     * so no share is tried.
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
     * Loads the share thumbnail off the UI thread while a progress dialog covers the wait. setInfo
     * must be called before execute(), because doInBackground reads mShareInfo.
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
            // Built on the activity, so it stays up after the sheet is dismissed right after
            // execute().
            mLoadIngView = new QaTextProgressDialog(mActivity);
            mLoadIngView.setContentText(R.string.loading_shareing);
            mLoadIngView.show();
        }

        @Override
        protected CallBackInfo doInBackground(Void... params) {

            // Three sources, each tried only while bitmap is still null: the downloaded file for
            // getImageUri, then getImageUri2 read directly, then the bundled drawable.
            CallBackInfo info = new CallBackInfo();
            //存缓存文件
            if (!TextUtil.isEmpty(mShareInfo.getImageUri())) {
                // The file name is the URI's hashCode as text, so sharing the same URI again
                // reuses the saved file instead of downloading it; a hash of -12345 names the file
                // "-12345" in the pics dir.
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
                info.path = "resource://" + R.drawable.ic_share_weixin_thumb;
            }
            return info;
        }

        @Override
        protected void onPostExecute(CallBackInfo result) {
            // Weibo gets the image path. Both Weixin buttons get the decoded bitmap, after the
            // matching listener is registered; any type other than ivWeixin takes the friend
            // listener.
            if (mType == R.id.ivWeibo) {
                ShareWeiboUtil.shareSina(mActivity, mShareInfo.getContent(), result.path);
            } else {
                if (mType == R.id.ivWeixin) {
                    setWeixinListener();
                } else {
                    setWeixinFriendListener();
                }
                sendToWeiXin(mType, mShareInfo, result.bitmap);
            }
            // Closed after the share call returns, on every path.
            mLoadIngView.cancel();
        }
    }

    /**
     * Carries the chosen bitmap together with the path it came from, from doInBackground to
     * onPostExecute.
     */
    class CallBackInfo {
        Bitmap bitmap;
        String path;
    }

    /**
     * Holds the button id and ShareInfo passed to setShareInfo; onImageLocalCompleted reads
     * mShareInfo, so setShareInfo must run first.
     */
    class ShareAsyncImageListener extends AsyncImageView.AsyncImageListener {

        ShareInfo mShareInfo;
        int mType = 0;

        public void setShareInfo(int type, ShareInfo info) {
            mType = type;
            mShareInfo = info;
        }

        @Override
        public void onImageLocalCompleted(String imageUri, boolean success) {
            if (!success && !TextUtil.isEmpty(mShareInfo.getImageUri2())) {

            }
        }
    }


    /**
     * Shorthand that builds the dialog with showIm true and shows it at once.
     */
    public static void showShareDialog(Activity context, Bean2ShareInfo bean2ShareInfo) {
        QaShareDialog shareDialog = new QaShareDialog(context, bean2ShareInfo, true);
        shareDialog.show();
    }

    /**
     * Same as above, but passes the caller's flag through to the constructor.
     */
    public static void showShareDialog(Activity context, Bean2ShareInfo bean2ShareInfo, boolean showwIm) {
        QaShareDialog shareDialog = new QaShareDialog(context, bean2ShareInfo, showwIm);
        shareDialog.show();
    }
}
