/*
 * Groups the information supplied for an order (travellers, applicants and optional sections such
 * as express delivery, ticket pickup and device data) and renders it into a container view on the
 * pay screen. setData2OrderTopayActivity rebuilds that container: it clears it, then appends one
 * OrderToPayUserInfoWidget per section that is present and reports data, in a fixed order. The two
 * lists are expanded into one numbered widget per entry through the private module builders. Every
 * view change is skipped once the activity is finishing. Being Serializable, the whole object is
 * carried inside OrderInfoNew's Parcel as a single serialized value.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import android.app.Activity;
import android.view.ViewGroup;

import com.rentalor.util.CollectionUtil;
import com.torbelio.android.qyerguide.activity.deal.submit.OrderToPayUserInfoWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 确认页-> 订单收集信息
 */

public class OrderInfoUserMessage implements Serializable {
    /**
     * Fixed so the serialized form keeps its identity as fields change; altering it makes earlier
     * serialized copies fail to load.
     */
    private static final long serialVersionUID = 11002L;

    //旅客信息
    private ArrayList<OrderTravellerInfo>  tourist;
    //快递配送信息
    private OrderExpressInfo   express;
    //使用人
    private OrderUserInfo      user;
    //取票人
    private OrderTakeInfo      take;
    //取票
    private OrderPickUpInfo    pickup;
    //送票
    private OrderSendOffInfo   sendoff;
    //申请者
    private ArrayList<OrderApplicantInfo>  applicant;
    //设备(设备类)
    private OrderDeviceInfo    device;
    //换领(票证类)
    private OrderCheckinInfo   checkin;
    //使用(指定时间段、商品属性)
    private OrderUseInfo       use;
    //升级批量
    private OrderBatchInfo     batch;
    //保险(注意事项)
    private OrderPsInfo        ps;
    //其他
    private OrderCommonInfo    common;

    public ArrayList<OrderTravellerInfo> getTourist() {
        return tourist;
    }

    public void setTourist(ArrayList<OrderTravellerInfo> tourist) {
        this.tourist = tourist;
    }

    public OrderExpressInfo getExpress() {
        return express;
    }

    public void setExpress(OrderExpressInfo express) {
        this.express = express;
    }

    public OrderUserInfo getUser() {
        return user;
    }

    public void setUser(OrderUserInfo user) {
        this.user = user;
    }

    public OrderTakeInfo getTake() {
        return take;
    }

    public void setTake(OrderTakeInfo take) {
        this.take = take;
    }

    public OrderPickUpInfo getPickup() {
        return pickup;
    }

    public void setPickup(OrderPickUpInfo pickup) {
        this.pickup = pickup;
    }

    public OrderSendOffInfo getSendoff() {
        return sendoff;
    }

    public void setSendoff(OrderSendOffInfo sendoff) {
        this.sendoff = sendoff;
    }

    public ArrayList<OrderApplicantInfo> getApplicant() {
        return applicant;
    }

    public void setApplicant(ArrayList<OrderApplicantInfo> applicant) {
        this.applicant = applicant;
    }

    public OrderDeviceInfo getDevice() {
        return device;
    }

    public void setDevice(OrderDeviceInfo device) {
        this.device = device;
    }

    public OrderCheckinInfo getCheckin() {
        return checkin;
    }

    public void setCheckin(OrderCheckinInfo checkin) {
        this.checkin = checkin;
    }

    public OrderUseInfo getUse() {
        return use;
    }

    public void setUse(OrderUseInfo use) {
        this.use = use;
    }

    public OrderBatchInfo getBatch() {
        return batch;
    }

    public void setBatch(OrderBatchInfo batch) {
        this.batch = batch;
    }

    public OrderPsInfo getPs() {
        return ps;
    }

    public void setPs(OrderPsInfo ps) {
        this.ps = ps;
    }

    public OrderCommonInfo getCommon() {
        return common;
    }

    public void setCommon(OrderCommonInfo common) {
        this.common = common;
    }

    /**
     * 无论哪种类型的订单 确保每项都不为空
     */
    public void setData2OrderTopayActivity(Activity activity, ViewGroup orderToPayUserInfoLayout) {
        // A null container makes the whole method a no-op; activity is dereferenced only inside
        // this branch, so it must be non-null whenever the container is.
        if (orderToPayUserInfoLayout != null) {
            // Skipping view changes on a finishing activity keeps the method from touching a
            // screen that is being torn down.
            if (!activity.isFinishing()) {
                // Clearing first lets the method be called again for the same order without
                // duplicating widgets.
                orderToPayUserInfoLayout.removeAllViews();
            }

            // The common section comes first; each single section below follows the same pattern
            // of null check, isHaveData check, then build and add.
            if (common != null && common.isHaveData()) {
                // The widget is built even if the activity is finishing; only the addView call is
                // guarded.
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        common.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            // Tourists are expanded into one widget per traveller, titled in list order by
            // getTravellerMsgModule.
            if (!CollectionUtil.isEmpty(tourist)) {
                List<OrderToPayUserMsgModule> touristsList = getTravellerMsgModule();
                // The returned list can be empty when every entry yields a null module, in which
                // case nothing is added.
                if (!CollectionUtil.isEmpty(touristsList)) {
                    for (OrderToPayUserMsgModule module : touristsList) {
                        OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity, module);
                        if (!activity.isFinishing()) {
                            orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                        }
                    }
                }
            }

            // Applicants follow the travellers, using the same per-entry expansion and numbering.
            if (!CollectionUtil.isEmpty(applicant)) {
                List<OrderToPayUserMsgModule> applicantList = getApplicantUseMsgModule();
                if (!CollectionUtil.isEmpty(applicantList)) {
                    for (OrderToPayUserMsgModule module : applicantList) {
                        OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity, module);
                        if (!activity.isFinishing()) {
                            orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                        }
                    }
                }
            }

            // checkin, use and batch come next, after the person lists.
            if (checkin != null && checkin.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        checkin.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            if (use != null && use.isHaveData()) {//需要显示“指定使用时间”
                // The flag is true exactly when the batch block below will be skipped, since batch
                // is added only under the opposite condition; for example a null batch gives true.
                boolean isShowSpace = batch == null || !batch.isHaveData();//是否需要显示距离
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity, isShowSpace,
                        use.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            // Added right after use, with no flag of its own.
            if (batch != null && batch.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        batch.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            // From here on the order is express, device, user, take, pickup, sendoff and ps;
            // reordering these blocks reorders the widgets on screen.
            if (express != null && express.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        express.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            if (device != null && device.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        device.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            if (user != null && user.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        user.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            if (take != null && take.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        take.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            if (pickup != null && pickup.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        pickup.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            if (sendoff != null && sendoff.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        sendoff.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }

            // When present, ps is appended last and so sits at the bottom of the container.
            if (ps != null && ps.isHaveData()) {
                OrderToPayUserInfoWidget toPayUserInfoWidget = new OrderToPayUserInfoWidget(activity,
                        ps.getPropertyDictonary());
                if (!activity.isFinishing()) {
                    orderToPayUserInfoLayout.addView(toPayUserInfoWidget.getContentView());
                }
            }
        }
    }

    /**
     * Returns null when applicant is empty, otherwise one module per entry whose
     * getPropertyDictonary is non-null, titled 申请人 plus a running number.
     */
    private List<OrderToPayUserMsgModule> getApplicantUseMsgModule() {
        List<OrderToPayUserMsgModule> retList = null;
        if (!CollectionUtil.isEmpty(applicant)) {
            retList = new ArrayList<OrderToPayUserMsgModule>();
            // index counts only kept modules, so numbering has no gaps: if the second of three
            // entries yields null, the titles are 申请人1 and 申请人2.
            int index = 1;
            for (int i = 0; i < applicant.size(); i++) {
                OrderToPayUserMsgModule module = applicant.get(i).getPropertyDictonary();
                if (module != null) {
                    module.setModuleTitle("申请人" + index);
                    index++;
                    retList.add(module);
                }
            }
        }
        return retList;
    }

    /**
     * Same scheme as getApplicantUseMsgModule for tourists: null for an empty list, otherwise the
     * kept modules titled 旅客1, 旅客2 and so on in list order.
     */
    private List<OrderToPayUserMsgModule> getTravellerMsgModule() {
        List<OrderToPayUserMsgModule> retList = null;
        if (!CollectionUtil.isEmpty(tourist)) {
            retList = new ArrayList<OrderToPayUserMsgModule>();
            int index = 1;
            for (int i = 0; i < tourist.size(); i++) {
                OrderToPayUserMsgModule module = tourist.get(i).getPropertyDictonary();
                if (module != null) {
                    // Example: tourists yielding modules A, null, B give 旅客1 for A and 旅客2 for B.
                    module.setModuleTitle("旅客" + index);
                    index++;
                    retList.add(module);
                }
            }
        }
        return retList;
    }
}
