/*
 * Holds a verification-code record of id, code and an int time, starting from empty strings and
 * zero; the string setters pass input through TextUtil.filterNull.
 */
package com.torbelio.android.qyerguide.bean.setting;

import com.rentalor.util.TextUtil;

/**
 * 验证码
 *
 */
public class VerificationCode {
    private String id = "";
    private String code = "";
    private int time = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = TextUtil.filterNull(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = TextUtil.filterNull(code);
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
