/*
 * Supplies osmdroid's resources. It swaps in the app's map pop icon for the default marker and
 * leaves every other bitmap to the default proxy.
 */
package com.torbelio.android.qyerguide.utils.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbelio.android.qyerguide.R;

import org.osmdroid.DefaultResourceProxyImpl;

/**
 * osmdroid 资源：默认标记用应用的地图气泡图标
 */
public class OsmResourceImpl extends DefaultResourceProxyImpl {

	private final Context mContext;

	public OsmResourceImpl(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bitmap getBitmap(bitmap pResId) {
		// The icon is decoded afresh on each request, and other ids fall through to the parent.
		if (pResId == bitmap.marker_default) {
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_map_pop);
		}
		return super.getBitmap(pResId);
	}
}
