/*
 * Builds signed request objects for a user's favorites, to-do plans and their items, and purchase
 * list. Each method creates a POST with HttpTaskParams.newPost, not the getBasePostParams helper
 * used by the other builders in this package. It adds form keys prefixed with the name after the
 * colon in the endpoint's method string. It then signs the method name, the posted pairs and the
 * token from getToken with EncryptUtil.encode. The signature and the token are attached as
 * headers, and nothing is sent here.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class UserHtpUtil extends BaseHtpUtil {

	public static HttpTaskParams getUserFavoriteList(String uid, String limit, String offset) {
		// The method name ending the URL is repeated as the first line of the signing string, and
		// the two must stay identical for the signature to describe this request.
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/favorite-list:favorites");

		// Values are passed through as given strings, so the caller picks limit and offset
		// directly rather than a page number.
		params.addParam("favorites[uid]", uid);
		params.addParam("favorites[limit]", limit);
		params.addParam("favorites[offset]", offset);

		StringBuffer sb = new StringBuffer();
		sb.append("favorite-list:favorites").append(System.getProperty("line.separator"));
		// Parameters must all be added before this read, since the pairs taken here are what
		// addEncodePostData writes into the signing string.
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, only the stack trace is printed, and the signature is built from
			// whatever was already appended.
			e.printStackTrace();
		}
		sb.append("\n");
		// The same getToken value is signed here and sent as the token header below, so both reads
		// must return the same token for the request to match.
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	/**
	 * Adding and deleting a favorite post the same three keys, uid, jn_id and page_id, and differ
	 * only in the endpoint and signed method name.
	 */
	public static HttpTaskParams addUserFavorite(String jnId, String pageId, String uid) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/favorite-add:favorite");

		params.addParam("favorite[uid]", uid);
		params.addParam("favorite[jn_id]", jnId);
		params.addParam("favorite[page_id]", pageId);

		StringBuffer sb = new StringBuffer();
		sb.append("favorite-add:favorite").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	/**
	 * The body is built exactly as in addUserFavorite, so any change to one signing layout should
	 * be mirrored in the other.
	 */
	public static HttpTaskParams deleteUserFavorite(String jnId, String pageId, String uid) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/favorite-delete:favorite");

		params.addParam("favorite[uid]", uid);
		params.addParam("favorite[jn_id]", jnId);
		params.addParam("favorite[page_id]", pageId);

		StringBuffer sb = new StringBuffer();
		sb.append("favorite-delete:favorite").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	public static HttpTaskParams getPlanList(String uid, String limit, int nextPageStartIndex) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-todolist:plans");
		params.addParam("plans[uid]", uid);
		params.addParam("plans[limit]", limit);
		// The offset uses a fixed step of 10 per page, whatever limit is passed: page 1 gives 0
		// and page 4 gives (4 - 1) * 10 = 30.
		params.addParam("plans[offset]", String.valueOf((nextPageStartIndex - 1) * 10));
		// Extra fields are requested as one comma-separated value, and it is signed as one pair
		// like any other parameter.
		params.addParam("plans[other_fields]", "item_total,todo_cover:w800");

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-todolist:plans").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	/**
	 * This method uses the same endpoint as getPlanList but filters by poi_id instead of paging.
	 * It has no offset and a fixed limit of 200, so at most that many plans come back in one
	 * response.
	 */
	public static HttpTaskParams getPoiPlanList(String uid, String poi_id) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-todolist:plans");
		params.addParam("plans[uid]", uid);
		params.addParam("plans[limit]", "200");
		params.addParam("plans[poi_id]", poi_id);
		params.addParam("plans[other_fields]", "item_total,todo_cover:w800");

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-todolist:plans").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The separator is the same literal newline the other methods append directly.
		String newLine = "\n";
		sb.append(newLine);
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	public static HttpTaskParams addToDoList(String uid, String todo_id, String poi_id) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-additem:addtodo");
		params.addParam("addtodo[uid]", uid);
		params.addParam("addtodo[todo_id]", todo_id);
		params.addParam("addtodo[poi_id]", poi_id);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-additem:addtodo").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	public static HttpTaskParams addToDo(String uid, String title) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-addtodo:addtodo");
		params.addParam("addtodo[uid]", uid);
		params.addParam("addtodo[title]", title);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-addtodo:addtodo").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	public static HttpTaskParams getToDoItemList(String uid, String todo_id) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-itemlist:itemlist");
		params.addParam("itemlist[uid]", uid);
		params.addParam("itemlist[todo_id]", todo_id);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-itemlist:itemlist").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	/**
	 * Removes a whole to-do by id, while deleteItem removes a single item inside one.
	 */
	public static HttpTaskParams deteleToDo(String uid, String todo_id) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-deletetodo:deletetodo");
		params.addParam("deletetodo[uid]", uid);
		params.addParam("deletetodo[todo_id]", todo_id);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-deletetodo:deletetodo").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	public static HttpTaskParams deleteItem(String uid, String todo_id, String item_id) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-deleteitem:deleteitem");
		params.addParam("deleteitem[uid]", uid);
		params.addParam("deleteitem[todo_id]", todo_id);
		params.addParam("deleteitem[item_id]", item_id);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-deleteitem:deleteitem").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	public static HttpTaskParams editToDo(String uid, String todo_id, String title) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-edittodo:edittodo");
		params.addParam("edittodo[uid]", uid);
		params.addParam("edittodo[todo_id]", todo_id);
		params.addParam("edittodo[title]", title);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-edittodo:edittodo").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	/**
	 * Reorders an item within a to-do by naming the item it should follow, and after_id is signed
	 * along with the other three keys.
	 */
	public static HttpTaskParams moveItem(String uid, String todo_id, String item_id, String after_id) {
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/usertodo-moveitem:moveitem");
		params.addParam("moveitem[uid]", uid);
		params.addParam("moveitem[todo_id]", todo_id);
		params.addParam("moveitem[item_id]", item_id);
		params.addParam("moveitem[after_id]", after_id);

		StringBuffer sb = new StringBuffer();
		sb.append("usertodo-moveitem:moveitem").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}

	public static HttpTaskParams getJNPurchaseList(String uid) {
		// Posts the uid under the favorites prefix because the method string ends in favorites,
		// the same prefix as the favorites list.
		HttpTaskParams params = HttpTaskParams.newPost("https://api.travelapp.example/purchase-orderlist:favorites");
		params.addParam("favorites[uid]", uid);

		StringBuffer sb = new StringBuffer();
		sb.append("purchase-orderlist:favorites").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;

	}
}
