/*
 * Serves Google map tiles to osmdroid. It appends the tile coordinates to one of four fixed base
 * URLs and passes the result through HttpTaskUtil.redirect.
 */
package com.torbelio.android.qyerguide.utils.map;

import com.rentalor.http.task.HttpTaskUtil;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * 谷歌中文地图瓦片，地址按 x、y、z 参数拼接，并同其他请求一样经 guide.api.redirect 改写
 */
public class GoogleTileSource extends OnlineTileSourceBase {

	private GoogleTileSource(String name, int minZoom, int maxZoom, String[] baseUrls) {
		// Tiles are 256 pixels square and use ".png" as the file extension.
		super(name, minZoom, maxZoom, 256, ".png", baseUrls);
	}

	@Override
	public String getTileURLString(MapTile tile) {
		// Tile x=3, y=5 at zoom 4 yields the base URL plus "&x=3&y=5&z=4" before redirection.
		return HttpTaskUtil.redirect(getBaseUrl() + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel());
	}

	public static OnlineTileSourceBase getDefultGoogleTileSource() {
		// Offers zoom levels 1 to 19.
		return new GoogleTileSource("GoogleMap", 1, 19, new String[] {
				"http://mt0.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt1.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt2.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt3.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn"});
	}
}
