/*
 * Applies two read-time adjustments to a JnDownloadInfo loaded from a record file: the download
 * URL loses everything from its first '?', and an empty local download count falls back to the
 * download file count.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.text.TextUtils;

import com.rentalor.util.TextUtil;

/**
 * bean,配置中版本相关
 */
public class GuideJnVersionUtil {

	/** 6.2, 截掉锦囊下载URL中?及之后的部分 **/
	public static void setDownloadFileUrlBy6_2(JnDownloadInfo jnDownloadInfo, String url) {
		if (!TextUtils.isEmpty(url)) {
			// For example, "g.zip?v=3" is stored as "g.zip", while an empty URL leaves the bean
			// untouched.
			int qi = url.indexOf("?");
			if (qi == -1) {
				jnDownloadInfo.setDownloadFileUrl(url);
			} else {
				jnDownloadInfo.setDownloadFileUrl(url.substring(0, qi));
			}
		}
	}

	/** 6.2, 本地下载数量为空时使用下载文件数量 **/
	public static void setLocalDownloadFileCountBy6_2(JnDownloadInfo jnDownloadInfo, String localFileDownloadCount) {
		if (TextUtil.isEmpty(localFileDownloadCount)) {
			jnDownloadInfo.setLocalFileDownloadCount(jnDownloadInfo.getDownloadFileCount());
		} else {
			jnDownloadInfo.setLocalFileDownloadCount(localFileDownloadCount);
		}
	}
}
