/*
 * Fetches the guides for one category and country and lists them, opening a guide's detail page
 * when a row is tapped. The frame base class drives the request through
 * getHttpParamsOnFrameExecute and hands the result to getListOnInvalidateContent. That method also
 * passes the first guide's country name to an optional title callback. Payment check and success
 * broadcasts make the adapter rebind its rows.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvFragment;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideCoverAdapter;
import com.torbelio.android.qyerguide.bean.guide.GuideList;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;

import java.util.List;

public class GuideCoverFragment extends QaHttpFrameLvFragment<GuideList> implements UmengEvent {

    private GuideCoverAdapter mAdapter;
    private String mjnCategoryId;
    private String mjnCountryId;

    private CallBackTitle mCallBackTitle;




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy against the same Activity. The two calls
        // must stay paired, or the receiver leaks or unregisterReceiver throws
        // IllegalArgumentException.
        registerPayCheckReceiver();
        setContentListView();
        executeFrameRefresh();
    }

    private void registerPayCheckReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("page_pay_check");
        intentFilter.addAction("page_pay_success");
        getActivity().registerReceiver(mPayReceiver,intentFilter);
    }
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mPayReceiver);
        super.onDestroy();
    }



    @Override
    protected void initData() {
        // When the fragment is created through newInstance, both keys are present.
        mjnCategoryId = getArguments().getString("jnCategoryId");
        mjnCountryId = getArguments().getString("jnCountryId");
        mAdapter = new GuideCoverAdapter();
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(final int position, final View clickView) {
                JnInfoJson gridGuideItem = mAdapter.getItem(position);
                if (gridGuideItem != null) {
                    // Logs a click analytics event with the guide's Chinese name, then opens the
                    // detail page with the id converted to a string.
                    UmengAgent.onEvent(getActivity(), "countryClickGuide", gridGuideItem.getNameCn());
                    PageDetailActivity.startActivity(getActivity(), gridGuideItem.getJnId()+"", gridGuideItem);
                }
            }
        });
    }

    @Override
    protected void initContentView() {
        getListView().setAdapter(mAdapter);
    }

    @Override
    protected List<?> getListOnInvalidateContent(final GuideList result) {
        // Fires only when a callback was set before the result arrived and the list is non-empty;
        // the title is the country name of the first guide.
        if (mCallBackTitle != null && CollectionUtil.size(result.getGuideListInfo().getList()) > 0) {
            mCallBackTitle.callBack(result.getGuideListInfo().getList().get(0).getCountryNameCn());
        }
        return result.getGuideListInfo().getList();
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(final Object... params) {
        // The three numeric arguments are fixed, so every load sends the same request for the two
        // stored ids.
        return new HttpFrameParams(GuideHtpUtil.getJnListByCategory(mjnCategoryId, mjnCountryId, 50, 0, 7), GuideList.class);
    }

    public void setTitleCallBack(CallBackTitle callBack) {
        mCallBackTitle = callBack;
    }

    public static Fragment newInstance(Context context, String jnCategoryId, String jnCountryId, Class<? extends GuideCoverFragment> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("jnCategoryId", TextUtil.filterNull(jnCategoryId));
        bundle.putString("jnCountryId", TextUtil.filterNull(jnCountryId));

        // cls lets a subclass be created with the same arguments; Fragment.instantiate requires it
        // to have a public no-argument constructor.
        return Fragment.instantiate(context, cls.getName(), bundle);
    }


    public interface CallBackTitle {
        void callBack(String title);
    }

    /**
     * Runs on the main thread. The null check covers a broadcast that arrives while mAdapter is
     * still unset.
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };



}
