/*
 * Builds request parameters for discount deals: deal detail, server time, a verification code sent
 * by text message, order submission and the user's order list. Every method except getServerTime
 * and getUserOrderList starts from a base builder and attaches the current user token. The order
 * list call hands off to OrderHttpUtil unchanged. None of these methods sends the request; each
 * returns an HttpTaskParams for the caller to run.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.activity.deal.submit.module.OrderInfoModuleHandler;
import com.torbelio.android.qyerguide.bean.deal.open.OrderContacts;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;

/**
 * 折扣（lastminute）详情、下单、订单列表
 */
public class DealHtpUtil extends BaseHtpUtil {

	/**
	 * 折扣详情
	 *
	 * @param from    来源页面名
	 * @param pushUrl 推送链接，其中 ra_ 参数一并带上
	 */
	public static HttpTaskParams getDealDetailById(String dealId, String from, String pushUrl) {
		HttpTaskParams htp = getOpenBaseGetParams("https://open.api.example/lastminute/get_lastminute_detail");
		// Reads the token at call time, so a request built before login carries whatever token the
		// user manager held then.
		htp.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
		htp.addParam("id", dealId);
		htp.addParam("from", TextUtil.filterNull(from));
		// Push parameters are added only when a push link is given, so an ordinary open sends just
		// id, from and the token.
		if (!TextUtil.isEmpty(pushUrl)) {
			// Only the push link is passed along; addPushParams decides which parts of it go into
			// the request.
			addPushParams(htp, pushUrl);
		}
		return htp;
	}

	/**
	 * 服务器时间，返回 {"time": "..."}
	 */
	public static HttpTaskParams getServerTime() {
		return getOpenBaseGetParams("https://open.api.example/lastminute/get_server_time");
	}

	/**
	 * 快速购买时给联系人手机发验证码
	 */
	public static HttpTaskParams getQuickBuyVerifyCode(String mobile, String nationCode) {
		HttpTaskParams htp = getOpenBasePostParams("https://open.api.example/lastminute/app_send_mobile_code");
		htp.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
		htp.addParam("phone", mobile);
		htp.addParam("nationcode", nationCode);
		return htp;
	}

	/**
	 * 提交订单：商品、数量、日期、优惠券、联系人，以及各模块填写的信息
	 */
	public static HttpTaskParams getSubmitOrder(SubmitOrderInfo order, String nationCode, String verifyCode,
			OrderInfoModuleHandler moduleHandler) {
		HttpTaskParams htp = getOpenBasePostParams("https://open.api.example/lastminute/order/submit");
		htp.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
		// order.getLastminute() and order.getUserInfo() below are dereferenced directly, so both
		// must be non-null before this call.
		htp.addParam("cid", order.getCid());
		htp.addParam("price", order.getPrice());
		htp.addParam("lid", order.getLastminute().getId());
		// Counts go as decimal strings, for example 2 guests and 1 room become "2" and "1".
		htp.addParam("num", String.valueOf(order.getNum()));
		htp.addParam("room_num", String.valueOf(order.getRoomNum()));
		// The four date and time parts are sent one by one. All four keys are always present, each
		// passed through TextUtil.filterNull first.
		htp.addParam("datetime_startdate", TextUtil.filterNull(order.getDatetime_startdate()));
		htp.addParam("datetime_starttime", TextUtil.filterNull(order.getDatetime_starttime()));
		htp.addParam("datetime_enddate", TextUtil.filterNull(order.getDatetime_enddate()));
		htp.addParam("datetime_endtime", TextUtil.filterNull(order.getDatetime_endtime()));
		htp.addParam("coupon_id", TextUtil.filterNull(order.getCoupon_id()));
		// need_pay_price is passed through filterNull, but price above is sent exactly as
		// order.getPrice() returns it.
		htp.addParam("need_pay_price", TextUtil.filterNull(order.getNeedPayPrice()));

		OrderContacts contacts = order.getUserInfo();
		htp.addParam("contact_name", contacts.getName());
		htp.addParam("contact_phone", contacts.getPhone());
		htp.addParam("contact_email", contacts.getEmail());
		htp.addParam("contact_weixin", contacts.getWeixin_id());
		// nationCode and verifyCode are passed through filterNull here, whereas
		// getQuickBuyVerifyCode sends nationcode without it.
		htp.addParam("nationcode", TextUtil.filterNull(nationCode));
		htp.addParam("verify_code", TextUtil.filterNull(verifyCode));
		// Sent as "1" or "0" rather than a boolean literal.
		htp.addParam("is_update_contact", order.isUpdateContact() ? "1" : "0");

		// Runs last, after every fixed field, so the module handler adds its own fields to the
		// same parameter set.
		moduleHandler.addModuleParams(htp);
		return htp;
	}

	/**
	 * 用户订单列表，同 OrderHttpUtil
	 */
	public static HttpTaskParams getUserOrderList(int page, int pageSize, String orderType) {
		// Returns exactly what OrderHttpUtil builds, with the same arguments in the same order.
		return OrderHttpUtil.getUserOrderList(page, pageSize, orderType);
	}
}
