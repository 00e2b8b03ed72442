/*
 * Copies the token, expiry, uid, name, gender and group of an AuthorizeData result into a new
 * User, building an Avatar along the way.
 */
package com.torbelio.android.qyerguide.utils;

import com.torbelio.android.lib.authorize.AuthorizeData;
import com.torbelio.android.qyerguide.bean.user.Avatar;
import com.torbelio.android.qyerguide.manager.user.User;

public class AuthorizeUtil {

    public static User AuthorizeData2User(AuthorizeData authorizeData) {
        User user = new User();
        user.setAccessToken(authorizeData.getAccess_token());
        user.setExpiresIn(authorizeData.getExpires_in());
        user.setUid(authorizeData.getUid());
        user.setUsername(authorizeData.getUserName());
        user.setGender(authorizeData.getGender());
        // The single avatar value from AuthorizeData is stored only as the w48h48 size.
        Avatar avatar = new Avatar();
        avatar.setW48h48(authorizeData.getAvatar());
        user.setAvatar(avatar);
        user.setGroupname(authorizeData.getGroupname());
        return user;
    }

}
