/*
 * Carries an order's batch number and converts it into a display module with an empty title and a
 * single row labelled for batch or session.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBatchInfo implements Serializable, PropertyToDictonary {
    private static final long serialVersionUID = 12000L;
    //课程开班信息
    private String batch_no = "";

    public OrderBatchInfo() {

    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        // A missing batch number gives null instead of a module, so any returned module has
        // exactly one row.
        if (!isHaveData()) {
            return null;
        }
        OrderToPayUserMsgModule module = new OrderToPayUserMsgModule();
        module.setModuleTitle("");

        ArrayList<OrderToPayUserMessageItem> list = new ArrayList<>();

        if (TextUtil.isNotEmpty(batch_no)) {
            OrderToPayUserMessageItem item2 = new OrderToPayUserMessageItem("batch_no", "班次/场次", batch_no);
            list.add(item2);
        }

        module.setUserMsgList(list);
        return module;
    }

    @Override
    public boolean isHaveData() {
        return TextUtil.isNotEmpty(batch_no);
    }

}
