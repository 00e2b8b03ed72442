// Stand-in API server: deals, orders, refunds, travellers and payment info (orders stay unpaid unless a test pays them).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.toInt;

/**
 * Deals (lastminute) of open.api.example and the payment module's open.travelpay.example: deal
 * detail, products, orders (submit, list, detail, refund, delete), travellers and payment info.
 * Orders stay unpaid until the test's markOrderPaid. Answers are {status, info, data}.
 */
class DealRoutes {

	static final int UNPAID = 0, CLOSED = 1, REFUNDING = 2, PAID = 5, REFUNDED = 6;
	private static final String[] STATUS_TXT = {"待支付", "订单关闭", "退款中", "退款成功", "退款被拒绝", "已支付", "退款成功", "支付超时"};

	private final Store s;
	private final List<JSONObject> deals;
	/** Orders, oldest first. */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** uid → travellers. */
	private final Map<String, List<JSONObject>> travellers = new HashMap<String, List<JSONObject>>();

	DealRoutes(StubServer server) {
		s = server.store;
		deals = Store.list(s.dealDoc, "deals");
		String base = "open.api.example/lastminute/";
		Map<String, StubServer.Api> paths = server.paths;
		paths.put(base + "get_lastminute_detail", (r, p) -> detail(requireDeal(p.get("id"))));
		paths.put(base + "get_server_time", (r, p) -> obj("time", String.valueOf(now())));
		paths.put(base + "get_ads", (r, p) -> s.dealDoc.getJSONObject("ads") == null ? new JSONArray() : s.dealDoc.getJSONObject("ads").get(p.get("pos")));
		paths.put(base + "goods/get_products", (r, p) -> products(user(p), requireDeal(p.get("lid"))));
		paths.put(base + "goods/get_product_fields", (r, p) -> productFields(user(p), p.get("cid")));
		paths.put(base + "app_send_mobile_code", (r, p) -> sendCode(p));
		paths.put(base + "order/submit", (r, p) -> submit(user(p), p));
		paths.put(base + "order/list", (r, p) -> list(user(p), p));
		paths.put(base + "order/detail", (r, p) -> orderJson(order(user(p), p.get("order_id"))));
		paths.put(base + "app_query", (r, p) -> status(order(user(p), p.get("out_trade_no"))));
		paths.put(base + "app_post_query_refund", (r, p) -> refundInfo(order(user(p), p.get("order_id"))));
		paths.put(base + "app_post_apply_refund", (r, p) -> applyRefund(order(user(p), p.get("order_id")), p));
		paths.put(base + "app_post_del_orderform", (r, p) -> delete(order(user(p), p.get("id"))));
		// The app's helpers strip a 20-character suffix from the pay params, the payment module one as
		// long as the client_secret it sends.
		paths.put(base + "order/pay_info", (r, p) -> payInfo(user(p), p, "00000000000000000000"));
		paths.put(base + "app_get_traveler_info", (r, p) -> travellersOf(user(p)));
		paths.put(base + "app_save_traveler", (r, p) -> saveTraveller(user(p), p));
		paths.put(base + "app_delete_traveler", (r, p) -> deleteTraveller(user(p), p.get("id")));
		paths.put("open.travelpay.example/lastminute/order/pay_info", (r, p) -> payInfo(user(p), p, p.get("client_secret") == null ? "" : p.get("client_secret")));
		paths.put("open.travelpay.example/lastminute/order/payment_check", (r, p) -> paymentCheck(order(user(p), p.get("out_trade_no"))));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private String user(Map<String, String> p) throws ApiError {
		return s.requireUser(p.get("oauth_token") == null ? "" : p.get("oauth_token"));
	}

	private JSONObject requireDeal(String id) throws ApiError {
		JSONObject d = s.byId(deals, "id", id);
		if (d == null) {
			throw new ApiError(404, "折扣不存在");
		}
		return d;
	}

	/** The deals of a POI as PoiDetailBean/UserToDoItem list them. */
	static List<JSONObject> poiDeals(Store s, JSONObject poi) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : Store.list(s.dealDoc, "deals")) {
			JSONArray pois = d.getJSONArray("poi_ids");
			if (pois != null && pois.contains(poi.getIntValue("id"))) {
				out.add(obj("lid", d.getIntValue("id"), "title", d.getString("title"), "price", d.getString("price"),
						"pic", d.getString("pic"), "sale_count", d.getIntValue("sale_count"), "end_time", d.getIntValue("end_time"),
						"url", "http://m.torbelio.com/z/deal/" + d.getString("id"), "reservation_day", d.getIntValue("reservation_day")));
			}
		}
		return out;
	}

	private int stock(JSONObject deal) {
		int stock = 0;
		for (JSONObject p : Store.list(deal, "products")) {
			stock += p.getIntValue("stock");
		}
		return stock;
	}

	private JSONObject detail(JSONObject d) {
		boolean expired = d.getLongValue("end_time") < now();
		JSONObject o = new JSONObject(true);
		o.putAll(d);
		o.remove("products");
		o.put("server_time", String.valueOf(now()));
		o.put("is_expired", expired);
		o.put("is_on_sale", !expired && stock(d) > 0);
		o.put("onsale", !expired && stock(d) > 0 ? 1 : 0);
		o.put("app_stock", stock(d));
		o.put("qyer_url", "http://m.torbelio.com/z/deal/" + d.getString("id"));
		o.put("app_url", o.getString("qyer_url"));
		return o;
	}

	private JSONObject contact(String uid) {
		JSONObject a = s.byId(s.accounts, "uid", uid);
		JSONObject c = a == null ? null : a.getJSONObject("contact");
		if (c == null) {
			String mobile = a == null || a.getString("mobile") == null ? "" : a.getString("mobile");
			int dash = mobile.indexOf('-');
			c = obj("name", a == null ? "" : a.getString("username"), "phone", mobile.substring(dash + 1), "email",
					a == null ? "" : a.getString("email"), "weixin_id", "", "nationcode", dash < 0 ? "86" : mobile.substring(0, dash));
		}
		return c;
	}

	private JSONObject products(String uid, JSONObject d) {
		JSONObject c = contact(uid);
		return obj("id", d.getString("id"), "title", d.getString("title"), "pic", d.getString("pic"), "price", d.getString("price"),
				"buyerinfo_name", c.getString("name"), "buyerinfo_phone", c.getString("phone"), "buyerinfo_email", c.getString("email"),
				"buyerinfo_weixin_id", c.getString("weixin_id"), "buyerinfo_nationcode", c.getString("nationcode"),
				"book_notice", d.getString("book_notice"), "show_traveler_info", d.getJSONArray("product_fields") != null
						&& d.getJSONArray("product_fields").contains("tourist") ? "1" : "0",
				"products", d.get("products"), "panic_buying_products", d.get("panic_buying_products") == null ? new JSONArray()
						: d.get("panic_buying_products"), "isWifiProduct", d.getBooleanValue("wifi"), "travelers", travellersOf(uid));
	}

	/** The deal and product (also a panic-buying one) of a product id (cid). */
	private JSONObject[] product(String cid) throws ApiError {
		for (JSONObject d : deals) {
			List<JSONObject> all = new ArrayList<JSONObject>(Store.list(d, "products"));
			all.addAll(Store.list(d, "panic_buying_products"));
			for (JSONObject p : all) {
				if (p.getString("id").equals(cid)) {
					return new JSONObject[]{d, p};
				}
			}
		}
		throw new ApiError(404, "商品不存在");
	}

	private JSONObject productFields(String uid, String cid) throws ApiError {
		JSONObject d = product(cid)[0];
		return obj("contact_info", contact(uid), "product_fields", d.get("product_fields"));
	}

	private Object sendCode(Map<String, String> p) throws ApiError {
		user(p);
		if (isEmpty(p.get("phone"))) {
			throw new ApiError(400, "手机号不正确");
		}
		s.issueCode(p.get("nationcode") + "-" + p.get("phone"));
		return "";
	}

	private JSONObject submit(String uid, Map<String, String> p) throws ApiError {
		JSONObject[] dp = product(p.get("cid"));
		JSONObject d = dp[0], prod = dp[1];
		int num = toInt(p.get("num"), 0);
		if (num <= 0) {
			throw new ApiError(400, "数量不正确");
		}
		String code = p.get("verify_code");
		if (!isEmpty(code) && !s.checkCode(p.get("nationcode") + "-" + p.get("contact_phone"), code)) {
			throw new ApiError(400, "验证码错误");
		}
		if (isEmpty(p.get("contact_name")) || isEmpty(p.get("contact_phone"))) {
			throw new ApiError(400, "请填写联系人");
		}
		JSONObject message = userMessage(d, p);
		synchronized (s) {
			if (prod.getIntValue("stock") < num) {
				throw new ApiError(400, "库存不足");
			}
			prod.put("stock", prod.getIntValue("stock") - num);
			if ("1".equals(p.get("is_update_contact"))) {
				JSONObject a = s.byId(s.accounts, "uid", uid);
				if (a != null) {
					a.put("contact", obj("name", p.get("contact_name"), "phone", p.get("contact_phone"), "email", p.get("contact_email"),
							"weixin_id", p.get("contact_weixin"), "nationcode", p.get("nationcode")));
				}
			}
			String id = s.newId();
			BigDecimal unit = new BigDecimal(price(prod, p.get("datetime_startdate")));
			String total = unit.multiply(new BigDecimal(num)).toPlainString();
			JSONObject extra = new JSONObject(true);
			extra.putAll(p);
			JSONObject o = obj("id", id, "order_id", id, "uid", uid, "status", UNPAID, "sub_total_price", total, "total_price", total,
					"coupon_discount", "0", "ctime", now(), "countDown", String.valueOf(now() + 1800), "available_payment_method", Arrays.asList("alipay", "weixinpay"),
					"goods", Arrays.asList(obj("lid", d.getString("id"), "cid", prod.getString("id"), "num", String.valueOf(num),
							"unit_price", unit.toPlainString(), "total_price", total, "lastminute_title", d.getString("title"),
							"products_title", prod.getString("title"))),
					"suppliers", Arrays.asList(d.get("supplier")), "bills", Arrays.asList(obj("bill_id", "B" + id)),
					"user_message", message,
					"params", extra);
			// Orders exist only in this in-memory list, so they are gone once this server process
			// ends, whereas a real order service keeps them.
			orders.add(o);
			return orderJson(o);
		}
	}

	/** The chosen date's price (yyyy-MM-dd) where that date has one, else the product's price, as the app shows it. */
	private static String price(JSONObject prod, String date) {
		JSONArray dates = prod.getJSONArray("dates");
		for (int i = 0; dates != null && i < dates.size(); i++) {
			JSONObject d = dates.getJSONObject(i);
			if (String.format("%s-%02d-%02d", d.getString("yearShow"), d.getIntValue("monthShow"), d.getIntValue("date")).equals(date)
					&& d.getString("price") != null && !d.getString("price").isEmpty()) {
				return d.getString("price");
			}
		}
		return prod.getString("price");
	}

	/**
	 * The order's filled modules (the deal's product_fields), as OrderInfoUserMessage reads them:
	 * module m holds the params m_* (m itself for "ps"); tourist and applicant are lists, one
	 * entry per index of their params m[i][field]. A required module left empty is refused.
	 */
	private static JSONObject userMessage(JSONObject deal, Map<String, String> p) throws ApiError {
		JSONObject message = new JSONObject(true);
		JSONArray fields = deal.getJSONArray("product_fields");
		for (Object f : fields == null ? new JSONArray() : fields) {
			String m = String.valueOf(f);
			boolean list = "tourist".equals(m) || "applicant".equals(m);
			Map<Integer, JSONObject> entries = new java.util.TreeMap<Integer, JSONObject>();
			for (Map.Entry<String, String> e : p.entrySet()) {
				String k = e.getKey();
				java.util.regex.Matcher item = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(m) + "\\[(\\d+)\\]\\[(\\w+)\\]").matcher(k);
				boolean mine = list ? item.matches() : k.equals(m) || k.startsWith(m + "_");
				if (mine && !isEmpty(e.getValue())) {
					int index = list ? Integer.parseInt(item.group(1)) : 0;
					if (!entries.containsKey(index)) {
						entries.put(index, new JSONObject(true));
					}
					entries.get(index).put(list ? item.group(2) : k, e.getValue());
				}
			}
			if (entries.isEmpty()) {
				throw new ApiError(400, "请填写" + m + "信息");
			}
			message.put(m, list ? new ArrayList<JSONObject>(entries.values()) : entries.get(0));
		}
		return message;
	}

	private JSONObject orderJson(JSONObject o) {
		JSONObject out = new JSONObject(true);
		out.putAll(o);
		out.remove("params");
		int status = o.getIntValue("status");
		out.put("status_txt", STATUS_TXT[status]);
		out.put("is_refundable", status == PAID ? "1" : "0");
		out.put("order_detail_url", "http://m.travelguide.example/z/order/" + o.getString("id"));
		return out;
	}

	/** The user's order by order id or bill id; another user's order is refused. */
	private JSONObject order(String uid, String id) throws ApiError {
		synchronized (s) {
			for (JSONObject o : orders) {
				if (o.getString("id").equals(id) || ("B" + o.getString("id")).equals(id)) {
					if (!o.getString("uid").equals(uid)) {
						throw new ApiError(403, "无权查看该订单");
					}
					return o;
				}
			}
		}
		throw new ApiError(404, "订单不存在");
	}

	/** Orders newest first, of a type ("": all, "unpaid", "apply_refund"), by 1-based page. */
	private JSONObject list(String uid, Map<String, String> p) {
		String type = p.get("type") == null ? "" : p.get("type");
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject o = orders.get(i);
				int st = o.getIntValue("status");
				boolean ok = type.equals("unpaid") ? st == UNPAID
						: type.equals("apply_refund") ? (st >= REFUNDING && st <= 4) || st == REFUNDED : true;
				if (o.getString("uid").equals(uid) && ok) {
					out.add(orderJson(o));
				}
			}
		}
		int size = toInt(p.get("pageSize"), 10);
		return obj("count", out.size(), "server_time", String.valueOf(now()),
				"list", page(out, (toInt(p.get("page"), 1) - 1) * size, size));
	}

	private JSONObject status(JSONObject o) {
		return obj("status", o.getIntValue("status"), "status_txt", STATUS_TXT[o.getIntValue("status")]);
	}

	private JSONObject paymentCheck(JSONObject o) throws ApiError {
		if (o.getIntValue("status") != PAID) {
			throw new ApiError(402, "订单未支付");
		}
		return status(o);
	}

	private JSONObject refundInfo(JSONObject o) {
		JSONObject d = s.byId(deals, "id", o.getJSONArray("goods").getJSONObject(0).getString("lid"));
		JSONObject sup = d == null || d.getJSONObject("supplier") == null ? new JSONObject() : d.getJSONObject("supplier");
		JSONObject refund = d == null || d.getJSONObject("refund") == null ? new JSONObject() : d.getJSONObject("refund");
		return obj("supplier_name", sup.getString("name"), "guest_hotline", refund.getString("guest_hotline"),
				"complaints_hotline", refund.getString("complaints_hotline"), "work_hours", refund.getString("work_hours"),
				"auth", o.getIntValue("status") == PAID);
	}

	private JSONObject applyRefund(JSONObject o, Map<String, String> p) throws ApiError {
		synchronized (s) {
			if (o.getIntValue("status") != PAID) {
				throw new ApiError(400, "该订单不能申请退款");
			}
			o.put("status", REFUNDING);
			o.put("refund", obj("remark", p.get("remark"), "refund_desc", p.get("refund_desc"), "time", now()));
		}
		return new JSONObject();
	}

	private Object delete(JSONObject o) throws ApiError {
		synchronized (s) {
			int st = o.getIntValue("status");
			if (st == PAID || st == REFUNDING) {
				throw new ApiError(400, "该订单不能删除");
			}
			orders.remove(o);
		}
		return "";
	}

	/**
	 * The pay params of an unpaid order, in des as the app reads them: Base64(uid + Base64(params)
	 * + suffix).
	 */
	private JSONObject payInfo(String uid, Map<String, String> p, String suffix) throws ApiError {
		JSONObject o = order(uid, p.get("bill_id"));
		if (o.getIntValue("status") != UNPAID) {
			throw new ApiError(400, "该订单不可支付");
		}
		String method = p.get("method");
		if (!"alipay".equals(method) && !"weixinpay".equals(method)) {
			throw new ApiError(400, "不支持的支付方式");
		}
		return obj("method", method, "is_payable", "1", "msg", "",
				"des", encodePayParams(uid, "out_trade_no=\"" + o.getString("id") + "\"&total_fee=\"" + o.getString("total_price")
						+ "\"&subject=\"" + o.getJSONArray("goods").getJSONObject(0).getString("lastminute_title") + "\"", suffix));
	}

	private static String encodePayParams(String uid, String params, String suffix) {
		java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
		String inner = b64.encodeToString(params.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return b64.encodeToString((uid + inner + suffix).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Test only: marks a deal order paid. */
	boolean markPaid(String orderId) {
		synchronized (s) {
			for (JSONObject o : orders) {
				if (o.getString("id").equals(orderId)) {
					o.put("status", PAID);
					o.put("payment_time", String.valueOf(now()));
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ travellers

	private List<JSONObject> travellersOf(String uid) {
		synchronized (s) {
			List<JSONObject> l = travellers.get(uid);
			if (l == null) {
				l = new ArrayList<JSONObject>();
				travellers.put(uid, l);
			}
			return l;
		}
	}

	private static final String[] TRAVELLER_FIELDS = {"isadult", "sex", "nationnality", "firstname", "lastname", "firstname_en",
			"lastname_en", "identity_type", "identity_num", "identity_place", "identity_validity", "birth_place", "birthday"};

	/** Adds a traveller (empty id) or changes the one with the id. */
	private JSONObject saveTraveller(String uid, Map<String, String> p) throws ApiError {
		if (isEmpty(p.get("firstname")) && isEmpty(p.get("firstname_en"))) {
			throw new ApiError(400, "请填写出行人姓名");
		}
		synchronized (s) {
			JSONObject t;
			if (isEmpty(p.get("id"))) {
				t = obj("id", s.newId());
				travellersOf(uid).add(t);
			} else {
				t = s.byId(travellersOf(uid), "id", p.get("id"));
				if (t == null) {
					throw new ApiError(404, "出行人不存在");
				}
			}
			for (String f : TRAVELLER_FIELDS) {
				t.put(f, p.get(f) == null ? "" : p.get(f));
			}
			return t;
		}
	}

	private Object deleteTraveller(String uid, String id) throws ApiError {
		synchronized (s) {
			if (!travellersOf(uid).remove(s.byId(travellersOf(uid), "id", id))) {
				throw new ApiError(404, "出行人不存在");
			}
		}
		return "";
	}
}
