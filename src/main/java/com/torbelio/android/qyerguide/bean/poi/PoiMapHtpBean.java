/*
 * Holds the POIs for the map screen, each a MapPoi with an id, Chinese and English names,
 * coordinates and a status flag. The outer list is null until set, so callers check it before
 * iterating.
 */
package com.torbelio.android.qyerguide.bean.poi;

import java.util.List;

/**
 * 地图上的 poi 列表
 */
public class PoiMapHtpBean {

	private List<MapPoi> poi;

	public PoiMapHtpBean() {
	}

	public List<MapPoi> getPoi() {
		return poi;
	}

	public void setPoi(List<MapPoi> poi) {
		this.poi = poi;
	}

	/**
	 * 地图上的一个 poi；mapstatus 为 1 时可以在地图上显示
	 */
	public static class MapPoi {
	
		private String id = "";
		private String chinesename = "";
		private String englishname = "";
		/**
		 * The coordinates are plain doubles, so a POI without them reads 0.0 for both.
		 */
		private double lat;
		private double lng;
		/**
		 * A primitive int, so a POI with no status reads 0, which is not 1, so by the class note
		 * it is not shown on the map.
		 */
		private int mapstatus;
	
		public String getId() {
			return id;
		}
	
		public void setId(String id) {
			this.id = id;
		}
	
		public String getChinesename() {
			return chinesename;
		}
	
		public void setChinesename(String chinesename) {
			this.chinesename = chinesename;
		}
	
		public String getEnglishname() {
			return englishname;
		}
	
		public void setEnglishname(String englishname) {
			this.englishname = englishname;
		}
	
		public double getLat() {
			return lat;
		}
	
		public void setLat(double lat) {
			this.lat = lat;
		}
	
		public double getLng() {
			return lng;
		}
	
		public void setLng(double lng) {
			this.lng = lng;
		}
	
		public int getMapstatus() {
			return mapstatus;
		}
	
		public void setMapstatus(int mapstatus) {
			this.mapstatus = mapstatus;
		}
	}
}
