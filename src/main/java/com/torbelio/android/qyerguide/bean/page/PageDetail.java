/*
 * Holds one node of a category tree: an id, a name, the parent's id, a display type, an abstract,
 * a list of PageInfo pages and nested child PageDetail nodes. Instances pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the seven
 * fields in the same order. Children are flattened recursively, so parcelling a node copies its
 * whole subtree along with it.
 */
package com.torbelio.android.qyerguide.bean.page;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PageDetail implements Parcelable {

    private int                id;
    private String             category_name;
    private int                parent_id;
    private String             display_type;
    private List<PageInfo>     pagelist;
    /**
     * Nested nodes of the same type; parcelling recurses into each one, so a deep or wide tree
     * produces a correspondingly large parcel.
     */
    private List<PageDetail>   children;
    private Abstract           display_abstract;


    public Abstract getDisplay_abstract() {
        return display_abstract;
    }

    public void setDisplay_abstract(Abstract display_abstract) {
        this.display_abstract = display_abstract;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPagelist(List<PageInfo> pagelist) {
        this.pagelist = pagelist;
    }

    public void setChildren(List<PageDetail> children) {
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public List<PageInfo> getPagelist() {
        return pagelist;
    }

    public List<PageDetail> getChildren() {
        return children;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.category_name);
        dest.writeInt(this.parent_id);
        dest.writeString(this.display_type);
        // writeValue tags the value with its kind, so it only works for types that Parcel
        // supports; the reader rebuilds it using Abstract's class loader.
        dest.writeValue(this.display_abstract);
        // A null pagelist is written as a -1 count and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(pagelist);
        dest.writeList(this.children);
    }

    public PageDetail() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping any two reads shifts
     * every value after them.
     */
    protected PageDetail(Parcel in) {
        this.id = in.readInt();
        this.category_name = in.readString();
        this.parent_id = in.readInt();
        this.display_type = in.readString();
        this.display_abstract = (Abstract) in.readValue(Abstract.class.getClassLoader());
        this.pagelist = in.createTypedArrayList(PageInfo.CREATOR);
        // readList fills an existing list, so one is created first; a null children list written
        // by writeList therefore arrives here as an empty list rather than null.
        this.children = new ArrayList<PageDetail>();
        in.readList(this.children, PageDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<PageDetail> CREATOR = new Parcelable.Creator<PageDetail>() {
        @Override
        public PageDetail createFromParcel(Parcel source) {
            return new PageDetail(source);
        }

        @Override
        public PageDetail[] newArray(int size) {
            return new PageDetail[size];
        }
    };
}
