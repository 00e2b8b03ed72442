package com.torbelio.android.qyerguide.utils.map;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * 谷歌中文地图瓦片，地址按 x、y、z 参数拼接
 */
public class GoogleTileSource extends OnlineTileSourceBase {

	private GoogleTileSource(String name, int minZoom, int maxZoom, String[] baseUrls) {
		super(name, minZoom, maxZoom, 256, ".png", baseUrls);
	}

	@Override
	public String getTileURLString(MapTile tile) {
		return getBaseUrl() + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel();
	}

	public static OnlineTileSourceBase getDefultGoogleTileSource() {
		return new GoogleTileSource("GoogleMap", 1, 19, new String[] {
				"http://mt0.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt1.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt2.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt3.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn"});
	}
}
