/*
 * Loads a deal's products using the deal_id extra and builds one scrolling form where the user
 * picks a product, a quantity, a departure date and, for wifi deals, device pick-up and return
 * times. invalidateContent binds the two product lists. Selecting a product resets the date,
 * clamps the quantity and redraws the calendar from that product's dates. goToNextStep checks the
 * choices in order, builds a SubmitOrderInfo with the unit and total price, and opens the second
 * step, using the one-day wifi entry for wifi deals. The page closes itself when the second step
 * returns the submitted result code.
 */
package com.torbelio.android.qyerguide.activity.deal.submit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.adapter.deal.submit.ProductAdapter;
import com.torbelio.android.qyerguide.adapter.deal.submit.SecondKillAdapter;
import com.torbelio.android.qyerguide.bean.deal.open.DealProduct;
import com.torbelio.android.qyerguide.bean.deal.open.DepartureDateCategory;
import com.torbelio.android.qyerguide.bean.deal.open.Product;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;
import com.torbelio.android.qyerguide.utils.deal.MoneyUtil;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.view.deal.CustomCalendar;
import com.torbelio.android.qyerguide.view.deal.CustomControlDelegate;
import com.torbelio.android.qyerguide.view.deal.DayCellForCustomCalendar;
import com.torbelio.android.qyerguide.window.dialog.deal.WifiTimeListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单第一步：选择套餐（含限时抢购的套餐）和数量，有出发日期的套餐在日历中选日期，wifi 商品再选取、还设备的时间，
 * 然后进入填写信息页 (SubmitOrderStep2Activity)。订单提交后第二步返回 225566，本页随之关闭。
 */
public class SubmitOrderActivity extends QaHttpFrameVActivity<DealProduct> {

    /**
     * onActivityResult matches this request code together with RESULT_ORDER_SUBMITTED, and both
     * must match before the page closes.
     */
    private static final int REQ_SUBMIT_ORDER = 1122;
    private static final int RESULT_ORDER_SUBMITTED = 225566;

    /**
     * Read once from the "deal_id" extra in initData. It is sent as lid and later becomes the
     * order's lastminute id.
     */
    private String mDealId;
    private DealProduct mDealProduct;
    /**
     * Null until a product row is tapped, and set back to null on every reload. goToNextStep will
     * not continue while it is null, and the plus button applies no stock limit while it is null.
     */
    private Product mSelectedProduct;
    /**
     * The quantity; the minus button never takes it below 1. It sets the total price and, through
     * SubmitOrderInfo's num, the number of traveller groups that OrderInfoModuleHandler builds.
     */
    private int mNum = 1;

    private LinearLayout mLlContent;
    private QaTextView mTvTitle;
    private LinearListView mLlvProducts;
    private QaTextView mTvNum;
    private LinearListView mLlvKillProducts;
    private LinearLayout mLlCalendar;
    /**
     * Cleared whenever another product is chosen, so a date picked for one product never carries
     * over to another.
     */
    private DepartureDateCategory mSelectedDate;
    private QaTextView mTvBorrowTime;
    private QaTextView mTvReturnTime;
    /**
     * Both stay null until chosen in the dialog, and goToNextStep requires both for wifi deals.
     */
    private String mBorrowTime;
    private String mReturnTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole form scrolls, and every row added by addText or directly lands in mLlContent
        // inside this ScrollView.
        ScrollView scrollView = new ScrollView(this);
        mLlContent = new LinearLayout(this);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        mLlContent.setPadding(DP_16_PX, DP_10_PX, DP_16_PX, DP_10_PX);
        scrollView.addView(mLlContent);
        setContentView(scrollView);
        // Starts the product request; the lists are filled only when invalidateContent receives
        // the result.
        executeFrameRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the submitted result from step two closes this page; any other result leaves the
        // current selections in place.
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
        // Views are added in display order: title, normal products, panic-buying products,
        // calendar, the two wifi time rows, the quantity row, then the next button.
        getFrameView().setBackgroundColor(getResources().getColor(R.color.ql_bg_app_main));
        mTvTitle = addText("");
        mLlvProducts = new LinearListView(this);
        mLlvProducts.setOrientation(LinearLayout.VERTICAL);
        mLlContent.addView(mLlvProducts);
        mLlvKillProducts = new LinearListView(this);
        mLlvKillProducts.setOrientation(LinearLayout.VERTICAL);
        mLlContent.addView(mLlvKillProducts);
        mLlCalendar = new LinearLayout(this);
        mLlCalendar.setOrientation(LinearLayout.VERTICAL);
        mLlContent.addView(mLlCalendar);
        mTvBorrowTime = addText("");
        mTvBorrowTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWifiTimeDialog(true);
            }
        });
        mTvReturnTime = addText("");
        mTvReturnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWifiTimeDialog(false);
            }
        });
        // The wifi time rows stay hidden unless invalidateContent finds a wifi deal.
        ViewUtil.goneView(mTvBorrowTime);
        ViewUtil.goneView(mTvReturnTime);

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
                // The minus button stops at 1, so the quantity never reaches 0.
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
                    // Example: with stock 3 the count goes 1, 2, 3 and further taps do nothing.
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
        // An authenticated GET carrying the user token and the deal id as lid; the response is
        // parsed into DealProduct.
        HttpTaskParams htp = BaseHtpUtil.getOpenBaseGetParams("https://open.api.example/lastminute/goods/get_products");
        htp.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        htp.addParam("lid", mDealId);
        return new HttpFrameParams(htp, DealProduct.class);
    }

    @Override
    protected boolean invalidateContent(DealProduct result) {
        mDealProduct = result;
        // A reload clears the selection, so a product must be picked again from the new lists.
        mSelectedProduct = null;
        mTvTitle.setText(result.getTitle());
        final ProductAdapter adapter = new ProductAdapter(result.getProducts());
        mLlvProducts.setAdapter(adapter);
        // The listener reads from this load's adapter, so positions always refer to the current
        // product list.
        mLlvProducts.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Product product = adapter.getItem(position);
                // 售罄的套餐不能选
                if (product.getStock() == 0) {
                    return;
                }
                selectProduct(product, mLlvProducts, position);
            }
        });
        // 限时抢购的套餐：开售前 (isClick 为 false) 和售罄时不能选
        if (result.getPanic_buying_products() != null && !result.getPanic_buying_products().isEmpty()) {
            // An empty or absent panic-buying list leaves mLlvKillProducts without a new adapter.
            final SecondKillAdapter killAdapter = new SecondKillAdapter(result.getPanic_buying_products());
            mLlvKillProducts.setAdapter(killAdapter);
            mLlvKillProducts.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Product product = killAdapter.getItem(position);
                    if (product.getStock() == 0 || !product.isClick()) {
                        return;
                    }
                    selectProduct(product, mLlvKillProducts, position);
                }
            });
        }
        if (result.isWifiProduct()) {
            mTvBorrowTime.setText("取设备时间：请选择");
            mTvReturnTime.setText("还设备时间：请选择");
            ViewUtil.showView(mTvBorrowTime);
            ViewUtil.showView(mTvReturnTime);
        }
        return true;
    }

    /**
     * Makes the tapped product current: it clears the date and clamps the quantity to the
     * product's stock (quantity 5 with stock 3 becomes 3). It then highlights exactly one row
     * across both lists by matching list and position, and redraws the calendar from its first
     * month.
     */
    private void selectProduct(Product product, LinearListView list, int position) {
        mSelectedProduct = product;
        mSelectedDate = null;
        mNum = Math.min(mNum, product.getStock());
        mTvNum.setText(String.valueOf(mNum));
        for (LinearListView lv : new LinearListView[]{mLlvProducts, mLlvKillProducts}) {
            for (int i = 0; i < lv.getChildCount(); i++) {
                lv.getChildAt(i).setSelected(lv == list && i == position);
            }
        }
        showCalendar(0);
    }

    /**
     * 选中套餐的出发日期，一页一个月
     */
    private void showCalendar(final int page) {
        mLlCalendar.removeAllViews();
        // Holds the distinct year-month keys in the order the dates arrive; for example, dates in
        // months 5, 5 and 6 give two pages. The page number indexes this list.
        final List<String> months = new ArrayList<>();
        if (mSelectedProduct.getDates() != null) {
            for (DepartureDateCategory date : mSelectedProduct.getDates()) {
                String month = date.getYearShow() + "-" + date.getMonthShow();
                if (!months.contains(month)) {
                    months.add(month);
                }
            }
        }
        // A product without dates gets an empty calendar area, and goToNextStep then asks for no
        // date.
        if (months.isEmpty()) {
            return;
        }
        // The key is split back into year and month for the calendar, and parseInt needs both
        // parts to be numeric.
        String[] yearMonth = months.get(page).split("-");
        ArrayList<DepartureDateCategory> monthDates = new ArrayList<>();
        for (DepartureDateCategory date : mSelectedProduct.getDates()) {
            if ((date.getYearShow() + "-" + date.getMonthShow()).equals(months.get(page))) {
                monthDates.add(date);
            }
        }
        // Seven equal columns across the screen minus the side padding; for example, 1080 px wide
        // with 48 px padding gives (1080 − 96) / 7 = 140 px per cell.
        int cellWidth = (getResources().getDisplayMetrics().widthPixels - DP_16_PX * 2) / 7;
        CustomCalendar calendar = new CustomCalendar(this, cellWidth, DP_40_PX, page, months.size());
        calendar.setCalendarDate(monthDates, Integer.parseInt(yearMonth[0]), Integer.parseInt(yearMonth[1]));
        calendar.setDelegate(new CustomControlDelegate() {
            @Override
            public void customControlOnAction(DayCellForCustomCalendar cell, CustomCalendar.ACTION action) {
                DepartureDateCategory date = cell.getCategory();
                // Only a cell with a day number and an on-sale status becomes the selected date;
                // other taps are ignored without a message.
                if (TextUtil.isNotEmpty(date.getDate())
                        && date.getBuy_status() == DepartureDateCategory.BuyStatusTagEnum.BUY_STATUS_ONSALE.getCode()) {
                    mSelectedDate = date;
                    showToast("出发日期：" + getDepartDate());
                }
            }
        });
        calendar.setOnWidgetViewClickListener(new CustomCalendar.OnWidgetViewClickListener() {
            @Override
            public void onWidgetViewClick(View v) {
                // Paging rebuilds the whole calendar for the neighbouring month and stops at the
                // first and last month.
                if (v.getId() == R.id.preMonth && page > 0) {
                    showCalendar(page - 1);
                } else if (v.getId() == R.id.nextMonth && page < months.size() - 1) {
                    showCalendar(page + 1);
                }
            }
        });
        mLlCalendar.addView(calendar);
    }

    /**
     * Joins year, month and day, padding month and day to two digits, so month "3" and day "7"
     * become "-03-07" after the year. It needs mSelectedDate set and numeric month and day
     * strings.
     */
    private String getDepartDate() {
        return String.format("%s-%02d-%02d", mSelectedDate.getYearShow(), Integer.parseInt(mSelectedDate.getMonthShow()),
                Integer.parseInt(mSelectedDate.getDate()));
    }

    /**
     * wifi 取、还设备的时间段
     */
    private void showWifiTimeDialog(final boolean borrow) {
        // A new dialog is built each time, and the borrow flag decides which stored time and which
        // label the picked entry updates.
        final WifiTimeListDialog dialog = new WifiTimeListDialog(this);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's display text is stored unchanged and later sent as the start or end
                // time.
                String time = dialog.getItemDisplayText(position);
                if (borrow) {
                    mBorrowTime = time;
                    mTvBorrowTime.setText("取设备时间：" + time);
                } else {
                    mReturnTime = time;
                    mTvReturnTime.setText("还设备时间：" + time);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks run in this order: product, then date (only for products that have dates), then wifi
     * times. Each failed check stops with a toast.
     */
    private void goToNextStep() {
        if (mSelectedProduct == null) {
            showToast("请选择套餐");
            return;
        }
        if (mSelectedProduct.getDates() != null && !mSelectedProduct.getDates().isEmpty() && mSelectedDate == null) {
            showToast("请选择出发日期");
            return;
        }
        if (mDealProduct.isWifiProduct() && (mBorrowTime == null || mReturnTime == null)) {
            showToast("请选择取、还设备的时间");
            return;
        }
        // The date's own price wins when it has one; otherwise the product price is used. For
        // example, a date price of "120" overrides a product price of "150".
        String unitPrice = mSelectedDate != null && TextUtil.isNotEmpty(mSelectedDate.getPrice()) ? mSelectedDate.getPrice()
                : mSelectedProduct.getPrice();
        SubmitOrderInfo.OrderLastminute lastminute = new SubmitOrderInfo.OrderLastminute();
        lastminute.setId(mDealId);
        lastminute.setTitle(mDealProduct.getTitle());
        lastminute.setLastminutePrice(mDealProduct.getPrice());
        lastminute.setProductType(mSelectedProduct.getTitle());
        lastminute.setProductPrice(unitPrice);

        SubmitOrderInfo submitOrder = new SubmitOrderInfo();
        submitOrder.setCid(mSelectedProduct.getId());
        // 合计：单价 x 数量
        submitOrder.setPrice(MoneyUtil.formatPrice(Double.parseDouble(unitPrice) * mNum));
        submitOrder.setNum(mNum);
        // The room count is always 1 on this page.
        submitOrder.setRoomNum(1);
        submitOrder.setLastminute(lastminute);
        // Without a date, neither the depart time nor the start date is set.
        if (mSelectedDate != null) {
            lastminute.setDepartTime(getDepartDate());
            submitOrder.setDatetime_startdate(getDepartDate());
        }
        if (mDealProduct.isWifiProduct()) {
            // 单日租用：当天取、当天还
            submitOrder.setDatetime_enddate(submitOrder.getDatetime_startdate());
            // The pick-up and return times are the dialog texts; the end date copied above stays
            // null if no departure date was chosen.
            submitOrder.setDatetime_starttime(mBorrowTime);
            submitOrder.setDatetime_endtime(mReturnTime);
            SubmitOrderStep2Activity.startActivityForWifiOneDay(this, submitOrder);
        } else {
            SubmitOrderStep2Activity.startActivity(this, submitOrder);
        }
    }

    /**
     * Appends a full-width row to the main column. newText only builds the view, for rows placed
     * inside other layouts.
     */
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

    /**
     * Entry point; the deal id is the only extra this page reads.
     */
    public static void startActivity(Activity activity, String dealId) {
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        intent.putExtra("deal_id", dealId);
        activity.startActivity(intent);
    }
}
