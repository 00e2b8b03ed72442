/*
 * Carries applicant details for an order and, through the PropertyToDictonary methods, turns them
 * into a titled display module of label/value rows. isHaveData decides whether any row can exist,
 * and getPropertyDictonary then adds one row per filled field, in the order name, residence,
 * locale.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderApplicantInfo implements Serializable, PropertyToDictonary {
    private static final long serialVersionUID = 10006L;

    // 课程录取信需要录入申请人的指定信息
    private String applicant_firstname = "";
    private String applicant_lastname = "";
    //户口所在地
    private String applicant_residence = "";
    //常住地
    private String applicant_locale = "";

    public OrderApplicantInfo() {

    }

    /**
     * Residence and locale are filtered when set, while the two name fields are filtered when
     * read.
     */
    public void setApplicant_residence(String applicant_residence) {
        this.applicant_residence = TextUtil.filterNull(applicant_residence);
    }

    public void setApplicant_locale(String applicant_locale) {
        this.applicant_locale = TextUtil.filterNull(applicant_locale);
    }

    public String getApplicant_firstname() {
        return TextUtil.filterNull(applicant_firstname);
    }

    public void setApplicant_firstname(String applicant_firstname) {
        this.applicant_firstname = applicant_firstname;
    }

    public String getApplicant_lastname() {
        return TextUtil.filterNull(applicant_lastname);
    }

    public void setApplicant_lastname(String applicant_lastname) {
        this.applicant_lastname = applicant_lastname;
    }

    public String getApplicant_residence() {
        return applicant_residence;
    }

    public String getApplicant_locale() {
        return applicant_locale;
    }

    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        // Returns null rather than an empty module when nothing is filled. Because isHaveData
        // checks the same four fields the rows below test, a non-null module always holds at least
        // one row.
        if (!isHaveData()) {
            return null;
        }
        OrderToPayUserMsgModule module = new OrderToPayUserMsgModule();
        module.setModuleTitle("申请人");

        ArrayList<OrderToPayUserMessageItem> list = new ArrayList<>();

        // First and last name share one row keyed "applicant_firstname", with the last name first:
        // last name "Zhang" and first name "San" give "Zhang San".
        if (TextUtil.isNotEmpty(applicant_firstname) || TextUtil.isNotEmpty(applicant_lastname)) {
            OrderToPayUserMessageItem name = new OrderToPayUserMessageItem("applicant_firstname", "中文姓名", getApplicant_lastname() + " " + getApplicant_firstname());
            list.add(name);
        }

        if (TextUtil.isNotEmpty(applicant_residence)) {
            OrderToPayUserMessageItem residence = new OrderToPayUserMessageItem("applicant_residence", "户口所在地", applicant_residence);
            list.add(residence);
        }

        if (TextUtil.isNotEmpty(applicant_locale)) {
            OrderToPayUserMessageItem locale = new OrderToPayUserMessageItem("applicant_locale", "常住地", applicant_locale);
            list.add(locale);
        }

        module.setUserMsgList(list);

        return module;
    }

    @Override
    public boolean isHaveData() {
        return TextUtil.isNotEmpty(applicant_firstname) || TextUtil.isNotEmpty(applicant_lastname) || TextUtil.isNotEmpty(applicant_residence) || TextUtil.isNotEmpty(applicant_locale);
    }
}
