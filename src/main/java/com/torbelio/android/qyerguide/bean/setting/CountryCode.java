/*
 * Pairs a country name with its code; the setters are named setN and setC rather than after the
 * fields, and both pass input through TextUtil.filterNull.
 */
package com.torbelio.android.qyerguide.bean.setting;

import com.rentalor.util.TextUtil;

/**
 * 国家码
 *
 */
public class CountryCode {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setN(String name) {
        this.name = TextUtil.filterNull(name);
    }

    public String getCode() {
        return code;
    }

    public void setC(String code) {
        this.code = TextUtil.filterNull(code);
    }
}
