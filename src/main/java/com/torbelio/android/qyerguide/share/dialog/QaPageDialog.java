/*
 * Builds a bottom-anchored dialog with share targets (Weibo, Weixin session, Weixin moments, link)
 * and up to four optional page actions (correction, refresh, favorite, open in browser). A click
 * on a Weibo or Weixin icon turns the view's tag into a ShareInfo through Bean2ShareInfo, logs the
 * optional click event and starts ShowAsyncLoadImage. That task loads a thumbnail off the UI
 * thread, then registers a Weixin result listener and sends, or hands the image path to Weibo. All
 * other clicks go to the OnItemClickListener, and every click dismisses the dialog. The Umeng key
 * and title setters should be called before sharing, since the Weixin listeners read those fields
 * only when the result arrives.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class QaPageDialog extends QaBaseDialog implements View.OnClickListener, Consts, UmengEvent {

    private Activity mActivity;
    private Bean2ShareInfo mBean2ShareInfo;
    private QaTextProgressDialog mLoadIngView;
    private OnItemClickListener onItemClickListener;
    private ShareWeixinUtil mWeixinUtil;//微信分享帮助类
    /**
     * The four show flags are fixed by the constructor and read only by initContentView to decide
     * which actions are visible and how many invisible placeholders pad the row.
     */
    private boolean mShowFeedBack = false;//是否显示反馈
    private boolean mShowFavorite = false;//是否显示收藏
    private boolean mShowRefresh = false;//是否显示刷新
    private boolean mShowBrowser = false;//是否显示浏览器打开
    /**
     * Row that receives the action views built in initContentView; it always ends up holding four
     * equal-width slots.
     */
    private LinearLayout mLinearLayout;

    /**
     * initDialog runs here rather than in onCreate, so the window layout and the Weixin API are
     * set before show; the content views are inflated later, in onCreate.
     */
    public QaPageDialog(Activity activity, Bean2ShareInfo bean2ShareInfo, boolean showFeedBack, boolean showRefresh, boolean showFavorite, boolean showBrowser) {
        super(activity, R.style.ex_dialog_push_down);
        mActivity = activity;
        mBean2ShareInfo = bean2ShareInfo;
        mShowFeedBack = showFeedBack;
        mShowRefresh = showRefresh;
        mShowBrowser = showBrowser;
        mShowFavorite = showFavorite;
        initDialog();
    }

    /**
     * Read only by the Weixin result listeners; if it or mShareTitle is empty, a successful share
     * logs no event. The Weibo path never reads it.
     */
    private String mUmengSuccessKey = "";

    public void setUmengSuccessKey(String umengSuccessKey) {
        mUmengSuccessKey = umengSuccessKey;
    }

    private String mShareTitle = "";

    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    /**
     * Logged on every Weibo or Weixin icon click while online; left empty, no click event is sent.
     */
    private String mUmengClickKey = "";

    public void setUmengClickKey(String umengClickKey) {
        mUmengClickKey = umengClickKey;
    }


    private void initDialog() {
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // One Weixin helper per dialog, initialised against the activity and reused by every later
        // sendToWeiXin call.
        mWeixinUtil = new ShareWeixinUtil();
        mWeixinUtil.initApi(mActivity);

    }

    protected void onCreate(Bundle savedInstanceState) {
        // Content is fixed to the screen width and a 214dp height, whatever the number of visible
        // actions.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_page_reader, null), new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), DensityUtil.dip2px(214)));
        initContentView();
    }


    protected void initContentView() {

        View ivWeibo = findViewById(R.id.ivWeibo);
        ivWeibo.setOnClickListener(this);
        // The ShareType tag is what onClick resolves into a ShareInfo; views without a tag reach
        // onClick with a null ShareInfo.
        ivWeibo.setTag(QaShareDialog.ShareType.WEIBO);

        View ivWeixinFriend = findViewById(R.id.ivWeixinFriend);
        ivWeixinFriend.setOnClickListener(this);
        ivWeixinFriend.setTag(QaShareDialog.ShareType.WEIXIN_FRIEND);

        View ivWeixin = findViewById(R.id.ivWeixin);
        ivWeixin.setOnClickListener(this);
        ivWeixin.setTag(QaShareDialog.ShareType.WEIXIN);

        // The cancel view gets no tag, so onClick forwards it to OnItemClickListener before
        // dismissing.
        View tvRotate = findViewById(R.id.tvCancel);
        tvRotate.setOnClickListener(this);

        View tvLink = findViewById(R.id.ivLink);
        tvLink.setOnClickListener(this);
        tvLink.setTag(QaShareDialog.ShareType.LINK);
        mLinearLayout = ((LinearLayout) findViewById(R.id.llFeedback));

        // Zero width with weight 1 splits the row equally among children; this single params
        // object is shared by every view added below.
        LinearLayout.LayoutParams expandedTabLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        // Visible actions are added first, always in the order correction, refresh, favorite,
        // browser, so the shown ones pack to the left.
        if (mShowFeedBack) {
            QaTextView ivError = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivError.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_found), null, null);
            ivError.setCompoundDrawablePadding(DP_1_PX * 3);
            ivError.setId(R.id.ivError);
            ivError.setText(R.string.guide_correction);//纠错
            ivError.setOnClickListener(this);
            mLinearLayout.addView(ivError, expandedTabLayoutParams);
        }
        if (mShowRefresh) {
            QaTextView ivRefresh = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivRefresh.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_refresh), null, null);
            ivRefresh.setCompoundDrawablePadding(DP_1_PX * 3);
            ivRefresh.setText(R.string.guide_refresh);//刷新
            ivRefresh.setId(R.id.ivRefresh);
            ivRefresh.setOnClickListener(this);
            mLinearLayout.addView(ivRefresh, expandedTabLayoutParams);
        }
        if (mShowFavorite) {
            QaTextView ivFavorite = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivFavorite.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_collection), null, null);
            ivFavorite.setCompoundDrawablePadding(DP_1_PX * 3);
            ivFavorite.setText(R.string.favorite);//收藏
            ivFavorite.setId(R.id.ivFavorite);
            ivFavorite.setOnClickListener(this);
            mLinearLayout.addView(ivFavorite, expandedTabLayoutParams);
        }
        if (mShowBrowser) {
            QaTextView ivBrowser = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivBrowser.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_openinbrowser), null, null);
            ivBrowser.setCompoundDrawablePadding(DP_1_PX * 3);
            ivBrowser.setText(R.string.browser_open);//浏览器打开
            ivBrowser.setId(R.id.ivBrowser);
            ivBrowser.setOnClickListener(this);
            mLinearLayout.addView(ivBrowser, expandedTabLayoutParams);
        }
        // Then one invisible placeholder is added for each hidden action, keeping four slots in
        // total. Example: only refresh shown gives refresh plus three placeholders, so refresh
        // takes the first quarter of the width, the same as with all four shown.
        if (!mShowFeedBack) {
            QaTextView ivError = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivError.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_found), null, null);
            ivError.setCompoundDrawablePadding(DP_1_PX * 3);
            ivError.setId(R.id.ivError);
            ivError.setText(R.string.guide_correction);//纠错
            ivError.setVisibility(View.INVISIBLE);
            ivError.setOnClickListener(this);
            mLinearLayout.addView(ivError, expandedTabLayoutParams);
        }
        if (!mShowRefresh) {
            QaTextView ivError = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivError.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_found), null, null);
            ivError.setCompoundDrawablePadding(DP_1_PX * 3);
            ivError.setId(R.id.ivError);
            ivError.setText(R.string.guide_correction);//纠错
            ivError.setVisibility(View.INVISIBLE);
            ivError.setOnClickListener(this);
            mLinearLayout.addView(ivError, expandedTabLayoutParams);
        }
        if (!mShowFavorite) {
            QaTextView ivError = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivError.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_found), null, null);
            ivError.setCompoundDrawablePadding(DP_1_PX * 3);
            ivError.setId(R.id.ivError);
            ivError.setText(R.string.guide_correction);//纠错
            ivError.setVisibility(View.INVISIBLE);
            ivError.setOnClickListener(this);
            mLinearLayout.addView(ivError, expandedTabLayoutParams);
        }
        if (!mShowBrowser) {
            QaTextView ivError = (QaTextView) LayoutInflater.from(mLinearLayout.getContext()).inflate(R.layout.view_textview_page, null);
            ivError.setCompoundDrawablesWithIntrinsicBounds(null, mLinearLayout.getContext().getResources().getDrawable(R.drawable.ic_found), null, null);
            ivError.setCompoundDrawablePadding(DP_1_PX * 3);
            ivError.setId(R.id.ivError);
            ivError.setText(R.string.guide_correction);//纠错
            ivError.setVisibility(View.INVISIBLE);
            ivError.setOnClickListener(this);
            mLinearLayout.addView(ivError, expandedTabLayoutParams);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the share icons carry a ShareType tag, so the action items and cancel leave
        // shareInfo null; any other tag type would fail the cast.
        Object tag = v.getTag();
        ShareInfo shareInfo = null;
        if (tag != null) {
            shareInfo = mBean2ShareInfo.getShareInfo((QaShareDialog.ShareType) tag);
        }

        // The network check comes before the branch, so while offline even cancel and the action
        // items only show a toast and dismiss, and never reach the listener.
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
            dismiss();
            return;
        }


        // ivLink has a tag but is not listed here, so it goes to OnItemClickListener like the
        // action items, with its resolved ShareInfo unused.
        if (v.getId() == R.id.ivWeixinFriend || v.getId() == R.id.ivWeixin || v.getId() == R.id.ivWeibo) {
            if (!TextUtil.isEmpty(mUmengClickKey))
                UmengAgent.onEvent(getContext(), mUmengClickKey);

            // A new task per click, since an AsyncTask runs once; it keeps mActivity and the
            // ShareInfo, so it carries on after the dismiss just below.
            ShowAsyncLoadImage showAsyncLoadImage = new ShowAsyncLoadImage();
            showAsyncLoadImage.setInfo(v.getId(), shareInfo);
            showAsyncLoadImage.execute();
            dismiss();
        } else {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v);
            }
            dismiss();
        }
    }


    /**
     * Registers the session-share result listener under a fresh random key; onPostExecute calls it
     * just before sendToWeiXin so the result has a receiver.
     */
    private void setWeixinListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {

            @Override
            public void onPre(Activity context) {
            }

            @Override
            public void cancelDialog() {

            }

            @Override
            public void onCallBack(int code, Object obj, String uuid) {
                // Only code 1000 counts as success; any other code shows the failure toast and
                // logs nothing.
                if (code == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);//分享成功
                    if (!TextUtil.isEmpty(mUmengSuccessKey) && !TextUtil.isEmpty(mShareTitle)) {
                        // The event map carries the channel label and the share title, both set by
                        // the caller.
                        HashMap<String, String> DisplayTimes = new HashMap<String, String>();
                        DisplayTimes.put("ShareWay", "微信");
                        DisplayTimes.put("title", mShareTitle);
                        UmengAgent.onEvent(getContext(), mUmengSuccessKey, DisplayTimes);
                    }

                } else {
                    ToastUtil.showToast(R.string.toast_share_failed);//分享失败
                }
            }
        });
    }

    /**
     * Same as setWeixinListener; it differs only in the channel label logged under ShareWay.
     */
    private void setWeixinFriendListener() {
        WXActivity.setListener(UUID.randomUUID().toString(), new AuthorizeListener() {

            @Override
            public void onPre(Activity context) {
            }

            @Override
            public void cancelDialog() {

            }

            @Override
            public void onCallBack(int code, Object obj, String uuid) {
                if (code == 1000) {
                    ToastUtil.showToast(R.string.toast_share_succeed);//分享成功
                    if (!TextUtil.isEmpty(mUmengSuccessKey) && !TextUtil.isEmpty(mShareTitle)) {
                        HashMap<String, String> DisplayTimes = new HashMap<String, String>();
                        DisplayTimes.put("ShareWay", "朋友圈");
                        DisplayTimes.put("title", mShareTitle);
                        UmengAgent.onEvent(getContext(), mUmengSuccessKey, DisplayTimes);
                    }
                } else {
                    ToastUtil.showToast(R.string.toast_share_failed);//分享失败
                }
            }
        });
    }

    /**
     * Returns silently after checkWeixinApp's toast when the app is missing. ivWeixin sends a mini
     * program when the ShareInfo names one, otherwise title, content, URL and thumbnail;
     * ivWeixinFriend sends only URL, content and thumbnail, with no title. Any other id sends
     * nothing.
     */
    private void sendToWeiXin(int id, ShareInfo shareInfo, Bitmap bmp) {
        if (!checkWeixinApp()) {
            return;
        }
        if (id == R.id.ivWeixin) {
            if(TextUtil.isNotEmpty(shareInfo.getWxMiniProgramId())){
                mWeixinUtil.sendWxMiniProgram2Session(shareInfo.getWxMiniProgramId(), shareInfo.getWxMiniProgramPath(), shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getContent(), bmp);
            }else{
                mWeixinUtil.sendWeixinFriend(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(), bmp);
            }
        } else if (id == R.id.ivWeixinFriend) {
            mWeixinUtil.send2Weixin(shareInfo.getUrl(), shareInfo.getContent(), bmp);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * 检查是否安装了微信，未安装时提示
     */
    private boolean checkWeixinApp() {
        // Checks for the named package by id; on false the share ends with a toast and no listener
        // is called.
        if (!DeviceUtil.hasApp("com.tencent.mm")) {
            ToastUtil.showToast(ResLoader.getStringById(R.string.toast_share_weixin));//手机未安装微信
            return false;
        }
        return true;
    }


    /**
     * Both static helpers open QaShareDialog, not this class; the two-argument form passes true
     * for showIM.
     */
    public static void showShareDialog(Activity activity, Bean2ShareInfo bean2ShareInfo, boolean showIM) {
        QaShareDialog shareDialog = new QaShareDialog(activity, bean2ShareInfo, showIM);
        shareDialog.show();
    }

    public static void showShareDialog(Activity activity, Bean2ShareInfo bean2ShareInfo) {
        QaShareDialog shareDialog = new QaShareDialog(activity, bean2ShareInfo, true);
        shareDialog.show();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the clicked view; callers tell items apart by id (ivError, ivRefresh,
     * ivFavorite, ivBrowser, ivLink, tvCancel), and placeholders reuse ivError.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private class BaseShareCallBack implements ShareListener {

        @Override
        public void onFailed(int flag) {
            // Flag -1 maps to the no-network toast, -2 to the timeout toast, and every other value
            // to the generic failure toast.
            switch (flag) {
                case -1:
                    ToastUtil.showToast(R.string.toast_common_no_network);//网络不给力，再试一次吧
                    break;
                case -2:
                    ToastUtil.showToast(R.string.toast_exception_net_timeout);//请求超时，请稍后再试
                    break;
                default:
                    ToastUtil.showToast(R.string.toast_share_failed);//分享失败
                    break;
            }
        }

        @Override
        public void onSuccess() {
            ToastUtil.showToast(R.string.toast_share_succeed);//分享成功
        }

    }

    /**
     * setInfo must run before execute, because doInBackground reads mShareInfo right away; onClick
     * only starts it for tagged share icons, whose ShareInfo comes from the tag.
     */
    class ShowAsyncLoadImage extends AsyncTask<Void, Void, CallBackInfo> {

        int mType;
        ShareInfo mShareInfo;
        QaTextProgressDialog mLoadIngView;

        @Override
        protected void onPreExecute() {
            // Shown on the activity, so it stays up after the share dialog is dismissed, until
            // onPostExecute cancels it.
            mLoadIngView = new QaTextProgressDialog(mActivity);
            mLoadIngView.setContentText(R.string.loading_shareing);
            mLoadIngView.show();

        }

        public void setInfo(int type, ShareInfo shareInfo) {
            mType = type;
            mShareInfo = shareInfo;
        }

        @Override
        protected CallBackInfo doInBackground(Void... params) {
            // Picks a thumbnail from up to three sources in order: the cached download of
            // getImageUri, then getImageUri2 read as a path, then a bundled drawable. A later
            // source is tried only while the bitmap is still null.
            CallBackInfo mCallBackInfo = new CallBackInfo();
            if (!TextUtil.isEmpty(mShareInfo.getImageUri())) {
                // The cache file is named after the URI's hashCode in the pics directory, so
                // sharing the same image again reuses the file and skips the download.
                File mPicFile = new File(QaStorageUtil.getPicsDir(), String.valueOf(mShareInfo.getImageUri().hashCode()));
                if (!mPicFile.exists()) {
                    ImageUtil.saveAsImageFile(mShareInfo.getImageUri(), mPicFile, null);
                }
                // Mini-program shares on ivWeixin decode with 670 as the size argument; every
                // other case uses 160.
                if (mType == R.id.ivWeixin && TextUtil.isNotEmpty(mShareInfo.getWxMiniProgramId())) {
                    mCallBackInfo.bitmap = BitmapUtils.getImage(mPicFile.getPath(), 670);
                } else {
                    mCallBackInfo.bitmap = BitmapUtils.getImage(mPicFile.getPath(), 160);
                }
                // The path is recorded even if decoding failed; the fallbacks below overwrite it
                // whenever the bitmap is still null.
                mCallBackInfo.path = mPicFile.getPath();
            }
            if (mCallBackInfo.bitmap == null) {
                if (!TextUtil.isEmpty(mShareInfo.getImageUri2())) {
                    if (mType == R.id.ivWeixin && TextUtil.isNotEmpty(mShareInfo.getWxMiniProgramId())) {
                        mCallBackInfo.bitmap = BitmapUtils.getImage(mShareInfo.getImageUri2(), 670);
                    } else {
                        mCallBackInfo.bitmap = BitmapUtils.getImage(mShareInfo.getImageUri2(), 160);
                    }
                    mCallBackInfo.path = mShareInfo.getImageUri2();
                }
            }
            if (mCallBackInfo.bitmap == null) {
                mCallBackInfo.bitmap = BitmapFactory.decodeResource(QaApplication.getContext().getResources(), R.drawable.ic_share_weixin_thumb);
                mCallBackInfo.path = "resource://" + R.drawable.ic_share_weixin_thumb;
            }
            return mCallBackInfo;
        }


        @Override
        protected void onPostExecute(CallBackInfo mCallBackInfo) {

            // Weibo gets the path, not the bitmap; for Weixin the result listener is registered
            // before sending.
            if (mType == R.id.ivWeibo) {
                ShareWeiboUtil.shareSina(mActivity, mShareInfo.getContent(), mCallBackInfo.path);
            } else {
                if (mType == R.id.ivWeixin) {
                    setWeixinListener();
                } else if (mType == R.id.ivWeixinFriend) {
                    setWeixinFriendListener();
                }
                sendToWeiXin(mType, mShareInfo, mCallBackInfo.bitmap);
            }
            // The progress dialog closes once the send call returns, not when the share result
            // comes back.
            mLoadIngView.cancel();
        }


    }

    /**
     * Carries both forms of the chosen thumbnail from doInBackground: the bitmap for Weixin and
     * the path for Weibo.
     */
    class CallBackInfo {
        Bitmap bitmap;
        String path;
    }


}
