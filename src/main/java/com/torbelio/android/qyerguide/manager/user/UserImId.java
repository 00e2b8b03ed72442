/*
 * Wraps a single IM user id string that starts empty and is stored through TextUtil.filterNull.
 */
package com.torbelio.android.qyerguide.manager.user;

import com.rentalor.util.TextUtil;

public class UserImId {
    private String im_user_id = "";

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = TextUtil.filterNull(im_user_id);
    }
}
