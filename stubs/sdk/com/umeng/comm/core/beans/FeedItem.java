// Stand-in for the Umeng community SDK (its server is not served): a post (feed) under topics.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * isLiked is as seen by the community user who fetched it.
 */
public class FeedItem implements Parcelable {

    /** Order of a topic's feeds. */
    public enum FeedOrder {
        /** Most liked first. */
        DESC_LIKE
    }

    public String id;
    public String text;
    public CommUser creator;
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
    public List<Topic> topics = new ArrayList<Topic>();
    public int likeCount;
    public boolean isLiked;

    public FeedItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeParcelable(creator, flags);
        dest.writeTypedList(imageUrls);
        dest.writeTypedList(topics);
        dest.writeInt(likeCount);
        dest.writeInt(isLiked ? 1 : 0);
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            FeedItem item = new FeedItem();
            item.id = in.readString();
            item.text = in.readString();
            item.creator = in.readParcelable(CommUser.class.getClassLoader());
            item.imageUrls = in.createTypedArrayList(ImageItem.CREATOR);
            item.topics = in.createTypedArrayList(Topic.CREATOR);
            item.likeCount = in.readInt();
            item.isLiked = in.readInt() == 1;
            return item;
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
