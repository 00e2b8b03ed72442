// Stand-in API server: its data store, loaded from the data folder and changed in memory by the app's writes.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's data: the JSON files of the data folder (one per kind) loaded at start, and what
 * the app writes, kept in memory. All access goes through the server's handlers, synchronized on
 * this store.
 */
public class Store {

	final File dir;
	final List<JSONObject> guides, categories, pages, catalogues, pois, accounts;
	final JSONObject guideDoc, pageDoc, travel, visa, dealDoc, topicDoc;
	private final AtomicInteger ids = new AtomicInteger(5000);
	private final Random random = new Random();

	/** user token → uid; expired tokens stay here and also in expired. */
	private final Map<String, String> userTokens = new HashMap<String, String>();
	private final Set<String> expired = new HashSet<String>();
	/** app tokens issued by app-token, → uid bound at login ("" when none). */
	final Map<String, String> appTokens = new HashMap<String, String>();
	/** uid → "g<guideId>" for whole guides and "p<pageId>" for pages. */
	private final Map<String, Set<String>> purchases = new HashMap<String, Set<String>>();
	/** purchase order id → {order_id, uid, jn_id, page_id, paid}. */
	final Map<String, JSONObject> purchaseOrders = new HashMap<String, JSONObject>();
	/** mobile → last code issued. */
	private final Map<String, String> phoneCodes = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();

	Store(File dir) throws IOException {
		this.dir = dir;
		guideDoc = load("guides.json");
		guides = list(guideDoc, "guides");
		categories = list(guideDoc, "categories");
		pageDoc = load("pages.json");
		pages = list(pageDoc, "pages");
		catalogues = list(pageDoc, "catalogues");
		pois = list(load("pois.json"), "pois");
		accounts = list(load("accounts.json"), "accounts");
		travel = load("travel.json");
		visa = load("visa.json");
		dealDoc = load("deals.json");
		topicDoc = load("topics.json");
	}

	private JSONObject load(String name) throws IOException {
		File f = new File(dir, name);
		if (!f.exists()) {
			return new JSONObject();
		}
		return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	/** The objects of doc[key], the live list (changes stay in the document). */
	static List<JSONObject> list(JSONObject doc, String key) {
		JSONArray a = doc.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			doc.put(key, a);
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	JSONObject byId(List<JSONObject> list, String key, String id) {
		for (JSONObject o : list) {
			if (String.valueOf(o.get(key)).equals(id)) {
				return o;
			}
		}
		return null;
	}

	String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ------------------------------------------------------------------ accounts and tokens

	synchronized String login(String uid) {
		String token = newToken();
		userTokens.put(token, uid);
		return token;
	}

	synchronized String userOfToken(String token) {
		return isExpired(token) ? null : userTokens.get(token);
	}

	synchronized boolean isExpired(String token) {
		return expired.contains(token);
	}

	synchronized void expireToken(String token) {
		if (userTokens.containsKey(token)) {
			expired.add(token);
		}
	}

	/** The uid of a user token, or 20003 (unknown token) / 20004 (expired token). */
	synchronized String requireUser(String token) throws StubServer.ApiError {
		if (isExpired(token)) {
			throw new StubServer.ApiError(20004, "登录已过期，请重新登录");
		}
		String uid = userTokens.get(token);
		if (uid == null) {
			throw new StubServer.ApiError(20003, "请先登录");
		}
		return uid;
	}

	/** The account of a uid the app sends, or 20003 when no such user is known. */
	JSONObject requireAccount(String uid) throws StubServer.ApiError {
		JSONObject a = byId(accounts, "uid", uid);
		if (a == null) {
			throw new StubServer.ApiError(20003, "请先登录");
		}
		return a;
	}

	synchronized String issueCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		phoneCodes.put(mobile, code);
		return code;
	}

	synchronized boolean checkCode(String mobile, String code) {
		return !StubServer.isEmpty(code) && code.equals(phoneCodes.get(mobile));
	}

	synchronized String phoneCode(String mobile) {
		String code = phoneCodes.get(mobile);
		if (code == null) {
			for (Map.Entry<String, String> e : phoneCodes.entrySet()) {
				if (e.getKey().endsWith("-" + mobile)) {
					code = e.getValue();
				}
			}
		}
		return code;
	}

	// ------------------------------------------------------------------ purchases

	synchronized void purchase(String uid, String guideId, String pageId) {
		Set<String> set = purchases.get(uid);
		if (set == null) {
			set = new HashSet<String>();
			purchases.put(uid, set);
		}
		set.add(StubServer.isEmpty(pageId) ? "g" + guideId : "p" + pageId);
	}

	synchronized boolean hasGuide(String uid, String guideId) {
		Set<String> set = purchases.get(uid);
		return set != null && set.contains("g" + guideId);
	}

	synchronized boolean hasPage(String uid, String pageId) {
		Set<String> set = purchases.get(uid);
		return set != null && set.contains("p" + pageId);
	}

	synchronized boolean payPurchaseOrder(String orderId) {
		JSONObject o = purchaseOrders.get(orderId);
		if (o == null) {
			return false;
		}
		o.put("paid", true);
		purchase(o.getString("uid"), o.getString("jn_id"), o.getString("page_id"));
		return true;
	}

	// ------------------------------------------------------------------ plain records

	synchronized void record(String kind, JSONObject rec) {
		List<JSONObject> l = records.get(kind);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			records.put(kind, l);
		}
		rec.put("time", System.currentTimeMillis() / 1000);
		l.add(rec);
	}

	synchronized List<JSONObject> records(String kind) {
		List<JSONObject> l = records.get(kind);
		return l == null ? Collections.<JSONObject>emptyList() : new ArrayList<JSONObject>(l);
	}
}
