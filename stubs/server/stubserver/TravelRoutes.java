// Stand-in API server: travel safety and visa endpoints.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;

import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.toInt;

/** Travel safety (modules, news, safety levels by continent, embassies) and visas, from travel.json and visa.json. */
class TravelRoutes {

	private final Store s;

	TravelRoutes(StubServer server) {
		s = server.store;
		Map<String, StubServer.Api> rpc = server.rpc;
		rpc.put("config-safemodule", (r, p) -> s.travel.getJSONArray("travelsafe"));
		rpc.put("news-list", (r, p) -> news(p));
		rpc.put("country-safe", (r, p) -> safeLevels());
		rpc.put("config-safemap", (r, p) -> obj("map", s.travel.getString("safemap")));
		rpc.put("country-page", (r, p) -> embassies());
		rpc.put("config-hotvisa", (r, p) -> s.visa.getJSONArray("hotvisa"));
		rpc.put("visa-fromlist", (r, p) -> visaCountries("from", null));
		rpc.put("visa-tolist", (r, p) -> visaCountries("to", p.get("from_country")));
		rpc.put("visa-page", (r, p) -> visaPage(p.get("from_country"), p.get("to_country")));
	}

	private List<JSONObject> countries() {
		return Store.list(s.travel, "countries");
	}

	/** News newest first, of a country when given, whose title holds the keyword. */
	private JSONObject news(Map<String, String> p) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String kw = p.get("keyword") == null ? "" : p.get("keyword");
		for (JSONObject n : Store.list(s.travel, "news")) {
			if (n.getString("title").contains(kw) && (isEmpty(p.get("country_id")) || p.get("country_id").equals(n.getString("country_id")))) {
				out.add(n);
			}
		}
		Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("ctime"), a.getLongValue("ctime")));
		return obj("list", page(out, toInt(p.get("offset"), 0), toInt(p.get("limit"), 0)), "total", out.size());
	}

	private List<JSONObject> safeLevels() {
		Map<String, List<JSONObject>> byContinent = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject c : countries()) {
			String continent = c.getString("continent_id");
			if (!byContinent.containsKey(continent)) {
				byContinent.put(continent, new ArrayList<JSONObject>());
			}
			byContinent.get(continent).add(obj("cnname", c.getString("cnname"), "enname", c.getString("enname"),
					"page_url", c.getString("page_url"), "average_score", c.get("average_score"), "total_score", c.get("total_score")));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> e : byContinent.entrySet()) {
			out.add(obj("continent_id", e.getKey(), "country", e.getValue()));
		}
		return out;
	}

	private List<JSONObject> embassies() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : countries()) {
			if (!isEmpty(c.getString("embassy_page_url"))) {
				out.add(obj("cnname", c.getString("cnname"), "pyname", c.getString("pyname"), "embassy_page_url", c.getString("embassy_page_url")));
			}
		}
		return out;
	}

	/** Countries that are a visa's "from" side (or "to" side, for a from country): {hot_country_list, country_list}. */
	private JSONObject visaCountries(String side, String from) {
		List<JSONObject> hot = new ArrayList<JSONObject>(), all = new ArrayList<JSONObject>();
		for (JSONObject c : Store.list(s.visa, "countries")) {
			boolean used = false;
			for (JSONObject v : Store.list(s.visa, "visas")) {
				used |= v.getString(side).equals(c.getString("id")) && (from == null || v.getString("from").equals(from));
			}
			if (used) {
				JSONObject o = obj("id", c.getString("id"), "cnname", c.getString("cnname"), "enname", c.getString("enname"), "pyname", c.getString("pyname"));
				all.add(o);
				if (c.getBooleanValue("hot")) {
					hot.add(o);
				}
			}
		}
		return obj("hot_country_list", hot, "country_list", all);
	}

	private JSONObject visaPage(String from, String to) throws ApiError {
		for (JSONObject v : Store.list(s.visa, "visas")) {
			if (v.getString("from").equals(from) && v.getString("to").equals(to)) {
				return obj("page", obj("url", v.getString("url")));
			}
		}
		throw new ApiError(20404, "暂无该签证信息");
	}
}
