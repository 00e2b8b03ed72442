// Stand-in API server: guides, pages, comments, purchases, search, POIs, home, guide zip downloads and WebView pages.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Flat;
import stubserver.StubServer.Req;

import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.toInt;

/**
 * Guides (lists, detail, update check, download record and zip files), their pages and comments,
 * purchases, search, POIs and the home screens. Also the plain HTML pages the app opens in a
 * WebView.
 */
class GuideRoutes {

	static final String ZIP_BASE = "https://static.guide.example/guides/";
	static final String PAGE_BASE = "http://m.torbelio.com/guide/page/";

	private final Store s;
	private final List<JSONObject> comments, pageComments;

	GuideRoutes(StubServer server) {
		s = server.store;
		comments = Store.list(s.guideDoc, "comments");
		pageComments = Store.list(s.pageDoc, "comments");
		Map<String, StubServer.Api> rpc = server.rpc;

		rpc.put("guide-list", (r, p) -> guideList(filter(p.get("category_id"), p.get("country_id"), null, p.get("order_type")), p));
		rpc.put("guide-search", (r, p) -> guideList(filter(null, null, p.get("keyword"), null), p));
		rpc.put("guide-detail", (r, p) -> guideJson(requireGuide(p.get("id"))));
		rpc.put("guide-relate", (r, p) -> related(requireGuide(p.get("id"))));
		rpc.put("guide-catalogue", (r, p) -> catalogue(isEmpty(p.get("id")) ? "" : p.get("id")));
		rpc.put("guide-update", (r, p) -> updates(p.get("id")));
		rpc.put("guide-unload", (r, p) -> record("unloads", p));
		rpc.put("guide-download", (r, p) -> downloadRecord(p));
		rpc.put("guide-correct", (r, p) -> record("corrections", p));
		rpc.put("guide-recommend", (r, p) -> recommend());
		rpc.put("comment-list", (r, p) -> commentList(p));
		rpc.put("comment-add", (r, p) -> addComment(p));
		rpc.put("gcomment-list", (r, p) -> pageCommentList(p));
		rpc.put("gcomment-add", (r, p) -> addPageComment(p));
		rpc.put("gcomment-delete", (r, p) -> deletePageComment(p));
		rpc.put("gcomment-report", (r, p) -> record("reports", p));
		rpc.put("page-detail", (r, p) -> pagePrice(p.get("id")));
		rpc.put("page-search", (r, p) -> pageSearch(p));
		rpc.put("purchase-check", (r, p) -> purchaseCheck(p));
		rpc.put("purchase-create", (r, p) -> purchaseCreate(p));
		rpc.put("global-hotkw", (r, p) -> s.guideDoc.getJSONArray("hot_keywords"));
		rpc.put("home-feed", (r, p) -> homeFeed(p));
		rpc.put("ad-bootstrap", (r, p) -> s.guideDoc.getJSONObject("ad"));
		rpc.put("poi-detail", (r, p) -> poiDetail(p.get("id")));
		rpc.put("poi-list", (r, p) -> poiList(p.get("id")));
		server.paths.put("api.guide.example/guide/guide/get_guide_list",
				(r, p) -> guideJsons("city".equals(p.get("type")) ? filterCity(p.get("objectid")) : filter(null, p.get("objectid"), null, null)));
	}

	// ------------------------------------------------------------------ guides

	/** Guides of a category and country (empty or 0: any), matching a keyword, ordered by order type (7: newest first, 1: most downloaded). */
	private List<JSONObject> filter(String category, String country, String keyword, String orderType) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject g : s.guides) {
				if (matches(category, g.getString("category_id")) && matches(country, g.getString("country_id"))
						&& (isEmpty(keyword) || text(g).contains(keyword.toLowerCase()))) {
					out.add(g);
				}
			}
		}
		final int order = toInt(orderType == null ? "" : orderType, 0);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (order == 7) {
					return Long.compare(b.getLongValue("updatetime"), a.getLongValue("updatetime"));
				} else if (order == 1) {
					return Integer.compare(b.getIntValue("download_count"), a.getIntValue("download_count"));
				}
				return Integer.compare(a.getIntValue("id"), b.getIntValue("id"));
			}
		});
		return out;
	}

	private List<JSONObject> filterCity(String cityId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : s.guides) {
			JSONArray cities = g.getJSONArray("city_ids");
			if (cities != null && cities.contains(toInt(cityId, -1))) {
				out.add(g);
			}
		}
		return out;
	}

	private static boolean matches(String want, String have) {
		return isEmpty(want) || "0".equals(want) || want.equals(have);
	}

	private static String text(JSONObject g) {
		return (g.getString("cn_name") + " " + g.getString("en_name") + " " + g.getString("keyword") + " "
				+ g.getString("country_name") + " " + g.getString("country_name_en")).toLowerCase();
	}

	private JSONObject guideList(List<JSONObject> all, Map<String, String> p) {
		return obj("list", guideJsons(page(all, toInt(p.get("offset"), 0), toInt(p.get("limit"), 0))), "total", all.size());
	}

	JSONObject requireGuide(String id) throws ApiError {
		JSONObject g = s.byId(s.guides, "id", id);
		if (g == null) {
			throw new ApiError(20404, "攻略不存在");
		}
		return g;
	}

	/** A guide as the app reads it: the stored fields plus its zip's url and size. */
	JSONObject guideJson(JSONObject g) {
		JSONObject out = new JSONObject(true);
		out.putAll(g);
		out.remove("file");
		out.remove("city_ids");
		File zip = zip(g.getString("file"));
		String url = ZIP_BASE + g.getString("file");
		out.put("download_url", url);
		out.put("file_info", obj("url", url, "size", zip.length()));
		return out;
	}

	List<JSONObject> guideJsons(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : list) {
			out.add(guideJson(g));
		}
		return out;
	}

	private List<JSONObject> related(JSONObject guide) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : s.guides) {
			if (g != guide && g.getString("category_id").equals(guide.getString("category_id"))) {
				out.add(guideJson(g));
			}
		}
		return out;
	}

	/** The update check: the current state (updatetime, file size) of each downloaded guide id. */
	private List<JSONObject> updates(String ids) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JSONObject g = s.byId(s.guides, "id", id.trim());
			if (g != null) {
				out.add(guideJson(g));
			}
		}
		return out;
	}

	private Object downloadRecord(Map<String, String> p) throws ApiError {
		JSONObject g = requireGuide(p.get("id"));
		synchronized (s) {
			g.put("download_count", String.valueOf(toInt(g.getString("download_count"), 0) + 1));
		}
		return record("downloads", p);
	}

	private Object record(String kind, Map<String, String> p) {
		JSONObject rec = new JSONObject(true);
		rec.putAll(p);
		s.record(kind, rec);
		return "";
	}

	private Flat recommend() {
		Flat f = new Flat();
		f.put("guides", guideJsons(filter(null, null, null, "7")));
		f.put("categories", s.categories);
		return f;
	}

	// ------------------------------------------------------------------ pages and catalogues

	/** The catalogue groups of a guide, each with its pages. */
	private List<JSONObject> catalogue(String guideId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : s.catalogues) {
			if (!c.getString("jn_id").equals(guideId)) {
				continue;
			}
			JSONObject group = new JSONObject(true);
			group.putAll(c);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject pg : s.pages) {
				if (pg.getString("catalog_id").equals(c.getString("id"))) {
					list.add(pageJson(pg));
				}
			}
			group.put("pagelist", list);
			group.put("children", new JSONArray());
			out.add(group);
		}
		return out;
	}

	JSONObject pageJson(JSONObject pg) {
		JSONObject g = s.byId(s.guides, "id", pg.getString("jn_id"));
		JSONObject o = obj("page_id", pg.getIntValue("page_id"), "name", pg.getString("name"), "url", pageUrl(pg),
				"page_cover", pg.getString("page_cover"), "price", pg.getString("price"), "is_jnpage", pg.getIntValue("is_jnpage"),
				"jn_id", pg.getIntValue("jn_id"));
		if (g != null) {
			o.put("jn_name", g.getString("cn_name"));
			o.put("jn_enname", g.getString("en_name"));
		}
		return o;
	}

	static String pageUrl(JSONObject pg) {
		return PAGE_BASE + pg.getString("page_id") + "/";
	}

	private JSONObject pagePrice(String id) throws ApiError {
		JSONObject pg = s.byId(s.pages, "page_id", id);
		if (pg == null) {
			throw new ApiError(20404, "页面不存在");
		}
		return obj("id", pg.getString("page_id"), "price", pg.getString("price"));
	}

	private JSONObject pageSearch(Map<String, String> p) {
		String kw = p.get("keyword") == null ? "" : p.get("keyword").toLowerCase();
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject pg : s.pages) {
			if ((pg.getString("name") + " " + pg.getString("desc")).toLowerCase().contains(kw)) {
				hits.add(obj("title", pg.getString("name"), "url", pageUrl(pg)));
			}
		}
		return obj("list", page(hits, toInt(p.get("offset"), 0), toInt(p.get("limit"), 0)), "total", hits.size());
	}

	/** Home: slides and adverts of the data, and pages newest first as the feed. */
	private Flat homeFeed(Map<String, String> p) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(s.pages);
		Collections.sort(sorted, (a, b) -> Long.compare(b.getLongValue("ctime"), a.getLongValue("ctime")));
		List<JSONObject> feeds = new ArrayList<JSONObject>();
		for (JSONObject pg : page(sorted, toInt(p.get("offset"), 0), toInt(p.get("limit"), 0))) {
			feeds.add(obj("title", pg.getString("name"), "page_desc", pg.getString("desc"), "page_cover", pg.getString("page_cover"),
					"page_url", pageUrl(pg), "ctime", pg.getLongValue("ctime"), "authors", pg.get("authors"), "tags", pg.get("tags")));
		}
		Flat f = new Flat();
		f.put("slide", s.guideDoc.get("slides"));
		f.put("adverts", s.guideDoc.get("adverts"));
		f.put("feeds", obj("list", feeds));
		return f;
	}

	// ------------------------------------------------------------------ comments

	/** Guide comments newest first; "older" pages below ref_id (0: from the newest), "newer" gives the newest. */
	private List<JSONObject> commentList(Map<String, String> p) {
		int ref = toInt(p.get("ref_id"), 0);
		boolean older = "older".equals(p.get("direction"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.get(i);
				if (c.getString("jid").equals(p.get("jid")) && (!older || ref == 0 || c.getIntValue("id") < ref)) {
					out.add(c);
				}
			}
		}
		return page(out, 0, toInt(p.get("limit"), 10));
	}

	private JSONObject addComment(Map<String, String> p) throws ApiError {
		requireGuide(p.get("jid"));
		JSONObject a = s.requireAccount(p.get("uid"));
		if (isEmpty(p.get("content"))) {
			throw new ApiError(20501, "评论内容不能为空");
		}
		JSONObject c = obj("id", s.newId(), "jid", p.get("jid"), "uid", a.getString("uid"), "username", a.getString("username"),
				"avatar", a.getString("avatar"), "content", p.get("content"), "addtime", System.currentTimeMillis() / 1000);
		synchronized (s) {
			comments.add(c);
		}
		return c;
	}

	private List<JSONObject> pageCommentList(Map<String, String> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (int i = pageComments.size() - 1; i >= 0; i--) {
				if (pageComments.get(i).getString("item_id").equals(p.get("item_id"))) {
					out.add(pageComments.get(i));
				}
			}
		}
		return page(out, toInt(p.get("offset"), 0), toInt(p.get("limit"), 0));
	}

	private JSONObject addPageComment(Map<String, String> p) throws ApiError {
		JSONObject a = s.requireAccount(p.get("uid"));
		if (s.byId(s.pages, "page_id", p.get("item_id")) == null) {
			throw new ApiError(20404, "页面不存在");
		}
		if (isEmpty(p.get("content"))) {
			throw new ApiError(20501, "评论内容不能为空");
		}
		String reply = p.get("reply_id");
		if (!isEmpty(reply) && !"0".equals(reply) && s.byId(pageComments, "id", reply) == null) {
			throw new ApiError(20404, "回复的评论不存在");
		}
		JSONObject c = obj("id", toInt(s.newId(), 0), "item_id", p.get("item_id"), "reply_id", toInt(reply == null ? "" : reply, 0),
				"uid", a.getIntValue("uid"), "username", a.getString("username"), "avatar", a.getString("avatar"),
				"content", p.get("content"), "create_time", System.currentTimeMillis() / 1000);
		synchronized (s) {
			pageComments.add(c);
		}
		return c;
	}

	private Object deletePageComment(Map<String, String> p) throws ApiError {
		s.requireAccount(p.get("uid"));
		synchronized (s) {
			JSONObject c = s.byId(pageComments, "id", p.get("id"));
			if (c == null || !c.getString("item_id").equals(p.get("item_id"))) {
				throw new ApiError(20404, "评论不存在");
			}
			if (!c.getString("uid").equals(p.get("uid"))) {
				throw new ApiError(20502, "只能删除自己的评论");
			}
			pageComments.remove(c);
		}
		return "";
	}

	// ------------------------------------------------------------------ purchases

	/** What the user has bought among the asked guides (with their bought pages) and pages. */
	private JSONObject purchaseCheck(Map<String, String> p) {
		String uid = p.get("uid");
		JSONArray jn = new JSONArray();
		for (String id : split(p.get("jn_ids"))) {
			JSONArray bought = new JSONArray();
			for (JSONObject pg : s.pages) {
				if (pg.getString("jn_id").equals(id) && s.hasPage(uid, pg.getString("page_id"))) {
					bought.add(pg.getString("page_id"));
				}
			}
			jn.add(obj("jn_id", id, "jn_purchased", s.hasGuide(uid, id), "pages", bought));
		}
		JSONArray pages = new JSONArray();
		for (String id : split(p.get("page_ids"))) {
			JSONObject pg = s.byId(s.pages, "page_id", id);
			if (s.hasPage(uid, id) || (pg != null && s.hasGuide(uid, pg.getString("jn_id")))) {
				pages.add(id);
			}
		}
		return obj("jn", jn, "page", pages);
	}

	/** An unpaid purchase order; the app opens its pay page. Only the test's markOrderPaid pays it. */
	private JSONObject purchaseCreate(Map<String, String> p) throws ApiError {
		s.requireAccount(p.get("uid"));
		JSONObject g = requireGuide(p.get("jn_id"));
		// A whole-guide order ("jn") buys the guide, whatever page it was bought from.
		String pageId = "jn".equals(p.get("type")) ? null : p.get("page_id");
		String price = g.getString("price");
		if (!isEmpty(pageId)) {
			JSONObject pg = s.byId(s.pages, "page_id", pageId);
			if (pg == null) {
				throw new ApiError(20404, "页面不存在");
			}
			price = pg.getString("price");
		}
		String id = "PO" + s.newId();
		JSONObject order = obj("order_id", id, "type", p.get("type"), "uid", p.get("uid"), "jn_id", p.get("jn_id"),
				"page_id", pageId, "price", price, "paid", false);
		synchronized (s) {
			s.purchaseOrders.put(id, order);
		}
		return obj("url", "https://pay.example/order", "params", obj("order_id", id, "price", price).toJSONString());
	}

	static List<String> split(String ids) {
		List<String> out = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					out.add(id.trim());
				}
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ POIs

	private JSONObject poiDetail(String id) throws ApiError {
		JSONObject poi = s.byId(s.pois, "id", id);
		if (poi == null) {
			throw new ApiError(20404, "地点不存在");
		}
		JSONObject d = new JSONObject(true);
		d.putAll(poi);
		d.put("lastminute", DealRoutes.poiDeals(s, poi));
		return d;
	}

	private List<JSONObject> poiList(String ids) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String id : split(ids)) {
			JSONObject poi = s.byId(s.pois, "id", id);
			if (poi != null) {
				out.add(obj("id", poi.getString("id"), "chinesename", poi.getString("chinesename"), "englishname",
						poi.getString("englishname"), "lat", poi.get("lat"), "lng", poi.get("lng"), "mapstatus", poi.get("mapstatus")));
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ files and web pages

	private File zip(String name) {
		return new File(new File(s.dir, "zips"), name == null ? "" : new File(name).getName());
	}

	/** A guide zip; "Range: bytes=N-" or "bytes=N-M" gives 206 with Content-Range. Each request is kept under records("zips"). */
	void download(Req r) throws IOException {
		File f = zip(r.path.substring("guides/".length()));
		if (!f.isFile()) {
			StubServer.send(r.ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long len = f.length(), start = 0, end = len - 1;
		String range = r.header("Range");
		if (!"HEAD".equals(r.method)) {
			s.record("zips", obj("file", f.getName(), "range", range));
		}
		boolean partial = range.startsWith("bytes=");
		if (partial) {
			String[] se = range.substring(6).split("-", 2);
			start = Long.parseLong(se[0].trim());
			if (se.length > 1 && se[1].trim().length() > 0) {
				end = Math.min(end, Long.parseLong(se[1].trim()));
			}
			if (start > end) {
				r.ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				StubServer.send(r.ex, 416, "text/plain", new byte[0]);
				return;
			}
			r.ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
		}
		byte[] body = new byte[(int) (end - start + 1)];
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			raf.seek(start);
			raf.readFully(body);
		} finally {
			raf.close();
		}
		r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		StubServer.send(r.ex, partial ? 206 : 200, "application/zip", body);
	}

	/** An image of the data (img/NAME): a small PNG in a colour taken from its name. */
	void image(Req r) throws IOException {
		BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(0x404040 | (r.path.hashCode() & 0xbfbfbf)));
		g.fillRect(0, 0, 64, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		StubServer.send(r.ex, 200, "image/png", out.toByteArray());
	}

	/** The HTML pages the app opens in a WebView: guide pages by id, POI pages, and a plain page for any other address. */
	void webPage(Req r) throws IOException {
		String title = r.host + "/" + r.path;
		String body = "";
		if ((r.host.equals("m.torbelio.com") || r.host.equals("m.travelguide.example")) && r.path.startsWith("guide/page/")) {
			JSONObject pg = s.byId(s.pages, "page_id", r.path.substring(11).replace("/", ""));
			if (pg != null) {
				title = pg.getString("name");
				body = pg.getString("html") == null ? "<p>" + pg.getString("desc") + "</p>" : pg.getString("html");
				// A priced page carries its lock (the app's pay link); every page links to its comments.
				if (new BigDecimal(pg.getString("price")).signum() > 0) {
					body = "<div class=\"lock\"><a href=\"qyerguide://pay?guideid=" + pg.getString("jn_id") + "&pageid="
							+ pg.getString("page_id") + "\">付费阅读</a></div>" + body;
				}
				body += "<p><a href=\"qyerguide://page/comment?id=" + pg.getString("page_id") + "\">评论</a></p>";
			}
		} else if (r.host.equals("m.travelguide.example") && r.path.startsWith("place/poi/")) {
			JSONObject poi = s.byId(s.pois, "id", r.path.substring(10).replace("/", ""));
			if (poi != null) {
				title = poi.getString("chinesename");
				body = "<p>" + poi.getString("address") + "</p><p>" + poi.getString("opentime") + "</p>";
			}
		} else if (r.host.equals("pay.example")) {
			JSONObject o = s.purchaseOrders.get(r.p("order_id"));
			title = "支付";
			body = o == null ? "<p>订单不存在</p>" : "<p>订单 " + o.getString("order_id") + "：¥" + o.getString("price") + "，"
					+ (o.getBooleanValue("paid") ? "已支付" : "待支付") + "</p>";
		} else if (r.path.startsWith("user/setuserlogincookie")) {
			String uid = s.userOfToken(r.p("oauth_token"));
			r.ex.getResponseHeaders().add("Set-Cookie", "user_token=" + (uid == null ? "" : r.p("oauth_token")) + "; Path=/");
			title = uid == null ? "未登录" : "已登录";
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
		StubServer.send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
