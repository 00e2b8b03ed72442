/*
 * Wraps MobclickAgent analytics calls behind a process-wide switch and reads an "im_whitelist"
 * online config parameter. Every resume, pause, event and error method does nothing until turnOn
 * is called, and again after turnOff. updateOnlineConfig, isGeosEmpty and isGeoer ignore the
 * switch. isGeoer checks a uid against the comma-separated whitelist.
 */
package com.torbelio.android.lib.util;

import android.content.Context;

import com.rentalor.context.ExApplication;
import com.rentalor.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAgent {

    /**
     * Defaults to false, so nothing is reported until turnOn is called.
     */
    private static boolean mTrunOn;

    public static void turnOn() {
        UmengAgent.mTrunOn = true;
    }

    public static void turnOff() {
        UmengAgent.mTrunOn = false;
    }

    public static void onResume(Context context) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.onEvent(context, eventId);
    }
    public static void onException(Context context, String throwable) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.reportError(context, throwable);
    }

    public static void onException(Context context, Throwable throwable) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.reportError(context, throwable);
    }
    public static void onEvent(Context context, String eventId, String label) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Shortcut for a single key-value pair, which is wrapped in a one-entry map.
     */
    public static void onEvent(Context context, String eventId, String params_key, String params_value) {
        if (UmengAgent.mTrunOn) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(params_key, params_value);
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    /**
     * The duration is passed to onEventValue as the event's numeric value.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> params, int duration) {
        if (UmengAgent.mTrunOn)
            MobclickAgent.onEventValue(context, eventId, params, duration);
    }

    /**
     * 设置云控
     */
    public static void updateOnlineConfig() {
        MobclickAgent.updateOnlineConfig(ExApplication.getContext());
    }
    /**
     * im 白名单是否为空
     */
    public static boolean isGeosEmpty(){
        // Both null and "" count as an empty whitelist.
        String imGeos = MobclickAgent.getConfigParams(ExApplication.getContext(), "im_whitelist");
        if(imGeos == null || imGeos.length()==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Each comma-separated entry is compared as an exact string, without trimming. For example,
     * with a whitelist of "101,202", "202" returns true, while "20" or " 202" returns false. An
     * empty uid or an empty whitelist also returns false.
     */
    public static boolean isGeoer(String myuid) {
        if(TextUtil.isEmpty(myuid)){
            return false;
        }
        String imGeos = MobclickAgent.getConfigParams(ExApplication.getContext(), "im_whitelist");
        if(TextUtil.isEmpty(imGeos)){
            return false;
        }
        String[] uids = imGeos.split(",");

        if(uids == null || uids.length == 0){
            return false;
        }
        for(int i = 0;i<uids.length;i++){
            if(myuid.equals(uids[i])){
                return true;
            }
        }
        return false;
    }
}
