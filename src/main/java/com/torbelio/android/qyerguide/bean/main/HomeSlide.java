/*
 * Describes one slide: an image, a title, a target address with its type, and a guide id, mostly
 * stored through TextUtil.filterNull. A user-guide flag overrides the target address.
 */
package com.torbelio.android.qyerguide.bean.main;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

public class HomeSlide implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String USERURL="http://appview.travelguide.example/op/zt/xinshou.html";
	/**使用攻略网页地址*/
	
	private String url = "";
	/**广告地址*/
	
	private String image = "";
	/**图片地址*/
	
	private boolean isUserGuide = false;
	/**区分的是否是使用攻略*/
	
	private String type="";
	/**url的类型 app_url:http_url*/
	
	private String guide="";
	/**guide的id*/
	
	private String title="";
	/**轮播标题*/

	public String getGuide() {
		return guide;
	}
	
	public void setGuide(String guide) {
		this.guide = TextUtil.filterNull(guide);
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = TextUtil.filterNull(type);
	}

	

	/**
	 * While isUserGuide is true this returns the fixed USERURL constant and ignores the stored
	 * url. Clearing the flag brings the stored value back, since it is never overwritten.
	 */
	public String getUrl() {
		if (isUserGuide)
			return USERURL;
		else
		return url;
	}

	public void setUrl(String url) {
		this.url = TextUtil.filterNull(url);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = TextUtil.filterNull(image);
	}

	public void setUserGuide(boolean isUserGuide) {
		this.isUserGuide = isUserGuide;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
