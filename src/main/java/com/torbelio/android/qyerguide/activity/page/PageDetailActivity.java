/*
 * Shows every page of one guide in a ViewPager, using page details and updated guide info that the
 * base frame's HTTP refresh fetches with the parameters from getHttpParamsOnFrameExecute.
 * invalidateContent takes that response, rebuilds the pager adapter and builds one of two title
 * layouts, depending on whether the first page has a display abstract. When guide info or pages
 * are missing, it shows a toast and finishes the activity after 2 seconds. Login and payment
 * broadcasts start a purchase check; its result goes to the adapter and is posted as a sticky
 * EventBus event. A share dialog holds the download action, and GuidePresenter callbacks update
 * that dialog's download icon and label.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ObservableScrollViewCallbacks;
import com.rentalor.view.ScrollState;
import com.rentalor.view.pageindicator.TabStripIndicator;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVFragmentActivity;
import com.torbelio.android.qyerguide.adapter.page.PageListFragmentPageAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageDetailBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.share.beanutil.Guide2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaGuideDialog;
import com.torbelio.android.qyerguide.view.GuideJnActionView;
import com.torbelio.android.qyerguide.view.QaTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 单个pager显示详情(包含所有pager)
 * <br>详情->分享
 */
public class PageDetailActivity extends QaHttpFrameVFragmentActivity<PageDetailBean>
        implements GuidePresenter.OnJnActionListener, UmengEvent, ObservableScrollViewCallbacks {

    /**
     * Task key for the purchase check, so onPause can find the pending request and abort it.
     */
    private static final int HTTP_FETCH_PURCHASE = 100;

    /**
     * Guide id read from the launching intent under "jnId" and sent with the page detail request.
     */
    private String               mJnId;
    private String               mPageSize;
    /**
     * Starts as the guide info passed in the intent and is replaced by the first "updateguide"
     * entry of the response when one is present.
     */
    private JnInfoJson           mJnInfo;
    private ViewPager            mViewPager;
    private TabStripIndicator    mTsiIndicator;
    private RelativeLayout       mRlIndicator;
    private ImageView            mBackView;
    private TextView             mMiddleTextView;
    private GuidePresenter       mGuidePresenter;
    private Guide2ShareInfo      mGuide2ShareInfo;
    private QaGuideDialog        mGuideDialog;
    /**
     * Built in initData from the intent's guide info, with no purchase info and item data-set
     * changes off. invalidateContent replaces it with one that carries the response's purchase
     * info.
     */
    private PageListFragmentPageAdapter mAdapter;

    /**
     * Download icon and label belong to the share dialog's layout; this activity only updates
     * their state.
     */
    private ImageView mJnDownloading;
    private QaTextView mTextDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered here and unregistered in onDestroy. The pairing matters because
        // unregisterReceiver throws for a receiver that is not registered.
        registerUserLoginReceiver();
        registerPayCheckReceiver();
        setContentView(R.layout.act_pager_detail);
        // Starts the frame's page detail request; the parsed PageDetailBean is handled in
        // invalidateContent.
        executeFrameRefresh();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a purchase check still in flight when the activity leaves the foreground. A new
        // one starts only on a later login or payment broadcast.
        if(isHttpTaskRunning(HTTP_FETCH_PURCHASE)){
            abortHttpTask(HTTP_FETCH_PURCHASE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUserLoginReceiver);
        unregisterReceiver(mPaySuccessReceiver);
    }

    /**
     * Login and logout broadcasts both re-run the purchase check with the current login state.
     */
    private BroadcastReceiver mUserLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPurchaseCheckInfo(QaApplication.getUserManager().isLogin());
        }
    };

    /**
     * Payment success and payment check broadcasts re-run the purchase check the same way.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPurchaseCheckInfo(QaApplication.getUserManager().isLogin());
        }
    };

    /**
     * Does nothing while the network is disabled. When logged in, it requests purchase info for
     * the current user and guide. When logged out, it posts a freshly constructed
     * PurchaseCheckBean as a sticky event.
     */
    public void refreshPurchaseCheckInfo(boolean isLogin){
        if (!DeviceUtil.isNetworkDisable()) {
            if(isLogin){
                // The int guide id is concatenated with "" to pass it as a String.
                executeHttpTask(HTTP_FETCH_PURCHASE, PageHtpUtil.getJnPurchaseCheckInfo(
                        QaApplication.getUserManager().getUserId(), mJnInfo.getJnId() + ""), new QyerJsonListener<PurchaseCheckInfo>(PurchaseCheckInfo.class) {

                    @Override
                    public void onTaskPre() {
                    }

                    @Override
                    public void onTaskResult(PurchaseCheckInfo result) {
                        // The adapter gets the purchase state directly, and sticky subscribers get
                        // the same object through EventBus.
                        mAdapter.setPurchaseInfo(result.getPurchase());
                        // A sticky post keeps the last event of its type, so subscribers that
                        // register later still receive the current purchase state.
                        EventBus.getDefault().postSticky(result.getPurchase());

                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        // Failures with an empty message are silent; only a non-empty server
                        // message is shown.
                        if (TextUtil.isNotEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });
            }else {
                EventBus.getDefault().postSticky(new PurchaseCheckBean());
            }
        }
    }

    @Override
    protected void initData() {
        // The extra keys must match the ones written by startActivity below.
        mJnId = getIntent().getStringExtra("jnId");
        mJnInfo = getIntent().getParcelableExtra("jnInfo");
        if (mJnInfo != null) {
            // No adapter is built without intent guide info; invalidateContent always creates a
            // new one later.
            mAdapter = new PageListFragmentPageAdapter(this, mJnInfo, null);
            mAdapter.setFragmentItemDataSetChangedEnable(false);
        }
    }

    @Override
    protected void initTitleView() {
        // The standard title bar stays hidden while loading. showFailed and invalidateContent show
        // it again.
        ViewUtil.goneView(getTitleView()); //影藏标准title栏
        mBackView = addTitleLeftBackView();
    }

    @Override
    protected void initContentView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTsiIndicator = (TabStripIndicator) findViewById(R.id.indicator);
        mRlIndicator = (RelativeLayout) findViewById(R.id.rlIndicator);

        mTsiIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection records an analytics event.
                UmengAgent.onEvent(PageDetailActivity.this, "readScrollHor");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The share dialog starts from the intent's guide info; invalidateContent later pushes the
        // updated info into the same Guide2ShareInfo.
        mGuide2ShareInfo = new Guide2ShareInfo(mJnInfo);
        mGuideDialog = new QaGuideDialog(this, mGuide2ShareInfo);
        GuideJnActionView mIvActionView = mGuideDialog.getActionView();
        mJnDownloading = mGuideDialog.getJnDownloading();
        mTextDownload = mGuideDialog.getTextDownload();
        mGuidePresenter = new GuidePresenter(mIvActionView.getContext(), mIvActionView);
        mIvActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a download when the guide has no download record, or has a record that is
                // neither downloading nor downloaded. A finished download only shows a toast, and
                // an active one is left alone. The dialog is dismissed in every case.
                if(mJnInfo != null){
                    int jnId = mJnInfo.getJnId();
                    GuideManager guideManager = QaApplication.getGuideManager();
                    JnDownloadInfo downloadInfo = guideManager.getJnDownloadInfoById(jnId);
                    if( downloadInfo == null){
                        UmengAgent.onEvent(PageDetailActivity.this, "menuClickDownload");
                        mGuidePresenter.onActionClick();
                    }else if( !downloadInfo.isDownloading() ){
                        if (downloadInfo.isDownloaded()) {
                            ToastUtil.showToast(R.string.toast_page_detail);
                        } else {
                            UmengAgent.onEvent(PageDetailActivity.this, "menuClickDownload");
                            mGuidePresenter.onActionClick();
                        }
                    }
                }
                mGuideDialog.dismiss();
            }
        });
        // Lets the presenter report progress and completion to onJnProgressUpdate and
        // onJnDownloadCompleted.
        mGuidePresenter.setOnJnActionListener(this);
    }

    /**
     *  支付状态广播
     */
    private void registerPayCheckReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("page_pay_success");
        filter.addAction("page_pay_check");
        registerReceiver(mPaySuccessReceiver, filter);
    }
    /**
     *  用户登录状态广播
     */
    private void registerUserLoginReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.qa.action.guide.login");
        filter.addAction("android.intent.qa.action.guide.login.out");
        registerReceiver(mUserLoginReceiver, filter);
    }


    @Override
    protected void showFailed(int failedCode, String msg) {
        super.showFailed(failedCode, msg);
        // Shows the title bar again after a failed load, so the back button is reachable on the
        // error screen.
        ViewUtil.showView(getTitleView());
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... args) {
        // The request combines the current user id, the intent's guide id and mPageSize.
        return new HttpFrameParams(PageHtpUtil.getPageDetailAndJnInfo(QaApplication.getUserManager().getUserId(), mJnId, mPageSize),
                PageDetailBean.class);
    }

    @Override
    protected boolean invalidateContent(PageDetailBean pageDetailBean) {

        List<PageDetail> pageDatas = pageDetailBean.getPagedetail();
        // Exactly one page hides the indicator row; a null list, an empty one or several pages
        // show it.
        if (pageDatas != null && pageDatas.size() == 1) {
            ViewUtil.goneView(mRlIndicator);

        } else {
            ViewUtil.showView(mRlIndicator);
        }
        List<JnInfoJson> list = pageDetailBean.getUpdateguide();
        if (list != null && list.size() !=0){
            mJnInfo = list.get(0);
        }

        // The share info is updated before the null check, so it may receive a null guide.
        mGuide2ShareInfo.setJnInfo(mJnInfo);
        //更新adapter
        mAdapter = new PageListFragmentPageAdapter(this, mJnInfo, pageDetailBean.getPurchase());
        mAdapter.setFragmentItemDataSetChangedEnable(true);

        // The Handler is created on the UI thread, so finish runs there 2000 ms after the toast.
        // Returning false reports the content as invalid.
        if (mJnInfo == null) {//jnInfo为空时提示后关闭此页面
            ToastUtil.showToast(R.string.toast_guide_null);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();//结束本界面
                }
            }.sendEmptyMessageDelayed(0, 2 * 1000);
            return false;
        }
        // Keeps all pages alive off screen; for example, 5 pages give a limit of 5. ViewPager
        // raises values below 1 to 1.
        mViewPager.setOffscreenPageLimit(pageDatas == null ? 0 : pageDatas.size());
        mViewPager.setAdapter(mAdapter);
        if (pageDatas != null) {
            mAdapter.setData(pageDatas);
        }
        // A missing or empty page list takes the same path as missing guide info: toast, finish
        // after 2 seconds, return false.
        if (pageDatas == null || pageDatas.size() == 0) {
            ToastUtil.showToast(R.string.toast_guide_null);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();//结束本界面
                }
            }.sendEmptyMessageDelayed(0, 2 * 1000);
            return false;
        }
        // The first page alone decides which title layout is built.
        PageDetail pageDetail = pageDatas.get(0);
        // Abstract layout: white title and indicator background, red back icon, and a 2-pixel
        // divider under the title. One page gets a black guide name as the title, while several
        // pages get a separate indicator bound to the pager. The original indicator row is hidden
        // either way.
        if (pageDetail.getDisplay_abstract() != null) { //如果有abstract
            setTitleViewBackground(R.color.white_normal);
            mRlIndicator.setBackgroundResource(R.color.white_normal);
            mBackView.setImageResource(R.drawable.ic_back_red);
            View indicatorView = View.inflate(this, R.layout.view_page_indicator, null);
            TabStripIndicator tsiSlide = (TabStripIndicator) indicatorView.findViewById(R.id.indicator);
            tsiSlide.setViewPager(mViewPager);

            View view = new View(this);
            // Height is 2 raw pixels, since RelativeLayout.LayoutParams takes pixel values.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
            params.addRule(RelativeLayout.BELOW, R.id.ex_decor_view_title);
            getExDecorView().addView(view, params);

            view.setBackgroundResource(R.color.black_trans15);

            if (pageDatas.size() == 1) {
                mMiddleTextView = addTitleMiddleTextView(mJnInfo.getNameCn());
                mMiddleTextView.setTextColor(getResources().getColor(R.color.black));//黑色
            } else {
                addTitleMiddleView(indicatorView);
            }
            ViewUtil.goneView(mRlIndicator);

            addTitleRightImageView(R.drawable.ic_more_red, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });

        } else {
            if (mJnInfo != null) {
                // Non-abstract layout: the title is the guide name followed by the "allguide"
                // string, and the layout's own indicator strip is bound to the pager.
                mMiddleTextView = addTitleMiddleTextView(mJnInfo.getNameCn() + getResources().getString(R.string.allguide));
            } else {
                mMiddleTextView = addTitleMiddleTextView("");
            }

            mTsiIndicator.setViewPager(mViewPager);
            mTsiIndicator.notifyDataSetChanged();

            addTitleRightImageView(R.drawable.ic_browser_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });
        }

        // Brings the presenter's action view and the dialog's download label in line with the
        // current download record before the title is shown.
        mGuidePresenter.invalidateJnState(mJnInfo);
        invalidateDownloadState();//给guidedialog的下载设置状态
        ViewUtil.showView(getTitleView());
        mAdapter.notifyDataSetChanged();//通知adapter数据已改变

        //jnInfo为空时隐藏对话框
        if(mJnInfo == null){
            mGuideDialog.hideView();
        }
        return pageDetailBean != null;
    }

    /**
     * Sets the label only when a download record exists: "downloading" while active, "downloaded"
     * once finished. Any other state leaves the label as it is.
     */
    private void invalidateDownloadState() {
        if(mJnInfo != null){
            int jnId = mJnInfo.getJnId();
            GuideManager guideManager = QaApplication.getGuideManager();
            JnDownloadInfo downloadInfo = guideManager.getJnDownloadInfoById(jnId);
            if( downloadInfo != null ){
                if( downloadInfo.isDownloading() ){
                    mTextDownload.setText(R.string.guide_down_ing);
                }
                else if( downloadInfo.isDownloaded() ){
                    mTextDownload.setText(R.string.havedownload);
                }
            }
        }
    }

    private void onShareClick() {
        mGuideDialog.show();
    }

    public static void startActivity(Activity activity, String jnId, JnInfoJson jnInfoJson) {
        Intent intent = new Intent();
        intent.setClass(activity, PageDetailActivity.class);
        intent.putExtra("jnId", jnId);
        // The cast selects the Parcelable overload of putExtra, which initData reads back with
        // getParcelableExtra.
        intent.putExtra("jnInfo", (Parcelable) jnInfoJson);
        activity.startActivity(intent);
    }

    @Override
    public void onJnProgressUpdate(int progress, boolean waitingSave) {
        // A progress of 0 or more shows the loading icon and the downloading label. A negative
        // value only hides the icon and keeps the last label.
        if (progress >= 0) {
            if(mJnDownloading != null){
                mJnDownloading.setImageResource(R.drawable.ic_guide_loading);
            }
            mTextDownload.setText(R.string.guide_down_ing);
            ViewUtil.showView(mJnDownloading);
        } else {
            ViewUtil.hideView(mJnDownloading);
        }
    }

    @Override
    public void onJnDownloadCompleted() {
        // On completion the label switches to "downloaded" but the icon is left as it is.
        mTextDownload.setText(R.string.havedownload);
    }

    ///////////////////////observable
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    /**
     * The scroll and touch callbacks required by ObservableScrollViewCallbacks are empty, so
     * scrolling changes nothing here.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
