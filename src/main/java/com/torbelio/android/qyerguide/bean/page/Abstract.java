/*
 * Holds a guide cover summary, an image and a description, that can travel in a Parcel.
 * writeToParcel writes image and then desc, and the Parcel constructor reads them back in that
 * same order.
 */
package com.torbelio.android.qyerguide.bean.page;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 锦囊封面页的摘要：图片和简介
 */
public class Abstract implements Parcelable {

    private String image = "";
    private String desc = "";

    public Abstract() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.desc);
    }

    /**
     * A null written by the sender comes back as null here, not as the empty default.
     */
    protected Abstract(Parcel in) {
        this.image = in.readString();
        this.desc = in.readString();
    }

    /**
     * Android looks up this static field by name when it rebuilds an Abstract from a Parcel.
     */
    public static final Parcelable.Creator<Abstract> CREATOR = new Parcelable.Creator<Abstract>() {
        @Override
        public Abstract createFromParcel(Parcel source) {
            return new Abstract(source);
        }

        @Override
        public Abstract[] newArray(int size) {
            return new Abstract[size];
        }
    };
}
