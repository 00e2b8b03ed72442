/*
 * Builds request parameters for the traveller endpoints: a GET that lists the user's travellers, a
 * POST that saves one traveller, and a POST that deletes one by id. Each call adds the current
 * user's token, read when the params are built.
 */
package com.torbelio.android.qyerguide.httptask.deal;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.deal.open.TravellerBean;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;

/**
 * 出行人
 */
public class TravellerHtpUtil extends BaseHtpUtil {

    /**
     * 获取所有出行人信息
     */
    public static HttpTaskParams getAllTraveller() {
        // The token is the only parameter added to the base params.
        HttpTaskParams params = getOpenBaseGetParams("https://open.api.example/lastminute/app_get_traveler_info");
        params.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        return params;
    }

    /**
     * 添加或修改出行人
     *
     * @param fromPage 来源页
     */
    public static HttpTaskParams AddOrMedefyTraveller(TravellerBean bean, String fromPage) {
        // Each bean field is copied under the server's key, spelled as in the code (for example
        // nationnality), with no checks, so whatever the bean holds, empty values included, is
        // sent. fromPage goes out as source.
        HttpTaskParams params = getOpenBasePostParams("https://open.api.example/lastminute/app_save_traveler");
        params.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        params.addParam("id", bean.getId());
        params.addParam("isadult", bean.getIsadult());
        params.addParam("sex", bean.getSex());
        params.addParam("nationnality", bean.getNationnality());
        params.addParam("firstname", bean.getFirstname());
        params.addParam("firstname_en", bean.getFirstname_en());
        params.addParam("lastname", bean.getLastname());
        params.addParam("lastname_en", bean.getLastname_en());
        params.addParam("identity_type", bean.getIdentity_type());
        params.addParam("identity_num", bean.getIdentity_num());
        params.addParam("identity_place", bean.getIdentity_place());
        params.addParam("identity_validity", bean.getIdentity_validity());
        params.addParam("birth_place", bean.getBirth_place());
        params.addParam("birthday", bean.getBirthday());
        params.addParam("source", fromPage);
        return params;
    }

    /**
     * 删除出行人
     */
    public static HttpTaskParams delTraveller(String dealId) {
        // The argument, whatever its name, is sent under the key id.
        HttpTaskParams ht = getOpenBasePostParams("https://open.api.example/lastminute/app_delete_traveler");
        ht.addParam("id", dealId);
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        return ht;
    }


}
