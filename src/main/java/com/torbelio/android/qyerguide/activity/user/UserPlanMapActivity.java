/*
 * Shows on a map the points passed in the "data" extra, without a network request. initContentView
 * clears the map, adds one marker per point, fits the view to all of them and selects the first.
 * The frame request hooks return null and false because no data is fetched.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.activity.map.MapActivity;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;

import java.util.ArrayList;

public class UserPlanMapActivity extends MapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        clearCurrMap();
        ArrayList<MapPoiDetail> data = getIntent().getParcelableArrayListExtra("data");
        addMarkers(data);
        showMarkers();
        showAllMarker();
        // Selects the first marker once all markers are shown.
        selectPosition(0, null, false);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // No request parameters, since all points arrive through the intent.
        return null;
    }

    @Override
    protected boolean invalidateContent(String result) {
        return false;
    }

    public static void startActivity(Activity activity, ArrayList<MapPoiDetail> data) {
        Intent intent = new Intent(activity, UserPlanMapActivity.class);
        intent.putParcelableArrayListExtra("data", data);
        activity.startActivity(intent);
    }
}
