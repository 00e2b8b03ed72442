/*
 * Carries the travel safety index response as a list of TravelContinent entries and one SafeMap.
 * In SafeMap, the only field is a string for the world map image. All fields start null except
 * SafeMap.map, which starts empty.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.util.List;

/**
 * 旅行安全指数：各大洲的国家和世界地图
 */
public class TravelSafeLevelBean {

	private List<TravelContinent> safelevel;
	private SafeMap map;

	public TravelSafeLevelBean() {
	}

	public List<TravelContinent> getSafelevel() {
		return safelevel;
	}

	public void setSafelevel(List<TravelContinent> safelevel) {
		this.safelevel = safelevel;
	}

	public SafeMap getMap() {
		return map;
	}

	public void setMap(SafeMap map) {
		this.map = map;
	}

	/**
	 * 安全指数世界地图，map 为图片地址
	 */
	public static class SafeMap {
	
		private String map = "";
	
		public String getMap() {
			return map;
		}
	
		public void setMap(String map) {
			this.map = map;
		}
	}
}
