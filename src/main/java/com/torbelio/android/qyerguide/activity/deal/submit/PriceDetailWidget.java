/*
 * Fills a price-breakdown panel from either of two order types and slides it in and out over the
 * current screen. Each public show overload first copies one order's values into the text rows,
 * then makes the content view visible and plays the slide-in animation. The copy step hides the
 * room rows and the app-discount row when they don't apply. Tapping the close icon or the
 * surrounding area plays the slide-out animation, and the content view is hidden when it ends. The
 * isRunningAnim flag is shared by both animations, so a show or dismiss call does nothing while
 * either animation is still running.
 */
package com.torbelio.android.qyerguide.activity.deal.submit;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.utils.deal.MoneyUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

public class PriceDetailWidget extends ExLayoutWidget {

	private LinearLayout mLlDiv;
	private RelativeLayout mRlRoomNum, mRlSingleRoomPrice, mRlAppDiscount;
	private QaTextView mTvProductTitle, mTvAdultNum, mTvRoomNum, mtvSinglePrice, mTvTotalPrice, mTvCouponPrice, mTvAppDiscount, mTvNeedPay;
	private ImageView mIvClose;
	private Animation showAnimation, dismissAnimation;
	/**
	 * Set true when either animation starts and false when it ends; show and dismiss both refuse
	 * to start while it is true.
	 */
	private boolean isRunningAnim = false;

	public PriceDetailWidget(Activity activity) {
		super(activity);
	}

	/**
	 * Inflates the layout, binds its views and loads both animations; show and dismiss use these
	 * animations, so this must run before either.
	 */
	@Override
	protected View onCreateView(Activity activity, Object... params) {
		View view = ViewUtil.inflateLayout(R.layout.view_order_price_detail);
		initView(view);
		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zslide_in_up);
		dismissAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zslide_out_down);
		return view;
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {

		mLlDiv = (LinearLayout) view.findViewById(R.id.llDiv);
		mRlRoomNum = (RelativeLayout) view.findViewById(R.id.rlRoomNum);
		mRlSingleRoomPrice = (RelativeLayout) view.findViewById(R.id.rlSingleRoomPrice);
		mRlAppDiscount = (RelativeLayout) view.findViewById(R.id.rlAppDiscount);
		mTvProductTitle = (QaTextView) view.findViewById(R.id.tvProductTitle);
		mTvAdultNum = (QaTextView) view.findViewById(R.id.tvAdultNum);
		mTvRoomNum = (QaTextView) view.findViewById(R.id.tvRoomNum);
		mtvSinglePrice = (QaTextView) view.findViewById(R.id.tvSingleRoomPrice);
		mTvTotalPrice = (QaTextView) view.findViewById(R.id.tvTotalPrice);
		mTvCouponPrice = (QaTextView) view.findViewById(R.id.tvCouponPrice);
		mTvAppDiscount = (QaTextView) view.findViewById(R.id.tvAppDiscount);
		mTvNeedPay = (QaTextView) view.findViewById(R.id.tvNeedPay);
		mIvClose = (ImageView) view.findViewById(R.id.ivClose);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A click on the root that the panel itself does not consume closes the panel, acting as a
		// tap-outside dismiss.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// consume touches on the panel so they don't reach the dismissing background
		mLlDiv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public void setData(SubmitOrderInfo orderInfo) {
		mTvProductTitle.setText(orderInfo.getLastminute().getProductType());
		// Shows the unit price times the order quantity, e.g. price 50 and num 2 gives "￥50 x 2".
		mTvAdultNum.setText("￥" + orderInfo.getLastminute().getProductPrice() + " x " + orderInfo.getNum());
		// A room count of zero means no single-room supplement applies, so both room rows are
		// hidden rather than filled.
		if (orderInfo.getRoomNum() != 0) {
			mTvRoomNum.setText(orderInfo.getRoomNum() + "");
			mtvSinglePrice.setText("￥" + MoneyUtil.formatPrice((orderInfo.getLastminute().getSingleRoomPrice())));
		} else {
			ViewUtil.goneView(mRlRoomNum);
			ViewUtil.goneView(mRlSingleRoomPrice);
		}
		mTvTotalPrice.setText("￥" + orderInfo.getPrice());
		double couponPrice = orderInfo.getCoupon_price();
		// A zero coupon prints a plain "-￥0" instead of a formatted amount.
		if (couponPrice == 0) {
			mTvCouponPrice.setText("-￥" + 0);
		} else {
			mTvCouponPrice.setText("-￥" + MoneyUtil.formatPrice(couponPrice));
		}
		double disCount = orderInfo.getLastminute().getDisAppCountPrice();
		double needPay = 0;
		// With a coupon, the app discount is shown as zero and only the coupon is subtracted;
		// without one, the discount is multiplied by quantity. For price "100", num 2 and discount
		// 5, no coupon gives 100 - 10 = 90, while a coupon of 20 gives 100 - 20 = 80.
		if (disCount != 0) {
			if (orderInfo.getCoupon_price() != 0) {// 使用优惠券时，不显示手机立减
				mTvAppDiscount.setText("-￥" + 0);
				// The price arrives as a string; a non-numeric value makes parseDouble throw
				// NumberFormatException.
				needPay = Double.parseDouble(orderInfo.getPrice()) - orderInfo.getCoupon_price();
			} else {
				mTvAppDiscount.setText("-￥" + MoneyUtil.formatPrice(disCount) + " x " + orderInfo.getNum());
				needPay = Double.parseDouble(orderInfo.getPrice()) - orderInfo.getNum() * disCount;
			}
		} else {
			// With no app discount the row is hidden and the amount due is the price minus the
			// coupon.
			needPay = Double.parseDouble(orderInfo.getPrice()) - orderInfo.getCoupon_price() - orderInfo.getNum() * disCount;
			ViewUtil.goneView(mRlAppDiscount);
		}
		mTvNeedPay.setText("￥" + MoneyUtil.formatPrice(needPay));
	}

	/**
	 * Reads only the first goods entry, so the goods list must be non-empty; all amounts here
	 * arrive as strings and are shown as given.
	 */
	public void setData(OrderInfoNew orderInfo) {
		mTvProductTitle.setText(orderInfo.getGoods().get(0).getProducts_title());
		mTvAdultNum.setText("￥" + orderInfo.getGoods().get(0).getUnit_price() + " x " + orderInfo.getGoods().get(0).getNum());
		// Room rows show only when the room difference is non-blank and not the literal "0".
		if (!TextUtil.isEmptyTrim(orderInfo.getGoods().get(0).getRoom_diff()) && !"0".equals(orderInfo.getGoods().get(0).getRoom_diff())) {
			mTvRoomNum.setText(orderInfo.getGoods().get(0).getRooms());
			mtvSinglePrice.setText("￥" + orderInfo.getGoods().get(0).getRoom_diff());
		} else {
			ViewUtil.goneView(mRlRoomNum);
			ViewUtil.goneView(mRlSingleRoomPrice);
		}
		mTvTotalPrice.setText("￥" + orderInfo.getSub_total_price());
		double couponPrice = Double.parseDouble(orderInfo.getCoupon_discount());
		if (couponPrice == 0) {
			mTvCouponPrice.setText("-￥" + 0);
		} else {
			mTvCouponPrice.setText("-￥" + orderInfo.getCoupon_discount());
		}
		// The per-unit discount is the total exclusive discount divided by quantity, e.g. "30"
		// over num "3" shows "-￥10.0 x 3".
		if (Double.parseDouble(orderInfo.getExcl_discount()) != 0) {
			double disCount = 0;
			disCount = Double.parseDouble(orderInfo.getExcl_discount()) / Double.parseDouble(orderInfo.getGoods().get(0).getNum());
			mTvAppDiscount.setText("-￥" + disCount + " x " + orderInfo.getGoods().get(0).getNum());
		} else {
			ViewUtil.goneView(mRlAppDiscount);
		}
		// The amount due is taken directly from the order's total price rather than computed from
		// the rows above.
		mTvNeedPay.setText("￥" + orderInfo.getTotal_price());
	}

	public void show(SubmitOrderInfo orderInfo) {
		setData(orderInfo);
		show();
	}

	public void show(OrderInfoNew orderInfo) {
		setData(orderInfo);
		show();
	}

	/**
	 * Runs only while the activity is alive, the content is visible and no animation is running,
	 * so repeated taps during a slide are dropped.
	 */
	public void dismiss() {
		if (!getActivity().isFinishing() && !ViewUtil.isInvisibale(getContentView()) && isRunningAnim == false) {
			dismissAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isRunningAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					isRunningAnim = false;
					// Hiding only after the animation ends keeps the panel on screen while it
					// slides out; the finishing check skips the hide on a closing activity.
					if (!getActivity().isFinishing()) ViewUtil.goneView(getContentView());
				}
			});
			mLlDiv.startAnimation(dismissAnimation);
		}
	}

	private void show() {
		if (!getActivity().isFinishing() && !ViewUtil.isVisibale(getContentView()) && isRunningAnim == false) {
			showAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isRunningAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					isRunningAnim = false;
				}
			});
			// The content view is made visible before the slide-in starts so the animation can be
			// seen.
			ViewUtil.showView(getContentView());
			mLlDiv.startAnimation(showAnimation);
		}
	}

}
