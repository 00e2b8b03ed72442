package com.torbelio.android.qyerguide.activity.deal.submit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.view.LinearListView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.adapter.deal.submit.ProductAdapter;
import com.torbelio.android.qyerguide.bean.deal.open.DealProduct;
import com.torbelio.android.qyerguide.bean.deal.open.Product;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 提交订单第一步：选择套餐和数量，然后进入填写信息页 (SubmitOrderStep2Activity)。
 * 订单提交后第二步返回 225566，本页随之关闭。
 */
public class SubmitOrderActivity extends QaHttpFrameVActivity<DealProduct> {

    private static final int REQ_SUBMIT_ORDER = 1122;
    private static final int RESULT_ORDER_SUBMITTED = 225566;

    private String mDealId;
    private DealProduct mDealProduct;
    private Product mSelectedProduct;
    private int mNum = 1;

    private LinearLayout mLlContent;
    private QaTextView mTvTitle;
    private LinearListView mLlvProducts;
    private QaTextView mTvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        mLlContent = new LinearLayout(this);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        mLlContent.setPadding(DP_16_PX, DP_10_PX, DP_16_PX, DP_10_PX);
        scrollView.addView(mLlContent);
        setContentView(scrollView);
        executeFrameRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SUBMIT_ORDER && resultCode == RESULT_ORDER_SUBMITTED) {
            finish();
        }
    }

    @Override
    protected void initData() {
        mDealId = getIntent().getStringExtra("deal_id");
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack("选择套餐");
    }

    @Override
    protected void initContentView() {
        getFrameView().setBackgroundColor(getResources().getColor(R.color.ql_bg_app_main));
        mTvTitle = addText("");
        mLlvProducts = new LinearListView(this);
        mLlvProducts.setOrientation(LinearLayout.VERTICAL);
        mLlContent.addView(mLlvProducts);

        LinearLayout llNum = new LinearLayout(this);
        llNum.setGravity(Gravity.CENTER_VERTICAL);
        llNum.setPadding(0, DP_16_PX, 0, DP_16_PX);
        mLlContent.addView(llNum);
        QaTextView tvLabel = newText("数量");
        llNum.addView(tvLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        QaTextView tvMinus = newText("－");
        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNum > 1) {
                    mNum--;
                    mTvNum.setText(String.valueOf(mNum));
                }
            }
        });
        llNum.addView(tvMinus);
        mTvNum = newText(String.valueOf(mNum));
        llNum.addView(mTvNum);
        QaTextView tvPlus = newText("＋");
        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有库存时不超过库存
                if (mSelectedProduct == null || mNum < mSelectedProduct.getStock()) {
                    mNum++;
                    mTvNum.setText(String.valueOf(mNum));
                }
            }
        });
        llNum.addView(tvPlus);

        QaTextView tvNext = addText("下一步");
        tvNext.setGravity(Gravity.CENTER);
        tvNext.setBackgroundColor(getResources().getColor(R.color.ql_green));
        tvNext.setTextColor(getResources().getColor(R.color.white_normal));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        });
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        HttpTaskParams htp = BaseHtpUtil.getOpenBaseGetParams("https://open.api.example/lastminute/goods/get_products");
        htp.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        htp.addParam("lid", mDealId);
        return new HttpFrameParams(htp, DealProduct.class);
    }

    @Override
    protected boolean invalidateContent(DealProduct result) {
        mDealProduct = result;
        mSelectedProduct = null;
        mTvTitle.setText(result.getTitle());
        final ProductAdapter adapter = new ProductAdapter(result.getProducts());
        mLlvProducts.setAdapter(adapter);
        mLlvProducts.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Product product = adapter.getItem(position);
                // 售罄的套餐不能选
                if (product.getStock() == 0) {
                    return;
                }
                mSelectedProduct = product;
                mNum = Math.min(mNum, product.getStock());
                mTvNum.setText(String.valueOf(mNum));
                for (int i = 0; i < mLlvProducts.getChildCount(); i++) {
                    mLlvProducts.getChildAt(i).setSelected(i == position);
                }
            }
        });
        return true;
    }

    private void goToNextStep() {
        if (mSelectedProduct == null) {
            showToast("请选择套餐");
            return;
        }
        SubmitOrderInfo.OrderLastminute lastminute = new SubmitOrderInfo.OrderLastminute();
        lastminute.setId(mDealId);
        lastminute.setTitle(mDealProduct.getTitle());
        lastminute.setLastminutePrice(mDealProduct.getPrice());
        lastminute.setProductType(mSelectedProduct.getTitle());
        lastminute.setProductPrice(mSelectedProduct.getPrice());

        SubmitOrderInfo submitOrder = new SubmitOrderInfo();
        submitOrder.setCid(mSelectedProduct.getId());
        submitOrder.setPrice(mSelectedProduct.getPrice());
        submitOrder.setNum(mNum);
        submitOrder.setRoomNum(1);
        submitOrder.setLastminute(lastminute);
        SubmitOrderStep2Activity.startActivity(this, submitOrder);
    }

    private QaTextView addText(String text) {
        QaTextView tv = newText(text);
        mLlContent.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return tv;
    }

    private QaTextView newText(String text) {
        QaTextView tv = new QaTextView(this);
        tv.setText(text);
        tv.setPadding(DP_10_PX, DP_10_PX, DP_10_PX, DP_10_PX);
        tv.setTextColor(getResources().getColor(R.color.ql_text_black_66));
        return tv;
    }

    public static void startActivity(Activity activity, String dealId) {
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        intent.putExtra("deal_id", dealId);
        activity.startActivity(intent);
    }
}
