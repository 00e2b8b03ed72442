/*
 * Hosts a GuideCoverFragment for the category and country passed in the launch Intent, under a
 * title bar with a back button. When the caller passes no title, the title bar is filled in later
 * with the first country name the fragment loads.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.activity.QyerFragmentActivity;
import com.torbelio.android.qyerguide.R;

/**
 * 攻略列表
 */
public class GuideGridActivity extends QyerFragmentActivity {

    private String mTitle;
    private String mCategoryId;
    private String mCountryId;
    private GuideCoverFragment mGuideGridFragment;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide_list);
    }

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra("title");
        mCategoryId = getIntent().getStringExtra("categoryId");
        mCountryId = getIntent().getStringExtra("countryId");
    }

    @Override
    protected void initTitleView() {
        mTitleView = addTitleMiddleTextViewWithBack(mTitle);
    }

    @Override
    protected void initContentView() {
        // Passing GuideCoverFragment.class makes newInstance create exactly that class, and the
        // cast relies on it.
        mGuideGridFragment = (GuideCoverFragment) GuideCoverFragment.newInstance(this, mCategoryId, mCountryId, GuideCoverFragment.class);
        addFragment(R.id.flRoot, mGuideGridFragment);
        // The callback is set only when the title is empty, so a title given by the caller is
        // never overwritten.
        if (TextUtil.isEmpty(mTitle)) {
            mGuideGridFragment.setTitleCallBack(new GuideCoverFragment.CallBackTitle() {
                @Override
                public void callBack(final String title) {
                    // mTitleView comes from initTitleView, which must have run before the fragment
                    // delivers its first result.
                    mTitleView.setText(title);
                }
            });
        }
    }

    public void setTitle(final String title) {
    }

    public static void startActivity(final Activity activity, final String title, final String categoryId, final String countryId) {
        Intent intent = new Intent(activity, GuideGridActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("countryId", countryId);
        activity.startActivity(intent);
    }
}
