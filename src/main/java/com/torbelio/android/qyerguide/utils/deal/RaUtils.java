/*
 * Keeps process-wide request context in static fields: referrer, user id, coordinates, device
 * model, channel name, last class name, and debug and on/off flags. Setters are instance methods
 * reached through the singleton from getmRa(), while most getters are static. Most getters pass
 * their value through TextUtil.filterNull, but getMlastClassName does not. addRaReferToHttpRequest
 * copies the referrer into request parameters.
 */
package com.torbelio.android.qyerguide.utils.deal;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.TextUtil;

public class RaUtils {
    /** ra_refer需要 **/
    private static RaUtils mRa;
    private static String  mRaRefer      = "";
    private static String  mlastClassName="";
    private			static boolean   mDebugStatus;
    /**
     * open_off starts as true, and mDebugStatus starts as false.
     */
    private 			static boolean   open_off    = true;

    public static final String HT_PARAM_KEY_RA_REFER = "ra_referer";
    private static String RaNmodel="";
    private static String RaUserId="";
    private static String RaLat="";
    private static String RaLon="";
    private static String APP_CHANNEL_NAME="";

    /**
     * Each new instance clears the referrer. The other static values keep their contents across
     * releaseInstance.
     */
    private RaUtils() {
        mRaRefer = "";
    }

    /**
     * The instance is created on the first call and reused until releaseInstance clears it.
     */
    public static RaUtils getmRa() {
        if (mRa == null) {
            mRa = new RaUtils();
        }
        return mRa;
    }
    
    public void storeAPP_CHANNEL_NAME(String str)
    {
        APP_CHANNEL_NAME=str;
    }
    public static String getAppChannelName()
    {
        return TextUtil.filterNull(APP_CHANNEL_NAME);
    }
    
    public void storeRaUserId(String str)
    {
        RaUserId=str;
    }
    public static String getRaUserId()
    {
        return  TextUtil.filterNull(RaUserId);
    }
    public void storeLat(double Lat)
    {
        // The coordinate is stored as a string by concatenation, so 31.23 becomes "31.23".
        RaLat=""+Lat;
    }
    public static String getRaLat()
    {
        return   TextUtil.filterNull(RaLat);
    }
    public void storeRaLon(double Lon)
    {
        RaLon=""+Lon;
    }
    public static String getRaLon()
    {
        return   TextUtil.filterNull(RaLon);
    }
    public void storeRaNmodel(String str)
    {
        RaNmodel=str;
    }
    public static String getRaNmodel()
    {
        return   TextUtil.filterNull(RaNmodel);
    }

    public void storeRaRefer(String value) {
        mRaRefer = value;
    }

    public static void storeDebugStatus(boolean isDebug) {
        mDebugStatus = isDebug;
    }
    
    public static boolean ismDebugStatus() {
        return mDebugStatus;
    }
    
    public static void storeOpen_offStatus(boolean isDebug) {
        open_off = isDebug;
    }
    
    public static boolean isOpen_off() {
        return open_off;
    }
    
    
    public void storeLastClassName(String value) {
        mlastClassName = value;
    }
    
    
    public static String getMlastClassName() {
        return mlastClassName;
    }

    /**
     * 获取ra_refer串值。
     * 
     * @return ra_refer串值，或空字符串""，绝不返回null
     */
    public String getRaRefer() {
        return TextUtil.filterNull(mRaRefer);
    }

    /**
     * 向HttpTaskParams中添加ra_refer串。
     * 
     * @param params
     */
    public void addRaReferToHttpRequest(HttpTaskParams params) {
        if (params != null) {
             // The raw mRaRefer is added under "ra_referer" without passing through filterNull.
             params.addParam(HT_PARAM_KEY_RA_REFER, mRaRefer);
        }
    }

    /**
     * 释放单例
     */
    public static void releaseInstance() {
        // Only the reference is dropped. The next getmRa call builds a new instance, which resets
        // mRaRefer.
        mRa = null;
    }
}
