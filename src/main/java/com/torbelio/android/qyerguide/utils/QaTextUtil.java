package com.torbelio.android.qyerguide.utils;

import com.rentalor.util.TextUtil;

/**
 * 文本处理
 */
public class QaTextUtil {

	/**
	 * 去掉价格中的 html 标签和“起”字，只留金额，例如 "&lt;em&gt;1999&lt;/em&gt;元起" 得到 "1999元"
	 */
	public static String filterPrice(String price) {
		return TextUtil.filterNull(price).replaceAll("<[^>]*>", "").replace("起", "").trim();
	}
}
