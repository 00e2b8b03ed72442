/*
 * Builds the ShareInfo for sharing the app itself, placing the app URL from ShareConst into
 * different fields for each target.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;

public class App2ShareInfo implements Bean2ShareInfo {

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		switch (shareType) {
			case WEIBO:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_weibo_app, ShareConst.getShareAPPUrl()));
				beanToShare.setImageUri("resource://" + R.drawable.ic_share_weixin_thumb);
				break;
			case WEIXIN:
				beanToShare.setTitle(ResLoader.getStringById(R.string.share_app_title));
				beanToShare.setContent(ResLoader.getStringById(R.string.share_weixin_app));
				beanToShare.setUrl(ShareConst.getShareAPPUrl());
				break;
			case WEIXIN_FRIEND:
				beanToShare.setTitle(ResLoader.getStringById(R.string.share_app_title));
				beanToShare.setContent(ResLoader.getStringById(R.string.share_app_title));
				beanToShare.setUrl(ShareConst.getShareAPPUrl());
				break;
			case MORE:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_weixin_app, ShareConst.getShareAPPUrl()));
				break;
			case LINK:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_app_title) + " " + ShareConst.getShareAPPUrl());
				break;
			default:
				break;
		}
		return beanToShare;
	}
}
