// Stand-in for the Umeng community SDK (its server is not served): one image of a topic or feed, in three sizes.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Before upload the local path sits in originImageUrl; the server gives back the three URLs.
 */
public class ImageItem implements Parcelable {

    public String thumbnail;
    public String middleImageUrl;
    public String originImageUrl;

    public ImageItem() {
    }

    public ImageItem(String thumbnail, String middleImageUrl, String originImageUrl) {
        this.thumbnail = thumbnail;
        this.middleImageUrl = middleImageUrl;
        this.originImageUrl = originImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(middleImageUrl);
        dest.writeString(originImageUrl);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
