/*
 * Builds and updates the header of a guide detail screen: a 3:2 cover image, size, update time and
 * download count texts, a download/read action button, an intro, an author list and a comment
 * list. onCreateView inflates the layout, fills every text with an empty-argument placeholder and
 * hides the action button. invalidate(JnDetail) fills the views from the detail, or resets them
 * when it is null, and invalidateJnActionView refreshes the stats from local download info. Both
 * pass a JnInfo to delayStartGuideJnActionAnim. That method posts it to mHandler, which hands it
 * to GuidePresenter, shows the button and plays a scale-in animation. invalidateJnComment prepends
 * a newly posted comment and depends on the adapter that invalidate creates.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TimeUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.guide.GuideCommentAdapter;
import com.torbelio.android.qyerguide.bean.guide.GuideCommentInfo;
import com.torbelio.android.qyerguide.bean.guide.JnCatalogueGroup;
import com.torbelio.android.qyerguide.bean.guide.JnDetail;
import com.torbelio.android.qyerguide.bean.guide.JnDetailAuthor;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.QaAnimUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.GuideJnActionView;
import com.torbelio.android.qyerguide.view.QaBoldTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Header widget whose host must be a GuideJnDetailActivity, because onCreateView casts the
 * activity to register it as the widget click listener.
 */
@Deprecated
public class GuideJnDetailHeaderWidget extends ExLayoutWidget implements QaDimenConstant {

	private AsyncImageView mAivCover;
	private TextView mTvSize;
	private TextView mTvUpdateTime;
	private TextView mTvDownloadCount;
	private GuideJnActionView mGjavJnAction;
	private TextView mTvJnIntro;
	private LinearListView mLlvAuthor;
	private LinearListView mLlvGuideComment;
	private LinearLayout mLlJnListLabelDiv;
	private QaBoldTextView mTvCountNum;

	private GuidePresenter mGuidePresenter;
	private GuideCommentAdapter commentAdapter;

	/**
	 * Replaced with a new empty list by invalidate only when the detail has a non-empty catalogue.
	 */
	private List<PageInfo> mBooks;
	/**
	 * Built in invalidate from the guide's id and Chinese and English names only.
	 */
	private JnDownloadInfo mJnDownloadInfo;
	/**
	 * Pixel height given to the cover in onCreateView, kept as a double so the alpha division in
	 * getContentViewTopAlphaByCover is floating point.
	 */
	private double mCoverHeight;
	/**
	 * Last JnInfo delivered by the delayed handler message and passed to the presenter.
	 */
	private JnInfo mJnInfo;

	public GuideJnDetailHeaderWidget(Activity activity) {
		super(activity);
	}

	@Override
	protected View onCreateView(final Activity activity, Object... params) {
		View vContentView = activity.getLayoutInflater().inflate(R.layout.item_guide_jn_detail_header, null);
		mAivCover = (AsyncImageView) vContentView.findViewById(R.id.aivCover);
		// The cast requires the cover's parent in the layout to be a RelativeLayout; the cover is
		// sized to the full screen width at a 3:2 ratio, e.g. 1080 wide gives int(1080 / 1.5) =
		// 720 high.
		RelativeLayout.LayoutParams rllp = ( RelativeLayout.LayoutParams ) mAivCover.getLayoutParams();
		rllp.width = SCREEN_WIDTH;
		rllp.height = (int) (SCREEN_WIDTH / 1.5);
		mCoverHeight = rllp.height;
		// A null URL shows the default cover drawable until invalidate supplies a real one.
		mAivCover.setAsyncCacheScaleImageByLp(null, R.drawable.layer_bg_cover_def_150);
		mTvSize = ( TextView ) vContentView.findViewById(R.id.tvSize);
		// Format strings get an empty argument so the labels show without values before data
		// arrives.
		mTvSize.setText(mTvSize.getContext().getString(R.string.fmt_size, ""));
		mTvUpdateTime = (TextView) vContentView.findViewById(R.id.tvUpdateTime);
		mTvUpdateTime.setText(activity.getString(R.string.fmt_update, ""));
		mTvDownloadCount = (TextView) vContentView.findViewById(R.id.tvDownloadCount);
		mTvDownloadCount.setText(activity.getString(R.string.fmt_download_count, ""));
		mGjavJnAction = (GuideJnActionView) vContentView.findViewById(R.id.gjavJnAction);
		// The presenter is created after the action view is found because it drives that view's
		// download, cancel and read states.
		mGuidePresenter = new GuidePresenter(getActivity(), mGjavJnAction);
		// Kept hidden until the first delayed handler message shows it with its animation.
		ViewUtil.hideView(mGjavJnAction);
		// Ripple backgrounds are applied only when the SDK level is above 19.
		if (Build.VERSION.SDK_INT > 19) {
			ViewUtil.setRippleBackground(mGjavJnAction, R.drawable.ripple_download_btn);
		}
		mGjavJnAction.setDownloadIconResId(R.drawable.ic_download_download_big);
		mGjavJnAction.setCancelIconResId(R.drawable.ic_download_cancel_big);
		mGjavJnAction.setReadIconResId(R.drawable.ic_download_reading_big);
		mGjavJnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CollectionUtil.isEmpty(mBooks) && mJnDownloadInfo != null) {
				}
				// Each click is delegated to the presenter, which acts on the state it last
				// received through invalidateJnState.
				mGuidePresenter.onActionClick();
			}
		});
		mTvJnIntro = (TextView) vContentView.findViewById(R.id.tvJnIntro);
		mLlvAuthor = ( LinearListView ) vContentView.findViewById(R.id.llvAuthor);
		mLlvGuideComment = (LinearListView) vContentView.findViewById(R.id.llvGuideComment);
		mLlJnListLabelDiv = (LinearLayout) vContentView.findViewById(R.id.llJnListLabelDiv);
		mTvCountNum = (QaBoldTextView) vContentView.findViewById(R.id.tvCountNum);
		ViewUtil.setRippleItemBackground(activity,mTvCountNum);
		// Clicks on the count label go to the widget click listener, which the next statement sets
		// to the hosting activity; a host of any other type throws ClassCastException there.
		mTvCountNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackWidgetViewClickListener(v);
            }
        });
		setOnWidgetViewClickListener((GuideJnDetailActivity) activity);
		return vContentView;
	}

	public void goneJnListLable() {
		ViewUtil.goneView(mLlJnListLabelDiv);
	}

	public void showJnListLable() {
		ViewUtil.showView(mLlJnListLabelDiv);
	}

	/**
	 * A new comment adapter is created on every call, so invalidateJnComment works on the list
	 * from the latest call. A null detail resets every view to placeholders and empty lists and
	 * shows the action button directly, with no delayed message.
	 */
	public void invalidate(JnDetail jnDetail) {
		Resources resources = mAivCover.getResources();
		commentAdapter = new GuideCommentAdapter();
		if (null == jnDetail) {
			mAivCover.setAsyncCacheScaleImageByLp(null, R.drawable.layer_bg_cover_def_150);
			mTvSize.setText(mTvSize.getContext().getString(R.string.fmt_size, ""));
			mTvUpdateTime.setText(resources.getString(R.string.fmt_update_suffix, ""));
			mTvDownloadCount.setText(resources.getString(R.string.fmt_download_count, ""));
			ViewUtil.showView(mGjavJnAction);
			mTvJnIntro.setText("");
			mTvCountNum.setText(R.string.guide_add_comment);
			AuthorAdapter author = new AuthorAdapter(null);
			mLlvAuthor.setAdapter(author);
			commentAdapter.setData(null);
			mLlvGuideComment.setAdapter(commentAdapter);
		} else {
			JnInfoJson jnInfoJson = jnDetail.getGuide();
			mJnDownloadInfo = new JnDownloadInfo();
			mJnDownloadInfo.setJnId(jnInfoJson.getJnId());
			mJnDownloadInfo.setNameCn(jnInfoJson.getNameCn());
			mJnDownloadInfo.setNameEn(jnInfoJson.getNameEn());
			mAivCover.setAsyncCacheScaleImageByLp(jnInfoJson.getCover670420(), R.drawable.layer_bg_cover_def_150);

			// Non-positive sizes show the placeholder; otherwise bytes become megabytes with two
			// decimals, e.g. 5,242,880 / 1024 / 1024 gives "5.00" (the separator follows the
			// default locale).
			if (jnInfoJson.getDownloadFileLength() <= 0) {
				mTvSize.setText(mTvSize.getContext().getString(R.string.fmt_size, ""));
			} else {
				mTvSize.setText(resources.getString(R.string.fmt_size, String.format("%.2f", jnInfoJson.getDownloadFileLength() / 1024. / 1024.)));
			}
			// The update time is passed unscaled here, while invalidateJnActionView multiplies its
			// local time by 1000 first.
			mTvUpdateTime.setText(resources.getString(R.string.fmt_update_suffix, TimeUtil.getSimpleTypeText(jnInfoJson.getUpdateTime())));
			mTvDownloadCount.setText(resources.getString(R.string.fmt_download_count, jnInfoJson.getDownloadFileCount()));
			// Defers the presenter update and showing the button by the handler delay.
			delayStartGuideJnActionAnim(jnInfoJson);
			mTvJnIntro.setText(jnInfoJson.getIntro());
			AuthorAdapter authorAdapter = new AuthorAdapter(jnInfoJson.getAuthors());
			mLlvAuthor.setAdapter(authorAdapter);
			List<GuideCommentInfo> commentInfoList = jnDetail.getComments();
			// The add-comment prompt is set only when there are no comments. Otherwise the label
			// shows the all-comments text.
			if (commentInfoList == null || commentInfoList.size() == 0) {
				mTvCountNum.setText(R.string.guide_add_comment);
			} else {
				mTvCountNum.setText(R.string.all_guide_comment);
			}
			commentAdapter.setData(commentInfoList);
			mLlvGuideComment.setAdapter(commentAdapter);
			if (!CollectionUtil.isEmpty(jnDetail.getCatalogue())) {
				mBooks = new ArrayList<PageInfo>();
				for (JnCatalogueGroup catalogueGroup : jnDetail.getCatalogue()) { // 一级目录
				}
			}
		}
	}

	/**
	 * Refreshes the stats from local download info and ignores null. The size has no non-positive
	 * check here, so a length of 0 shows "0.00".
	 */
	public void invalidateJnActionView(JnDownloadInfo jnInfo) {
		if (jnInfo != null) {
			Resources resources = mTvSize.getResources();
			mTvSize.setText(resources.getString(R.string.fmt_size, String.format("%.2f", jnInfo.getDownloadFileLength() / 1024. / 1024.)));
			// Multiplying by 1000L makes the product a long, so an int time cannot overflow before
			// formatting.
			mTvUpdateTime.setText(resources.getString(R.string.fmt_update_suffix, TimeUtil.getSimpleTypeText(jnInfo.getLocalUpdateTime() * 1000L)));
			mTvDownloadCount.setText(resources.getString(R.string.fmt_download_count, jnInfo.getDownloadFileCount()));
			delayStartGuideJnActionAnim(jnInfo);
		}
	}

	/**
	 * Must run after invalidate, which creates commentAdapter. When the adapter already holds a
	 * list, that list is mutated in place. One trailing item is removed whenever the size passes
	 * two: with two comments, adding a third drops the oldest and keeps two, while a longer list
	 * loses only one.
	 */
	public void invalidateJnComment(GuideCommentInfo guideCommentInfo) {
		List<GuideCommentInfo> oldCommentInfoList = commentAdapter.getData();
		if (null == oldCommentInfoList) {
			oldCommentInfoList = new ArrayList<GuideCommentInfo>();
		}
		oldCommentInfoList.add(0, guideCommentInfo);
		if (oldCommentInfoList.size() > 2) {
			oldCommentInfoList.remove(oldCommentInfoList.size() - 1);
		}
		mTvCountNum.setText(R.string.all_guide_comment);
		commentAdapter.setData(oldCommentInfoList);
		commentAdapter.notifyDataSetChanged();
		mLlvGuideComment.setAdapter(commentAdapter);
	}

	/**
	 * Static adapter for author rows; the reset branch of invalidate passes null data.
	 */
	private static class AuthorAdapter extends ExAdapter<JnDetailAuthor> {

		public AuthorAdapter(List<JnDetailAuthor> data) {
			setData(data);
		}

		@Override
		protected ExViewHolder getViewHolder(int position) {
			return new ViewHolder();
		}

		private class ViewHolder extends ExViewHolderBase {
			private AsyncImageView mAivAvatar;
			private TextView mTvName;
			private TextView mTvAuthorIntro;

			@Override
			public int getConvertViewRid() {
				return R.layout.item_guide_jn_detail_author;
			}

			@Override
			public void initConvertView(View vConvertView) {
				mAivAvatar = (AsyncImageView) vConvertView.findViewById(R.id.aivAvatar);
				// Avatars loaded locally are cropped to a round bitmap; a null bitmap is returned
				// as null.
				mAivAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
					@Override
					public Bitmap onImageLocalBitmap(String imageUrl, Bitmap localBitmap) {
						return localBitmap == null ? null : ImageUtil.toRoundBitmap(localBitmap);
					}
				});
				// Avatar and name clicks both report the row position, so a listener tells them
				// apart only by the clicked view.
				mAivAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callbackOnItemViewClickListener(mPosition, v);
					}
				});
				mTvName = (TextView) vConvertView.findViewById(R.id.tvName);
				mTvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callbackOnItemViewClickListener(mPosition, v);
					}
				});
				mTvAuthorIntro = (TextView) vConvertView.findViewById(R.id.tvIntro);
			}

			@Override
			public void invalidateConvertView() {
				// mPosition is the row index held by the base holder when the row is bound.
				JnDetailAuthor author = getItem(mPosition);
				mAivAvatar.setAsyncCacheScaleImageByLp(author.getAvatar(), R.drawable.ic_def_user_small);
				mTvName.setText(author.getUsername());
				mTvAuthorIntro.setText(author.getIntro());
			}
		}
	}

	private final int MSG_WHAT_DELAY_ANIM = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the widget, so
	 * messages run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored once the activity is finishing, so no views or presenter are
			// touched on a closing screen; msg.obj must be a JnInfo.
			if (!getActivity().isFinishing() && msg.what == MSG_WHAT_DELAY_ANIM) {
				mJnInfo = (JnInfo) msg.obj;
				mGuidePresenter.invalidateJnState(mJnInfo);
				ViewUtil.showView(mGjavJnAction);
				// The scale-in animation starts only when the view has no animation attached, so
				// repeated refreshes do not restart one that is already set.
				if (null == mGjavJnAction.getAnimation()) {
					mGjavJnAction.startAnimation(QaAnimUtil.getFloatViewScaleShowAnim());
				}
			}
		};
	};

	private void delayStartGuideJnActionAnim(JnInfo jnInfo) {
		// Removing pending messages first means only the last call in any 100 ms window reaches
		// the handler, e.g. invalidate followed quickly by invalidateJnActionView delivers only
		// the download info.
		mHandler.removeMessages(MSG_WHAT_DELAY_ANIM);
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_WHAT_DELAY_ANIM;
		msg.obj = jnInfo;
		mHandler.sendMessageDelayed(msg, 100L);
	}

	/**
	 * 根据内容视图上移距离与封面高度计算透明度（0-255）
	 */
	public int getContentViewTopAlphaByCover() {
		// The content view's top becomes negative as it scrolls up; e.g. a top of -180 with a 720
		// cover gives 180 / 720 * 255 = 63. The value is not clamped: a top of -1440 gives 510 and
		// a positive top gives a negative result.
		return ( int ) (-getContentView().getTop() / mCoverHeight * 255);
	}
}
