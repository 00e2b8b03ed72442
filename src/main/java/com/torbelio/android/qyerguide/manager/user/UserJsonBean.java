/*
 * Carries the flat user fields of a login response and can be passed between Android components as
 * a Parcelable. newUserInstance turns those flat fields into a User, while the separate user field
 * holds a User as given and travels inside the parcel through Java serialization. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order and types, so a
 * new field has to be added to both at the same position.
 */
package com.torbelio.android.qyerguide.manager.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.bean.user.Avatar;

public class UserJsonBean implements Parcelable {

    private String im_user_id = "";
    private String cover = "";
    private String title = "";
    private String username = "";
    private String scope = "";
    private String map = "";
    private int gender;
    private String user_id = "";
    private long expires_in;
    private String avatar = "";
    private String access_token = "";
    private boolean isnewautouser;
    /**
     * Not read by newUserInstance; it is only stored, returned and parcelled.
     */
    private User user;

    public UserJsonBean() {
    }

    public boolean isnewautouser() {
        return isnewautouser;
    }

    public void setIsnewautouser(boolean isnewautouser) {
        this.isnewautouser = isnewautouser;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = TextUtil.filterNull(access_token);
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = TextUtil.filterNull(user_id);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = TextUtil.filterNull(username);
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = TextUtil.filterNull(avatar);
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = TextUtil.filterNull(im_user_id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = TextUtil.filterNull(title);
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = TextUtil.filterNull(cover);
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = TextUtil.filterNull(map);
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = TextUtil.filterNull(scope);
    }

    /**
     * Copies only token, expiry, id, name and gender; im_user_id, cover, title, scope, map and
     * isnewautouser are left out, and each call returns a new User.
     */
    public User newUserInstance() {
        User user = new User();
        // Goes through User.setAccessToken, which creates the QyerUser holder inside the new User.
        user.setAccessToken(access_token);
        user.setExpiresIn(expires_in);
        user.setUid(user_id);
        user.setUsername(username);
        user.setGender(gender);

        // The single avatar string fills all three size slots of the Avatar.
        Avatar userAvatar = new Avatar();
        userAvatar.setW48h48(avatar);
        userAvatar.setW128h128(avatar);
        userAvatar.setW200h200(avatar);
        user.setAvatar(userAvatar);
        return user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        // Zero reports no special objects such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.im_user_id);
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.username);
        dest.writeString(this.scope);
        dest.writeString(this.map);
        dest.writeInt(this.gender);
        dest.writeString(this.user_id);
        dest.writeLong(this.expires_in);
        dest.writeString(this.avatar);
        dest.writeString(this.access_token);
        // The boolean is written as a byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.isnewautouser ? (byte) 1 : (byte) 0);
        // User is written through Serializable, so its serialVersionUID must stay stable for
        // parcels to be read back.
        dest.writeSerializable(this.user);
    }

    /**
     * Reads in exactly the writeToParcel order; swapping two reads of the same type, such as cover
     * and title, would silently exchange their values.
     */
    protected UserJsonBean(Parcel in) {
        this.im_user_id = in.readString();
        this.cover = in.readString();
        this.title = in.readString();
        this.username = in.readString();
        this.scope = in.readString();
        this.map = in.readString();
        this.gender = in.readInt();
        this.user_id = in.readString();
        this.expires_in = in.readLong();
        this.avatar = in.readString();
        this.access_token = in.readString();
        this.isnewautouser = in.readByte() != 0;
        this.user = (User) in.readSerializable();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<UserJsonBean> CREATOR = new Creator<UserJsonBean>() {
        @Override
        public UserJsonBean createFromParcel(Parcel source) {
            return new UserJsonBean(source);
        }

        @Override
        public UserJsonBean[] newArray(int size) {
            return new UserJsonBean[size];
        }
    };
}
