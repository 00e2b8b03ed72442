/*
 * Formats prices with at most two decimal places and computes the extra charge for guests who do
 * not fill a room.
 */
package com.torbelio.android.qyerguide.utils.deal;

import com.rentalor.util.TextUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MoneyUtil {

    public static String formatPrice(double price) {
        // "#.##" drops trailing zeros, so 3.0 gives "3" and 12.5 gives "12.5". The separator is
        // forced to '.' whatever the device locale.
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        twoDForm.setDecimalFormatSymbols(dfs);
        return twoDForm.format(price);
    }

    /**
     * 获取单间房屋差价 </br>
     * <p>
     * <strong>Note:</strong>当差价为空或多房型为0时,默认返回0
     * 
     * @param multiple 多房型
     * @param totalPerson 总共入住人数
     * @param difference 房屋差价
     * @return
     */
    public static String getSingleRoomPrice(int multiple, String totalPerson, String difference) {
        // Example: multiple 2, totalPerson "3", difference "150". 3 % 2 = 1, so 2 - 1 = 1 place is
        // empty and the result is "150". A totalPerson of "4" leaves no remainder and gives "0". A
        // non-numeric totalPerson throws NumberFormatException.
        String singleRoomPrice = "0";
        if (multiple != 0 && !TextUtil.isEmpty(difference)) {
            int per = multiple;
            int total = Integer.parseInt(totalPerson);
            float differences = Float.parseFloat(difference);

            float singlePrice = 0;
            int temp = total % per;
            if (temp != 0) {
                // total is reused here to hold the number of empty places in the last room.
                total = per - total % per;
                singlePrice = total * differences;
            }
            singleRoomPrice = formatPrice(singlePrice);

        }
        return singleRoomPrice;
    }
}
