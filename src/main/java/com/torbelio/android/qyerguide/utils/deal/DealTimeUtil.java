/*
 * Turns server timestamps given in seconds into millisecond differences and renders a millisecond
 * difference as a Chinese day, hour, minute and second string. The countdown helpers parse each
 * numeric string, multiply it by 1000 and subtract either the device clock or a server "now".
 * getSafeTimeDifference and getTimeToPayOrder also subtract SAFE_TIME_FOR_ALIPAY, which is
 * currently zero. getDifference splits a difference with getDay, getHour, getMinute and getSecond.
 * Each call gets what is left after the larger units are removed.
 */
package com.torbelio.android.qyerguide.utils.deal;

import android.text.TextUtils;

/**
 * 订单时间处理工具类<br/>
 * 
 */
public class DealTimeUtil {

    /**
     * Milliseconds per unit. Each product fits in an int, so the int arithmetic does not overflow
     * before it is widened to long.
     */
    private final static long dayLevelValue = 60 * 60 * 24 * 1000;// 一天
    private final static long hourLevelValue = 60 * 60 * 1000;// 一小时
    private final static long minuteLevelValue = 60 * 1000;// 一分钟
    private final static long secondLevelValue = 1000;// 一秒钟

    // 设置安全支付时间
    private final static long SAFE_TIME_FOR_ALIPAY = 0 * 60 * 1000;

    /**
     * 获取服务器时间差值
     * 
     * @param serverTime
     * @return
     */
    public static long getServerTimeDiff(String serverTime) {
        // serverTime is in seconds. The result is positive when the server clock is ahead of the
        // device. A non-numeric or null string throws NumberFormatException to the caller.
        return Long.parseLong(serverTime) * 1000 - System.currentTimeMillis();
    }

    /**
     * 获取两个时间的时间差
     * 
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getDifference(long startTime, long endTime) {
        // Type -1 selects the plain branch, in which only the day count is wrapped in <em>.
        return getDifference(endTime - startTime, -1);
    }

    /**
     * Example: 90,061,000 ms gives 1 day, which leaves 3,661,000. That gives 1 hour, which leaves
     * 61,000, then 1 minute and 1 second. Type 0 gives
     * "<em>1</em>天<em>1</em>小时<em>01</em>分<em>01</em>秒". Any leftover below one second is dropped.
     */
    public static String getDifference(long difference, int type) {
        String result = "";

        int temp = 0;
        temp = getDay(difference);
        int day = temp;
        // day is an int and dayLevelValue is a long, so the product is computed in long and cannot
        // overflow.
        temp = getHour(difference - day * dayLevelValue);
        int hour = temp;// 获取小时数
        temp = getMinute(difference - day * dayLevelValue - hour * hourLevelValue);
        int minute = temp;// 获取分钟数
        temp = getSecond(difference - day * dayLevelValue - hour * hourLevelValue - minute * minuteLevelValue);
        int mSecond = temp;// 获取秒钟数

        // Type 0 wraps every number in <em>, and any other type wraps only the days. In both
        // branches days and hours are left out when zero. Minutes and seconds are always shown
        // with two digits, and zero is shown as "00".
        if (type == 0) {
            if (day != 0) {
                result = result + "<em>" + day + "</em>天";
            }
            if (hour != 0) {

                if (hour > 9999)
                    hour = 9999;

                result = result + "<em>" + hour + "</em>小时";
            }
            if (minute != 0) {
                if (minute < 10) {
                    result = result + "<em>0" + minute + "</em>分";
                } else {
                    result = result + "<em>" + minute + "</em>分";
                }
            } else {
                result = result + "<em>00</em>分";
            }
            if (mSecond != 0) {
                if (mSecond < 10) {
                    result = result + "<em>0" + mSecond + "</em>秒";
                } else {
                    result = result + "<em>" + mSecond + "</em>秒";
                }
            } else {
                result = result + "<em>00</em>秒";
            }
        } else {
            if (day != 0) {
                result = result + "<em>" + day + "</em>天";
            }
            if (hour != 0) {
                result = result + hour + "小时";
            }
            if (minute != 0) {
                if (minute < 10) {
                    result = result + "0" + minute + "分";
                } else {
                    result = result + minute + "分";
                }

            } else {
                result = result + "00分";
            }
            if (mSecond != 0) {
                if (mSecond < 10) {
                    result = result + "0" + mSecond + "秒";
                } else {
                    result = result + mSecond + "秒";
                }

            } else {
                result = result + "00秒";
            }
        }
        return result;
    }

    /**
     * All four unit getters use integer division, which truncates toward zero, and then cast to
     * int.
     */
    public static int getDay(long difference) {
        return (int) (difference / dayLevelValue);
    }

    public static int getHour(long difference) {
        return (int) (difference / hourLevelValue);
    }

    public static int getMinute(long difference) {
        return (int) (difference / minuteLevelValue);
    }

    public static int getSecond(long difference) {
        return (int) (difference / secondLevelValue);
    }

    /**
     * 计算距订单结束时间的剩余时间
     * 
     * @param end 订单结束时间
     * @return
     */
    public static long getSafeTimeDifference(String end) {
        // Returns the parsed end time in milliseconds minus the current time. If parsing fails,
        // the end time stays 1 ms, so the result is about minus the current time and the countdown
        // reads as already over.
        long endTime = System.currentTimeMillis();
        long startTime = 1;
        try {
            startTime = Long.parseLong(end) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return startTime - endTime - SAFE_TIME_FOR_ALIPAY;
    }

    /**
     * 距离支付尾款的时间
     * 
     * @param lastalipaybanlance
     * @param ServerTime
     * @return
     */
    public static long getTimeToPayBalance(String lastalipaybanlance, String ServerTime) {
        // An empty deadline leaves time_end at 0, so the result is minus the current time. If
        // ServerTime fails to parse, both values stay 0 and the result is 0. Example: server
        // "1000" and deadline "1600" give 600,000 ms. No safety margin is subtracted here.
        long time_now = 0;
        long time_end = 0;
        if (TextUtils.isEmpty(lastalipaybanlance)) {
            time_now = System.currentTimeMillis();
        } else {
            try {
                time_now = Long.parseLong(ServerTime) * 1000;
                time_end = Long.parseLong(lastalipaybanlance) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return time_end - time_now;
    }

    /**
     * 倒计时支付倒计时
     * 
     * @param lastalipaydatetime
     * @return
     */
    public static long getTimeToPayOrder(String lastalipaydatetime, String serverTime) {
        // This follows the same rules as getTimeToPayBalance, but SAFE_TIME_FOR_ALIPAY is
        // subtracted from the result.
        long timeNow = 0;
        long timeEnd = 0;
        if (TextUtils.isEmpty(lastalipaydatetime)) {
            timeNow = System.currentTimeMillis();
        } else {
            try {
                timeNow = Long.parseLong(serverTime) * 1000;

                timeEnd = Long.parseLong(lastalipaydatetime) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return timeEnd - timeNow - SAFE_TIME_FOR_ALIPAY;
    }
}
