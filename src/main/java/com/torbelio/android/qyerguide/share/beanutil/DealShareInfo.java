/*
 * Turns a deal into a ShareInfo for each share target. The deal can be a prepared BaseShare, a
 * DealDetail or the first goods item of an order; the last two are first copied into a BaseShare
 * with a rebuilt share link.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import android.net.Uri;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.DealDetail;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.share.BaseShare;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;

/**
 * 分享折扣
 */
public class DealShareInfo implements Bean2ShareInfo {

	BaseShare specialBean;

	public DealShareInfo(BaseShare bean) {
		this.specialBean = bean;
	}

	public DealShareInfo(DealDetail bean) {
		specialBean = new BaseShare();
		specialBean.setUrl(getBaseUrl(bean.getQyer_url()));
		specialBean.setTitle(bean.getTitle());
		specialBean.setPhotoUrl(bean.getPic());
	}

	/**
	 * Takes the URL and title only from the first goods entry and sets no photo URL.
	 */
	public DealShareInfo(OrderInfoNew bean) {
		specialBean = new BaseShare();
		specialBean.setUrl(getBaseUrl(bean.getGoods().get(0).getDetail_url()));
		specialBean.setTitle(bean.getGoods().get(0).getLastminute_title());
	}

	private String getBaseUrl(String url) {
		Uri uri = Uri.parse(url);
		return ShareConst.groupShareLink("http://" + uri.getHost() + ShareConst.removeParams(uri.getPath()) + "?client_id=qyer_guide_app_android");
	}

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		switch (shareType) {
			case WEIBO:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_deal_weibo, specialBean.getTitle(), specialBean.getUrl()));
				beanToShare.setImageUri(specialBean.getPhotoUrl());
				break;
			case WEIXIN:
				beanToShare.setContent(ResLoader.getStringById(R.string.share_deal_title));
				beanToShare.setTitle(specialBean.getTitle());
				beanToShare.setUrl(specialBean.getUrl());
				beanToShare.setImageUri(specialBean.getPhotoUrl());
				break;
			case WEIXIN_FRIEND:
				beanToShare.setTitle(specialBean.getTitle());
				beanToShare.setContent(specialBean.getTitle());
				beanToShare.setUrl(specialBean.getUrl());
				beanToShare.setImageUri(specialBean.getPhotoUrl());
				break;
			// LINK and MORE share the same plain text: the title, a space, then the URL.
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
