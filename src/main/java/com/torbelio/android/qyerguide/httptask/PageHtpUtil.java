/*
 * Builds signed POST requests for guide page detail, page comments, purchase checks, purchase
 * orders and prices, starting each from the inherited getBasePostParams. Every method follows the
 * same sequence: add the form fields, then build a signing string from the endpoint name, a line
 * separator, the fields as written by addEncodePostData, a newline and getToken(). That string
 * goes through EncryptUtil.encode, and the token and the encoded result are attached as headers.
 * Each form key is prefixed with the part of an endpoint name after its colon, so pagedetail[id]
 * belongs to guide-catalogue:pagedetail. Some methods join several endpoints with commas in one
 * URL and sign them together.
 */
package com.torbelio.android.qyerguide.httptask;

import android.text.TextUtils;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Declares no fields; all builders are static and share only the inherited helpers.
 */
public class PageHtpUtil extends BaseHtpUtil {

	/**
	 * Asks for one page's detail by id and signs it with the same endpoint name that ends the URL.
	 */
	public static HttpTaskParams getPageDetail(String jnId, String coverSize) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/guide-catalogue:pagedetail");
		htp.addParam("pagedetail[id]", jnId);
		htp.addParam("pagedetail[page_cover_size]", "");

		// The signing string is built only after every field is added, because getStringParams is
		// read once here and a field added later would be missing from the signed text.
		StringBuffer sb = new StringBuffer();
		sb.append("guide-catalogue:pagedetail").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			// If encoding fails, the stack trace is printed and signing goes on with whatever had
			// been appended so far.
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The token closes the signing string and is also sent on its own in the token header
		// below.
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		// The encoded signing string becomes the authorization header; the same two headers are
		// set at the end of every method here.
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Batches page detail and guide update, plus a purchase check when a uid is given, into one
	 * request; jnId serves as the page id, the guide id and the checked guide id.
	 */
	public static HttpTaskParams getPageDetailAndJnInfo(String uid, String jnId, String coverSize) {
		String url;
		// The chosen endpoint list is used for both the URL and the signing string, so the two
		// stay in step; an empty uid gives two endpoints, and a uid such as "42" adds
		// purchase-check:purchase as a third.
		if (TextUtil.isEmpty(uid)) {
			url = "guide-catalogue:pagedetail,guide-update:updateguide";
		} else {
			url = "guide-catalogue:pagedetail,guide-update:updateguide,purchase-check:purchase";
		}
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/" + url);
		htp.addParam("pagedetail[id]", jnId);
		htp.addParam("pagedetail[page_cover_size]", "");

		htp.addParam("updateguide[id]", jnId);
		htp.addParam("updateguide[cover_size]", "w260h390,w670h446,w140h210,w670h420");

		// This mirrors the uid test that chose the URL, so the purchase fields go out together
		// with the purchase-check endpoint.
		if (TextUtil.isNotEmpty(uid)) {
			htp.addParam("purchase[uid]", uid);
			htp.addParam("purchase[jn_ids]", jnId);
			htp.addParam("purchase[with_pages]", "1");
			// Whole seconds from the millisecond clock, so 5999 ms gives "5".
			htp.addParam("purchase[t]", System.currentTimeMillis() / 1000 + "");
		}

		StringBuffer sb = new StringBuffer();
		sb.append(url).append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Loads one slice of a page's comments; the offset comes from a 1-based page index times a
	 * fixed 15, so index 1 gives 0 and index 3 gives 30, while limit is sent separately and does
	 * not change the offset.
	 */
	public static HttpTaskParams getPageCommentList(String item_id, int limit, int nextPageStartIndex) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/gcomment-list:pagecomments");
		htp.addParam("pagecomments[item_id]", item_id);
		htp.addParam("pagecomments[limit]", String.valueOf(limit));
		htp.addParam("pagecomments[offset]", String.valueOf((nextPageStartIndex - 1) * 15));

		StringBuffer sb = new StringBuffer();
		sb.append("gcomment-list:pagecomments").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * 
	 * @param content
	 *            评论内容
	 * @param reply_id
	 *            被回复的评论id，为空时不是回复
	 */
	public static HttpTaskParams addPageComment(String uid, String item_id, String content, String reply_id) {
		// Adds reply_id only when one is given, so a plain comment carries that field neither in
		// the body nor in the signed text.
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/gcomment-add:addcomment");
		htp.addParam("addcomment[item_id]", item_id);
		htp.addParam("addcomment[uid]", uid);
		htp.addParam("addcomment[content]", content);
		if (!TextUtil.isEmpty(reply_id)) {
			htp.addParam("addcomment[reply_id]", reply_id);
		}

		StringBuffer sb = new StringBuffer();
		sb.append("gcomment-add:addcomment").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Sends the item id, uid and comment id on every call, with no empty checks.
	 */
	public static HttpTaskParams deletePageComment(String uid, String item_id, String commentId) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/gcomment-delete:deletecomment");
		htp.addParam("deletecomment[item_id]", item_id);
		htp.addParam("deletecomment[uid]", uid);
		htp.addParam("deletecomment[id]", commentId);

		StringBuffer sb = new StringBuffer();
		sb.append("gcomment-delete:deletecomment").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	public static HttpTaskParams reportPageComment(String uid, String item_id, String commentId) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/gcomment-report:reportcomment");
		htp.addParam("reportcomment[item_id]", item_id);
		// TextUtils.isEmpty is true for both null and "", so in either case the uid field is left
		// out and only the item and comment ids are sent.
		if (!TextUtils.isEmpty(uid)) {
			htp.addParam("reportcomment[uid]", uid);
		}
		htp.addParam("reportcomment[id]", commentId);

		StringBuffer sb = new StringBuffer();
		sb.append("gcomment-report:reportcomment").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Checks purchases for a guide, sending jn_ids with the same with_pages and seconds timestamp
	 * as the batched check above.
	 */
	public static HttpTaskParams getJnPurchaseCheckInfo(String uid, String jnId) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/purchase-check:purchase");
		htp.addParam("purchase[uid]", uid);
		htp.addParam("purchase[jn_ids]", jnId);
		htp.addParam("purchase[with_pages]", "1");
		htp.addParam("purchase[t]", System.currentTimeMillis() / 1000 + "");

		StringBuffer sb = new StringBuffer();
		sb.append("purchase-check:purchase").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Uses the same purchase-check endpoint as the guide version, but keys it by page_ids and
	 * passes pageIds on as a single string.
	 */
	public static HttpTaskParams getPagePurchaseCheckInfo(String uid, String pageIds) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/purchase-check:purchase");
		htp.addParam("purchase[uid]", uid);
		htp.addParam("purchase[page_ids]", pageIds);
		htp.addParam("purchase[with_pages]", "1");
		htp.addParam("purchase[t]", System.currentTimeMillis() / 1000 + "");

		StringBuffer sb = new StringBuffer();
		sb.append("purchase-check:purchase").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Type, uid and jnId are always sent; the page id is added only when non-empty, so an order
	 * without one leaves out that field.
	 */
	public static HttpTaskParams createPurchaseOrder(String type, String uid, String jnId, String pageId) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/purchase-create:purchaseorder");
		htp.addParam("purchaseorder[type]", type);
		htp.addParam("purchaseorder[uid]", uid);
		htp.addParam("purchaseorder[jn_id]", jnId);

		if (TextUtil.isNotEmpty(pageId)) {
			htp.addParam("purchaseorder[page_id]", pageId);
		}

		StringBuffer sb = new StringBuffer();
		sb.append("purchase-create:purchaseorder").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

	/**
	 * Fetches a page's price, plus the guide update when a real guide id is given and a purchase
	 * check when a uid is given, in one batched request.
	 */
	public static HttpTaskParams getJnAndPagePrcie(String uid, String jnId,
	        String pageId) {
		HttpTaskParams htp;
		String url;
		// An empty jnId or the string "0" drops guide-update; for example, jnId "0" selects only
		// page-detail:pageprice,purchase-check:purchase.
		if (TextUtil.isNotEmpty(jnId) && !"0".equals(jnId)) {
			url = "guide-update:updateguide,page-detail:pageprice,purchase-check:purchase";
			// The URL repeats the url string as a literal, so both must change together or the
			// signed name will not match the path.
			htp = getBasePostParams("https://guideapi.travelguide.example/guide-update:updateguide,page-detail:pageprice,purchase-check:purchase");
			htp.addParam("updateguide[id]", jnId);
			htp.addParam("updateguide[cover_size]", "w260h390,w670h446,w140h210,w670h420");
		} else {
			url = "page-detail:pageprice,purchase-check:purchase";
			htp = getBasePostParams("https://guideapi.travelguide.example/page-detail:pageprice,purchase-check:purchase");
		}
		htp.addParam("pageprice[id]", pageId);
		htp.addParam("pageprice[return_fields]", "id,price");

		if (TextUtil.isNotEmpty(uid)) {
			htp.addParam("purchase[uid]", uid);
			// This is added in both branches, so with jnId "0" and uid "7" the request still sends
			// purchase[jn_ids]=0.
			htp.addParam("purchase[jn_ids]", jnId);
			htp.addParam("purchase[page_ids]", pageId);
			htp.addParam("purchase[with_pages]", "1");
			htp.addParam("purchase[t]", System.currentTimeMillis() / 1000 + "");
		}

		StringBuffer sb = new StringBuffer();
		sb.append(url).append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", encodeData);
		return htp;
	}

}
