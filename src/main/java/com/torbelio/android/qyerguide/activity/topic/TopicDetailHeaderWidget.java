/*
 * Builds the header card for a topic detail page: it inflates the header layout, sizes the cover
 * image from the screen width, and fills the views from a Topic passed to invaidateContent. That
 * Topic is kept in mTopic and shared with the card's click handler, so invaidateContent should run
 * before the card is tapped. A tap does nothing while the network is off. Otherwise a logged-out
 * user is sent to LoginActivity, and a logged-in user gets TopicFeedActivity for result, after
 * signing in to the community server first if needed. getContentViewTopAlphaByCover turns the
 * header's scroll offset into an alpha value, using the same cover height.
 */
package com.torbelio.android.qyerguide.activity.topic;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

public class TopicDetailHeaderWidget extends ExLayoutWidget {

	private QaBoldTextView	mQtvTopicName;
	private SimpleDraweeView		mAivTopicCover;
	private QaTextView		mQtvDesc;
	/**
	 * Cover height in pixels, set in onCreateView; getContentViewTopAlphaByCover divides by it, so
	 * that method only gives a usable value after the view is created.
	 */
	private float			mCoverHeight;
	private Topic mTopic;

	public TopicDetailHeaderWidget(Activity act) {
		super(act);
	}

	@Override
	protected View onCreateView(final Activity activity, Object... params) {
		View view = activity.getLayoutInflater().inflate(R.layout.item_topic_detail_header, null);
		mQtvTopicName = (QaBoldTextView) view.findViewById(R.id.qtvTopicName);
		mAivTopicCover = (SimpleDraweeView) view.findViewById(R.id.aivTopicCover);
		mQtvDesc = (QaTextView) view.findViewById(R.id.qtvDesc);

		// The cover keeps a 3:2 width-to-height ratio: a 1080-pixel-wide screen gives 1080 / 1.5 =
		// 720.
		mCoverHeight = (float) (DeviceUtil.getScreenWidth() / 1.5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mCoverHeight);
		mAivTopicCover.setLayoutParams(lp);

		view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtil.isNetworkDisable()) {
					if (QaApplication.getUserManager().isLogin()) {
						CommUser umengUser = CommConfig.getConfig().loginedUser;
						// No community user, or one without an id, means the app's account has not
						// yet been signed in to the community server.
						if (umengUser == null || (umengUser != null && TextUtils.isEmpty(umengUser.id))) {
							// Log in to the community server with the app's own account first
							CommunitySDK commSdk = CommunityFactory.getCommSDK(getActivity());
							User user = QaApplication.getUserManager().getUser();
							CommUser commUser = new CommUser();
							commUser.name = user.getUsername();
							commUser.id = user.getUid();
							commUser.iconUrl = user.getAvatar().getW48h48();
							commSdk.loginToUmengServerBySelfAccount(getActivity(), commUser, new LoginListener() {
								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int errCode, CommUser commUser) {
									// The composer opens on completion only when errCode is 0.
									if (errCode == 0) {
										// The composer is opened from the outer activity so that
										// its result returns there under REQ_CODE_TOPICDETAIL.
										TopicFeedActivity.startTopicFeedActivityForResult(activity, mTopic, TopicFeedActivity.REQ_CODE_TOPICDETAIL);
									}
								}
							});
						}else {
							TopicFeedActivity.startTopicFeedActivityForResult(activity, mTopic, TopicFeedActivity.REQ_CODE_TOPICDETAIL);
						}
					} else {
						// When the app user is logged out, the tap only opens the login screen and
						// does not reopen the composer afterwards.
						LoginActivity.startActivity(activity);
					}
				}
			}
		});
		return view;
	}

	public int getContentViewTopAlphaByCover() {
		// As the header scrolls up its top goes negative. A top of -360 with a 720-pixel cover
		// gives 360 / 720 * 255 = 127.5, cast to 127.
		return (int) (-getContentView().getTop() / mCoverHeight * 255);
	}

	public void invaidateContent(Topic topic) {
		if(topic != null){
			mTopic = topic;
			ImageItem topImageItem = null;
			// The cover uses the second image; with fewer than two images the cover view is left
			// unchanged.
			if(topic.imageItems != null && topic.imageItems.size() >= 2){
				topImageItem = topic.imageItems.get(1);
			}
			if(topImageItem != null){
				mAivTopicCover.setImageURI(topImageItem.middleImageUrl);
			}
			mQtvTopicName.setText(topic.name);
			String desc = topic.desc;
			// Null or empty descriptions hide the text view so it takes no space.
			if(TextUtils.isEmpty(desc)){
				ViewUtil.goneView(mQtvDesc);
			}else{
				ViewUtil.showView(mQtvDesc);
				mQtvDesc.setText(topic.desc);
			}
		}
	}
}
