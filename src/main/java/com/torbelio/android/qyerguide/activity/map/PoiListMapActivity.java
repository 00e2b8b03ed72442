/*
 * Fetches a list of points from the server and shows them on the map. startActivity passes a list
 * parameter string in the intent, and onCreate starts a request at once.
 * getHttpParamsOnFrameExecute builds that request from the string. invalidateContent parses the
 * JSON reply, keeps only points whose map status is 1 and draws them as markers.
 */
package com.torbelio.android.qyerguide.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.task.HttpTask;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;
import com.torbelio.android.qyerguide.bean.poi.PoiMapHtpBean;
import com.torbelio.android.qyerguide.httptask.PoiHtpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市页面列表地点地图<br>
 */
public class PoiListMapActivity extends MapActivity {

    HttpTask mHttpTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executeFrameRefresh();
    }

    /**
     * The poilist string is passed unchanged to PoiHtpUtil.getPoiListDetail when the request is
     * built.
     */
    public static void startActivity(Activity activity, String poilist) {
        Intent intent = new Intent();
        intent.putExtra("poilist", poilist);
        intent.setClass(activity, PoiListMapActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true only when the reply parses and holds at least one point. Any exception while
     * parsing or mapping is caught and gives false. If no point has map status 1, the map is still
     * cleared, shown with no markers, and true is returned.
     */
    @Override
    protected boolean invalidateContent(String httpResult) {

        PoiMapHtpBean htpBean;
        try {
            htpBean = JSON.parseObject(httpResult, PoiMapHtpBean.class);
            if (htpBean != null && htpBean.getPoi() != null && htpBean.getPoi().size() > 0) {
                List<MapPoiDetail> mapPoiList = new ArrayList<MapPoiDetail>();

                // only points that can be shown on the map
                for (int i = 0; i < htpBean.getPoi().size(); i++) {
                    // For points with map status 1, 0, 1, the first and third become markers, in
                    // that order.
                    if ((htpBean.getPoi().get(i)).getMapstatus() == 1) {
                        MapPoiDetail mapPoiDetail = new MapPoiDetail();
                        mapPoiDetail.setLatitude((htpBean.getPoi().get(i)).getLat());
                        mapPoiDetail.setLongitude((htpBean.getPoi().get(i)).getLng());
                        mapPoiDetail.setmCnName((htpBean.getPoi().get(i)).getChinesename());
                        mapPoiDetail.setmEnName((htpBean.getPoi().get(i)).getEnglishname());
                        mapPoiDetail.setmId(htpBean.getPoi().get(i).getId());
                        mapPoiList.add(mapPoiDetail);
                    }
                }

                // Same drawing order as ListMapActivity: clear, add, show, then select index 0.
                clearCurrMap();
                addMarkers(mapPoiList);
                showMarkers();
                showAllMarker();
                selectPosition(0, null, false);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... extraValues) {
        // Asks for the reply as a raw String, which invalidateContent then parses with fastjson.
        return new HttpFrameParams(PoiHtpUtil.getPoiListDetail(getIntent().getStringExtra("poilist")), String.class);
    }

}
