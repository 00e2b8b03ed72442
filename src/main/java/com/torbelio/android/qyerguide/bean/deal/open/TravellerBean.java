/*
 * Serializable saved traveller: id, adult flag, sex, nationality, Chinese and English first and
 * last names, identity document type, number, place and validity, birth place and birthday. Every
 * string defaults to empty, and none is checked for format here. Two booleans hold selection
 * state: isClick starts true, so a new traveller is selectable, and isLastSelect starts false.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 常用出行人
 */
public class TravellerBean implements Serializable {

    /**
     * Changing this value makes previously serialized travellers fail to deserialize.
     */
    private static final long serialVersionUID = 10011L;

    private String id = "";
    /**
     * A string, not a boolean; its values are not constrained here.
     */
    private String isadult = "";
    private String sex = "";
    /**
     * The spelling is kept across the field, getNationnality and setNationnality, so a rename has
     * to change all three.
     */
    private String nationnality = "";
    /**
     * Names are split into first and last parts, in Chinese here and with the _en suffix in
     * English.
     */
    private String firstname = "";
    private String lastname = "";
    private String firstname_en = "";
    private String lastname_en = "";
    private String identity_type = "";
    private String identity_num = "";
    private String identity_place = "";
    /**
     * A string like the other identity fields; no date parsing happens here.
     */
    private String identity_validity = "";
    private String birth_place = "";
    private String birthday = "";
    /**
     * Defaults to true, unlike isLastSelect, which defaults to false.
     */
    private boolean isClick = true; // 是否可选
    private boolean isLastSelect; // 之前已选过

    public TravellerBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsadult() {
        return isadult;
    }

    public void setIsadult(String isadult) {
        this.isadult = isadult;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNationnality() {
        return nationnality;
    }

    public void setNationnality(String nationnality) {
        this.nationnality = nationnality;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname_en() {
        return firstname_en;
    }

    public void setFirstname_en(String firstname_en) {
        this.firstname_en = firstname_en;
    }

    public String getLastname_en() {
        return lastname_en;
    }

    public void setLastname_en(String lastname_en) {
        this.lastname_en = lastname_en;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getIdentity_num() {
        return identity_num;
    }

    public void setIdentity_num(String identity_num) {
        this.identity_num = identity_num;
    }

    public String getIdentity_place() {
        return identity_place;
    }

    public void setIdentity_place(String identity_place) {
        this.identity_place = identity_place;
    }

    public String getIdentity_validity() {
        return identity_validity;
    }

    public void setIdentity_validity(String identity_validity) {
        this.identity_validity = identity_validity;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isClick() {
        return isClick;
    }

    /**
     * The is-prefixed setter names (setIsClick, setIsLastSelect) pair with the getters isClick()
     * and isLastSelect().
     */
    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean isLastSelect() {
        return isLastSelect;
    }

    public void setIsLastSelect(boolean isLastSelect) {
        this.isLastSelect = isLastSelect;
    }
}
