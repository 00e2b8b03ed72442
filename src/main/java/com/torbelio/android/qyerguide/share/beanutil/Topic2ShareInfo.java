/*
 * Builds the ShareInfo each share channel expects from a community topic, filling title, content,
 * link and image differently per ShareType. In every handled case the link comes from
 * ShareConst.getShareTopic with the topic's id.
 */
package com.torbelio.android.qyerguide.share.beanutil;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.share.ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;

public class Topic2ShareInfo implements Bean2ShareInfo {

	/**
	 * Read on every getShareInfo call and never null-checked, so the constructor must receive a
	 * non-null topic.
	 */
	private Topic mTopic;
	
	public Topic2ShareInfo(Topic topic) {
		this.mTopic = topic;
		
	}

	@Override
	public ShareInfo getShareInfo(QaShareDialog.ShareType shareType) {
		ShareInfo beanToShare = new ShareInfo();
		ImageItem image = null;
		// Only the first image is used. A null or empty image list leaves the image URI unset, and
		// only WEIBO then fills it with the bundled thumbnail.
		if (mTopic.imageItems != null && mTopic.imageItems.size() != 0) {
			image = mTopic.imageItems.get(0);			
		}
		if (image != null) {
			beanToShare.setImageUri(mTopic.imageItems.get(0).originImageUrl);
		} 
		
		switch (shareType) {
		case WEIBO:
			// For WEIBO the link is placed inside the content text, because no URL field is set;
			// WEIXIN and WEIXIN_FRIEND put it in the URL field instead.
			beanToShare.setContent(ResLoader.getStringById(R.string.share_weibo_topic, mTopic.name, ShareConst.getShareTopic(mTopic.id)));
			if (image == null)
				beanToShare.setImageUri("resource://" + R.drawable.ic_share_weixin_thumb);
			break;
		case WEIXIN:
			beanToShare.setTitle(ResLoader.getStringById(R.string.share_weixin_topic, mTopic.name));
			beanToShare.setContent(mTopic.desc);
			beanToShare.setUrl(ShareConst.getShareTopic(mTopic.id));
			break;
		case WEIXIN_FRIEND:
			beanToShare.setContent(ResLoader.getStringById(R.string.share_weixin_topic, mTopic.name));
			beanToShare.setUrl(ShareConst.getShareTopic(mTopic.id));
			break;
		case LINK:
			// The copy-link content is just the bare topic link.
			beanToShare.setContent(ShareConst.getShareTopic(mTopic.id));
			break;
		default:
			break;
		}
		
		return beanToShare;
	}

}
