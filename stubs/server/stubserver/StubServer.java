// Stand-in API server (test only): serves the app's API hosts from a data folder; entry point, router, shared helpers and the test-only calls.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API servers. Requests arrive as the app's HTTP stack sends them when
 * the JVM property guide.api.redirect points here: the original host is the first path segment
 * (GET /api.guide.example/guide-list:guideListInfo). Data comes from a data folder and lives in
 * memory; the app's writes change it.
 *
 * Alone: java stubserver.StubServer DATA_DIR PORT (port 0 = any free one).
 */
public class StubServer {

	/** A refusal: answered in the endpoint's shape with this code and message. */
	public static class ApiError extends Exception {
		public final int code;

		public ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: original host, path after the host, params of query and form body, headers. */
	public static class Req {
		public String method, host, path, query;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public HttpExchange ex;

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public String header(String name) {
			String v = ex.getRequestHeaders().getFirst(name);
			return v == null ? "" : v;
		}
	}

	/** A handler of one endpoint; p holds its params (for combined calls, those of its alias). */
	public interface Api {
		Object call(Req r, Map<String, String> p) throws ApiError;
	}

	/** A combined-call result whose keys go straight into data instead of under the alias. */
	public static class Flat extends JSONObject {
	}

	/** Hosts of the combined "method:alias" calls. */
	static final Set<String> RPC_HOSTS = new HashSet<String>(Arrays.asList("api.guide.example", "guideapi.travelguide.example",
			"api.travelapp.example"));
	/** Hosts of the pages the app opens in a WebView, answered as plain HTML. */
	static final Set<String> WEB_HOSTS = new HashSet<String>(Arrays.asList("m.travelguide.example", "m.torbelio.com", "appview.travelguide.example",
			"www.travelguide.example", "guide.travelguide.example", "open.travelguide.example", "login.example", "pay.example"));

	final Store store;
	private final HttpServer server;
	/** Combined-call methods ("guide-list", ...) of api.guide.example, guideapi.travelguide.example and api.travelapp.example. */
	final Map<String, Api> rpc = new HashMap<String, Api>();
	/** Path routes: "host/path" → handler answering {status, info, data}. */
	final Map<String, Api> paths = new HashMap<String, Api>();
	private final GuideRoutes guides;
	private final UserRoutes users;
	private final DealRoutes deals;
	private final CommunityRoutes community;

	private StubServer(File dataDir, int port) throws IOException {
		store = new Store(dataDir);
		guides = new GuideRoutes(this);
		users = new UserRoutes(this, guides);
		new TravelRoutes(this);
		deals = new DealRoutes(this);
		community = new CommunityRoutes(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Throwable t) {
				t.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
	}

	public static StubServer start(File dataDir, int port) throws IOException {
		return new StubServer(dataDir, port);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(new File(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
		System.out.println("stub server at " + s.baseUrl());
	}

	/** The value for -Dguide.api.redirect, e.g. http://127.0.0.1:8765 */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	// ------------------------------------------------------------------ test-only calls

	/** Records that the user bought the whole guide. */
	public void recordPurchase(String userId, String guideId) {
		store.purchase(userId, guideId, null);
	}

	/** Records that the user bought one page. */
	public void recordPagePurchase(String userId, String pageId) {
		JSONObject page = store.byId(store.pages, "page_id", pageId);
		store.purchase(userId, page == null ? "0" : page.getString("jn_id"), pageId);
	}

	/** Marks a deal order (its id) or a guide purchase order (PO…) paid; a paid purchase order records its purchase. */
	public boolean markOrderPaid(String orderId) {
		return deals.markPaid(orderId) || store.payPurchaseOrder(orderId);
	}

	/** Publishes a new version of a guide: its updatetime becomes now, so the app's update check sees it. */
	public void publishGuideUpdate(String guideId) {
		synchronized (store) {
			store.byId(store.guides, "id", guideId).put("updatetime", System.currentTimeMillis() / 1000);
		}
	}

	/** Adds count copies of a guide under new ids (its id * 100 + 1, + 2, …), older than it: long lists for paging. */
	public void copyGuide(String guideId, int count) {
		synchronized (store) {
			JSONObject g = store.byId(store.guides, "id", guideId);
			for (int i = 1; i <= count; i++) {
				JSONObject copy = new JSONObject(true);
				copy.putAll(g);
				copy.put("id", g.getIntValue("id") * 100 + i);
				copy.put("updatetime", g.getLongValue("updatetime") - i);
				store.guides.add(copy);
			}
		}
	}

	/** Takes the splash ad away: the ad call then answers none. */
	public void removeAd() {
		synchronized (store) {
			store.guideDoc.remove("ad");
		}
	}

	/** The last phone code issued to a mobile ("86-13800000000" as the app sends it, or the plain number). */
	public String phoneCode(String mobile) {
		return store.phoneCode(mobile);
	}

	/** The user id that logged in with this user token, or null. */
	public String userOfToken(String userToken) {
		return store.userOfToken(userToken);
	}

	/** Expires a user token, as the server does after its lifetime: its requests then earn 20004. */
	public void expireToken(String userToken) {
		store.expireToken(userToken);
	}

	/** What the app has written to a kind of record: "feedback", "corrections", "reports", "unloads", "push", "downloads", "zips" (the guide zip requests with their Range). */
	public List<JSONObject> records(String kind) {
		return store.records(kind);
	}

	// ------------------------------------------------------------------ dispatch

	private void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.ex = ex;
		r.method = ex.getRequestMethod();
		String raw = ex.getRequestURI().getRawPath();
		r.query = ex.getRequestURI().getRawQuery();
		String full = decode(raw.startsWith("/") ? raw.substring(1) : raw);
		int slash = full.indexOf('/');
		r.host = slash < 0 ? full : full.substring(0, slash);
		r.path = slash < 0 ? "" : full.substring(slash + 1);
		parseForm(r.query, r.params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		}

		if (r.host.equals("community.guide.example")) {
			community.handle(r);
		} else if (r.path.startsWith("guides/") && r.path.endsWith(".zip")) {
			guides.download(r);
		} else if (r.path.startsWith("img/")) {
			guides.image(r);
		} else if (r.path.equals("device/login")) {
			users.deviceLogin(r);
		} else if (RPC_HOSTS.contains(r.host) && r.path.indexOf(':') > 0 && r.path.indexOf('/') < 0) {
			sendJson(ex, callRpc(r));
		} else if (paths.containsKey(r.host + "/" + r.path)) {
			sendJson(ex, statusShape(paths.get(r.host + "/" + r.path), r));
		} else if (WEB_HOSTS.contains(r.host)) {
			guides.webPage(r);
		} else {
			send(ex, 404, "text/plain", "not served".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * A combined call "method:alias,method:alias": each alias's params are the alias[key] ones and
	 * its result goes under data.alias. A refusal answers {"error_code": code, "data": {alias: {"error": msg}}}.
	 */
	private JSONObject callRpc(Req r) {
		JSONObject data = new JSONObject(true);
		for (String group : r.path.split(",")) {
			String[] ma = group.split(":", 2);
			String alias = ma.length > 1 ? ma[1] : ma[0];
			Map<String, String> p = new LinkedHashMap<String, String>();
			String prefix = alias + "[";
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				if (e.getKey().startsWith(prefix) && e.getKey().endsWith("]")) {
					p.put(e.getKey().substring(prefix.length(), e.getKey().length() - 1), e.getValue());
				}
			}
			Api api = rpc.get(ma[0]);
			try {
				if (api == null) {
					throw new ApiError(404, "unknown method " + ma[0]);
				}
				Object result = api.call(r, p);
				if (result instanceof Flat) {
					data.putAll((Flat) result);
				} else {
					data.put(alias, result == null ? "" : result);
				}
			} catch (ApiError e) {
				JSONObject err = new JSONObject();
				err.put(alias, obj("error", e.getMessage()));
				return obj("error_code", e.code, "data", err);
			}
		}
		return obj("error_code", 0, "data", data);
	}

	/** {"status": 1, "info": "", "data": …} on success, {"status": code, "info": msg, "data": ""} on refusal. */
	private JSONObject statusShape(Api api, Req r) {
		try {
			Object result = api.call(r, r.params);
			return obj("status", 1, "info", "", "data", result == null ? "" : result);
		} catch (ApiError e) {
			return obj("status", e.code, "info", e.getMessage(), "data", "");
		}
	}

	// ------------------------------------------------------------------ shared helpers

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** The part of list from offset, at most limit long (limit ≤ 0: all the rest). */
	public static <T> List<T> page(List<T> list, int offset, int limit) {
		if (offset < 0) {
			offset = 0;
		}
		if (offset >= list.size()) {
			return Collections.emptyList();
		}
		int end = limit <= 0 ? list.size() : Math.min(list.size(), offset + limit);
		return new ArrayList<T>(list.subList(offset, end));
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		if (isEmpty(form)) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void sendJson(HttpExchange ex, Object json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8",
				JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		}
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
