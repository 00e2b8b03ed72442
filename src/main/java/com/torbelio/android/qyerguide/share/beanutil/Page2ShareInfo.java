/*
 * Builds a ShareInfo for one guide page. setPageInfo stores the page and its cover URLs and must
 * be called first, since getShareInfo returns an empty ShareInfo while pageInfo is null. All three
 * targets share the page's cleaned link and a title built from the guide and page names. The
 * WEIXIN case also derives a mini program path from the page URL.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 锦囊页面分享
 */
public class Page2ShareInfo implements Bean2ShareInfo {

	/**
	 * mCoverUrl holds a local cached file path or is empty; mCoverUrlW670h446 holds the cover URL
	 * with its size segment swapped.
	 */
	private String mCoverUrl = "";
	private String mCoverUrlW670h446;
	private String mPageCoverUrl;
	private PageInfo pageInfo;

	public void setPageInfo(PageInfo pageInfo, String pageCoverUrl, String coverUrl) {
		this.pageInfo = pageInfo;
		this.mPageCoverUrl = pageCoverUrl;
		// An empty coverUrl leaves both cover fields as an earlier call set them.
		if (!TextUtil.isEmpty(coverUrl)) {
			mCoverUrlW670h446 = coverUrl.replace("260_390", "670_446");
			// The cached cover is looked up in the pics directory under the decimal hashCode of
			// its URL.
			File file = new File(QaStorageUtil.getPicsDir(), String.valueOf(coverUrl.hashCode()));
			if (file != null && file.exists()) {
				mCoverUrl = file.getPath();
			} else {
				mCoverUrl = "";
			}
		}
	}

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		if (pageInfo != null) {
			beanToShare.setContentId(pageInfo.getJn_id());
			beanToShare.setContentName(pageInfo.getJn_name());
			beanToShare.setUrl(ShareConst.groupShareLink(ShareConst.removeParams(pageInfo.getUrl())));
			String title;
			if (TextUtil.isEmpty(pageInfo.getName())) {
				title = pageInfo.getJn_name();
			} else {
				title = ShareConst.getShareTitle(pageInfo.getJn_name(), pageInfo.getName());
			}
			beanToShare.setTitle(title);
			switch (shareType) {
				case WEIBO:
					beanToShare.setContent(ResLoader.getStringById(R.string.share_weibo_guide, title, ShareConst.groupShareLink(ShareConst.removeParams(pageInfo.getUrl()))));
					beanToShare.setImageUri(mPageCoverUrl);
					beanToShare.setImageUri2(mCoverUrl);
					break;
				case WEIXIN:
					beanToShare.setContent(ResLoader.getStringById(R.string.share_weixin_guide));

					String mWeixinTenUrl = ShareConst.groupShareLink(ShareConst.removeParams(pageInfo.getUrl()));
					beanToShare.setUrl(mWeixinTenUrl);
					// Appended after setUrl, so only the mini program URL carries fromShare=1.
					mWeixinTenUrl += "&fromShare=1";

					// 将页面地址转为小程序展示地址
					String mWeiXinTenCent = "";
					// For example, "guide/123/page/" in the link is replaced with "guide/wxshow/"
					// plus jn_id and a slash, and the whole URL is encoded into the webview path.
					// If nothing matches, no mini program fields are set.
					Pattern p = Pattern.compile("guide/\\d*/*page/");
					Matcher m = p.matcher(mWeixinTenUrl);
					if (m.find()) {
						String re = m.group(0);
						mWeiXinTenCent = mWeixinTenUrl.replace(re, "guide/wxshow/" + pageInfo.getJn_id() + "/");
						mWeiXinTenCent = URLEncoder.encode(mWeiXinTenCent);
						beanToShare.setWxMiniProgramId("YOUR_WX_MINI_PROGRAM_ID");
						beanToShare.setWxMiniProgramPath("/pages/webview/webview?url={url}".replace("{url}", mWeiXinTenCent));
					}
					// WEIXIN puts the size-swapped cover first and the page cover second, while
					// WEIBO and WEIXIN_FRIEND put the page cover first and the cached local file
					// second.
					beanToShare.setImageUri(mCoverUrlW670h446);
					beanToShare.setImageUri2(mPageCoverUrl);
					break;
				case WEIXIN_FRIEND:
					beanToShare.setContent(title);
					beanToShare.setUrl(ShareConst.groupShareLink(ShareConst.removeParams(pageInfo.getUrl())));
					beanToShare.setImageUri(mPageCoverUrl);
					beanToShare.setImageUri2(mCoverUrl);
					break;
				default:
					break;
			}
		}
		return beanToShare;
	}
}
