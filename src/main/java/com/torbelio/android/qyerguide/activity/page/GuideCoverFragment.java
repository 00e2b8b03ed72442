/*
 * Shows the cover page of a guide. The image, names, description and author line come from the
 * Abstract and JnInfo arguments. For guides sold as a whole book, a pay-to-read button opens a
 * payment dialog. Purchase state comes from the arguments or later as an EventBus event, and each
 * arrival reruns configPayView. Buying needs a logged-in user, whose choice sends an order
 * request; its result opens a web page with the order's URL and form-encoded params.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.view.VerticalListView;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVFragment;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.webview.CreateJnOrderWebActivity;
import com.torbelio.android.qyerguide.bean.page.Abstract;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseOrderInfo;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.page.PagePayDialog;

import java.util.Set;

import de.greenrobot.event.EventBus;

/***
 * 攻略指南-封面
 */
public class GuideCoverFragment extends QaHttpFrameVFragment<Object> implements View.OnClickListener {
    /**
     * Task id passed to executeHttpTask for the order request.
     */
    private static final int HT_CREATE_DEAL = 2;

    private AsyncImageView mAivSnapShot;
    private QaTextView mTvEnName;
    private QaBoldTextView mTvName;
    private QaTextView mTvDesc;
    private QaTextView mTvMore;
    private QaTextView mQtvAuthor;
    private Abstract mAbstract;
    private JnInfo mJnInfo;
    private FrameLayout mFlPayToRead;
    private QaTextView mTvPayToRead;

    /**
     * Latest purchase state. It starts from the arguments and is replaced by each
     * PurchaseCheckBean event.
     */
    private PurchaseCheckBean mPurchaseInfo;
    /**
     * Rebuilt on each configPayView call for whole-book guides. Otherwise it stays null, and
     * onPayToReadClick then does nothing.
     */
    private PagePayDialog mPayDialog;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerSticky also delivers the most recent sticky PurchaseCheckBean at once, if one
        // was posted. The matching unregister in onDestroy drops the bus's reference to this
        // fragment.
        EventBus.getDefault().registerSticky(this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFragmentContentView(R.layout.view_snapshot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, so configPayView may update views directly.
     */
    public void onEventMainThread(PurchaseCheckBean purchaseInfo) {
        this.mPurchaseInfo = purchaseInfo;
        configPayView();
    }

    @Override
    protected void initData() {
        // Any of the three may be null. initContentView fills the views only when both mAbstract
        // and mJnInfo are present.
        mAbstract = getArguments().getParcelable("abstract");
        mJnInfo = getArguments().getParcelable("jnInfo");
        mPurchaseInfo = getArguments().getParcelable("purchase_info");
    }

    @Override
    protected void initContentView() {
        mAivSnapShot = (AsyncImageView) findViewById(R.id.aivSnapshot);
        mTvEnName = (QaTextView) findViewById(R.id.tvEnName);
        mTvName = (QaBoldTextView) findViewById(R.id.tvName);
        mTvDesc = (QaTextView) findViewById(R.id.tvDesc);
        mTvMore = (QaTextView) findViewById(R.id.tvMore);
        mQtvAuthor = (QaTextView) findViewById(R.id.qtvAuthor);
        mFlPayToRead  = (FrameLayout) findViewById(R.id.flPayToRead);
        mTvPayToRead = (QaTextView) findViewById(R.id.tvPayToRead);

        mFlPayToRead.setOnClickListener(this);
        mTvMore.setOnClickListener(this);

        if (mAbstract != null && mJnInfo != null) {
            mAivSnapShot.setAsyncCacheImage(mAbstract.getImage(), R.drawable.layer_bg_cover_def_90);
            mTvEnName.setText(mJnInfo.getNameEn());
            mTvName.setText(mJnInfo.getNameCn());
            mTvDesc.setText(mAbstract.getDesc());
            mQtvAuthor.setText(mJnInfo.getCover_info());

            configPayView();
        }
        // A name that already spans two or more lines gets 24sp instead of 40sp.
        if (mTvEnName.getLineCount() >= 2) {
            mTvEnName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            mTvEnName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        }
        // Returns null for a recycled bitmap instead of passing it to the base handling.
        mAivSnapShot.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
            @Override
            public Bitmap onImageLocalBitmap(String imageUri, Bitmap localBitmap) {
                return localBitmap.isRecycled() ? null : super.onImageLocalBitmap(imageUri, localBitmap);
            }
        });
    }


    /** 配置付费按钮相关的内容*/
    private void configPayView() {
        // For any other purchase type, showView and building the dialog are both skipped.
        if (mJnInfo.getPurchaseEnum() == JnInfo.JN_PURCHASE_TYPE.WHOLE_BOOK) {
            showView(mFlPayToRead);
            //已购买
            if (mPurchaseInfo != null && !CollectionUtil.isEmpty(mPurchaseInfo.getJn())) {
                PurchaseCheckBean.JNBean jnBean = mPurchaseInfo.getJn().get(0);
                if (jnBean.getJn_id().equals("" + mJnInfo.getJnId()) && jnBean.isJn_purchased()) {
                    mTvPayToRead.setText("已购买");
                }
            }

            // A new dialog and listener are built on every call, so a later purchase event
            // replaces the earlier ones.
            mPayDialog = new PagePayDialog(getActivity(), mJnInfo, null);
            mPayDialog.setBuyBtnClickListner(new PagePayDialog.BuyBtnClickListener() {
                @Override public void onBuyBtnClick(PagePayDialog.JnPayInfo payInfo, boolean isBuyJn) {
                    mPayDialog.dismiss();
                    // Without a login, only the login screen opens and no order is created.
                    if (QaApplication.getUserManager().isLogin()) {
                        createDeal(payInfo);
                    } else {
                        LoginActivity.startActivity(getActivity());
                    }
                }
            });
        }
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... extraValues) {
        return null;
    }

    @Override
    protected boolean invalidateContent(Object content) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMore:
                // Finds the list through the parent fragment's view, so this fragment must sit
                // inside a parent whose layout holds R.id.verticalListView.
                VerticalListView verticalListView = (VerticalListView) getParentFragment().getView().findViewById(R.id.verticalListView);
                // Scrolls the parent GuideTagFragment's vertical list to item 1, with animation.
                verticalListView.setCurrentItem(1, true);
                break;
            case R.id.flPayToRead:
                // Acts only when the label text equals that exact literal. Once configPayView sets
                // the purchased label, clicks do nothing.
                if ("付费阅读".equals(mTvPayToRead.getText().toString())) {
                    onPayToReadClick();
                }
                break;
        }
    }

    private void onPayToReadClick() {
        if (mPayDialog != null) {
            mPayDialog.show();
        }
    }

    /** 创建交易*/
    private void createDeal(final PagePayDialog.JnPayInfo jnPayInfo) {
        // Checks the network before building the request. With no network, only a toast is shown.
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
        } else {
            // Order type "jn" with the user id, guide id and page id. The ids are turned into
            // strings by concatenation.
            executeHttpTask(HT_CREATE_DEAL, PageHtpUtil.createPurchaseOrder(
                "jn", QaApplication.getUserManager().getUserId(),
                "" + jnPayInfo.getJnId(), "" + jnPayInfo.getPageId()),
                    new QyerJsonListener<PurchaseOrderInfo>(PurchaseOrderInfo.class) {
                @Override public void onTaskPre() {
                    showLoading();
                }

                // Opens the order web page with the order URL, its params joined into key=value
                // pairs by getPostKeyValues, and this guide's id.
                @Override public void onTaskResult(PurchaseOrderInfo result) {
                    hideLoading();
                    CreateJnOrderWebActivity.startActivity(getActivity(),
                        result.getPurchaseorder().getUrl(),
                        getPostKeyValues(result.getPurchaseorder().getParams()),
                        "" + mJnInfo.getJnId(), "");
                }

                @Override
                public void onTaskFailed(int failedCode, String failMsg) {
                    hideLoading();
                    // Shows the server's message if there is one, otherwise a fixed failure text.
                    if (TextUtil.isNotEmpty(failMsg)) {
                        showToast(failMsg);
                    } else {
                        showToast("创建订单失败");
                    }
                }

                @Override public void onTaskAbort() {
                    // Loading is hidden on every end state: result, failure and abort.
                    hideLoading();
                }
            });
        }
    }

    /** Turns a JSON object into key=value pairs joined by '&'. */
    private String getPostKeyValues(String json) {
        // A null or empty string is returned unchanged. Pairs follow keySet order and values are
        // URL-encoded: {"a":"1","b":"x y"} gives a=1&b=x%20y. An empty object
        // gives "".
        if (!TextUtil.isEmpty(json)) {
            StringBuilder str = new StringBuilder();
            JSONObject jsonObject = JSON.parseObject(json);
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                String value = jsonObject.getString(key);
                str.append(key + "=" + Uri.encode(value) + "&");
            }
            if (str.length() > 0) {
                str.deleteCharAt(str.length() - 1);
            }
            json = str.toString();
        }
        return json;
    }

    /**
     * Puts the arguments in a Bundle under the keys that initData reads back. Fragment.instantiate
     * attaches that Bundle as the fragment's arguments.
     */
    public static com.torbelio.android.qyerguide.activity.page.GuideCoverFragment newInstance(
            FragmentActivity context, Abstract abst, JnInfo jnInfo, PurchaseCheckBean purchaseInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("jnInfo", jnInfo);
        bundle.putParcelable("abstract", abst);
        bundle.putParcelable("purchase_info", purchaseInfo);
        return (com.torbelio.android.qyerguide.activity.page.GuideCoverFragment) Fragment.instantiate(
            context, com.torbelio.android.qyerguide.activity.page.GuideCoverFragment.class.getName(),
            bundle);
    }


}
