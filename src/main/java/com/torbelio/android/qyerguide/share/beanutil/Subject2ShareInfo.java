/*
 * Converts a subject's BaseShare into a ShareInfo for each share target; the link is cleaned once,
 * in the constructor.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.share.BaseShare;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;

/**
 * 分享主题
 */
public class Subject2ShareInfo implements Bean2ShareInfo {

	BaseShare specialBean;

	public Subject2ShareInfo(BaseShare bean) {
		this.specialBean = bean;
		// The cleaned link is written back into the caller's bean, so that object changes too; a
		// null bean fails here.
		specialBean.setUrl(ShareConst.groupShareLink(ShareConst.removeParams(bean.getUrl())));
	}

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		switch (shareType) {
			case WEIBO:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_subject_weibo, specialBean.getTitle(), specialBean.getUrl()));
				beanToShare.setImageUri(specialBean.getPhotoUrl());
				// Weibo falls back to the bundled thumbnail drawable when the subject has no photo
				// URL; the WeChat targets get no such fallback.
				if (TextUtil.isEmpty(beanToShare.getImageUri())) {
					beanToShare.setImageUri("resource://" + R.drawable.ic_share_weixin_thumb);
				}
				break;
			case WEIXIN:
				beanToShare.setTitle(specialBean.getTitle());
				beanToShare.setContent(specialBean.getTitle());
				beanToShare.setUrl(specialBean.getUrl());
				beanToShare.setImageUri(specialBean.getPhotoUrl());
				break;
			case WEIXIN_FRIEND:
				beanToShare.setTitle(specialBean.getTitle());
				beanToShare.setContent(specialBean.getTitle());
				beanToShare.setUrl(specialBean.getUrl());
				beanToShare.setImageUri(specialBean.getPhotoUrl());
				break;
			// LINK and MORE share the title, a space and the URL as plain text; other types return
			// an empty ShareInfo.
			case LINK:
			case MORE:
				beanToShare.setContent(specialBean.getTitle() + " " + specialBean.getUrl());
				break;
			default:
				break;
		}
		return beanToShare;
	}

}
