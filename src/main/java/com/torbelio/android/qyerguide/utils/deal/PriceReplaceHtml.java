/*
 * Turns price strings that mark one part with <em>…</em> into styled Android text. Some methods
 * build a SpannableString with size or colour spans. replaceHtmlText instead passes HTML font tags
 * through Html.fromHtml. Span indexes are found in the text with <em> already removed, so they
 * match the string that is finally displayed.
 */
package com.torbelio.android.qyerguide.utils.deal;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;

/**
 * 价格处理，修改字体大小不同的字符串。
 * 
 * 
 */
public class PriceReplaceHtml {
    public static SpannableString replaceHtmlPriceText(String body) {
        // end is where </em> sits once <em> is removed. The closing tag becomes a space, and
        // everything from that space onward is shrunk to 67%. Example: "<em>99</em>元起" gives "99
        // 元起", and the span covers " 元起" (positions 2 to 5). With no </em>, or </em> at position
        // 0, the span is empty.
        int end = body.replace("<em>", "").indexOf("</em>");
        String str = body.replace("<em>", "").replace("</em>", " ");
        int len = str.length();
        end = end > 0 ? end : len;
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new RelativeSizeSpan(0.67f), end, len, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 
     * @param price
     * @param hasUnit 为0时，若没有单位“元”则补上
     * @return
     */
    public static Spanned replaceHtmlText(String price, int hasUnit) {
        // With hasUnit 0, "元" is appended only if it appears nowhere in the string. The marked
        // part then becomes bold red text, enlarged three times with big tags.
        if (hasUnit == 0) {// 元
            int index = price.indexOf("元");
            if (index < 0)
                price += "元";
        }
        return Html.fromHtml(price.replace("<em>", "<font size=\"13px\" color=\"#fa4f3e\"><big><big><big><b>").replace("</em>", "</b></big></big></big></font>"));
    }

    /**
     * 价格部分标红并放大
     * 
     * @param priceDesc
     * @return
     */
    public static SpannableString getPriceSpaned(String priceDesc) {
        // Returns null for empty input. Example: "¥<em>99</em>起" gives start 1 and end 3 in
        // "¥99起", so "99" is red at 20dp. Without <em>, the whole string is styled.
        SpannableString spanned = null;
        if (TextUtil.isNotEmpty(priceDesc)) {
            int start = -1, end = -1;
            if (TextUtil.isNotEmpty(priceDesc)) {
                if (priceDesc.contains("<em>")) {
                    start = priceDesc.indexOf("<em>");
                    end = priceDesc.replace("<em>", "").indexOf("</em>");
                    priceDesc = priceDesc.replace("<em>", "").replace("</em>", "");
                    if (start > end)
                        start = end;

                }
            }
            if (start == -1) {
                start = 0;
            }
            if (end == -1) {
                end = priceDesc.length();
            }
            spanned = new SpannableString(priceDesc);
            spanned.setSpan(new ForegroundColorSpan(QaApplication.getContext().getResources().getColor(R.color.ql_deal_price_red)), start, end,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanned.setSpan(new AbsoluteSizeSpan(20, true), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    /**
     * Works like getPriceSpaned but colours the marked part white. There is no emptiness check, so
     * a null priceDesc throws NullPointerException. Without tags, the whole text is styled.
     */
    public static SpannableString getPriceSpanedNormal(String priceDesc) {
        SpannableString spanned = null;
        int start = -1, end = -1;
        start = priceDesc.indexOf("<em>");
        end = priceDesc.replace("<em>", "").indexOf("</em>");
        String temp = priceDesc.replace("<em>", "").replace("</em>", "");
        if (start > end)
            start = end;
        if (start == -1) {
            start = 0;
        }
        if (end == -1) {
            end = temp.length();
        }
        spanned = new SpannableString(temp);
        spanned.setSpan(new ForegroundColorSpan(QaApplication.getContext().getResources().getColor(R.color.white_normal)), start, end,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new AbsoluteSizeSpan(20, true), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

}
