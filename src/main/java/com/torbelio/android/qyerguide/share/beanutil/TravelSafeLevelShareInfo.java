/*
 * Builds per-channel ShareInfo for a country's travel safety page. The page link is rewritten once
 * in the constructor and then reused by every channel.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.bean.travel.TravelCountry;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;

public class TravelSafeLevelShareInfo implements Bean2ShareInfo {

	/**
	 * This is the same object the caller passed in, so the URL rewrite in the constructor also
	 * changes the caller's object.
	 */
	private TravelCountry travelCountry;
	
	public TravelSafeLevelShareInfo(TravelCountry country) {
		
		this.travelCountry = country;
		// Strips the query parameters from the current page URL, passes the result through
		// groupShareSafeLink and stores it back on the country. Building a second wrapper on the
		// same country reprocesses the URL that was already rewritten.
		travelCountry.setPage_url(ShareConst.groupShareSafeLink(ShareConst.removeParams(country.getPage_url())));
	}

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		
		switch (shareType) {
		case WEIBO:
			beanToShare.setContent(ResLoader.getStringById(R.string.share_travel_weibo, 
					travelCountry.getCnname(), travelCountry.getPage_url()));
			// WEIBO is the only channel given an image here, and it is always the bundled
			// thumbnail, whatever the country.
			beanToShare.setImageUri("resource://" + R.drawable.ic_share_weixin_thumb);
			break;
		case WEIXIN:
			beanToShare.setTitle(ResLoader.getStringById(R.string.share_travel_weixin, travelCountry.getCnname()));
			beanToShare.setContent(ResLoader.getStringById(R.string.share_travel_weixin_content, travelCountry.getCnname()));
			beanToShare.setUrl(travelCountry.getPage_url());
			break;
		case WEIXIN_FRIEND:
			beanToShare.setContent(ResLoader.getStringById(R.string.share_travel_weixin, travelCountry.getCnname()));
			beanToShare.setUrl(travelCountry.getPage_url());
			break;
		case LINK:
			// The copied text is a formatted sentence holding both the country's cnname value and
			// the link, not the bare URL.
			beanToShare.setContent(ResLoader.getStringById(R.string.share_travel_copy, 
					travelCountry.getCnname(), travelCountry.getPage_url()));
			break;
		default:
			break;
		}
		
		return beanToShare;
	}

}
