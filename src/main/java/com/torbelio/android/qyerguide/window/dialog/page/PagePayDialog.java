/*
 * Builds a payment prompt for a paid guide page as a pager with two pages: a purchase page
 * (PayWidget) and a page reached by tapping the already-paid button (PayProblemWidget). Price and
 * purchase type are gathered into a JnPayInfo. PayWidget uses it to choose between whole-book and
 * single-page buttons and passes it back through BuyBtnClickListener when a buy button is tapped.
 * initContentView creates both widgets as pages 0 and 1. The second page's back icon returns to
 * page 0, and its feedback row opens the feedback screen with the guide and page ids. show()
 * displays nothing unless there is something to buy.
 */
package com.torbelio.android.qyerguide.window.dialog.page;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ExViewPager;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费
 */

public class PagePayDialog extends QaBaseDialog implements ExBaseWidget.OnWidgetViewClickListener {

    /**
     * Null until initContentView runs; the invalidateView overloads skip the refresh while it is
     * null.
     */
    PayProblemWidget mPayProblemWidget;
    PayWidget        mPayWidget;
    @BindView(R.id.viewpager)
    ExViewPager      viewPager;
    /**
     * Receives taps on both buy buttons from PayWidget; with no listener set, those taps do
     * nothing.
     */
    BuyBtnClickListener buyListner;
    /**
     * Data the dialog was built with; show() checks it and the feedback row reports its ids. The
     * invalidateView overloads do not replace it.
     */
    JnPayInfo           jnPayInfo;

    @OnClick(R.id.ivClose)
    public void onCloseBtnClick() {
        dismiss();
    }

    /**
     * Either argument may be null; the fields it would fill keep their defaults of 0 or null.
     */
    public PagePayDialog(Context context, JnInfo jnInfo, PageInfo pageInfo) {
        super(context);
        jnPayInfo = new JnPayInfo();
        if (jnInfo != null) {
            jnPayInfo.setJnId(jnInfo.getJnId());
            jnPayInfo.setJnPurchaseType(jnInfo.getPurchaseEnum());
            jnPayInfo.setJnPrice(jnInfo.getPrice());
        }
        if (pageInfo != null) {
            jnPayInfo.setPageId(pageInfo.getPage_id());
            jnPayInfo.setPagePrice(pageInfo.getPrice());
        }
    }

    public PagePayDialog(Context context, JnPayInfo jnPayInfo) {
        super(context);
        // Kept by reference, so later changes the caller makes to this object are seen by show()
        // and by the feedback report.
        this.jnPayInfo = jnPayInfo;
    }

    public PagePayDialog(Context context, int jnId, int pageId, JnInfo.JN_PURCHASE_TYPE jnPurchase, String jnPrice, String pagePrice) {
        super(context);
        jnPayInfo = new JnPayInfo();
        jnPayInfo.setJnId(jnId);
        jnPayInfo.setPageId(pageId);
        jnPayInfo.setJnPurchaseType(jnPurchase);
        jnPayInfo.setJnPrice(jnPrice);
        jnPayInfo.setPagePrice(pagePrice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_jn_pay_dialog);
    }

    @Override
    public void show() {

        // A page price that is null or not a number makes the BigDecimal constructor throw; the
        // exception is swallowed and the price stays 0. Example: "1.50" gives 1.50 > 0 and the
        // dialog opens; "0" or null leaves 0, so it opens only for WHOLE_BOOK.
        BigDecimal bdPagePrice = new BigDecimal(0);

        try {
            bdPagePrice = new BigDecimal(jnPayInfo.getPagePrice());
        } catch (Exception e) {
            if (LogMgr.isDebug()) {
                e.printStackTrace();
            }
        }
        if (jnPayInfo.getJnPurchaseType() == JnInfo.JN_PURCHASE_TYPE.WHOLE_BOOK || bdPagePrice.compareTo(new BigDecimal(0)) > 0) {
            super.show();
            // Resets to the purchase page on every showing, since an earlier showing may have left
            // page 1 in front.
            mPayWidget.viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void initContentView() {
        ButterKnife.bind(this);
        viewPager.setScrollEnabled(false);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        List<View> datas = new ArrayList<>();
        // The pager reference lets the widget switch pages itself when tvHasPayed is tapped.
        mPayWidget = new PayWidget(getOwnerActivity(), viewPager);
        mPayWidget.invalidateView(jnPayInfo);

        mPayProblemWidget = new PayProblemWidget(getOwnerActivity());
        mPayProblemWidget.setOnWidgetViewClickListener(this);
        // Order matters: index 0 is the purchase page and index 1 the second page, matching the
        // setCurrentItem calls in show(), onHasPayedClick and onWidgetViewClick.
        datas.add(mPayWidget.getContentView());
        datas.add(mPayProblemWidget.getContentView());
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the purchase page from new guide and page data, with nulls handled as in the
     * matching constructor. Only the widget's copy changes, not the dialog's jnPayInfo.
     */
    public void invalidateView(JnInfo jninfo, PageInfo pageInfo) {
        JnPayInfo jnPayInfo = new JnPayInfo();
        if (jninfo != null) {
            jnPayInfo.setJnId(jninfo.getJnId());
            jnPayInfo.setJnPurchaseType(jninfo.getPurchaseEnum());
            jnPayInfo.setJnPrice(jninfo.getPrice());
        }
        if (pageInfo != null) {
            jnPayInfo.setPageId(pageInfo.getPage_id());
            jnPayInfo.setPagePrice(pageInfo.getPrice());
        }

        if (null != mPayWidget) {
            mPayWidget.invalidateView(jnPayInfo);
        }
    }

    /**
     * Same as the other overload but built from raw values; it does nothing before
     * initContentView.
     */
    public void invalidateView(int jnId, int pageId, JnInfo.JN_PURCHASE_TYPE jnPurchase, String jnPrice, String pagePrice) {
        JnPayInfo jnPayInfo = new JnPayInfo();
        jnPayInfo.setJnId(jnId);
        jnPayInfo.setPageId(pageId);
        jnPayInfo.setJnPurchaseType(jnPurchase);
        jnPayInfo.setJnPrice(jnPrice);
        jnPayInfo.setPagePrice(pagePrice);

        if (null != mPayWidget) {
            mPayWidget.invalidateView(jnPayInfo);
        }
    }

    /**
     * Purchase page. Its buttons and texts depend on the purchase type of the JnPayInfo last given
     * to invalidateView, and isBuyJn records whether the main button buys the whole book.
     */
    class PayWidget extends ExLayoutWidget {
        @BindView(R.id.tvTitle)
        QaTextView tvTitle;
        @BindView(R.id.tvReadWholeBookBtn)
        QaTextView tvReadWholeBook;
        @BindView(R.id.tvHasPayed)
        QaTextView tvHasPayed;
        @BindView(R.id.tvReadThisPage)
        QaTextView tvReadThisPage;
        @BindView(R.id.vBottomLine)
        View       vBuyPageBottomLine;
        @BindView(R.id.vSplit)
        View       vSplit;
        ViewPager  viewPager;
        boolean    isBuyJn;
        JnPayInfo  jnPayInfo;


        public PayWidget(Activity activity, ViewPager parrentViewPager) {
            super(activity);
            viewPager = parrentViewPager;
        }

        @Override
        protected View onCreateView(android.app.Activity activity, Object... args) {
            View view = ViewUtil.inflateLayout(R.layout.view_jn_pay);
            ButterKnife.bind(this, view);
            return view;
        }

        /**
         * Brings the second page forward with animation, then asks GuidePurchaseManager to reload
         * the current user's purchases from the network.
         */
        @OnClick(R.id.tvHasPayed)
        public void onHasPayedClick() {
            if (null != viewPager) {
                viewPager.setCurrentItem(1, true);
            }
            // 从网络刷新购买列表
            GuidePurchaseManager.getInstance(PagePayDialog.this.getContext()).refreshPurchaseListFromNetwork(QaApplication.getUserManager().getUserId());

        }

        @OnClick(R.id.tvReadWholeBookBtn)
        public void onBuyBtnClick() {
            if (null != buyListner) {
                // isBuyJn tells the listener whether this tap is for the whole book (true for
                // WHOLE_BOOK and COMMON) or for the single page (any other type).
                buyListner.onBuyBtnClick(jnPayInfo, isBuyJn);
            }
        }

        @OnClick(R.id.tvReadThisPage)
        public void onReadThisPageClick() {
            if (null != buyListner) {
                // This button is visible only in the COMMON layout and always means the single
                // page.
                buyListner.onBuyBtnClick(jnPayInfo, false);
            }
        }

        private void invalidateView(JnPayInfo jnPayInfo) {
            this.jnPayInfo = jnPayInfo;
            // The purchase type must be non-null, since switching on a null enum throws
            // NullPointerException.
            switch (jnPayInfo.getJnPurchaseType()) {
                // Whole-book only: the single-page button and its dividers are hidden, and the
                // main button shows the book price.
                case WHOLE_BOOK:
                    ViewUtil.goneView(vBuyPageBottomLine);
                    ViewUtil.goneView(tvReadThisPage);
                    ViewUtil.goneView(vSplit);
                    tvTitle.setText(QaApplication.getExResources().getString(R.string.jn_has_to_pay));
                    tvReadWholeBook.setText(QaApplication.getExResources().getString(R.string.read_whole_book, jnPayInfo.getJnPrice()));
                    isBuyJn = true;
                    break;
                // Both options: the dividers and the page button are shown, the main button buys
                // the book at its price, and the second button shows the page price.
                case COMMON:
                    ViewUtil.showView(vBuyPageBottomLine);
                    ViewUtil.showView(tvReadThisPage);
                    ViewUtil.showView(vSplit);
                    tvTitle.setText(QaApplication.getExResources().getString(R.string.page_has_to_pay));
                    tvReadWholeBook.setText(QaApplication.getExResources().getString(R.string.read_whole_book, jnPayInfo.getJnPrice()));
                    isBuyJn = true;
                    if (jnPayInfo != null) {
                        tvReadThisPage.setText(QaApplication.getExResources().getString(R.string.read_this_one_2, jnPayInfo.getPagePrice()));
                    } else {
                        ViewUtil.goneView(tvReadThisPage);
                    }
                    break;
                // Any other type sells just the page: one button labelled with the page price, and
                // isBuyJn set to false.
                default:
                    ViewUtil.goneView(vBuyPageBottomLine);
                    ViewUtil.goneView(tvReadThisPage);
                    ViewUtil.goneView(vSplit);
                    tvTitle.setText(QaApplication.getExResources().getString(R.string.page_has_to_pay));
                    if (jnPayInfo != null) {
                        isBuyJn = false;
                        tvReadWholeBook.setText(QaApplication.getExResources().getString(R.string.read_this_one, jnPayInfo.getPagePrice()));
                    }
                    break;
            }


        }
    }

    /**
     * Second page. Taps on its back icon and feedback row go to callbackWidgetViewClickListener.
     * The dialog registers itself as this widget's listener and handles those taps by view id in
     * onWidgetViewClick.
     */
    class PayProblemWidget extends ExLayoutWidget {

        public PayProblemWidget(Activity activity) {
            super(activity);
        }

        @Override
        protected View onCreateView(android.app.Activity activity, Object... args) {
            View view = ViewUtil.inflateLayout(R.layout.view_jn_has_payed);
            view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackWidgetViewClickListener(v);
                }
            });
            view.findViewById(R.id.rlFeedBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackWidgetViewClickListener(v);
                }
            });
            return view;
        }
    }

    /**
     * Holds the ids, purchase type and prices. Prices are kept as strings; only the page price is
     * parsed, in show(), and otherwise both are only formatted into button labels.
     */
    public static class JnPayInfo {
        private int    jnId;
        private int    pageId;
        private JnInfo.JN_PURCHASE_TYPE jnPurchaseType;
        private String           jnPrice;
        private String           pagePrice;

        public int getJnId() {
            return jnId;
        }

        public void setJnId(int jnId) {
            this.jnId = jnId;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public JnInfo.JN_PURCHASE_TYPE getJnPurchaseType() {
            return jnPurchaseType;
        }

        public void setJnPurchaseType(JnInfo.JN_PURCHASE_TYPE jnPurchaseType) {
            this.jnPurchaseType = jnPurchaseType;
        }

        public String getJnPrice() {
            return jnPrice;
        }

        public void setJnPrice(String jnPrice) {
            this.jnPrice = jnPrice;
        }

        public String getPagePrice() {
            return pagePrice;
        }

        public void setPagePrice(String pagePrice) {
            this.pagePrice = pagePrice;
        }
    }

    /**
     * Pages come from the view list set in initContentView; this override delegates to the
     * position-only getItem inherited from ExPagerAdapter.
     */
    class ViewPagerAdapter extends ExPagerAdapter<View> {
        @Override
        protected View getItem(ViewGroup container, int position) {
            return getItem(position);
        }
    }

    @Override
    public void onWidgetViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Back on the second page returns to the purchase page.
                mPayWidget.viewPager.setCurrentItem(0);
                break;
            case R.id.rlFeedBack:
                // Without a network, only a toast is shown.
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                } else {
                    // Extra info attached to the feedback: the user id and name only when logged
                    // in, plus the guide and page ids, device model, OS release and app version.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (QaApplication.getUserManager().isLogin()) {
                            jsonObject.put("uid", QaApplication.getUserManager().getUserId());// uid
                            jsonObject.put("username", QaApplication.getUserManager().getUserName());// 用户名
                        }
                        if (jnPayInfo != null) {
                            jsonObject.put("guideId", jnPayInfo.getJnId());// guideID
                            jsonObject.put("pageId", jnPayInfo.getPageId());// pageID
                        }
                        jsonObject.put("platform", Build.MODEL);
                        jsonObject.put("systemVersion", Build.VERSION.RELEASE);
                        jsonObject.put("applicationVersion", AppInfoUtil.getVersionName());// app版本
                        FeedbackAPI.setAppExtInfo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FeedbackAPI.openFeedbackActivity();
                }
                break;
        }
    }

    /**
     * Called with PayWidget's current JnPayInfo and whether the tap buys the whole book rather
     * than one page.
     */
    public interface BuyBtnClickListener {
        void onBuyBtnClick(JnPayInfo jnPayInfo, boolean isBuyJn);
    }

    public void setBuyBtnClickListner(BuyBtnClickListener listner) {
        buyListner = listner;
    }
}
