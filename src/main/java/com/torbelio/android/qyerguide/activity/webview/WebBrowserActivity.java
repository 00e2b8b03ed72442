/*
 * Hosts an in-app web page browser that loads a URL from the intent, either as a plain GET or as a
 * POST. It intercepts every navigation, sending links to native screens, to a pay flow or back
 * into the WebView. When a page finishes loading, injected scripts report page and guide ids and a
 * cover image through two JavaScript bridges. Those values are kept in fields that the share
 * dialog, the favorite request and the feedback form read later. The pay flow checks purchase
 * status from local records when offline or from the server when online. It then unlocks the page
 * through a JavaScript call, shows a pay dialog, or creates an order and opens an order web
 * screen.
 */
package com.torbelio.android.qyerguide.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.ActivityUtil;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.CopyUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaWebFrameActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.purchase.PayWebAndPurcahseInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseOrderInfo;
import com.torbelio.android.qyerguide.bean.share.BaseShare;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.share.beanutil.Subject2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaPageDialog;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.widget.QaWebViewBrowserWidget;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;
import com.torbelio.android.qyerguide.window.dialog.page.PagePayDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebBrowserActivity extends QaWebFrameActivity implements QaDimenConstant, QaPageDialog.OnItemClickListener, UmengEvent {

    private TextView mTvTitle;
    private ImageView mShareImagView;
    /**
     * When true, titles reported by the loaded page replace the title bar text. Filled from the
     * "fixedTitle" extra in initData.
     */
    private boolean mFixedTitle;

    private QaPageDialog mPageDialog;

    /**
     * Task id passed to executeHttpTask for the combined price and purchase check in
     * onPaySchemeLoad.
     */
    private final int HT_TASK_GET_INFO_CHECK_PURCHASE = 100;
    /**
     * Task id passed to executeHttpTask for the order creation in createDeal.
     */
    private final int HT_TASK_CREAT_DEAL = 101;

    private PagePayDialog mPayDialog;
    private QaPageLoadingDialog mPageLoadingDialog;


    /**
     * mPageId starts empty and mJnId starts null. Both are filled when the page script calls
     * InJavaScriptPageObj.getSource, and are sent with favorites and feedback.
     */
    private String mPageId = "", mJnId;
    /**
     * Cover image source reported by the page through UrlHandler.show. It is used as the share
     * photo and stays empty until a page reports one.
     */
    private String mPageCoverUrl = "";


    /**
     * Opens a GET page with no preset title and the share button enabled. Titles from the page are
     * not shown because fixedTitle is false.
     */
    public static void startActivity(Activity activity, String url) {
        startActivity(activity, url, "", false, true);
    }

    /**
     * Same as startActivity(activity, url), but fixedTitle is true, so the page's own title
     * appears in the title bar.
     */
    public static void startActivityFixTitle(Activity activity, String url) {
        startActivity(activity, url, "", true, true);
    }

    /**
     * The extras set here are read back by onCreate, initData and initTitleView. After launching,
     * the "webviewOpen" analytics event is logged.
     */
    public static void startActivity(Activity activity, String url, String title, boolean fixedTitle, boolean share) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fixedTitle", fixedTitle);
        intent.putExtra("share", share);
        activity.startActivity(intent);
        UmengAgent.onEvent(activity, "webviewOpen");
    }

    /**
     * The "post" flag makes onCreate call postUrl with postData instead of loadUrl. The share
     * button is disabled and the title follows the page.
     */
    public static void startActityPostUrl(Activity activity, String url, byte[] postData, String referer) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("post", true);
        intent.putExtra("postData", postData);
        intent.putExtra("url", url);
        intent.putExtra("refer", referer);
        intent.putExtra("fixedTitle", true);
        intent.putExtra("share", false);
        activity.startActivity(intent);
        UmengAgent.onEvent(activity, "webviewOpen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_browser);
        // Three load modes: POST with the given body; URLs whose type is TYPE_URL_NO_FILTER,
        // loaded unchanged; everything else passed through groupRa4Link with "&source=app"
        // appended. A missing url extra is run through filterNull in every mode.
        if (getIntent().getBooleanExtra("post", false)) {
            getWebWidget().getWebView().postUrl(TextUtil.filterNull(getIntent().getStringExtra("url")), getIntent().getByteArrayExtra("postData"));
        } else if (ActivityUrlUtil.getHttpUrlType(getIntent().getStringExtra("url")) == ActivityUrlUtil.TYPE_URL_NO_FILTER) {
            loadUrl(TextUtil.filterNull(getIntent().getStringExtra("url")));
        } else {
            loadUrl(ShareConst.groupRa4Link(TextUtil.filterNull(getIntent().getStringExtra("url"))) + "&source=app");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward state in the same bundle as the activity state.
        getWebWidget().getWebView().saveState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView resumes the work it suspended in onPause.
        getWebWidget().getWebView().onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause suspends page work such as timers' side effects and media while the
        // activity is hidden.
        getWebWidget().getWebView().onPause();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        try {
            // Loading a blank page before destruction stops the current page's scripts and media.
            // Any exception is swallowed so that super.onDestroy still runs.
            getWebWidget().loadUrl("about:blank");
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Read here because onWebViewReceiveTitle consults this flag on every title the page
        // reports.
        mFixedTitle = getIntent().getBooleanExtra("fixedTitle", false);
    }

    @Override
    protected void initTitleView() {
        // The close icon finishes the activity at once, unlike the back key, which walks the page
        // history first.
        addTitleLeftImageView(R.drawable.ic_close_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = addTitleMiddleTextView(TextUtil.filterNull(getIntent().getStringExtra("title")));
        // The share button exists only when the "share" extra is true. It starts hidden and is
        // shown in onWebViewPageFinished once a page has loaded.
        if (getIntent().getBooleanExtra("share", false)) {
            mShareImagView = addTitleRightImageView(R.drawable.ic_browser_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });
            ViewUtil.hideView(mShareImagView);
        }
    }

    @Override
    protected void initContentView() {
        if (getExDecorView().isHardwareAccelerated()) {
            LogMgr.v("WebBrowserActivity1", "view in hardware");
        }
        QaWebViewBrowserWidget webWidget = new QaWebViewBrowserWidget(this);
        setWebWidget(webWidget);
        // The names "local_obj" and "handler" must match the objects called by the scripts
        // injected in onWebViewPageFinished.
        webWidget.getWebView().addJavascriptInterface(new InJavaScriptPageObj(), "local_obj");
        webWidget.getWebView().addJavascriptInterface(new UrlHandler(), "handler");
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.llRoot);
        // Inserted at index 0 with weight 1, so the web content comes first in llRoot and takes
        // the space left over by the other children.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lllp.weight = 1;
        llRoot.addView(webWidget.getContentView(), 0, lllp);
    }


    @Override
    public void onWebViewReceiveTitle(String title) {
        if (mFixedTitle) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Returns true on every path, so the WebView never follows a link on its own and this method
     * decides each load. With no network it only shows a toast and stays on the current page.
     */
    @Override
    public boolean onWebViewShouldOverrideUrlLoading(String url) {
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "onWebViewShouldOverrideUrlLoading url  = " + url);
        }
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else {
            boolean result = false;
            int type = ActivityUrlUtil.getHttpUrlType(url);

            // Example: a URL of the app scheme with host "PAY" and query guideid=12&pageid=34
            // calls onPaySchemeLoad with "12" and "34". The host comparison ignores case. Other
            // hosts fall through to native routing.
            if (type == ActivityUrlUtil.TYPE_QYER_SCHEME) {
                Uri uri = Uri.parse(url);
                String urihost = uri.getHost();
                if ("pay".equalsIgnoreCase(urihost)) {
                    final String guideId = uri.getQueryParameter("guideid");
                    final String pageId = uri.getQueryParameter("pageid");
                    onPaySchemeLoad(getWebWidget().getWebView(), guideId, pageId);
                    return true;
                }
            }
            // TYPE_PAGE links are never routed to a native activity
            if (type != ActivityUrlUtil.TYPE_PAGE) {
                // startActivityByHttpUrl reports whether a native screen took the URL. If none
                // did, the link is loaded in the WebView with the source parameter added and the
                // link grouped.
                result = ActivityUrlUtil.startActivityByHttpUrl(WebBrowserActivity.this, url, false, false);
            }
            if (!result) {
                loadUrl(ShareConst.groupRa4Link(ActivityUrlUtil.addSourceApp(url)));
            }
        }
        return true;
    }

    @Override
    public void onWebViewPageFinished(String url, boolean isUrlLoadError) {
        // The first script passes document.info.page_id and jn_id to getSource. The second passes
        // the src of the first img inside the first element of class 'overfill' to show. On a page
        // without those elements the script throws inside the page and the fields keep their
        // earlier values.
        super.onWebViewPageFinished(url, isUrlLoadError);
        ViewUtil.showView(mShareImagView);
        getWebWidget().loadUrl("javascript:window.local_obj.getSource(window.document.info.page_id,window.document.info.jn_id)");
        getWebWidget().loadUrl("javascript:window.handler.show(document.getElementsByClassName('overfill')[0].getElementsByTagName('img')[0].getAttribute('src'))");
    }

    /**
     * 购买点击
     *
     * @param webView
     */
    private void onPaySchemeLoad(final WebView webView, final String jnId, final String pageId) {
        // A logged-out user is only sent to login; the pay link is not processed further.
        if (QaApplication.getUserManager().isLoginOut()) {
            LoginActivity.startActivity(WebBrowserActivity.this);
        } else {
            // Offline branch: purchase status comes from GuidePurchaseManager's local records, and
            // the result is delivered on the main thread.
            if (DeviceUtil.isNetworkDisable()) {
                Observable.just(GuidePurchaseManager.getInstance(this).isPayedPage(QaApplication.getUserManager()
                        .getUserId(), jnId, pageId)).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getWebWidget();
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isPayed) {
                        // A paid page is unlocked through the page's window.unLockPage function.
                        // Otherwise, without a network, the user can only be told that no
                        // connection exists.
                        hideLoadingView();
                        if (isPayed) {
                            webView.loadUrl("javascript:{window.unLockPage()}");
                        } else {
                            showToast(R.string.toast_common_no_network);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors only dismiss the loading dialog and print the stack trace in
                        // debug builds.
                        hideLoadingView();
                        if (LogMgr.isDebug()) {
                            throwable.printStackTrace();
                        }
                    }
                });
            } else {
                // Online branch: one request returns both the page price and the user's purchase
                // record.
                executeHttpTask(HT_TASK_GET_INFO_CHECK_PURCHASE, PageHtpUtil.getJnAndPagePrcie(QaApplication
                                .getUserManager().getUserId(),
                        jnId, pageId), new QyerJsonListener<PayWebAndPurcahseInfo>(PayWebAndPurcahseInfo.class) {

                    @Override
                    public void onTaskPre() {
                        showLoadingView();
                    }

                    @Override
                    public void onTaskResult(PayWebAndPurcahseInfo result) {
                        hideLoadingView();
                        // Results that arrive after the activity has started finishing are
                        // ignored, apart from dismissing the loading dialog.
                        if (!isFinishing()) {
                            // When the page price reports isNotPay, the jn_page_has_to_pay message
                            // is shown instead of unlocking the page or showing the pay dialog.
                            if (result.getPageprice() != null && result.getPageprice().isNotPay()) {
                                showToast(R.string.jn_page_has_to_pay);
                            } else {
                                // Unlocks a page that isPayedPage confirms is bought; otherwise
                                // offers purchase through the pay dialog.
                                if (isPayedPage(result.getPurchase(), jnId, pageId)) {
                                    webView.loadUrl("javascript:{window.unLockPage()}");
                                } else {
                                    showPayDialog(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        hideLoadingView();
                        // A failure shows a toast only when the server supplied a non-empty
                        // message.
                        if (TextUtil.isNotEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns true only when the widget can go back. With cookie status none, the widget's own
     * canGoBack decides. Otherwise the history's current index must exceed 1; for example, [A,B]
     * at index 1 gives false and [A,B,C] at index 2 gives true. A null history list counts as
     * true.
     */
    public boolean canGoBack() {
        boolean result = false;
        if (getWebWidget().canGoBack()) {
            if (getWebWidget().isCookieStatusNone()) {
                result = getWebWidget().canGoBack();
            } else {
                WebBackForwardList list = getWebWidget().copyBackForwardList();
                if (list != null) {
                    if (list.getCurrentIndex() > 1) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * 弹出支付或者选择支付菜单
     *
     * @param info
     */
    private void showPayDialog(PayWebAndPurcahseInfo info) {
        // Does nothing when info or its page price is null.
        if (info != null && info.getPageprice() != null) {
            final JnInfoJson jnInfo;
            // The first updateguide entry supplies guide id, purchase type and price. An empty
            // list yields a default JnInfoJson.
            if (!CollectionUtil.isEmpty(info.getUpdateguide())) {
                jnInfo = info.getUpdateguide().get(0);
            } else {
                jnInfo = new JnInfoJson();
            }
            // The dialog is built once and reused; later calls refresh it through invalidateView.
            // The page price id must be a numeric string, because parseInt throws otherwise.
            if (mPayDialog == null) {
                mPayDialog = new PagePayDialog(this, jnInfo.getJnId(), Integer.parseInt(info.getPageprice().getId
                        ()), jnInfo.getPurchaseEnum(), jnInfo.getPrice(), info
                        .getPageprice().getPrice());
                mPayDialog.setBuyBtnClickListner(new PagePayDialog.BuyBtnClickListener() {
                    @Override
                    public void onBuyBtnClick(PagePayDialog.JnPayInfo jnPayInfo, boolean isBuyJn) {
                        // Login is checked again at click time because the dialog can outlive a
                        // change in login state.
                        if (QaApplication.getUserManager().isLogin()) {
                            createDeal(jnPayInfo, isBuyJn);
                        } else {
                            LoginActivity.startActivity(WebBrowserActivity.this);
                        }
                    }
                });
            } else {
                mPayDialog.invalidateView(jnInfo.getJnId(), Integer.parseInt(info.getPageprice().getId()),
                        jnInfo.getPurchaseEnum(), jnInfo.getPrice(), info.getPageprice().getPrice());
            }
            mPayDialog.show();
        }
    }


    /**
     * 下单
     *
     * @param jnPayInfo
     */
    private void createDeal(final PagePayDialog.JnPayInfo jnPayInfo, boolean isBuyJn) {
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
        } else {
            // The order type is "jn" when the whole guide is bought and "page" otherwise. The
            // numeric ids are turned into strings by concatenation.
            executeHttpTask(HT_TASK_CREAT_DEAL, PageHtpUtil.createPurchaseOrder(isBuyJn ? "jn" : "page",
                            QaApplication.getUserManager().getUserId(), jnPayInfo.getJnId() + "",
                            jnPayInfo.getPageId() + ""),
                    new QyerJsonListener<PurchaseOrderInfo>(PurchaseOrderInfo.class) {
                        @Override
                        public void onTaskPre() {
                            showLoadingView();
                        }

                        @Override
                        public void onTaskResult(final PurchaseOrderInfo result) {
                            hideLoadingView();
                            // The order URL is opened together with the order params, converted
                            // from JSON into a form-encoded body by getPostKeyValues.
                            CreateJnOrderWebActivity
                                    .startActivity(WebBrowserActivity.this, result.getPurchaseorder().getUrl(),
                                            getPostKeyValues(result.getPurchaseorder().getParams()), jnPayInfo
                                                    .getJnId() + "", jnPayInfo.getPageId() + "");
                        }

                        @Override
                        public void onTaskFailed(int failedCode, String msg) {
                            hideLoadingView();
                            if (TextUtil.isNotEmpty(msg)) {
                                showToast(msg);
                            } else {
                                // A fixed message is shown when the server gives no reason for the
                                // failure.
                                showToast("创建订单失败");
                            }
                        }

                        @Override
                        public void onTaskAbort() {
                            hideLoadingView();
                        }
                    });
        }
    }


    /**
     * 判断是否付过款
     */
    private boolean isPayedPage(PurchaseCheckBean purchaseInfo, String jnId, String pageId) {
        // Returns true in three cases: pageId is non-empty and listed among the bought pages; the
        // first jn entry matches jnId and is fully purchased; or that entry's page list contains
        // pageId. Otherwise, or for null purchaseInfo, it returns false. Only the first jn entry
        // is examined. Example: jn_id "3" that is not purchased with pages ["5"] gives true for
        // ("3","5") and false for ("3","6").
        boolean result = true;
        if (purchaseInfo != null) {
            if (TextUtil.isNotEmpty(pageId) && CollectionUtil.size(purchaseInfo.getPage()) > 0 && purchaseInfo.getPage()
                    .contains(pageId)) {
                return result;
            }
            if (CollectionUtil.size(purchaseInfo.getJn()) > 0) {
                PurchaseCheckBean.JNBean jn = purchaseInfo.getJn().get(0);
                if (jn.getJn_id().equals(jnId)) {
                    if (jn.isJn_purchased()) {
                        return result;
                    } else {
                        List<String> pages = jn.getPages();
                        if (CollectionUtil.size(pages) > 0) {
                            return pages.contains(pageId);
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * @param params json格式的提交表单
     */
    private String getPostKeyValues(String params) {
        // Empty or null params are returned unchanged. Otherwise each key of the JSON object
        // becomes key=encodedValue followed by '&', in the key set's iteration order, and the
        // trailing '&' is removed; {"a":"1 2"} becomes "a=1%202". An object with no keys makes
        // deleteCharAt(-1) throw.
        if (!TextUtil.isEmpty(params)) {
            StringBuilder builder = new StringBuilder();
            JSONObject jsonObject = JSON.parseObject(params);
            Iterator its = jsonObject.keySet().iterator();
            while (its.hasNext()) {
                String key = (String) its.next();
                String value = jsonObject.getString(key);
                builder.append(key + "=" + Uri.encode(value) + "&");
            }
            builder.deleteCharAt(builder.length() - 1);
            LogMgr.d("CreateOrder", "key value : " + builder.toString());
            params = builder.toString();
        }
        return params;
    }


    /**
     * Created lazily and reused. It is made non-cancelable so the user cannot dismiss it while a
     * request is running.
     */
    public void showLoadingView() {
        if (mPageLoadingDialog == null) {
            mPageLoadingDialog = new QaPageLoadingDialog(this, 0);
            mPageLoadingDialog.setCancelable(false);
        }
        mPageLoadingDialog.show();
    }

    public void hideLoadingView() {
        // Does nothing if the dialog has never been shown.
        if (mPageLoadingDialog != null) {
            mPageLoadingDialog.dismiss();
        }
    }


    /**
     * Needs a network connection and a non-empty current URL. Each click builds a new dialog from
     * the current title, URL and the cover reported by the page. isShowFavorite decides whether
     * the favorite option appears, and item clicks come back through onItemClick.
     */
    private void onShareClick() {
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
        } else {
            if (!TextUtil.isEmpty(getWebWidget().getUrl())) {
                BaseShare shareBean = new BaseShare();
                shareBean.setTitle(mTvTitle.getText().toString());
                shareBean.setUrl(getWebWidget().getUrl());

                ActivityUrlUtil.getHttpUrlType(getWebWidget().getUrl());
                shareBean.setPhotoUrl(mPageCoverUrl);
                mPageDialog = new QaPageDialog(this, new Subject2ShareInfo(shareBean), isShowFavorite(), true,
                        isShowFavorite(), true);
                mPageDialog.setShareTitle(mTvTitle.getText().toString());
                mPageDialog.setUmengSuccessKey("webviewShareSuc");
                mPageDialog.setUmengClickKey("webviewClickShare");
                mPageDialog.setOnItemClickListener(this);
                mPageDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history and finishes the activity only when no earlier page
        // is left.
        onGoBackClick(true);
    }

    /**
     * With cookie status none, back always goes back when the widget can. Otherwise it goes back
     * only when the history holds more than one entry. When no step back is taken, the activity
     * finishes only if needFinish is true.
     */
    private void onGoBackClick(boolean needFinish) {
        if (getWebWidget().canGoBack()) {
            if (getWebWidget().isCookieStatusNone()) {
                getWebWidget().goBack();
            } else {
                WebBackForwardList list = getWebWidget().copyBackForwardList();
                if (list != null && list.getSize() > 1) {
                    getWebWidget().goBack();
                } else if (needFinish) {
                    finish();
                }
            }
        } else if (needFinish) {
            finish();
        }
    }


    /**
     * 形态页面弹窗点击
     * Item点击
     *
     * @param v
     */
    @Override
    public void onItemClick(View v) {
        // ivLink copies "title url", shows a toast and logs a share-success event with the
        // copy-link share way. The other items add a favorite, reload the page, open the URL
        // without its parameters outside the app, or open feedback.
        if (v.getId() == R.id.ivLink) {
            UmengAgent.onEvent(this, "webviewClickShare");
            CopyUtil.copy(mTvTitle.getText() + " " + getWebWidget().getUrl(), this);
            ToastUtil.showToast(R.string.share_copy_success);


            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ShareWay", "复制链接");
            map.put("title", TextUtil.filterNull(mTvTitle.getText().toString()));
            UmengAgent.onEvent(this, "webviewShareSuc", map);

        } else if (v.getId() == R.id.ivFavorite) {
            addFavorite();
        } else if (v.getId() == R.id.ivRefresh) {
            getWebWidget().reloadUrl();
        } else if (v.getId() == R.id.ivBrowser) {
            String url = ShareConst.removeParams(getWebWidget().getUrl());
            ActivityUtil.startUriActivity(this, url, true);
        } else if (v.getId() == R.id.ivError) {
            // The org.json type is used here because setAppExtInfo receives it. A null mJnId
            // leaves guideId out, since org.json's put removes a key whose value is null.
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                if (QaApplication.getUserManager().isLogin()) {
                    jsonObject.put("uid", QaApplication.getUserManager().getUserId());
                    jsonObject.put("username", QaApplication.getUserManager().getUserName());
                }
                jsonObject.put("guideId", mJnId);
                jsonObject.put("pageId", mPageId);
                jsonObject.put("platform", Build.MODEL);
                jsonObject.put("systemVersion", Build.VERSION.RELEASE);
                jsonObject.put("applicationVersion", AppInfoUtil.getVersionName());
                FeedbackAPI.setAppExtInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The feedback screen opens even if building the extra info failed.
            FeedbackAPI.openFeedbackActivity();
        }
    }


    /**
     * Uses its own HttpTask rather than executeHttpTask, so no loading dialog is shown. A success
     * toast appears only when the response's "favorite" field is true. A false value shows
     * nothing, and a parse error is only printed.
     */
    private void addFavorite() {
        if (QaApplication.getUserManager().isLogin()) {
            String uid = QaApplication.getUserManager().getUserId();
            HttpTask httpTask = new HttpTask(UserHtpUtil.addUserFavorite(mJnId, mPageId, uid));
            httpTask.setListener(new QyerJsonListener<String>(String.class) {
                @Override
                public void onTaskResult(String result) {
                    try {
                        boolean success = new org.json.JSONObject(result).getBoolean("favorite");
                        if (success) {
                            ToastUtil.showToast(R.string.favorite_success);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    ToastUtil.showToast(R.string.favorite_fail);
                }
            });
            httpTask.execute();
        } else {
            LoginActivity.startActivity(this);
        }
    }


    /**
     * Returns true for an app-scheme URL whose host is "page". Otherwise it returns true only when
     * the URL starts with the site's guide page path over http or https. Empty URLs give false.
     */
    private boolean isShowFavorite() {
        boolean result = true;
        String url = getWebWidget().getUrl();
        if (checkHttpUrl(url, "qyerguide://")) {
            Uri uri = Uri.parse(url);
            String urihost = uri.getHost();
            uri.getPath();
            if ("page".equalsIgnoreCase(urihost)) {
                return result;//qyerguide://page?jnid=60&pageid=41444
            }
        }
        if (TextUtil.isEmpty(url) || !(url.startsWith("http://m.torbelio.com/guide/page/") || url.startsWith
                ("https://m.torbelio.com/guide/page/"))) {
            result = false;
        }
        return result;
    }


    /**
     * 是不是相似的Host
     */
    private static boolean checkHttpUrl(String url, String... matchUrls) {
        boolean result = false;
        if (!TextUtil.isEmpty(url) && matchUrls != null && matchUrls.length != 0) {
            for (int i = 0; i < matchUrls.length; i++) {
                if (url.indexOf(matchUrls[i]) > -1) {
                    return true;
                }
            }
        }
        return result;
    }


    /**
     * Exposed to pages as "local_obj". WebView calls bridge methods on its own background thread,
     * not the main thread. Both ids are passed through filterNull before being stored.
     */
    public class InJavaScriptPageObj {
        @JavascriptInterface
        public void getSource(String pageId, String jnId) {
            mPageId = TextUtil.filterNull(pageId);
            mJnId = TextUtil.filterNull(jnId);
        }
    }


    /**
     * Exposed to pages as "handler". The value the page passes to show is logged and stored
     * unchanged as the share cover URL.
     */
    public class UrlHandler {
        @JavascriptInterface
        public void show(String data) {
            LogMgr.d("html=" + data);
            mPageCoverUrl = data;
        }
    }

}
