/*
 * Displays the community's topics in a list, fetched with CommunitySDK.fetchTopics rather than
 * through the frame's HTTP request, whose parameters are null here. onCreate sets up the list
 * view, gets the SDK, and starts the fetch. The response sets the frame state: an error code shows
 * the failure view, an empty or null list shows the disabled state, and a non-empty list fills the
 * adapter. Tapping a topic logs a "topicOpen" event with the trimmed name and opens
 * TopicDetailActivity with the topic id. Tapping the tip view fetches again when the network is
 * on.
 */
package com.torbelio.android.qyerguide.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.topic.TopicListAdapter;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListActivity extends QaHttpFrameLvActivity<Topic> implements UmengEvent {

    private TopicListAdapter mTopicAdapter;
    /**
     * Created in onCreate before the first fetch; executeTopic depends on it being set.
     */
    private CommunitySDK mCommSDK = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view is set up first, because the fetch result goes into the list through
        // mTopicAdapter.
        setContentListView();
        mCommSDK = CommunityFactory.getCommSDK(this);
        executeTopic();
    }


    @Override
    protected void initData() {

	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.umeng_topic);
	}

	@Override
	protected void initContentView() {
        mTopicAdapter = new TopicListAdapter();
        mTopicAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View clickView) {
                Topic item = mTopicAdapter.getItem(position);
                if(item!= null){

                    String topicName = item.name;
                    // Strip the enclosing marker characters from the topic name
                    topicName = topicName.substring(1,topicName.length()-1);
                    UmengAgent.onEvent(TopicListActivity.this, "topicOpen",topicName);
                    // The detail screen gets only the topic id, not the Topic object.
                    TopicDetailActivity.startActivity(TopicListActivity.this, item.id);
                }
            }
        });
        getListView().setAdapter(mTopicAdapter);
    }

	@Override
	public void onFrameTipViewClick() {
		// Retrying while offline only shows a toast and leaves the frame as it is.
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
            executeTopic();
		}
	}

    private void executeTopic(){
        mCommSDK.fetchTopics(new Listeners.FetchListener<TopicResponse>() {
            @Override
            public void onStart() {
                // Every fetch, including retries, switches the frame to its loading state first.
                switchLoadingOnFrameRefresh();
            }

            @Override
            public void onComplete(TopicResponse topicResponse) {
                // Loading is hidden before the outcome is checked, so it ends whether the call
                // failed or succeeded.
                hideLoading();
                int errorCode = topicResponse.errCode;
                if (errorCode != 0){
                    // The SDK's error code goes to the failure view with an empty message.
                    switchFailedOnFrameRefresh(errorCode, "");
                } else {
                    List<Topic> topics = topicResponse.result;
                    // A null or empty result counts as no content and does not touch the adapter's
                    // earlier data.
                    if(topics == null || topics.size() == 0){
                        hideContent();
                        showContentDisable();
                    }else{
                        showContent();
                        // Each successful fetch replaces the whole list instead of appending to
                        // it.
                        mTopicAdapter.setData(topics);
                        mTopicAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// Null parameters, because topics are fetched through the community SDK and not the
		// frame's HTTP task.
		return null;
	}


    public static void startActivity(Activity act) {
        Intent intent = new Intent(act, TopicListActivity.class);
        act.startActivity(intent);
    }

}
