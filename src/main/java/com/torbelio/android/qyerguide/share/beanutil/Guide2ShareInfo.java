/*
 * Builds a ShareInfo for a guide (JnInfo) for each share target, using getNameCn for the text and
 * a share URL that ShareConst builds from getNameEn.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;

/**
 * 锦囊分享
 */
public class Guide2ShareInfo implements Bean2ShareInfo {

	JnInfo guideBean;

	public Guide2ShareInfo(JnInfo bean) {
		this.guideBean = bean;
	}

	/**
	 * Replaces the guide so one instance can be reused; getShareInfo reads it again on each call.
	 */
	public void setJnInfo(JnInfo jnInfo) {
		this.guideBean = jnInfo;
	}

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		switch (shareType) {
			case WEIBO:
				// Weibo carries the name and the URL in one formatted string, plus the image from
				// getW670h446.
				beanToShare.setContent(ResLoader.getStringById(R.string.share_guide_weibo, guideBean.getNameCn(), ShareConst.getShareGuide(guideBean.getNameEn())));
				beanToShare.setImageUri(guideBean.getW670h446());
				break;
			case WEIXIN:
				beanToShare.setContentId(guideBean.getJnId());
				beanToShare.setTitle(ResLoader.getStringById(R.string.share_guide_weixin, guideBean.getNameCn()));
				beanToShare.setContent(ResLoader.getStringById(R.string.share_guide_content));
				beanToShare.setUrl(ShareConst.getShareGuide(guideBean.getNameEn()));
				beanToShare.setImageUri(guideBean.getW670h446());
				break;
			case WEIXIN_FRIEND:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_guide_weixin, guideBean.getNameCn()));
				beanToShare.setUrl(ShareConst.getShareGuide(guideBean.getNameEn()));
				// WEIXIN_FRIEND sets no title and uses getCover260390 as image, where WEIXIN uses
				// getW670h446; only WEIXIN sets the content id.
				beanToShare.setImageUri(guideBean.getCover260390());
				break;
			case LINK:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_copy_topic, guideBean.getNameCn(), ShareConst.getShareGuide(guideBean.getNameEn())));
				break;
			// MORE and any other type end here and get an empty ShareInfo.
			default:
				break;
		}
		return beanToShare;
	}
}
