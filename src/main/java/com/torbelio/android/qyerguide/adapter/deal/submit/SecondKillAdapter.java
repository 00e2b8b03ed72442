/*
 * Binds a list of Product rows, each showing a live countdown until its sale opens.
 * invalidateConvertView reads the remaining seconds and the stock from the Product. While both are
 * positive, it starts a one-second CountDownTimer that greys the row and writes the remaining time
 * back into the Product; onFinish then restyles the row as clickable. Timers are kept in counters,
 * keyed by the time view, so a recycled row stops its previous timer before it starts or clears
 * another.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.Product;
import com.torbelio.android.qyerguide.utils.deal.DealTimeUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.HashMap;
import java.util.List;

public class SecondKillAdapter extends ExAdapter<Product> {
    /**
     * Maps each row's time view to the timer currently driving it. List views are recycled, so one
     * view can be bound to different products over time, and this lookup lets a rebind stop the
     * old timer before a new one is attached.
     */
    private HashMap<QaTextView, CountDownTimer> counters;

    public SecondKillAdapter(List<Product> list) {
        setData(list);
        counters = new HashMap<>();
    }

    @Override
    public ExViewHolder getViewHolder(int position) {
        return new DataHolder();
    }


    /**
     * Wraps number in bold, enlarged, colored HTML and parses it with Html.fromHtml. With types 0,
     * a non-null unit is appended as plain text after the styled part; any other types uses a
     * larger size attribute and ignores unit. Example: ("5", "s", 0) yields a styled 5 followed by
     * a plain s.
     */
    private Spanned order_orange_notifi(String number, String unit, int types) {
        String string = "";
        if (types == 0) {
            string = "<font size=\"12px\" color=\"#fa4f3e\"><big>";
            string += "<b>" + number;
            if (unit != null) {
                string += "</b></big></font>" + unit;
            } else {
                string += "</b></big></font>";
            }
        } else {
            string = "<font size=\"19px\" color=\"#fa4f3e\"><big>";
            string += "<b>" + number;
            string += "</b></big></font>";
        }
        return Html.fromHtml(string);
    }


    private class DataHolder extends ExViewHolderBase {

        private RelativeLayout llRootDiv;

        public ImageView select;

        private QaTextView tvTitle;

        private QaTextView tvTime;

        private QaTextView tvPrice;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_deal_order_secondkill_product;
        }

        @Override
        public void initConvertView(View convertView) {
            llRootDiv = (RelativeLayout) convertView.findViewById(R.id.llRootDiv);
            tvTitle = (QaTextView) convertView.findViewById(R.id.tvTitle);
            tvPrice = (QaTextView) convertView.findViewById(R.id.tvPrice);
            tvTime = (QaTextView) convertView.findViewById(R.id.tvTime);
            select = (ImageView) convertView.findViewById(R.id.product_select);
        }

        @Override
        public void invalidateConvertView() {
            final Product data = getItem(mPosition);
            tvTitle.setText(data.getTitle());
            int stock = data.getStock();
            final QaTextView tv_order_pay_time = tvTime;

            // A live countdown needs both a positive remaining time, in seconds, and positive
            // stock; zero stock takes the else branch even when time is left.
            if (data.getRemaining_time() > 0 && stock > 0) {
                llRootDiv.setClickable(false);
                llRootDiv.setBackgroundResource(R.drawable.bg_kill_product);
                // 取消重复计算的计时器覆盖的问题
                CountDownTimer cdt = counters.get(tv_order_pay_time);
                // Stops whatever timer this recycled view was running; otherwise it would keep
                // ticking and overwrite the text with another product's time.
                if (null != cdt) {
                    cdt.cancel();
                }
                // Remaining time is stored in seconds, so 90 becomes a 90000 ms timer that ticks
                // every 1000 ms.
                cdt = new CountDownTimer(data.getRemaining_time() * 1000L, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Writing the remaining seconds back into the Product means a rebind after
                        // scrolling restarts from the current value, not the original one; 89000
                        // ms left stores 89.
                        data.setRemaining_time(millisUntilFinished / 1000L);

                        if (tv_order_pay_time != null) {
                            // While counting down, the product is marked not clickable and all
                            // three texts use the faded color.
                            data.setIsClick(false);
                            tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_40));
                            tvTime.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_40));
                            tvPrice.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_40));
                            tvTime.setVisibility(View.VISIBLE);
                            tv_order_pay_time.setText(TextUtils.concat("距离开售", order_orange_notifi(DealTimeUtil.getDifference(millisUntilFinished, 1), "", 0)));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // At zero the product becomes clickable, the time view is hidden, and the
                        // row switches to the selector background.
                        data.setRemaining_time(0L);
                        data.setIsClick(true);
                        tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_80));
                        tvTime.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_80));
                        tvPrice.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_80));
                        tvTime.setVisibility(View.GONE);
                        llRootDiv.setBackgroundResource(R.drawable.selector_bg_deal_product_type);
                    }
                };
                counters.put(tv_order_pay_time, cdt);
                cdt.start();
            } else {
                //设置结束的timer
                CountDownTimer cdt = counters.get(tv_order_pay_time);
                if (null != cdt) {
                    cdt.cancel();
                }
                data.setRemaining_time(0L);
                tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_80));
                tvTime.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_80));
                tvPrice.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_80));
                tvTime.setVisibility(View.GONE);
                // Sold-out products keep the same background as a counting-down row; in-stock
                // products get the selector background.
                if (data.getStock() == 0) {
                    llRootDiv.setBackgroundResource(R.drawable.bg_kill_product);
                } else {
                    llRootDiv.setBackgroundResource(R.drawable.selector_bg_deal_product_type);
                }

            }
        }
    }
}
