/*
 * Shows a community topic loaded through the Umeng CommunitySDK, in a two-column staggered grid
 * with a header. initContentView builds the list and calls executeTopic, which fetches the topic
 * by id. Only when the topic arrives does it call getTopicFeed, which loads the first page ordered
 * by likes and stores the next-page URL that loadMore follows. mCommSDK is created in executeTopic
 * and used by every later request. A feed item returned through onActivityResult is pinned at the
 * top of the first page and filtered out of later pages. Feed cells can be liked or unliked once
 * the user is logged in, and the topic can be shared once it has loaded.
 */
package com.torbelio.android.qyerguide.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ExRecyclerView;
import com.rentalor.view.Listview.XListViewFooter;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.adapter.topic.TopicDetailAdapter;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.share.beanutil.Topic2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaTopicDialog;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.view.recyclerview.EasyRecyclerView;
import com.torbelio.android.qyerguide.view.recyclerview.RecyclerArrayAdapter;
import com.torbelio.android.qyerguide.view.recyclerview.decoration.SpaceDecoration;
import com.torbelio.android.qyerguide.widget.CoverTitleWidget;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;

import java.util.List;

public class TopicDetailActivity extends QaHttpFrameVActivity<FeedItem> implements UmengEvent{

    /**
     * The "topicId" extra key must match the one read in initData.
     */
    public static void startActivity(Activity context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    private TopicDetailAdapter mTopicDetailAdapter;
    private EasyRecyclerView mRecyclerView;

    private CoverTitleWidget mTitleWidget;
    private ImageView mIvShare;

    /**
     * Stays null until executeTopic runs. Likes, paging and getTopicFeed all call through it, so
     * they depend on that first fetch having started.
     */
    private CommunitySDK mCommSDK = null;
    private String mTopicId;
    private Topic mTopic;
    /**
     * Set by getTopicFeed and advanced by each successful loadMore. An empty value means there are
     * no more pages.
     */
    private String mNextPageUrl;
    private TopicDetailHeaderWidget mTopicDetailHeaderWidget;
    /**
     * Item handed back through onActivityResult. getTopicFeed places it first and loadMore drops
     * its copies from later pages, so it never appears twice.
     */
    private FeedItem mFeedItem;
    private XListViewFooter mFooterView;
    private QaPageLoadingDialog mPageLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_detail);
    }

    @Override
    protected void initData() {
        mTopicId = getIntent().getStringExtra("topicId");
    }

    @Override
    protected void initTitleView() {
        mTitleWidget = new CoverTitleWidget(this, addTitleMiddleTextView(""));
        addTitleLeftBackView();
        mIvShare = addTitleRightImageView(R.drawable.ic_share_topic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareViewClick();
            }
        });
    }

    @Override
    protected void initContentView() {
        mTopicDetailHeaderWidget = new TopicDetailHeaderWidget(this);
        mTopicDetailAdapter = new TopicDetailAdapter(this);
        configRecyclerView();
        executeTopic();
    }

    @Override
    public void onFrameTipViewClick() {
        // Retries the topic fetch only when the network is up and the base class's
        // isDisableImageResId returns false.
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
        } else if (!isDisableImageResId()) {
            executeTopic();
        }
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... args) {
        // Returning null here, and false from invalidateContent, leaves the base HTTP frame
        // unused. All data in this class comes from CommunitySDK callbacks instead.
        return null;
    }

    @Override
    protected boolean invalidateContent(FeedItem feedsItems) {
        return false;
    }

    private void executeTopic() {
        // The SDK instance is fetched again on every retry and stored in the field that all later
        // requests use.
        mCommSDK = CommunityFactory.getCommSDK(this);
        mCommSDK.fetchTopicWithId(mTopicId, new Listeners.FetchListener<TopicItemResponse>() {
            @Override
            public void onStart() {
                switchLoadingOnFrameRefresh();
            }

            @Override
            public void onComplete(TopicItemResponse response) {
                int ecode = response.errCode;
                // A negative errCode shows the failure frame with that code. A positive one shows
                // the disabled-content state. In both cases the title is made fully opaque (255)
                // and the share icon is removed.
                if (ecode != 0) {
                    // fetch topic detail information error
                    if (ecode < 0) {
                        switchFailedOnFrameRefresh(ecode, "");
                    } else {
                        hideLoading();
                        hideContent();
                        showContentDisable();
                    }
                    mTitleWidget.exchangeAlpha(255);
                    ViewUtil.goneView(mIvShare);
                } else {
                    ViewUtil.showView(mIvShare);
                    Topic topic = response.result;
                    if (topic != null) {
                        int n = topic.name.length();
                        // drop the first and last character of the topic name
                        String cutName = topic.name.substring(1, n - 1);
                        topic.name = cutName;

                        mTopic = topic;
                        // The title starts transparent over the header cover, and the scroll
                        // listener raises its alpha as the header scrolls away.
                        mTitleWidget.exchangeAlpha(0);
                        mTitleWidget.setText(mTopic.name);
                        // The feed is requested only after the topic has been stored, so mTopic is
                        // set when getTopicFeed refreshes the header.
                        getTopicFeed();
                    } else {
                        hideLoading();
                        hideContent();
                        showContentDisable();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result reloads the first page, including the return from the login
        // screen. A returned feedItem replaces the pinned item.
        if(data != null && data.hasExtra("feedItem")){
            mFeedItem = (FeedItem) data.getParcelableExtra("feedItem");
        }
        getTopicFeed();
    }

    private void configRecyclerView(){
        mFooterView = new XListViewFooter(this);
        GuideLodingView mLoadMoreProgress = QaViewUtil.getListLoadMoreLoading(this);
        // The load-more spinner is a centred 50 dp square, using DP_1_PX as the pixels-per-dp
        // factor.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50 * DP_1_PX, 50 * DP_1_PX);
        params.gravity = Gravity.CENTER;


        mFooterView.setRetryLoadClickListener(new XListViewFooter.RetryLoadClickListener() {
            @Override
            public boolean onRetryLoadClickListener() {
                // A retry tap on the footer simply runs loadMore again with the current next-page
                // URL.
                loadMore();
                return false;
            }
        });

        mFooterView.setLoadingView(mLoadMoreProgress,params);
        mLoadMoreProgress.setLayoutParams(params);

        mTopicDetailAdapter.setOnLikeClickListener(new TopicDetailAdapter.OnLikeClickListener() {

            @Override
            public void onLikeClick(ImageView likeImageView, QaTextView mQtvLikeCount, int position) {
                final FeedItem feedItem = mTopicDetailAdapter.getItem(position);
                if (QaApplication.getUserManager().isLogin()) {
                    // The icon's selected state decides between unlike and like. postLike and
                    // postUnLike update that state only after the server succeeds.
                    if (likeImageView.isSelected()) {
                        postUnLike(likeImageView, mQtvLikeCount, feedItem, position);
                    } else {
                        postLike(likeImageView, mQtvLikeCount, feedItem, position);
                    }
                } else {
                    // 没有登录的话,跳转到登录界面
                    LoginActivity.startLoginActivityForResult(TopicDetailActivity.this, 1004);
                }
            }
        });

        mTopicDetailAdapter.setMore(mFooterView, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogMgr.i("TopicDetailActivity", "onLoadMore ");
                loadMore();
            }
        });

        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        // Two columns, scrolling vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mTopicDetailAdapter);
        mTopicDetailAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // The header is built with whatever mTopic holds at creation time. getTopicFeed
                // calls invaidateContent again once data has arrived.
                mTopicDetailHeaderWidget.invaidateContent(mTopic);
                return mTopicDetailHeaderWidget.getContentView();
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        // 8 dp gaps along the edges and at the start, but none around the header and footer.
        SpaceDecoration itemDecoration = new SpaceDecoration(DensityUtil.dip2px(8));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(false);
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.getRecyclerView().setOnScrollListener(new ExRecyclerView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title's alpha follows how far the header cover has scrolled, fading the
                // title in over the cover.
                int alpha = mTopicDetailHeaderWidget.getContentViewTopAlphaByCover();
                mTitleWidget.exchangeAlpha(alpha);
            }
        });

    }

    private void postUnLike(final ImageView v, final QaTextView mQtvLikeCount, final FeedItem feedItem, final int position) {
        // A non-cancellable dialog blocks further taps until the server responds, so the same cell
        // cannot be toggled twice at once.
        mPageLoadingDialog = new QaPageLoadingDialog(TopicDetailActivity.this, 0);
        mPageLoadingDialog.setCancelable(false);
        mPageLoadingDialog.show();

        mCommSDK.postUnLike(feedItem.id, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                mPageLoadingDialog.dismiss();
                int ecode = simpleResponse.errCode;
                if (ecode == 0) {//cancle
                    v.setImageResource(R.drawable.ic_like);
                    v.setSelected(false);
                    // The new count comes from the tapped item and is written back to the adapter
                    // item at the same position, so the cell shows the same number when it is
                    // rebound. For example, 5 likes become 4.
                    int likeCount = feedItem.likeCount - 1;
                    mQtvLikeCount.setText(mQtvLikeCount.getContext().getString(R.string.topic_detail_like_count, likeCount));
                    mTopicDetailAdapter.getAllData().get(position).likeCount = likeCount;
                    mTopicDetailAdapter.getAllData().get(position).isLiked = false;
                } else {
                    ToastUtil.showToast(R.string.toast_common_network_failed_try);
                }
            }
        });
    }


    private void postLike(final ImageView v, final QaTextView mQtvLikeCount, final FeedItem feedItem, final int position) {
        mPageLoadingDialog = new QaPageLoadingDialog(TopicDetailActivity.this, 0);
        mPageLoadingDialog.setCancelable(false);
        mPageLoadingDialog.show();

        mCommSDK.postLike(feedItem.id, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                mPageLoadingDialog.dismiss();
                int ecode = simpleResponse.errCode;
                if (ecode == 0) {//like
                    v.setImageResource(R.drawable.ic_like_pressed);
                    v.setSelected(true);
                    // Same write-back as in postUnLike, but upward. For example, 5 likes become 6
                    // and isLiked becomes true.
                    int likeCount = feedItem.likeCount + 1;
                    mQtvLikeCount.setText(mQtvLikeCount.getContext().getString(R.string.topic_detail_like_count, likeCount));
                    mTopicDetailAdapter.getAllData().get(position).likeCount = likeCount;
                    mTopicDetailAdapter.getAllData().get(position).isLiked = true;
                } else {
                    ToastUtil.showToast(R.string.toast_common_network_failed_try);
                }
            }
        });
    }

    public void loadMore() {
        // With no next page, load-more is switched off and the footer is hidden and made
        // unclickable.
        if (TextUtil.isEmpty(mNextPageUrl)) {
            mTopicDetailAdapter.stopMore();
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {

            mCommSDK.fetchNextPageData(mNextPageUrl, FeedsResponse.class, new Listeners.FetchListener<FeedsResponse>() {
                @Override
                public void onStart() {
                    mFooterView.setState(2);
                }

                @Override
                public void onComplete(FeedsResponse response) {
                    int ecode = response.errCode;
                    // A negative errCode puts the footer in state 3, where a retry tap reruns
                    // loadMore. Otherwise the footer goes to state 0 and the URL is advanced
                    // before the page is used.
                    if (ecode < 0) {
                        mFooterView.setState(3);
                    } else {
                        mFooterView.setState(0);

                        mNextPageUrl = response.nextPageUrl;
                        List<FeedItem> result = response.result;

                        if (result.size() != 0) {
                            // Only the first copy of the pinned item is removed from the new page,
                            // since the item is already shown first.
                            if (mFeedItem != null) {
                                int flag = -1;
                                FeedItem item;
                                for (int i = 0; i < result.size(); i++) {
                                    item = result.get(i);
                                    if (mFeedItem.id.equals(item.id)) {
                                        flag = i;
                                        break;
                                    }
                                }
                                if (flag != -1) {
                                    result.remove(flag);
                                }
                            }

                            mTopicDetailAdapter.addAll(result);
                        } else {
                            // An empty page hides the footer, but load-more is stopped only by the
                            // empty-URL check below.
                            mFooterView.hide();
                            mFooterView.setOnClickListener(null);
                        }

                        if (TextUtil.isEmpty(mNextPageUrl)) {
                            mTopicDetailAdapter.stopMore();
                            mFooterView.hide();
                            mFooterView.setOnClickListener(null);
                        }
                    }
                }
            });

        }

    }

    private void getTopicFeed() {
        // Writes a static field of the SDK's Constants class before the fetch, so it applies to
        // every later SDK request in the process, not just this one.
        Constants.COUNT = 14;
        mCommSDK.fetchTopicFeed(mTopicId, FeedItem.FeedOrder.DESC_LIKE,
                new Listeners.FetchListener<FeedsResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(FeedsResponse response) {
                        // The loading view is hidden whether or not the request succeeded.
                        hideLoading();
                        int ecode = response.errCode;
                        if (ecode != 0) {
                            switchFailedOnFrameRefresh(ecode, "");
                        } else {
                            List<FeedItem> result = response.result;
                            if (result != null) {
                                showContent();

                                mNextPageUrl = response.nextPageUrl;
                                mTopicDetailHeaderWidget.invaidateContent(mTopic);
                                // Clearing before adding makes a reload replace the list instead
                                // of appending to it.
                                mTopicDetailAdapter.clear();

                                // The pinned item is moved to the front. For example, a page [A,
                                // B, C] with a pinned item whose id matches B becomes [B, A, C],
                                // and the inserted B is the returned copy. If there is no match,
                                // the pinned item is simply added in front.
                                if(mFeedItem != null){
                                    int flag = -1;
                                    FeedItem item;
                                    for(int i = 0;i < result.size(); i++){
                                        item = result.get(i);
                                        if(mFeedItem.id.equals(item.id)){
                                            flag = i;
                                            break;
                                        }
                                    }
                                    if(flag != -1){
                                        result.remove(flag);
                                    }
                                    result.add(0,mFeedItem);
                                }

                                mTopicDetailAdapter.addAll(result);
                                mTopicDetailAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void onShareViewClick() {
        // Sharing does nothing until the topic has loaded.
        if (mTopic == null) {
            return;
        }
        QaTopicDialog dialog = new QaTopicDialog(this, new Topic2ShareInfo(mTopic));
        // Event key reported when a share succeeds.
        dialog.setUmengSuccessKey("topicShareSuc");
        dialog.setShareTitle(mTopic.name);
        dialog.show();
    }

}
