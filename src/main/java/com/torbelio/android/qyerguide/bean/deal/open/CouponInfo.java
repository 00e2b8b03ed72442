/*
 * Serializable coupon record. Each string field starts as an empty string, and each string setter
 * passes its value through TextUtil.filterNull. The three int constants name coupon list types,
 * but no field in this class stores one.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

public class CouponInfo implements Serializable{

	/**
	 * Fixed so that coupons serialized earlier can still be read after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 70L;


	/**
	 * Help page for using coupons, kept as a shared constant.
	 */
	public static final String COUPON_USING_HELPER_URL = "http://m.travelguide.example/u/promocode/Q&A?source=app2";

	/**
	 * Codes that tell which coupon list a screen shows; callers choose one of them.
	 */
	public static final int TYPE_UNUSED_COUPON = 1;
	public static final int TYPE_USED_COUPON = 2;
	public static final int TYPE_AVAILABLE_COUPON = 3;

	// 优惠券id
	private String id = "";
	// 优惠券号码
	private String code = "";
	private String amount = "";
	// 标题
	private String title = "";

	// 券规则名
	private String rule_name = "";
	// 券规则说明
	private String rule_detail = "";
	// 有效期
	private String available_time = "";
	// 是否已过期
	private boolean is_expered;

	/**
	 * Starts at 0 and, unlike the string fields, is stored exactly as given.
	 */
	private int count = 0;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		// Filtering happens when a value is written, so each getter returns the stored value
		// unchanged.
		this.id = TextUtil.filterNull(id);
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = TextUtil.filterNull(code);
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = TextUtil.filterNull(amount);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = TextUtil.filterNull(title);
	}
	public String getRule_name() {
		return rule_name;
	}
	public void setRule_name(String rule_name) {
		this.rule_name = TextUtil.filterNull(rule_name);
	}
	public String getRule_detail() {
		return rule_detail;
	}
	public void setRule_detail(String rule_detail) {
		this.rule_detail = TextUtil.filterNull(rule_detail);
	}
	public String getAvailable_time() {
		return available_time;
	}
	public void setAvailable_time(String available_time) {
		this.available_time = TextUtil.filterNull(available_time);
	}
	public boolean isIs_expered() {
		return is_expered;
	}
	public void setIs_expered(boolean is_expered) {
		this.is_expered = is_expered;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

}
