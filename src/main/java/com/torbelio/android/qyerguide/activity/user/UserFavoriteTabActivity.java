/*
 * Shows one user's favorites and purchases in two tabs under a back-enabled title. The "uid" extra
 * written by startActivity is passed to both fragments through their newInstance methods, and the
 * favorites tab is the one selected at start.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torbelio.android.qyerguide.activity.common.QaTabViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteTabActivity extends QaTabViewPagerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTab();
    }


    @Override
    protected void initData() {

    }


    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack("收藏与已购");
    }

    @Override
    protected void initContentView() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("我的收藏");
        tabTitles.add("我的已购");

        List<Fragment> fragments = new ArrayList<>();
        // Both tabs receive the same uid; if the intent has no "uid" extra, they receive null.
        fragments.add(UserFavoriteFrament.newInstance(this, getIntent().getStringExtra("uid")));
        fragments.add(UserPurchaseListFragment.newInstance(this, getIntent().getStringExtra("uid")));
        // Index 0 opens the favorites tab first.
        setTabAndFragment(tabTitles, fragments, 0, true);

    }


    //************************************public statics************************************************************//

    /**
     * 启动activity
     *
     * @param uid 个人界面用户的id
     */
    public static void startActivity(Activity activity, String uid) {
        // The uid is stored under "uid", the key initContentView reads back.
        Intent it = new Intent(activity, UserFavoriteTabActivity.class);
        it.putExtra("uid", uid);
        activity.startActivity(it);
    }


}
