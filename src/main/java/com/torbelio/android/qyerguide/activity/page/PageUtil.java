/*
 * Flattens the catalogue tree in mAllPage into mAllData and sets mCurrentPosition to the index of
 * a given page inside the catalogue mPageDetail. Only pages whose is_jnpage flag is 1 are kept.
 * Every visited page is stamped with its top-level catalogue id, and with the guide's name and id
 * when mJnInfo is set. mAllPage must be set before the call, and mPageDetail must be set too
 * whenever a page id matches.
 */
package com.torbelio.android.qyerguide.activity.page;

import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {

	private List<PageInfo> mAllData;
	private List<PageDetail> mAllPage;
	private int mCurrentPosition;
	private JnInfo mJnInfo;
	private PageDetail mPageDetail;
	/**
	 * 收集所有页，并定位当前页
	 * */
	public void startPageReaderActivity(PageInfo pageInfo) {
		if (mAllData == null) {
			mAllData = new ArrayList<PageInfo>();
		}
		mAllData.clear();
		// Stays -1 when no collected page matches both the page id and the catalogue id.
		mCurrentPosition =-1;
		PageInfo currentPage;
		for(PageDetail itemPage:mAllPage){
			//处理隐藏章节
			if(itemPage.getChildren()!=null&&itemPage.getChildren().size()>0){
				for(PageDetail pageChild:itemPage.getChildren()){
					if(pageChild.getPagelist()!=null&&pageChild.getPagelist().size()>0){
						for(PageInfo item:pageChild.getPagelist()){
							if (mJnInfo != null) {
								item.setJn_name(mJnInfo.getNameCn());
								item.setJn_id(mJnInfo.getJnId());
							}
							// The top-level entry's id is used even for pages under a child
							// section, so a page in a child of catalogue 5 gets catalog id 5.
							item.setCatalogId(itemPage.getId());
							if(item.getIs_jnpage()==1){
								mAllData.add(item);
							}
						}
					}
				}
			}else if(itemPage.getPagelist()!=null){
				for(PageInfo item:itemPage.getPagelist()){
					if (mJnInfo != null) {
						item.setJn_name(mJnInfo.getNameCn());
						item.setJn_id(mJnInfo.getJnId());
					}
					item.setCatalogId(itemPage.getId());
					if(item.getIs_jnpage()==1){
						mAllData.add(item);
					}
				}
			}
		}
		for(int index = 0;index<mAllData.size();index++){
			currentPage = mAllData.get(index);
			if(currentPage.getPage_id()==pageInfo.getPage_id()&&currentPage.getCatalogId()==mPageDetail.getId()){
				if(mCurrentPosition == -1){
					mCurrentPosition = index;
				}
				break;
			}
		}
	}
}
