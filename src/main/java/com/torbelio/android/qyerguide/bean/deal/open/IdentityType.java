/*
 * Pairs a numeric id with a display name for a document type. The id defaults to 0 and the name to
 * an empty string.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 证件类型：id 与名称
 */
public class IdentityType {

    private int id;
    private String typeName = "";

    public IdentityType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
