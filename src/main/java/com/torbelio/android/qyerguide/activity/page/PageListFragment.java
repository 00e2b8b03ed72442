/*
 * Shows one catalog section of a guide as a tab strip above a list of pages, and sends a tapped
 * page to the reader, to a web page or to a pay dialog. newInstance packs the arguments.
 * onActivityCreated builds the list and the tab header. initData depends on that header, so it
 * must run afterwards; it reads the arguments, creates the adapter and fills the header. The
 * header's tab clicks come back through onPageTabClick and replace the adapter's rows. Purchase
 * state comes from the arguments or from a sticky EventBus event, and isPayedPage uses it to
 * decide whether a priced page opens directly. Buying goes from the pay dialog to a login check,
 * then to createDeal's HTTP task, then to the order web screen.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ObservableScrollViewCallbacks;
import com.rentalor.view.QaListView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVFragment;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.webview.CreateJnOrderWebActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.page.PageListAdapter;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseOrderInfo;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.window.dialog.page.PagePayDialog;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PageListFragment extends QaHttpFrameVFragment<Object> implements PageTabHeaderWidget.OnPageTabClickListener,
        QaDimenConstant {

    /**
     * Task id for the order-creation request; onPause passes the same id to abortHttpTask.
     */
    private static final int HT_CREATE_DEAL = 2;
    private ListView mListView;

    private PageListAdapter mAdapter;

    /**
     * The section this fragment lists. Its id is also compared with each page's catalog id to find
     * the reader's start position.
     */
    private PageDetail mPageDetail;
    private JnInfo mJnInfo;

    private PagePayDialog mPayDialog;
    /**
     * Every section of the guide; startPageReader flattens these into the reader's page list.
     */
    private List<PageDetail> mAllPage;
    // 阅读器所用数据
    private List<PageInfo> mAllData;
    private List<PageInfo> mCurrentData;

    /**
     * Index of the tapped page within mAllData, or -1 when it is not found. It is reset on each
     * startPageReader call and handed to the reader.
     */
    private int mCurrentPosition = -1;

    private PageTabHeaderWidget mPageTabWidget;

    /**
     * Latest purchase record. It starts from the arguments and is replaced by each
     * PurchaseCheckBean event.
     */
    private PurchaseCheckBean mPurchaseInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sticky registration also delivers the most recent PurchaseCheckBean posted before this
        // fragment registered; onDestroy unregisters.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "intercept" argument picks a QaListView that hands touches to the verticalListView
        // container of its parent GuideTagFragment. It reports scrolls to the activity when the activity
        // implements the callbacks.
        if (getArguments().getBoolean("intercept")) {
            mListView = ViewUtil.getQaListView(getActivity(), R.id.lv);
            ((QaListView) mListView).setTouchInterceptionViewGroup((ViewGroup) getParentFragment().getView().findViewById(R.id.verticalListView));
            if (getActivity() instanceof ObservableScrollViewCallbacks) {
                ((QaListView) mListView).setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
            }
        } else {
            mListView = ViewUtil.getCleanListView(getActivity(), R.id.lv);
        }
        mPageTabWidget = new PageTabHeaderWidget(getActivity());


        // The list is anchored below the header through the R.id.hsv id set on the header view;
        // without that id the BELOW rule would have no anchor.
        RelativeLayout layout = new RelativeLayout(getActivity());
        View contentView = mPageTabWidget.getContentView();
        contentView.setId(R.id.hsv);
        layout.addView(contentView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.hsv);
        layout.addView(mListView, lp);
        setFragmentContentView(layout);
    }

    @Override
    public void onPause() {
        super.onPause();
        abortHttpTask(HT_CREATE_DEAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. If it arrives before initData has created the adapter, only the
     * field is stored.
     */
    public void onEventMainThread(PurchaseCheckBean purchaseInfo) {
        mPurchaseInfo = purchaseInfo;
        if (mAdapter == null) return;
        mAdapter.setPurchaseInfo(purchaseInfo);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        mCurrentData = new ArrayList<>();
        mPageDetail = getArguments().getParcelable("pageDetail");
        mAllPage = getArguments().getParcelableArrayList("allPage");
        mJnInfo = getArguments().getParcelable("jnInfo");
        mPurchaseInfo = getArguments().getParcelable("purchaseInfo");
        // The adapter must exist before the header is filled, because invalidateContent calls
        // onPageTabClick back straight away and that uses mAdapter.
        mAdapter = new PageListAdapter<>(mPurchaseInfo);

        mPageTabWidget.setOnPageTabClickListener(this);
        // Filling the header immediately calls onPageTabClick with the first tab's pages, so the
        // listener and the adapter have to be set first.
        mPageTabWidget.invalidateContent(mPageDetail);
    }

    @Override
    public void onPageTabClick(List<PageInfo> data) {
        // Replaces the list rows with the chosen tab's pages; for the first tab these are all
        // pages of the section.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initContentView() {
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int position, View clickView) {
                // Tap flow: with no network, show a toast; a free page opens; a priced page opens
                // only if bought, otherwise the pay dialog is shown.
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                } else {
                    PageInfo bean = (PageInfo) mAdapter.getData().get(position);
                    if (bean != null) {
                        // compareTo is used rather than equals so that a price such as 0.00 counts
                        // as free; BigDecimal.equals treats 0.00 and 0 as different because their
                        // scales differ.
                        if (bean.getDecimalPrice().compareTo(new BigDecimal(0)) == 0) {
                            openPage(bean);
                        } else {
                            if (isPayedPage(bean.getJn_id(), bean.getPage_id())) {
                                openPage(bean);
                            } else {
                                //显示付费dialog
                                invalidateDialog(mJnInfo, bean);
                                // invalidateDialog has just created the dialog or refreshed it for
                                // this page, so mPayDialog is not null here.
                                mPayDialog.show();
                            }
                        }
                    }
                }
            }
        });
    }

    private void openPage(PageInfo bean) {
        // Pages flagged is_jnpage 1 open in the in-app reader; any other page opens its URL in the
        // web browser activity.
        if (bean.getIs_jnpage() == 1) {
            startPageReader(bean);
        } else {
            // Only TYPE_DEAL URLs get the source appended as a new query, e.g. ".../a" becomes
            // ".../a?source=app2".
            if (ActivityUrlUtil.getHttpUrlType(bean.getUrl()) == ActivityUrlUtil.TYPE_DEAL) {
                WebBrowserActivity.startActivityFixTitle(getActivity(), bean.getUrl() + "?source=app2");
            } else {
                WebBrowserActivity.startActivityFixTitle(getActivity(), bean.getUrl());
            }
        }
    }

    /**
     * 判断页码是否已经购买
     */
    private boolean isPayedPage(int id, int page_id) {

        // Checks the standalone page list first, then the first jn entry. Example: jn "12" marked
        // purchased returns true for every page of guide 12; if it is not purchased and its pages
        // are ["5"], page 5 returns true and page 6 returns false. Ids are compared as strings, so
        // 12 matches "12" but not "012". A null record returns false.
        if (mPurchaseInfo != null) {
            if (CollectionUtil.size(mPurchaseInfo.getPage()) > 0) {
                if (mPurchaseInfo.getPage().contains(page_id + "")) {
                    return true;
                }
            }

            //有jn. jp数组不为空或者jn_purchased为false
            if (CollectionUtil.size(mPurchaseInfo.getJn()) > 0) {
                // Only the first jn entry is consulted; any later entries are not checked.
                PurchaseCheckBean.JNBean jnBean = mPurchaseInfo.getJn().get(0);
                if (jnBean.getJn_id().equals(id + "")) {
                    if (jnBean.isJn_purchased()) {
                        return true;
                    } else {
                        List<String> pages = jnBean.getPages();
                        if (CollectionUtil.size(pages) > 0) {
                            return pages.contains(page_id + "");
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 打开阅读器
     */
    public void startPageReader(PageInfo bean) {

        if (mAllData == null) {
            mAllData = new ArrayList<>();
        }

        // The list is cleared on every call so that repeated taps rebuild it instead of appending
        // duplicates.
        mAllData.clear();
        mCurrentPosition = -1;
        // Walks every section. A section with children contributes each child's pages; a section
        // without children contributes its own pages. When mJnInfo is present, each page is given
        // the guide name and id. Each page also gets the top-level section id as its catalog id.
        // Only is_jnpage 1 pages are added.
        for (PageDetail pd : mAllPage) {
            if (pd.getChildren() != null && pd.getChildren().size() > 0) {
                for (PageDetail page : pd.getChildren()) {
                    if (page.getPagelist() != null && page.getPagelist().size() > 0) {
                        for (PageInfo page2 : page.getPagelist()) {
                            if (mJnInfo != null) {
                                page2.setJn_name(mJnInfo.getNameCn());
                                page2.setJn_id(mJnInfo.getJnId());
                            }
                            // Child pages also get the top-level section's id, which is what lets
                            // the search below compare against mPageDetail.getId().
                            page2.setCatalogId(pd.getId());
                            if (page2.getIs_jnpage() == 1) {
                                mAllData.add(page2);
                            }
                        }
                    }
                }
            } else if (pd.getPagelist() != null) {
                for (PageInfo pageInfo : pd.getPagelist()) {
                    if (mJnInfo != null) {
                        pageInfo.setJn_name(mJnInfo.getNameCn());
                        pageInfo.setJn_id(mJnInfo.getJnId());
                    }
                    pageInfo.setCatalogId(pd.getId());
                    if (pageInfo.getIs_jnpage() == 1) {
                        mAllData.add(pageInfo);
                    }
                }
            }
        }

        // Takes the first entry whose page id and catalog id both match, so a page id that appears
        // in two sections resolves to this fragment's section. If nothing matches, -1 is passed to
        // the reader.
        for (int i = 0; i < mAllData.size(); i++) {
            PageInfo pageInfoTemp = mAllData.get(i);
            if (pageInfoTemp.getPage_id() == bean.getPage_id() && pageInfoTemp.getCatalogId() == mPageDetail.getId()) {
                if (mCurrentPosition == -1) {
                    mCurrentPosition = i;
                    break;
                }
            }
        }
        // The cover comes from the guide info when it is present, otherwise from the page itself.
        PageReaderDetailActivity.startActivity(getActivity(), mAllData, bean, bean.getJn_name(), bean.getJn_enname(),
                mJnInfo != null ? mJnInfo.getCover260390() : bean.getJn_coverUrl(), bean.getJn_id(), mCurrentPosition, true);
    }

    /**
     * Builds the dialog and wires its buy button on the first call only; later calls refresh it
     * with the new page. The parameter mJnInfo shadows the field of the same name.
     */
    private PagePayDialog invalidateDialog(JnInfo mJnInfo, PageInfo bean) {
        if (mPayDialog == null) {
            mPayDialog = new PagePayDialog(getActivity(), mJnInfo, bean);

            mPayDialog.setBuyBtnClickListner(new PagePayDialog.BuyBtnClickListener() {
                @Override
                public void onBuyBtnClick(PagePayDialog.JnPayInfo jnPayInfo, boolean buyJn) {
                    // The dialog is dismissed first. A user who is not logged in is sent to login,
                    // and the purchase is not resumed from here.
                    mPayDialog.dismiss();
                    if (QaApplication.getUserManager().isLogin()) {
                        createDeal(jnPayInfo, buyJn);
                    } else {
                        LoginActivity.startActivity(getActivity());
                    }
                }
            });
        } else {
            mPayDialog.invalidateView(mJnInfo, bean);
        }
        return mPayDialog;
    }

    private void createDeal(final PagePayDialog.JnPayInfo jnPayInfo, boolean isJn) {

        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
        } else {
            // 发送提交交易请求
            executeHttpTask(HT_CREATE_DEAL, PageHtpUtil.createPurchaseOrder(isJn ? "jn" : "page", QaApplication.getUserManager().getUserId(), jnPayInfo.getJnId() + "", jnPayInfo.getPageId() + ""),
                    new QyerJsonListener<PurchaseOrderInfo>(PurchaseOrderInfo.class) {
                        @Override
                        public void onTaskPre() {
                            // The loading view shown here is hidden again on each outcome: result,
                            // failure or abort.
                            showLoading();
                        }

                        @Override
                        public void onTaskResult(PurchaseOrderInfo result) {
                            //跳转到下单界面
                            hideLoading();
                            // The order's params JSON is converted into a form-encoded string and
                            // passed, with the guide and page ids, to the order web activity.
                            CreateJnOrderWebActivity.startActivity(getActivity(), result.getPurchaseorder().getUrl(), getPostKeyValues(result.getPurchaseorder().getParams()), jnPayInfo.getJnId() + "", jnPayInfo.getPageId() + "");
                        }

                        @Override
                        public void onTaskFailed(int failedCode, String msg) {
                            hideLoading();
                            if (TextUtil.isNotEmpty(msg)) {
                                showToast(msg);
                            } else {
                                // Fallback text used when the failure carries no message.
                                showToast("创建订单失败");
                            }
                        }

                        @Override
                        public void onTaskAbort() {
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * Joins the JSON object's entries into key=value pairs separated by "&", in the key set's
     * iteration order. Values are encoded with Uri.encode and keys are left as they are. For
     * example, {"a":"1 2"} becomes "a=1%202". Null or empty input is returned unchanged.
     */
    private String getPostKeyValues(String params) {
        if (!TextUtil.isEmpty(params)) {
            StringBuilder str = new StringBuilder();
            JSONObject jsonObject = JSON.parseObject(params);
            for (String key : jsonObject.keySet()) {
                String value = jsonObject.getString(key);
                str.append(key + "=" + Uri.encode(value) + "&");
            }
            // Removes the trailing "&" left by the loop.
            str.deleteCharAt(str.length() - 1);
            LogMgr.d("CreateOrder", "key value : " + str.toString());
            return str.toString();
        }
        return params;
    }

    /**
     * Writes the arguments read in onActivityCreated and initData.
     */
    public static PageListFragment newInstance(FragmentActivity context, List<PageDetail> allData, PageDetail pageDetail, JnInfo jnInfo, boolean intercept, PurchaseCheckBean purchaseInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pageDetail", pageDetail);
        bundle.putParcelable("jnInfo", jnInfo);
        bundle.putBoolean("intercept", intercept);
        // putParcelableArrayList requires an ArrayList, so allData must actually be one or this
        // cast throws.
        bundle.putParcelableArrayList("allPage", (ArrayList) allData);
        bundle.putParcelable("purchaseInfo", purchaseInfo);
        // Fragment.instantiate creates the fragment through its public no-argument constructor and
        // attaches the bundle as its arguments.
        return (PageListFragment) Fragment.instantiate(context, PageListFragment.class.getName(), bundle);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... objects) {
        // Both frame hooks return fixed values; the list is filled from the arguments rather than
        // from a frame request.
        return null;
    }

    @Override
    protected boolean invalidateContent(Object o) {
        return false;
    }
}
