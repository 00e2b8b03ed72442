/*
 * Holds a signed-in account's profile and OAuth credentials as a Serializable value object.
 * Profile strings start empty and each String setter stores its argument through
 * TextUtil.filterNull, while avatar, guideContent and the QyerUser holder start null and keep
 * whatever is passed in. The access token has no field of its own: getAccessToken and
 * setAccessToken read and write it through the QyerUser held in qyer_token.
 */
package com.torbelio.android.qyerguide.manager.user;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.bean.user.Avatar;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Fixed so that User objects serialized by one build, including those UserJsonBean writes into
     * a Parcel, still deserialize after the class changes; altering it makes previously serialized
     * forms unreadable.
     */
    private static final long serialVersionUID = -6799087555484342251L;

    private String uid = "";
    private String username = "";
    private String groupid = "";
    private String groupname = "";
    private String phone = "";
    private String email = "";

    private Avatar avatar;
    private boolean is_bind_mobile = false;
    private String guideContent;

    private int gender;//（1：男  2：女）
    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    /**
     * With gender left at its default 0, or set to any value other than 1 or 2, both isMan and
     * isWomen return false.
     */
    public boolean isMan() {
        return 1 == gender;
    }
    public boolean isWomen() {
        return 2 == gender;
    }

    public String getGuideContent() {
        return guideContent;
    }
    public void setGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }

    private long expiresIn;
    /**
     * Stays null until setQyer_token or setAccessToken assigns it, so callers of getQyer_token
     * must handle null.
     */
    private QyerUser qyer_token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = TextUtil.filterNull(uid);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = TextUtil.filterNull(username);
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = TextUtil.filterNull(groupid);
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = TextUtil.filterNull(groupname);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = TextUtil.filterNull(phone);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = TextUtil.filterNull(email);
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public boolean is_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(boolean is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    /**
     * oauth 授权部分
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        // Returns an empty string rather than null when no holder exists, as on a User fresh from
        // the constructor.
        return qyer_token != null ? qyer_token.getAccess_token() : "";
    }

    public void setAccessToken(String accessToken) {
        // Creates the holder on first write so a token can be set without building a QyerUser
        // first; an existing holder is kept and only its access token is replaced.
        if (qyer_token == null) {
            qyer_token = new QyerUser();
        }
        qyer_token.setAccess_token(accessToken);
    }

    public QyerUser getQyer_token() {
        return qyer_token;
    }

    public void setQyer_token(QyerUser qyer_token) {
        this.qyer_token = qyer_token;
    }
}
