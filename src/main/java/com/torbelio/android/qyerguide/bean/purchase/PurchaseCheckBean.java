/*
 * Holds a purchase-check result as two lists, one of JNBean entries and one of page strings, and
 * lets it travel through an Android Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order. The nested list is written and read through JNBean's own CREATOR, so each
 * entry carries an id, a purchased flag and its own page list.
 */
package com.torbelio.android.qyerguide.bean.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PurchaseCheckBean implements Parcelable {

    private ArrayList<JNBean> jn;
    private ArrayList<String> page;

    public ArrayList<JNBean> getJn() {
        return jn;
    }

    public void setJn(ArrayList<JNBean> jn) {
        this.jn = jn;
    }

    public ArrayList<String> getPage() {
        return page;
    }

    public void setPage(ArrayList<String> page) {
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, jn first and then page; a null list is written
        // as a marker and comes back as null, not as an empty list.
        dest.writeTypedList(this.jn);
        dest.writeStringList(this.page);
    }

    public PurchaseCheckBean() {
    }

    protected PurchaseCheckBean(Parcel in) {
        // Reads in the order writeToParcel wrote, rebuilding each entry through JNBean.CREATOR.
        this.jn = in.createTypedArrayList(JNBean.CREATOR);
        this.page = in.createStringArrayList();
    }

    /**
     * Parcel uses this to recreate instances; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<PurchaseCheckBean> CREATOR = new Parcelable.Creator<PurchaseCheckBean>() {
        @Override
        public PurchaseCheckBean createFromParcel(Parcel source) {
            return new PurchaseCheckBean(source);
        }

        @Override
        public PurchaseCheckBean[] newArray(int size) {
            return new PurchaseCheckBean[size];
        }
    };

    /**
     * One entry of the check with its own parceling, in the field order id, purchased flag, pages.
     */
    public static class JNBean implements Parcelable {

        /**
         * Starts empty for a new instance, but after unparceling it holds whatever readString
         * returns, which is null if null was written.
         */
        private String jn_id = "";
        private boolean jn_purchased;
        private ArrayList<String> pages;

        public String getJn_id() {
            return jn_id;
        }

        public void setJn_id(String jn_id) {
            this.jn_id = jn_id;
        }

        public boolean isJn_purchased() {
            return jn_purchased;
        }

        public void setJn_purchased(boolean jn_purchased) {
            this.jn_purchased = jn_purchased;
        }

        public ArrayList<String> getPages() {
            return pages;
        }

        public void setPages(ArrayList<String> pages) {
            this.pages = pages;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.jn_id);
            // The flag goes out as one byte, 1 for true and 0 for false; the constructor reads any
            // non-zero byte back as true.
            dest.writeByte(this.jn_purchased ? (byte) 1 : (byte) 0);
            dest.writeStringList(this.pages);
        }

        public JNBean() {
        }

        protected JNBean(Parcel in) {
            this.jn_id = in.readString();
            this.jn_purchased = in.readByte() != 0;
            this.pages = in.createStringArrayList();
        }

        public static final Parcelable.Creator<JNBean> CREATOR = new Parcelable.Creator<JNBean>() {
            @Override
            public JNBean createFromParcel(Parcel source) {
                return new JNBean(source);
            }

            @Override
            public JNBean[] newArray(int size) {
                return new JNBean[size];
            }
        };
    }
}
