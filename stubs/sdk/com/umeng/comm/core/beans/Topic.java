// Stand-in for the Umeng community SDK (its server is not served): a community topic.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The name comes wrapped in marks, e.g. "#Paris#"; the app strips the first and last character.
 */
public class Topic implements Parcelable {

    public String id;
    public String name;
    public String desc;
    public List<ImageItem> imageItems = new ArrayList<ImageItem>();

    public Topic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeTypedList(imageItems);
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            Topic topic = new Topic();
            topic.id = in.readString();
            topic.name = in.readString();
            topic.desc = in.readString();
            topic.imageItems = in.createTypedArrayList(ImageItem.CREATOR);
            return topic;
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
