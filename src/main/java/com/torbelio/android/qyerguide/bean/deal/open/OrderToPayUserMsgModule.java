/*
 * Pairs a title with a list of label and value items for the order confirmation page. The static
 * build method is the shared factory for every PropertyToDictonary implementation shown. It reads
 * its varargs as consecutive triples, keeps the items whose value is non-empty, and returns null
 * when none remain. Each implementation's isHaveData depends on that null.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.util.ArrayList;

/**
 * 确认页上订单收集信息的一个模块：标题和若干项
 */
public class OrderToPayUserMsgModule {

    private String moduleTitle = "";
    /**
     * Null for a module made with the no-argument constructor. build only ever sets a non-empty
     * list.
     */
    private ArrayList<OrderToPayUserMessageItem> userMsgList;

    public OrderToPayUserMsgModule() {
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public ArrayList<OrderToPayUserMessageItem> getUserMsgList() {
        return userMsgList;
    }

    public void setUserMsgList(ArrayList<OrderToPayUserMessageItem> userMsgList) {
        this.userMsgList = userMsgList;
    }

    /**
     * Builds a module from (key, 中文名, value) triples, skipping empty values. Returns null when
     * every value is empty, like the getPropertyDictonary of OrderApplicantInfo.
     */
    static OrderToPayUserMsgModule build(String title, String... keyNameValues) {
        ArrayList<OrderToPayUserMessageItem> list = new ArrayList<>();
        // Steps through the array three at a time and ignores a trailing partial triple. With
        // seven strings, i=0 and i=3 pass the test, i=6 fails because 8 < 7 is false, and the last
        // string is left unread.
        for (int i = 0; i + 2 < keyNameValues.length; i += 3) {
            if (TextUtil.isNotEmpty(keyNameValues[i + 2])) {
                list.add(new OrderToPayUserMessageItem(keyNameValues[i], keyNameValues[i + 1], keyNameValues[i + 2]));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        // The title is set as given, even when it is "", as OrderTravellerInfo passes.
        OrderToPayUserMsgModule module = new OrderToPayUserMsgModule();
        module.setModuleTitle(title);
        module.setUserMsgList(list);
        return module;
    }
}
