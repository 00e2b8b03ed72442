// Stand-in for the Umeng community SDK (its server is not served): a community user.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommUser implements Parcelable {

    public String id;
    public String name;
    public String iconUrl;

    public CommUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel in) {
            CommUser user = new CommUser();
            user.id = in.readString();
            user.name = in.readString();
            user.iconUrl = in.readString();
            return user;
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };
}
