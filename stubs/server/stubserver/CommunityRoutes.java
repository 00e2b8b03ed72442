// Stand-in API server: the community server the community SDK stand-in talks to.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.toInt;

/**
 * The community server of the community SDK stand-in (stubs/sdk/README.md): topics, their feeds
 * paged by nextPageUrl, image upload, posting, likes, login. Answers {"errCode": int, ...}; 1 is
 * a refusal.
 */
class CommunityRoutes {

	static final String HOST = "https://community.guide.example/";

	private final Store s;
	private final List<JSONObject> topics, feeds;
	/** community uid → CommUser of those logged in. */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/**
	 * Uploaded images are kept only in this in-memory map, so the URLs that upload hands out stop
	 * resolving once this server process ends, whereas a real image host keeps serving them.
	 */
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	CommunityRoutes(StubServer server) {
		s = server.store;
		topics = Store.list(s.topicDoc, "topics");
		feeds = Store.list(s.topicDoc, "feeds");
	}

	void handle(Req r) throws IOException {
		if (r.path.startsWith("image/")) {
			byte[] data;
			synchronized (s) {
				data = images.get(r.path.substring(6));
			}
			StubServer.send(r.ex, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
			return;
		}
		JSONObject answer;
		synchronized (s) {
			answer = answer(r);
		}
		if (answer == null) {
			answer = obj("errCode", 1);
		} else if (!answer.containsKey("errCode")) {
			answer.put("errCode", 0);
		}
		StubServer.sendJson(r.ex, answer);
	}

	private JSONObject answer(Req r) {
		String uid = r.p("uid");
		switch (r.path) {
			case "topics":
				return obj("result", topics);
			case "topic":
				JSONObject t = s.byId(topics, "id", r.p("topic_id"));
				return t == null ? null : obj("result", t);
			case "topic_feeds":
				return topicFeeds(r);
			case "upload_image":
				return upload(r.p("name"), r.p("data"));
			case "post_feed":
				return post(r);
			case "like":
			case "unlike":
				JSONObject f = s.byId(feeds, "id", r.p("feed_id"));
				if (f == null || !users.containsKey(uid)) {
					return null;
				}
				JSONArray likes = likes(f);
				likes.remove(uid);
				if (r.path.equals("like")) {
					likes.add(uid);
				}
				return new JSONObject();
			case "login":
				if (isEmpty(uid)) {
					return null;
				}
				JSONObject u = obj("id", uid, "name", r.p("name"), "iconUrl", r.p("icon_url"));
				users.put(uid, u);
				return obj("result", u);
			case "logout":
				users.remove(uid);
				return new JSONObject();
			default:
				return null;
		}
	}

	private static JSONArray likes(JSONObject feed) {
		JSONArray likes = feed.getJSONArray("likes");
		if (likes == null) {
			likes = new JSONArray();
			feed.put("likes", likes);
		}
		return likes;
	}

	/** A topic's feeds, newest first or most liked first (order DESC_LIKE), count per page from offset. */
	private JSONObject topicFeeds(Req r) {
		String topicId = r.p("topic_id");
		if (s.byId(topics, "id", topicId) == null) {
			return null;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : feeds) {
			if (f.getJSONArray("topic_ids").contains(topicId)) {
				list.add(f);
			}
		}
		Collections.reverse(list);
		if ("DESC_LIKE".equals(r.p("order"))) {
			Collections.sort(list, (a, b) -> Integer.compare(likes(b).size(), likes(a).size()));
		}
		int count = toInt(r.p("count"), 10), offset = toInt(r.p("offset"), 0);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : page(list, offset, count)) {
			out.add(feedJson(f, r.p("uid")));
		}
		String next = offset + count < list.size() ? HOST + "topic_feeds?topic_id=" + topicId + "&order=" + r.p("order") + "&count="
				+ count + "&uid=" + r.p("uid") + "&offset=" + (offset + count) : "";
		return obj("result", out, "nextPageUrl", next);
	}

	private JSONObject feedJson(JSONObject f, String uid) {
		List<JSONObject> feedTopics = new ArrayList<JSONObject>();
		for (Object id : f.getJSONArray("topic_ids")) {
			JSONObject t = s.byId(topics, "id", String.valueOf(id));
			if (t != null) {
				feedTopics.add(t);
			}
		}
		return obj("id", f.getString("id"), "text", f.getString("text") == null ? "" : f.getString("text"), "creator", f.get("creator"),
				"imageUrls", f.get("imageUrls") == null ? new JSONArray() : f.get("imageUrls"), "topics", feedTopics,
				"likeCount", likes(f).size(), "isLiked", likes(f).contains(uid));
	}

	private JSONObject upload(String name, String data) {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		String key = s.newId() + "-" + (isEmpty(name) ? "image.jpg" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
		images.put(key, bytes);
		String url = HOST + "image/" + key;
		return obj("result", obj("thumbnail", url, "middleImageUrl", url, "originImageUrl", url));
	}

	private JSONObject post(Req r) {
		JSONObject creator = users.get(r.p("uid"));
		List<String> topicIds = GuideRoutes.split(r.p("topic_ids"));
		if (creator == null || isEmpty(r.p("text")) && (isEmpty(r.p("images")) || JSON.parseArray(r.p("images")).isEmpty())
				|| topicIds.isEmpty()) {
			return null;
		}
		for (String id : topicIds) {
			if (s.byId(topics, "id", id) == null) {
				return null;
			}
		}
		JSONArray images = new JSONArray();
		if (!isEmpty(r.p("images"))) {
			for (Object o : JSON.parseArray(r.p("images"))) {
				JSONObject item = (JSONObject) o;
				item.remove("stability");
				images.add(item);
			}
		}
		JSONObject f = obj("id", s.newId(), "topic_ids", new JSONArray(new ArrayList<Object>(topicIds)), "text", r.p("text"),
				"creator", creator, "imageUrls", images, "likes", new JSONArray());
		feeds.add(f);
		return obj("result", feedJson(f, r.p("uid")));
	}
}
