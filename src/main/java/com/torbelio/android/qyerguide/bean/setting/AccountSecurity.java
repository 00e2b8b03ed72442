/*
 * Holds one user's account-security state as two status flags, for password and mobile, each with
 * a message string; the string setters pass their input through TextUtil.filterNull, while the
 * flags are stored as given.
 */
package com.torbelio.android.qyerguide.bean.setting;

import com.rentalor.util.TextUtil;

/**
 * 账户安全
 *
 */
public class AccountSecurity {

    private String user_id = "";
    /**
     * Boxed Boolean, so a status that was never set stays null instead of defaulting to false as a
     * primitive would.
     */
    private Boolean password_status;
    private Boolean mobile_status;
    private String password_msg;
    private String mobile_msg;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = TextUtil.filterNull(user_id);
    }

    public Boolean getPassword_status() {
        return password_status;
    }

    public void setPassword_status(Boolean password_status) {
        this.password_status = password_status;
    }

    public Boolean getMobile_status() {
        return mobile_status;
    }

    public void setMobile_status(Boolean mobile_status) {
        this.mobile_status = mobile_status;
    }

    public String getPassword_msg() {
        return password_msg;
    }

    public void setPassword_msg(String password_msg) {
        this.password_msg = TextUtil.filterNull(password_msg);
    }

    public String getMobile_msg() {
        return mobile_msg;
    }

    public void setMobile_msg(String mobile_msg) {
        this.mobile_msg = TextUtil.filterNull(mobile_msg);
    }
}
