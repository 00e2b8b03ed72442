/*
 * Small text helpers. One shrinks the text after a marked price. Others look up an
 * identity-document name by array index, hand a phone number to a tel: intent, and strip every
 * character that is not a Latin letter, a digit or a common CJK ideograph.
 */
package com.torbelio.android.qyerguide.utils.deal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QlTextUtil {

    /** 证件类型,数组下标，id号减一就是数组下标 */
    private static String[] identityNames = new String[] {

    "护照",

    "身份证",

    "港澳通行证",

    "大陆居民往来台湾通行证",

    "回乡证",

    "台胞证",

    "其他"};

    /**
     * 修改字体大小不同的字符串。
     * 
     * @param body
     * @return
     */
    public static SpannableString replaceHtmlPriceText(String body) {
        // Same algorithm as PriceReplaceHtml.replaceHtmlPriceText: the text after the </em>
        // position, which becomes a space, is set to 67% size.
        int end = body.replace("<em>", "").indexOf("</em>");
        String str = body.replace("<em>", "").replace("</em>", " ");
        int len = str.length();
        end = end > 0 ? end : len;
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new RelativeSizeSpan(0.67f), end, len, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 证件信息填写时的证件类型名称显示
     * 
     * @param identity_type id号
     * @return
     */
    public static String getIdentityName(String identity_type) {
        // The id is converted to an array index by subtracting one. "99" and any other
        // out-of-range number select index 6, "其他". For example, "3" gives index 2, "港澳通行证". Input
        // that is not a number, including null, returns "".
        String tempIdentityName = "";
        try {
            int id = Integer.parseInt(identity_type);
            if (id == 99)// 当id类型是数字99，改为对应id 7
                id = 7;
            if (id < 1 || id > 7)
                id = 7;
            tempIdentityName = identityNames[id - 1];
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tempIdentityName;
    }

    /**
     * 拨打电话
     */
    public static void takeCall(Context context, String tel) {
        // An empty number returns silently. A device without telephony shows a toast. Otherwise
        // the tel: URI is sent with ACTION_VIEW through the given context.
        if (TextUtil.isEmpty(tel))
            return;

        if (!DeviceUtil.hasPhone()) {
            ToastUtil.showToast(R.string.toast_call_with_phone);
        } else {
            Uri uri = Uri.parse("tel:" + tel);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    /**
     * 只保留字母、数字和汉字
     * 
     * @param str
     * @return
     */
    public static String StringFilter(String str) {
        // Removes everything outside ASCII letters, digits and the CJK range. For example, "张
        // 三-A1!" becomes "张三A1".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
