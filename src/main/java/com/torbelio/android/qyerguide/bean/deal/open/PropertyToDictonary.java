/*
 * Contract for order-info parts that each render as one confirmation-page module. Every
 * implementation shown answers isHaveData by checking its module for null.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 订单收集信息的一部分，能转成确认页上显示的一个模块
 */
public interface PropertyToDictonary {

    /**
     * @return 要显示的模块，没有数据时为 null
     */
    OrderToPayUserMsgModule getPropertyDictonary();

    boolean isHaveData();
}
