/*
 * A map marker that also carries an arbitrary data object and a selected flag, both only stored
 * for callers to read back.
 */
package com.torbelio.android.qyerguide.utils.map;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 地图上的一个地点标记，带上它对应的数据和选中状态
 */
public class JoyMapOverlayItem extends OverlayItem {

	/**
	 * Untyped, so callers cast it back to whatever they stored.
	 */
	private Object mDataObject;
	private boolean mSelected;

	public JoyMapOverlayItem(String title, String snippet, GeoPoint point) {
		super(title, snippet, point);
	}

	public Object getDataObject() {
		return mDataObject;
	}

	public void setDataObject(Object dataObject) {
		mDataObject = dataObject;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
