/*
 * Shows a list of points that the caller already holds on the map screen, with no network request.
 * The static starter puts the list into the intent. initData reads it back, and initContentView
 * draws it as markers.
 */
package com.torbelio.android.qyerguide.activity.map;

import android.app.Activity;
import android.content.Intent;

import com.rentalor.util.CollectionUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * ListMap（列表地点地图页面）<br>
 */
public class ListMapActivity extends MapActivity {

    List data;

    /**
     * Does nothing for a null or empty list. useTitle is true only for a single point. The title
     * and subtitle always come from the first point, so a list of three gets useTitle false but
     * still carries the first point's names.
     */
    public static void startActivityByPoiList(Activity activity, ArrayList<MapPoiDetail> poiList) {
        if (!CollectionUtil.isEmpty(poiList)) {
            Intent intent = new Intent(activity, ListMapActivity.class);
            intent.putParcelableArrayListExtra("data", poiList);
            intent.putExtra("useTitle", poiList.size() == 1);
            intent.putExtra("title", poiList.get(0).getmCnName());
            intent.putExtra("subTitle", poiList.get(0).getmEnName());
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads back the list packed by startActivityByPoiList. It is null if the activity was
        // started without a "data" extra.
        data = getIntent().getParcelableArrayListExtra("data");
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Clears the map, adds and shows the markers, then selects index 0.
        clearCurrMap();
        addMarkers(data);
        showMarkers();
        showAllMarker();
        selectPosition(0, null, false);
    }

    /**
     * This screen does not use HTTP content; its points come only from the intent.
     */
    @Override
    protected boolean invalidateContent(String httpResult) {
        return false;
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... extraValues) {
        return null;
    }
}
