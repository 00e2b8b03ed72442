/*
 * Time and price helpers for deal orders. Server timestamps in seconds become millisecond gaps
 * measured against the device clock or a given server time. A millisecond duration is rendered as
 * hour, minute and second text; prices are formatted to two decimals; and bold, colored Spanned
 * labels are built from HTML. The unit constants chain from one second up to one day, and
 * getDifference uses them through getDay, getHour, getMinute and getSecond to split a duration.
 */
package com.torbelio.android.qyerguide.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.rentalor.util.TextUtil;

import java.text.DecimalFormat;

public class DealCommonUtil {
    /**
     * Millisecond sizes of one second, minute, hour and day; each is built from the one before, so
     * a day is 86,400,000.
     */
    private final static long secondLevelValue = 1000;
    private final static long minuteLevelValue = secondLevelValue * 60;
    private final static long hourLevelValue = minuteLevelValue * 60;
    private final static long dayLevelValue = hourLevelValue * 24;

    /**
     * 服务器时间戳与本地当前时间的差值(毫秒)
     */
    public static long getServerTimeDiff(String serverTime) {
        // serverTime is a Unix time in seconds, so it is scaled to milliseconds before the device
        // clock is subtracted; a positive result means the server is ahead.
        long timeDiff = System.currentTimeMillis();
        return Long.parseLong(serverTime) * 1000 - timeDiff;
    }


    /**
     * 计算两个时间之间的差值文字
     */
    public static String getDifference(long nowTime, long targetTime) {
        // -1 picks the plain-text form without <em> tags; a target before nowTime gives a negative
        // duration.
        long difference = targetTime - nowTime;
        return getDifference(difference, -1);
    }


    /**
     * 有时间差计算后的时间
     */
    public static String getDifference(long duration, int decorate) {
        // Days are split off first so that the minute and second remainders come out right; the
        // hour value is then recomputed from the whole duration, which folds days into hours. For
        // example, 90,061,000 ms splits into 1 day, 1 h, 1 min and 1 s, and the text shows 25
        // hours, 01 minutes and 01 seconds.
        int iDay = getDay(duration);
        int iHour = getHour(duration - iDay * dayLevelValue);
        int iMnute = getMinute(duration - iDay * dayLevelValue - iHour * hourLevelValue);
        int iSecond = getSecond(duration - iDay * dayLevelValue - iHour * hourLevelValue - iMnute * minuteLevelValue);
        String text = "";
        // A decorate value of 0 wraps each number in <em> for HTML rendering and caps hours at
        // 9999; any other value gives plain text. In both forms hours are left out when zero,
        // while minutes and seconds always show two digits, e.g. 65,000 ms gives 01分05秒.
        if (decorate == 0) {
            iHour = getHour(duration);
            if (iHour != 0) {
                if (iHour > 9999) {
                    iHour = 9999;  //设置大于4位就不显示了
                }
                text = text + "<em>" + iHour + "</em>小时";
            }
            if (iMnute != 0) {
                if (iMnute < 10) {
                    text = text + "<em>0" + iMnute + "</em>分";
                } else {
                    text = text + "<em>" + iMnute + "</em>分";
                }
            } else {
                text = text + "<em>" + "00" + "</em>分";
            }
            if (iSecond != 0) {
                if (iSecond < 10) {
                    text = text + "<em>0" + iSecond + "</em>秒";
                } else {
                    text = text + "<em>" + iSecond + "</em>秒";
                }
            } else {
                text = text + "<em>00</em>秒";
            }
        } else {
            iHour = getHour(duration);
            if (iHour != 0) {
                text = text + iHour + "小时";
            }
            if (iMnute != 0) {
                if (iMnute < 10) {
                    text = text + "0" + iMnute + "分";
                } else {
                    text = text + iMnute + "分";
                }
            } else {
                text = text + "00分";
            }
            if (iSecond != 0) {
                if (iSecond < 10) {
                    text = text + "0" + iSecond + "秒";
                } else {
                    text = text + iSecond + "秒";
                }
            } else {
                text = text + "00秒";
            }
        }
        return text;
    }

    /**
     * Truncating integer division drops the partial unit before the cast to int.
     */
    public static int getDay(long duration) {
        return (int) (duration / dayLevelValue);
    }

    public static int getHour(long duration) {
        return (int) (duration / hourLevelValue);
    }

    public static int getMinute(long duration) {
        return (int) (duration / minuteLevelValue);
    }

    public static int getSecond(long duration) {
        return (int) (duration / secondLevelValue);
    }


    /**
     * 解析结束时间戳, 当前固定返回0
     *
     * @param endTimeStamp
     * @return
     */
    public static long getSafeTimeDifference(String endTimeStamp) {
        long timeNow = System.currentTimeMillis();
        long endTime = Long.valueOf(endTimeStamp) * 1000;
        return 0;
    }

    /**
     * 获得 定金阶段支付剩余时间
     */
    public static long getTimeToPayBalance(String lastalipaydatetime, String ServerTime) {
        // Both arguments are Unix times in seconds written as decimal strings; a non-numeric
        // deadline throws NumberFormatException. With no server time the device clock is used. The
        // result is the milliseconds left, negative once the deadline has passed.
        long time_now;
        if (TextUtils.isEmpty(ServerTime)) {
            time_now = System.currentTimeMillis();
        } else {
            time_now = Long.parseLong(ServerTime) * 1000;
        }
        return Long.parseLong(lastalipaydatetime) * 1000 - time_now;
    }

    /**
     * 获得 全款阶段支付剩余时间
     */
    public static long getTimeToPayOrder(String lastalipaydatetime, String serverTime) {
        // Same calculation as getTimeToPayBalance, applied to the full-payment deadline.
        long time_now;
        if (TextUtils.isEmpty(serverTime)) {
            time_now = System.currentTimeMillis();
        } else {
            time_now = Long.parseLong(serverTime) * 1000;
        }
        return Long.valueOf(lastalipaydatetime) * 1000 - time_now;
    }

    public static String formatPrice(double total) {
        // Always two decimals and at least one integer digit, e.g. 5 gives 5.00 and 0.5 gives
        // 0.50.
        java.text.DecimalFormat df = new java.text.DecimalFormat("######0.00");
        return df.format(total);
    }

    public static String getSingleRoomPrice(int roomType, String buyNum, String roomPrice) {
        // Charges for the empty places left in the last group of roomType. For example, roomType
        // 2, buyNum 3 and price 100 give (2 - 1) * 100 = 100.00, while buyNum 4 gives 0.00. A zero
        // roomType or an empty price returns 0 with no decimals.
        if (roomType != 0 && !TextUtil.isEmpty(roomPrice)) {
            int num = Integer.parseInt(buyNum);
            float sum = Float.parseFloat(roomPrice);
            float price;
            if (num % roomType == 0) {
                price = 0;
            } else {
                price = roomType - num % roomType;
                price *= sum;
            }
            return formatPrice(price);
        } else {
            return "0";
        }

    }


    /* -------------------------下面是尾款支付—————————描述文字修饰*/

    /**
     * 已付定金 ￥xxx 已付尾款 ￥xxx
     *
     * @param txt
     * @return
     */

    public static Spanned getOrderGreenNotifiTxt(String txt) {

        // Wraps txt in font, big and bold tags and turns the markup into styled spans through
        // Html.fromHtml.
        String content = "<font size=\"19px\" color=\"#26ba79\"><big><b>";

        content += txt;
        content += "</b></big></font>";

        return Html.fromHtml(content);
    }

    /**
     * 剩余尾款 ￥xxx
     *
     * @param text
     * @param suffix
     */
    public static Spanned getOrderOrangeNotifiTxt(String text, String suffix, int position) {
        String content;
        // Position 0 uses the smaller font size and places suffix after the closing tags, so the
        // suffix is unstyled; a null suffix is left off. Any other position ignores suffix.
        if (position == 0) {
            content = "<font size=\"12px\" color=\"#fa4f3e\"><big><b>";
            content += text;
            if (suffix != null) {
                content += "</b></big></font>" + suffix;
            } else {
                content += "</b></big></font>";
            }
        } else {
            content = "<font size=\"19px\" color=\"#fa4f3e\"><big><b>";
            content += text;
            content += "</b></big></font>";
        }
        return Html.fromHtml(content);
    }


}
