// Stand-in API server: app token, accounts, registration, phone codes, settings, favourites and to-do plans.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.toInt;

/**
 * The app token, accounts (login, logout, registration by e-mail or phone code, SNS login, phone
 * binding), settings writes (feedback, push), favourites, bought guides and to-do plans.
 */
class UserRoutes {

	private final Store s;
	private final GuideRoutes guides;
	/** uid → favourites {jn_id, page_id}, newest first. */
	private final Map<String, List<JSONObject>> favorites = new HashMap<String, List<JSONObject>>();
	/** uid → plans {todo_id, title, items: [{item_id, poi_id}]}, newest first. */
	private final Map<String, List<JSONObject>> todos = new HashMap<String, List<JSONObject>>();
	/** registration token (after the phone code check) → mobile. */
	private final Map<String, String> regTokens = new HashMap<String, String>();

	UserRoutes(StubServer server, GuideRoutes guides) {
		s = server.store;
		this.guides = guides;
		Map<String, StubServer.Api> rpc = server.rpc;

		rpc.put("app-token", (r, p) -> appToken());
		rpc.put("app_login", this::login);
		rpc.put("app_logout", (r, p) -> logout(r, p.get("qyer_token")));
		rpc.put("app-register-common", (r, p) -> registerEmail(r, p));
		rpc.put("app-register-mobile-send", (r, p) -> sendCode(p.get("mobile"), true, null));
		rpc.put("app-register-mobile-check", (r, p) -> checkCode(p));
		rpc.put("app-register-mobile", (r, p) -> registerMobile(r, p));
		rpc.put("open-weibo-login", (r, p) -> snsLogin(r, "weibo:" + p.get("wb_uid"), p.get("username")));
		rpc.put("open-weixin-login", (r, p) -> snsLogin(r, "weixin:" + p.get("openid"), p.get("username")));
		rpc.put("open-qq-login", (r, p) -> snsLogin(r, "qq:" + p.get("uid"), null));
		rpc.put("profile-mobile-send", (r, p) -> sendCode(p.get("mobile"), false, null));
		rpc.put("profile-mobile-bind", (r, p) -> bindMobile(p));
		rpc.put("app-feedback", (r, p) -> record("feedback", p));
		rpc.put("preference-save", (r, p) -> record("push", p));
		rpc.put("favorite-list", (r, p) -> favoriteList(p));
		rpc.put("favorite-add", (r, p) -> favoriteAdd(p));
		rpc.put("favorite-delete", (r, p) -> favoriteDelete(p));
		rpc.put("purchase-orderlist", (r, p) -> bought(p.get("uid")));
		rpc.put("usertodo-todolist", (r, p) -> plans(p));
		rpc.put("usertodo-addtodo", (r, p) -> addPlan(p));
		rpc.put("usertodo-additem", (r, p) -> addItem(p));
		rpc.put("usertodo-itemlist", (r, p) -> items(p));
		rpc.put("usertodo-deletetodo", (r, p) -> deletePlan(p));
		rpc.put("usertodo-deleteitem", (r, p) -> deleteItem(p));
		rpc.put("usertodo-edittodo", (r, p) -> renamePlan(p));
		rpc.put("usertodo-moveitem", (r, p) -> moveItem(p));
	}

	// ------------------------------------------------------------------ tokens and accounts

	private String appToken() {
		String token = s.newToken();
		synchronized (s) {
			s.appTokens.put(token, "");
		}
		return token;
	}

	/** The user as the app's User reads it, with a fresh user token; the app token of the request is bound to it. */
	private JSONObject loggedIn(Req r, JSONObject a) throws ApiError {
		if (a.getBooleanValue("forbidden")) {
			throw new ApiError(20324, "该账号已被禁用");
		}
		String token = s.login(a.getString("uid"));
		if (r.header("QYER-Token").length() > 0) {
			synchronized (s) {
				s.appTokens.put(r.header("QYER-Token"), a.getString("uid"));
			}
		}
		return userJson(a, token);
	}

	static JSONObject userJson(JSONObject a, String token) {
		String avatar = a.getString("avatar");
		JSONObject u = obj("uid", a.getString("uid"), "username", a.getString("username"), "email", a.getString("email"),
				"phone", a.getString("mobile"), "gender", a.getIntValue("gender"), "is_bind_mobile", !isEmpty(a.getString("mobile")),
				"avatar", obj("w48h48", avatar, "w128h128", avatar, "w200h200", avatar));
		if (token != null) {
			u.put("expiresIn", 30 * 24 * 3600);
			u.put("qyer_token", obj("access_token", token));
		}
		return u;
	}

	private JSONObject login(Req r, Map<String, String> p) throws ApiError {
		String account = p.get("account") == null ? "" : p.get("account");
		JSONObject found = null;
		for (JSONObject a : s.accounts) {
			String mobile = a.getString("mobile") == null ? "" : a.getString("mobile");
			boolean match = "mobile".equals(p.get("type"))
					? !isEmpty(account) && (mobile.equals(account) || mobile.endsWith("-" + account))
					: account.equalsIgnoreCase(a.getString("username")) || account.equalsIgnoreCase(a.getString("email"));
			if (match) {
				found = a;
			}
		}
		if (found == null) {
			throw new ApiError(20322, "账号不存在");
		}
		if (!found.getString("password").equals(p.get("password"))) {
			throw new ApiError(20323, "密码错误");
		}
		return loggedIn(r, found);
	}

	private Object logout(Req r, String token) {
		s.expireToken(token);
		synchronized (s) {
			if (s.appTokens.containsKey(r.header("QYER-Token"))) {
				s.appTokens.put(r.header("QYER-Token"), "");
			}
		}
		return "";
	}

	private JSONObject byField(String key, String value) {
		for (JSONObject a : s.accounts) {
			if (!isEmpty(value) && value.equalsIgnoreCase(a.getString(key))) {
				return a;
			}
		}
		return null;
	}

	private JSONObject newAccount(String username, String password, String email, String mobile) throws ApiError {
		if (isEmpty(username) || byField("username", username) != null) {
			throw new ApiError(20325, "用户名已存在，请换一个");
		}
		if (isEmpty(password) || password.length() < 6) {
			throw new ApiError(20328, "密码至少6位");
		}
		JSONObject a = obj("uid", s.newId(), "username", username, "password", password, "email", email == null ? "" : email,
				"mobile", mobile == null ? "" : mobile, "avatar", "", "gender", 0);
		synchronized (s) {
			s.accounts.add(a);
		}
		return a;
	}

	private JSONObject registerEmail(Req r, Map<String, String> p) throws ApiError {
		String email = p.get("email");
		if (isEmpty(email) || !email.contains("@")) {
			throw new ApiError(20329, "邮箱格式不正确");
		}
		if (byField("email", email) != null) {
			throw new ApiError(20321, "该邮箱已注册");
		}
		return loggedIn(r, newAccount(p.get("username"), p.get("password"), email, null));
	}

	/** Issues a phone code to the mobile ("86-138…"); for registration the mobile must be new, for binding not bound to someone else. */
	private JSONObject sendCode(String mobile, boolean register, String uid) throws ApiError {
		if (isEmpty(mobile) || mobile.endsWith("-")) {
			throw new ApiError(20330, "手机号不正确");
		}
		if (byField("mobile", mobile) != null) {
			throw register ? new ApiError(20320, "该手机号已注册") : new ApiError(20326, "该手机号已绑定其他账号");
		}
		s.issueCode(mobile);
		return obj("phone", mobile);
	}

	private JSONObject checkCode(Map<String, String> p) throws ApiError {
		if (!s.checkCode(p.get("mobile"), p.get("code"))) {
			throw new ApiError(20327, "验证码错误");
		}
		String token = s.newToken();
		synchronized (s) {
			regTokens.put(token, p.get("mobile"));
		}
		return obj("token", token);
	}

	private JSONObject registerMobile(Req r, Map<String, String> p) throws ApiError {
		String mobile;
		synchronized (s) {
			mobile = regTokens.get(p.get("token"));
		}
		if (mobile == null) {
			throw new ApiError(20327, "验证码已失效，请重新获取");
		}
		JSONObject a = newAccount(p.get("username"), p.get("password"), null, mobile);
		synchronized (s) {
			regTokens.remove(p.get("token"));
		}
		return loggedIn(r, a);
	}

	/**
	 * SNS login: a linked account logs in; an unknown SNS user with a user name gets a new account
	 * (20325 when the name is taken); without one the answer is uid "0" so the app asks for a name.
	 */
	private JSONObject snsLogin(Req r, String snsKey, String username) throws ApiError {
		for (JSONObject a : s.accounts) {
			JSONArray sns = a.getJSONArray("sns");
			if (sns != null && sns.contains(snsKey)) {
				return loggedIn(r, a);
			}
		}
		if (isEmpty(username)) {
			return obj("uid", "0", "username", "");
		}
		if (byField("username", username) != null) {
			throw new ApiError(20325, "用户名已存在，请换一个");
		}
		JSONObject a = obj("uid", s.newId(), "username", username, "password", s.newToken(), "email", "", "mobile", "",
				"avatar", "", "gender", 0, "sns", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(snsKey))));
		synchronized (s) {
			s.accounts.add(a);
		}
		return loggedIn(r, a);
	}

	private JSONObject bindMobile(Map<String, String> p) throws ApiError {
		JSONObject a = s.requireAccount(p.get("uid"));
		JSONObject other = byField("mobile", p.get("mobile"));
		if (other != null && other != a) {
			throw new ApiError(20326, "该手机号已绑定其他账号");
		}
		if (!s.checkCode(p.get("mobile"), p.get("code"))) {
			throw new ApiError(20327, "验证码错误");
		}
		synchronized (s) {
			a.put("mobile", p.get("mobile"));
		}
		return userJson(a, null);
	}

	/** A cookie for the WebView of the user the request's app token is logged in as. */
	void deviceLogin(Req r) throws IOException {
		String uid;
		synchronized (s) {
			uid = s.appTokens.get(r.header("QYER-Token"));
		}
		r.ex.getResponseHeaders().add("Set-Cookie", "guide_uid=" + (uid == null ? "" : uid) + "; Path=/");
		StubServer.sendJson(r.ex, obj("status", 1, "info", "", "data", obj("uid", uid == null ? "" : uid)));
	}

	private Object record(String kind, Map<String, String> p) throws ApiError {
		if ("feedback".equals(kind) && isEmpty(p.get("content"))) {
			throw new ApiError(20501, "反馈内容不能为空");
		}
		JSONObject rec = new JSONObject(new LinkedHashMap<String, Object>(p));
		s.record(kind, rec);
		return "";
	}

	// ------------------------------------------------------------------ favourites and bought guides

	private List<JSONObject> favs(String uid) {
		List<JSONObject> l = favorites.get(uid);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			favorites.put(uid, l);
		}
		return l;
	}

	private static String pageKey(String pageId) {
		return isEmpty(pageId) || "0".equals(pageId) ? "" : pageId;
	}

	private Object favoriteAdd(Map<String, String> p) throws ApiError {
		s.requireAccount(p.get("uid"));
		guides.requireGuide(p.get("jn_id"));
		String page = pageKey(p.get("page_id"));
		if (page.length() > 0 && s.byId(s.pages, "page_id", page) == null) {
			throw new ApiError(20404, "页面不存在");
		}
		synchronized (s) {
			for (JSONObject f : favs(p.get("uid"))) {
				if (f.getString("jn_id").equals(p.get("jn_id")) && f.getString("page_id").equals(page)) {
					throw new ApiError(20601, "已收藏");
				}
			}
			favs(p.get("uid")).add(0, obj("jn_id", p.get("jn_id"), "page_id", page));
		}
		return true;
	}

	private Object favoriteDelete(Map<String, String> p) throws ApiError {
		s.requireAccount(p.get("uid"));
		String page = pageKey(p.get("page_id"));
		boolean removed = false;
		synchronized (s) {
			for (JSONObject f : new ArrayList<JSONObject>(favs(p.get("uid")))) {
				if (f.getString("jn_id").equals(p.get("jn_id")) && (page.length() == 0 || f.getString("page_id").equals(page))) {
					removed |= favs(p.get("uid")).remove(f);
				}
			}
		}
		if (!removed) {
			throw new ApiError(20404, "收藏不存在");
		}
		return true;
	}

	/**
	 * Favourites, newest first, paged by offset/limit over the favourites themselves; each page
	 * grouped by guide: {id, cn_name, cover_url, jn_purchased, page: [{page_id, title, url}]}. A
	 * guide's favourites can so run on into the next page (the app joins them).
	 */
	private JSONObject favoriteList(Map<String, String> p) throws ApiError {
		String uid = p.get("uid");
		s.requireAccount(uid);
		Map<String, List<String>> byGuide = new LinkedHashMap<String, List<String>>();
		int total;
		synchronized (s) {
			total = favs(uid).size();
			for (JSONObject f : page(favs(uid), toInt(p.get("offset"), 0), toInt(p.get("limit"), 0))) {
				if (!byGuide.containsKey(f.getString("jn_id"))) {
					byGuide.put(f.getString("jn_id"), new ArrayList<String>());
				}
				if (f.getString("page_id").length() > 0) {
					byGuide.get(f.getString("jn_id")).add(f.getString("page_id"));
				}
			}
		}
		return obj("list", guideEntries(uid, byGuide), "total", total);
	}

	/** Guides the user bought, or of which he bought pages, with those pages. */
	private JSONObject bought(String uid) throws ApiError {
		s.requireAccount(uid);
		Map<String, List<String>> byGuide = new LinkedHashMap<String, List<String>>();
		for (JSONObject g : s.guides) {
			List<String> pages = new ArrayList<String>();
			for (JSONObject pg : s.pages) {
				if (pg.getString("jn_id").equals(g.getString("id")) && s.hasPage(uid, pg.getString("page_id"))) {
					pages.add(pg.getString("page_id"));
				}
			}
			if (s.hasGuide(uid, g.getString("id")) || !pages.isEmpty()) {
				byGuide.put(g.getString("id"), pages);
			}
		}
		return obj("list", guideEntries(uid, byGuide));
	}

	private List<JSONObject> guideEntries(String uid, Map<String, List<String>> byGuide) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<String>> e : byGuide.entrySet()) {
			JSONObject g = s.byId(s.guides, "id", e.getKey());
			if (g == null) {
				continue;
			}
			JSONArray pages = new JSONArray();
			for (String pageId : e.getValue()) {
				JSONObject pg = s.byId(s.pages, "page_id", pageId);
				if (pg != null) {
					pages.add(obj("page_id", pg.getIntValue("page_id"), "title", pg.getString("name"), "url", GuideRoutes.pageUrl(pg)));
				}
			}
			list.add(obj("id", g.getIntValue("id"), "cn_name", g.getString("cn_name"), "cover_url", g.get("cover_url"),
					"jn_purchased", s.hasGuide(uid, e.getKey()), "page", pages));
		}
		return list;
	}

	// ------------------------------------------------------------------ to-do plans

	private List<JSONObject> plansOf(String uid) throws ApiError {
		s.requireAccount(uid);
		List<JSONObject> l = todos.get(uid);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			todos.put(uid, l);
		}
		return l;
	}

	private JSONObject plan(Map<String, String> p) throws ApiError {
		JSONObject plan = s.byId(plansOf(p.get("uid")), "todo_id", p.get("todo_id"));
		if (plan == null) {
			throw new ApiError(20404, "行程不存在");
		}
		return plan;
	}

	private List<JSONObject> itemsOf(JSONObject plan) {
		return Store.list(plan, "items");
	}

	private JSONObject planJson(JSONObject plan, String poiId) {
		String cover = "";
		boolean hasPoi = false;
		for (JSONObject item : itemsOf(plan)) {
			JSONObject poi = s.byId(s.pois, "id", item.getString("poi_id"));
			if (cover.length() == 0 && poi != null) {
				cover = poi.getString("photo");
			}
			hasPoi |= item.getString("poi_id").equals(poiId);
		}
		return obj("todo_id", plan.getString("todo_id"), "title", plan.getString("title"), "item_total", itemsOf(plan).size(),
				"has_poi", hasPoi, "todo_cover", obj("w800", cover));
	}

	private JSONObject plans(Map<String, String> p) throws ApiError {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject plan : plansOf(p.get("uid"))) {
				out.add(planJson(plan, p.get("poi_id")));
			}
		}
		return obj("todo_list", page(out, toInt(p.get("offset"), 0), toInt(p.get("limit"), 0)), "total", out.size());
	}

	private JSONObject addPlan(Map<String, String> p) throws ApiError {
		if (isEmpty(p.get("title"))) {
			throw new ApiError(20501, "行程名称不能为空");
		}
		JSONObject plan = obj("todo_id", s.newId(), "title", p.get("title"), "items", new JSONArray());
		synchronized (s) {
			plansOf(p.get("uid")).add(0, plan);
		}
		return planJson(plan, null);
	}

	private JSONObject addItem(Map<String, String> p) throws ApiError {
		if (s.byId(s.pois, "id", p.get("poi_id")) == null) {
			throw new ApiError(20404, "地点不存在");
		}
		synchronized (s) {
			JSONObject plan = plan(p);
			for (JSONObject item : itemsOf(plan)) {
				if (item.getString("poi_id").equals(p.get("poi_id"))) {
					throw new ApiError(20601, "已在该行程中");
				}
			}
			JSONObject item = obj("item_id", s.newId(), "poi_id", p.get("poi_id"));
			plan.getJSONArray("items").add(item);
			return item;
		}
	}

	private JSONObject items(Map<String, String> p) throws ApiError {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			JSONObject plan = plan(p);
			for (JSONObject item : itemsOf(plan)) {
				JSONObject poi = s.byId(s.pois, "id", item.getString("poi_id"));
				if (poi == null) {
					continue;
				}
				out.add(obj("item_id", item.getIntValue("item_id"), "todo_id", plan.getString("todo_id"), "poi_id", poi.getIntValue("id"),
						"poi_cnname", poi.getString("chinesename"), "poi_enname", poi.getString("englishname"),
						"poi_pic", poi.getString("photo"), "poi_lat", poi.get("lat"), "poi_lng", poi.get("lng"),
						"poi_mapstatus", poi.get("mapstatus"), "city_cnname", poi.getString("city_cnname"),
						"lastminute", DealRoutes.poiDeals(s, poi)));
			}
		}
		return obj("item_list", out);
	}

	private Object deletePlan(Map<String, String> p) throws ApiError {
		synchronized (s) {
			plansOf(p.get("uid")).remove(plan(p));
		}
		return "";
	}

	private Object deleteItem(Map<String, String> p) throws ApiError {
		synchronized (s) {
			JSONObject plan = plan(p);
			JSONObject item = s.byId(itemsOf(plan), "item_id", p.get("item_id"));
			if (item == null) {
				throw new ApiError(20404, "地点不在该行程中");
			}
			plan.getJSONArray("items").remove(item);
		}
		return "";
	}

	private Object renamePlan(Map<String, String> p) throws ApiError {
		if (isEmpty(p.get("title"))) {
			throw new ApiError(20501, "行程名称不能为空");
		}
		synchronized (s) {
			plan(p).put("title", p.get("title"));
		}
		return "";
	}

	/** Moves an item right after after_id (empty or 0: to the front). */
	private Object moveItem(Map<String, String> p) throws ApiError {
		synchronized (s) {
			JSONObject plan = plan(p);
			JSONArray items = plan.getJSONArray("items");
			JSONObject item = s.byId(itemsOf(plan), "item_id", p.get("item_id"));
			String after = p.get("after_id");
			JSONObject anchor = isEmpty(after) || "0".equals(after) ? null : s.byId(itemsOf(plan), "item_id", after);
			if (item == null || (anchor == null && !(isEmpty(after) || "0".equals(after)))) {
				throw new ApiError(20404, "地点不在该行程中");
			}
			items.remove(item);
			items.add(anchor == null ? 0 : items.indexOf(anchor) + 1, item);
		}
		return "";
	}
}
