/*
 * Builds POST requests for guide lists, guide details, update checks, unloads, download records,
 * comments and error reports. Each method starts from getBasePostParams and adds bracketed fields
 * such as guideListInfo[limit]. Nine of the eleven methods then sign the request. getAddComment
 * signs through groupEncode; the other eight repeat its steps inline: endpoint method, line
 * separator, URL-encoded parameters, a newline and the token, encoded into QYER-Authorization
 * beside a QYER-Token header. The two get_guide_list builders return unsigned requests. Unlike
 * groupEncode, the inline signing appends the token even when it is empty.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.CollectionUtil;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class GuideHtpUtil extends BaseHtpUtil {
	/**
	 * 
	 * @param mjnCategoryId
	 *            攻略分类id
	 * @param mjnContryId
	 *            攻略国家id
	 * @param pageLimit
	 *            每页显示攻略数
	 * @param nextPageStartIndex
	 *            开始位置
	 * @param orderType
	 *            排序类型
	 * @return
	 */
	public static HttpTaskParams getJnListByCategory(String mjnCategoryId, String mjnContryId,int pageLimit, int nextPageStartIndex, int orderType) {
		// Numbers go out as decimal strings; pageLimit 10 becomes guideListInfo[limit]=10, which
		// appears in the signed text as guideListInfo%5Blimit%5D=10.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide-list:guideListInfo");
		htp.addParam("guideListInfo[limit]", String.valueOf(pageLimit));
		htp.addParam("guideListInfo[offset]", String.valueOf(nextPageStartIndex));
		htp.addParam("guideListInfo[order_type]", orderType + "");
		htp.addParam("guideListInfo[category_id]", mjnCategoryId);
		htp.addParam("guideListInfo[country_id]", mjnContryId);
		htp.addParam("guideListInfo[cover_size]", "w670h446");

		// The signed text reads the parameters present at this point, so any addParam placed after
		// it would go unsigned.
		StringBuffer plainText = new StringBuffer();
		plainText.append("guide-list:guideListInfo").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = htp.getStringParams();
		try {
			addEncodePostData(plainText, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The token is appended even when empty, so the text then ends in a bare newline.
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

	/**
	 * Unsigned: only type=country and objectid are added, with no QYER headers.
	 */
	public static HttpTaskParams getJnAllByCountryId(String countryId) {
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide/guide/get_guide_list");
		htp.addParam("type", "country");
		htp.addParam("objectid", countryId);
		return htp;
	}

	/**
	 * Same as getJnAllByCountryId, with type city.
	 */
	public static HttpTaskParams getJnAllByCityId(String cityId) {
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide/guide/get_guide_list");
		htp.addParam("type", "city");
		htp.addParam("objectid", cityId);
		return htp;
	}

	/**
	 * Queries four endpoints in one request. The comma-joined api string is both the URL path and
	 * the method line of the signed text, and each endpoint gets its own bracketed fields keyed by
	 * the same jnId.
	 */
	public static HttpTaskParams getJnDetail(int jnId) {
		HttpTaskParams htp =null;
		try {
			String api = "guide-detail:guide,comment-list:comments,guide-relate:related_guides,guide-catalogue:catalogue";
			htp = getBasePostParams("https://api.guide.example/" + api);
			htp.addParam("guide[id]", Integer.toString(jnId));
			htp.addParam("comments[jid]", Integer.toString(jnId));
			htp.addParam("comments[limit]", "2");// 游记评论数
			htp.addParam("comments[direction]", "older");
			htp.addParam("comments[ref_id]", "0");
			htp.addParam("related_guides[id]", Integer.toString(jnId));
			htp.addParam("catalogue[id]", Integer.toString(jnId));

			StringBuffer plainText = new StringBuffer();
			plainText.append(api).append(System.getProperty("line.separator"));
			addEncodePostData(plainText, htp.getStringParams());
			plainText.append("\n").append(getToken());
			String token = EncryptUtil.encode(plainText.toString());
			htp.addHeader("QYER-Token", getToken());
			htp.addHeader("QYER-Authorization", token);
		}catch(Exception e){
			htp=null;
		}
		return htp;

	}

	/**
	 * 根据攻略id查询更新
	 * @param downedJnIds
	 * @return
	 */
	public static HttpTaskParams getJnUpdateByIds(List<? extends JnInfo> downedJnIds) {
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide-update:updateguide");
		// An empty list still sends the field, as an empty string.
		if (CollectionUtil.isEmpty(downedJnIds)) {
			htp.addParam("updateguide[id]", "");
		} else {
			// Example: guides with ids 3, 7 and 9 give "3,7,9" with no trailing comma; in the
			// signed text each comma is encoded as %2C.
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < downedJnIds.size(); i++) {
				ids.append(downedJnIds.get(i).getJnId());
				if (i != downedJnIds.size() - 1) {
					ids.append(',');
				}
			}
			htp.addParam("updateguide[id]", ids.toString());
		}
		
		StringBuffer plainText = new StringBuffer();
		plainText.append("guide-update:updateguide").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

    /**
     * 删除游记
     * @param gids 攻略id
     * @return
     */
	public static HttpTaskParams getJnUnload(String gids) {
		// gids goes into unload[id] unchanged, and only that field is signed.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide-unload:unload");
		htp.addParam("unload[id]", gids);
		StringBuffer plainText = new StringBuffer();
		plainText.append("guide-unload:unload").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

	/**
	 * 下载某攻略时需上报下载次数
	 * @param jnId 要上报的攻略id
	 * @param deviceId 该设备的唯一标识
	 * @return
	 */
	public static HttpTaskParams getJnDownRecord(int jnId, String deviceId) {
		// jnId is sent as decimal text, and the device type is fixed to android.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide-download:record");
		htp.addParam("record[id]", jnId + "");
		htp.addParam("record[uid]", deviceId);
		htp.addParam("record[device_type]", "android");// 设备类型

		StringBuffer plainText = new StringBuffer();
		plainText.append("guide-download:record").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

	// ---------------------------------------------游记评论
	public static HttpTaskParams getAddComment(String id, String uid, String commentText) {
		// groupEncode changes htp in place, so its return value can be ignored here. Unlike the
		// inline signing, it leaves an empty token out of the signed text.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/comment-add:comment");
		htp.addParam("comment[jid]", id);
		htp.addParam("comment[uid]", uid);
		htp.addParam("comment[content]", commentText);
		groupEncode(htp, "comment-add:comment");
		return htp;
	}

    /**
     * 加载游记的老评论，即旧的评论
     * @param id
     * @param maxLimit
     * @param key
     * @return
     */
	public static HttpTaskParams getGuideCommentList(String id, int maxLimit, String key) {
		// key goes out as comments[ref_id] with direction older. getNewGuideCommentList differs
		// only in using direction newer and a fixed ref_id of 0.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/comment-list:comments");
		htp.addParam("comments[jid]", id);
		htp.addParam("comments[limit]", String.valueOf(maxLimit));
		htp.addParam("comments[direction]", "older");
		htp.addParam("comments[ref_id]", key);
		
		StringBuffer plainText = new StringBuffer();
		plainText.append("comment-list:comments").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

	/**
	 * 加载最新评论接口，即新的评论
	 * @param id
	 * @param maxLimit
	 * @return
	 */
	public static HttpTaskParams getNewGuideCommentList(String id, int maxLimit) {
		// ref_id is fixed at 0 here, so no caller-supplied position is sent.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/comment-list:comments");
		htp.addParam("comments[jid]", id);
		htp.addParam("comments[limit]", String.valueOf(maxLimit));
		htp.addParam("comments[direction]", "newer");
		htp.addParam("comments[ref_id]", "0");
		
		StringBuffer plainText = new StringBuffer();
		plainText.append("comment-list:comments").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}

	// ---------------------------------------------游记报错
	public static HttpTaskParams getGuideCorrect(String gId, String uid, String content, String contact) {
		// All four strings are added before signing, so each one is covered by the
		// QYER-Authorization value.
		HttpTaskParams htp = getBasePostParams("https://api.guide.example/guide-correct:correct");
		htp.addParam("correct[jid]", gId);
		htp.addParam("correct[uid]", uid);
		htp.addParam("correct[content]", content);
		htp.addParam("correct[contact]", contact);
		
		StringBuffer plainText = new StringBuffer();
		plainText.append("guide-correct:correct").append(System.getProperty("line.separator"));
		try {
			addEncodePostData(plainText, htp.getStringParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		plainText.append("\n").append(getToken());
		String token = EncryptUtil.encode(plainText.toString());
		htp.addHeader("QYER-Token", getToken());
		htp.addHeader("QYER-Authorization", token);
		return htp;
	}
}
