/*
 * Provides the screen for writing a post in one community topic and sending it. initData reads the
 * Topic from the "topic" extra, and initContentView binds the views and shows that topic, so
 * initData has to run first. Picked photos come back through onActivityResult and are kept as
 * local paths in mImageUrls. Sending shows a blocking dialog, builds a FeedItem in prepareFeed,
 * and runs PostFeedTask. The task uploads the images in the background, swaps the local image
 * items for the uploaded ones, and posts the feed through CommunitySDK. On success the activity
 * returns the new feed item under "feedItem" with RESULT_OK and finishes.
 */
package com.torbelio.android.qyerguide.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.common.PhotoAlbumPickActivity;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.image.ImageUploader;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.sdkmanager.ImageUploaderManager;
import com.umeng.comm.core.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicFeedActivity extends QyerActivity {

	public static final int CODE_REQUEST_SELECT_PHOTO = 101;
	public static final int CODE_REQUEST_SHOW_PHOTO = 102;
	/**
	 * Request code callers use with startTopicFeedActivityForResult so they can tell this screen's
	 * result apart.
	 */
	public static final int REQ_CODE_TOPICDETAIL = 103;
	private EditText mEtMyAnswer;
	private ImageView mIvFeedImg;
	private AsyncImageView mAivFeedImg;
	private ImageView mIvClose;
	private ImageView mIvPostFeed;
	private CommunitySDK mCommunitySDK;
	/**
	 * Local paths of the picked images; replaced by each picker result and cleared by the close
	 * button.
	 */
	private List<String> mImageUrls;

	private Topic mTopic;
	private QaTextView mQtvDesc;
	private QaBoldTextView mQtvTopicName;
	private QaPageLoadingDialog mPageLoadingDialog; // ＋进度对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_topic_feed);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying an "images" extra is handled, whatever its request or result code.
		if (data != null && data.hasExtra("images")) {
			ArrayList<String> imagesUrls = data.getStringArrayListExtra("images");
			invalidate(imagesUrls);
		}
	}

	private void invalidate(ArrayList<String> images) {
		if (images == null || images.size() == 0) {
			ViewUtil.goneView(mAivFeedImg);
			ViewUtil.goneView(mIvClose);
			ViewUtil.showView(mIvFeedImg);
		} else {
			// Only the first path is previewed, but the whole list is kept for posting.
			mImageUrls = images;
			ViewUtil.goneView(mIvFeedImg);
			ViewUtil.showView(mAivFeedImg);
			ViewUtil.showView(mIvClose);
			mAivFeedImg.setAsyncScaleImageByLp(images.get(0), R.drawable.layer_bg_cover_def_90);
		}
	}

	@Override
	protected void initData() {
		mTopic = getIntent().getParcelableExtra("topic");
	}

	@Override
	protected void initTitleView() {
		super.addTitleMiddleTextViewWithBack(R.string.umeng_topic);

		//创建发送按钮
		mIvPostFeed = super.addTitleRightImageView(R.drawable.selector_ic_title_send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postFeed();
			}
		});

		// A 2-pixel divider is placed below the title bar; the size is in raw pixels, not
		// density-independent units.
		View splitLine = new View(this);
		int viewHeight = 2;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
		rlp.addRule(RelativeLayout.BELOW, R.id.ex_decor_view_title);
		getExDecorView().addView(splitLine, rlp);
		splitLine.setBackgroundResource(R.color.black_trans15);

		// Send stays disabled until the text watcher sees some input.
		mIvPostFeed.setEnabled(false);
		mIvPostFeed.setClickable(false);
	}

	@Override
	protected void initContentView() {
		mImageUrls = new ArrayList<String>();
		mCommunitySDK = CommunityFactory.getCommSDK(this);
		mQtvTopicName = (QaBoldTextView) this.findViewById(R.id.qtvTopicName);
		mQtvDesc = (QaTextView) this.findViewById(R.id.qtvDesc);
		mEtMyAnswer = (EditText) this.findViewById(R.id.etMyAnswer);
		mIvFeedImg = (ImageView) findViewById(R.id.ivFeedImg);
		mIvClose = (ImageView) findViewById(R.id.ivClose);
		mAivFeedImg = (AsyncImageView) findViewById(R.id.aivFeedImg);

		mIvFeedImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker's choice comes back in onActivityResult under
				// CODE_REQUEST_SELECT_PHOTO.
				PhotoAlbumPickActivity.startMultiPhotoPick(TopicFeedActivity.this, 1, CODE_REQUEST_SELECT_PHOTO);
			}
		});

		mAivFeedImg.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			@Override
			public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
				// The bitmap is rotated by the degree read from the image file, so photos display
				// upright before posting.
				int degree = ImageUtil.getImageDegree(imageUri);
				return ImageUtil.rotateImageView(degree, bitmap);
			}
		});

		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the preview resets to the empty state and clears the paths, so
				// prepareFeed attaches no image.
				mAivFeedImg.setAsyncScaleImageByLp(null, R.drawable.layer_bg_cover_def_90);
				mImageUrls.clear();
				ViewUtil.goneView(mIvClose);
				ViewUtil.goneView(mAivFeedImg);
				ViewUtil.showView(mIvFeedImg);
			}
		});


		mEtMyAnswer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check runs on the raw text; prepareFeed trims it later when the feed is
				// built.
				if (TextUtils.isEmpty(s.toString())) {
					mIvPostFeed.setEnabled(false);
					mIvPostFeed.setClickable(false);
				} else {
					mIvPostFeed.setEnabled(true);
					mIvPostFeed.setClickable(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		invalidateTopic();
	}

	/**
	 * 发送Feed
	 */
	private void postFeed() {
		// When offline only a toast is shown and no dialog is opened.
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			// A non-cancelable dialog blocks further taps while uploading and posting. It is
			// dismissed in onPostExecute on upload failure or in postFeedListener.
			mPageLoadingDialog = new QaPageLoadingDialog(this, 0);
			mPageLoadingDialog.setCancelable(false);
			mPageLoadingDialog.show();
			// The feed is assembled on the main thread from the current input before the upload
			// runs in the background.
			FeedItem item = prepareFeed();
			new PostFeedTask(item).execute();
		}
	}

	/**
	 * Preparing Feed, assembling data.
	 */
	private FeedItem prepareFeed() {
		String content = mEtMyAnswer.getText().toString().trim();
		FeedItem mNewFeed = new FeedItem();
		mNewFeed.text = content;
		// Entries equal to "add_image_path_sample" are skipped. Each other path becomes an
		// ImageItem, and getImagePathList later turns that item's originImageUrl back into a file
		// path.
		for (String path : mImageUrls) {
			if (!path.equals("add_image_path_sample")) {
				ImageItem imageItem = new ImageItem("", "", path);
				mNewFeed.imageUrls.add(imageItem);
			}
		}
		// The feed is tagged with exactly the one topic this screen was opened for.
		mNewFeed.topics.add(mTopic);
		mNewFeed.creator = CommConfig.getConfig().loginedUser;
		return mNewFeed;
	}

	private void invalidateTopic() {
		mQtvTopicName.setText(mTopic.name);
		String desc = mTopic.desc;
		if(TextUtils.isEmpty(desc)){
			ViewUtil.goneView(mQtvDesc);
		}else{
			ViewUtil.showView(mQtvDesc);
			mQtvDesc.setText(mTopic.desc);
		}

	}


	/**
	 * Starts the composer without asking for a result, so no caller receives the posted
	 * "feedItem".
	 */
	public static void startActivity(Activity act, Topic topic) {
		Intent intent = new Intent(act, TopicFeedActivity.class);
		intent.putExtra("topic", topic);
		act.startActivity(intent);
	}

	public static void startTopicFeedActivityForResult(Activity act, Topic topic, int requestCode) {
		Intent intent = new Intent(act, TopicFeedActivity.class);
		intent.putExtra("topic", topic);
		act.startActivityForResult(intent, requestCode);
	}


	class PostFeedTask extends AsyncTask<Void, Void, Boolean> {
		FeedItem mFeedItem;
		ImageUploader mImageUploader;
		List<ImageItem> uploadedImageItems;

		public PostFeedTask(FeedItem feedItem) {
			// The uploader comes from whichever image uploader ImageUploaderManager currently
			// holds.
			mImageUploader = ImageUploaderManager.getInstance().getCurrentSDK();
			uploadedImageItems = new ArrayList<ImageItem>();
			mFeedItem = feedItem;
		}

		@Override
		protected void onPreExecute() {

		}

		private List<String> getImagePathList(List<ImageItem> imageItems) {
			List<String> imagesList = new ArrayList<String>(imageItems.size());
			for (ImageItem item : imageItems) {
				String imagePath = Uri.parse(item.originImageUrl).getPath();
				imagesList.add(imagePath);
			}
			return imagesList;
		}

		private boolean uploadFeedImages(List<ImageItem> imageItems) {
			// When offline this returns false, and onPostExecute takes the failure branch.
			if (!DeviceUtils.isNetworkAvailable(TopicFeedActivity.this))
				return false;

			List<String> imageUrls = getImagePathList(imageItems);
			// A post without images counts as a successful upload, and uploadedImageItems stays an
			// empty list.
			if (imageUrls.size() == 0)
				return true;

			uploadedImageItems = mImageUploader.upload(imageUrls);
			// The upload succeeds only if every image came back: one picked image and none
			// returned gives false.
			return imageItems.size() == uploadedImageItems.size();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on the background thread; only the upload happens here, and the post itself
			// starts in onPostExecute.
			boolean isSuccess = uploadFeedImages(mFeedItem.imageUrls);

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			boolean isSuccess = result;
			if (isSuccess) {
				// The local-path items are swapped for the uploaded ones, so the posted feed
				// refers to server images.
				mFeedItem.imageUrls.clear();
				mFeedItem.imageUrls.addAll(uploadedImageItems);
				mCommunitySDK.postFeed(mFeedItem, postFeedListener);
			} else {
				// On failure the dialog is dismissed with no message, and the text and image stay for
				// another try.
				mPageLoadingDialog.dismiss();
			}
		}
		/**
		 * 发表Feed
		 */
		Listeners.SimpleFetchListener<FeedItemResponse> postFeedListener = new Listeners.SimpleFetchListener<FeedItemResponse>() {
			@Override
			public void onComplete(FeedItemResponse feedsResponse) {
				// The dialog is dismissed before the error code is checked, so it closes whatever
				// the outcome.
				mPageLoadingDialog.dismiss();
				int st = feedsResponse.errCode;
				// On a nonzero errCode the dialog is dismissed and the screen stays open with its
				// input.
				if (st == 0) {
					ToastUtil.showToast(R.string.toast_common_send_success);
					Intent intent = new Intent();
					// The caller reads the created feed from the "feedItem" extra.
					intent.putExtra("feedItem", feedsResponse.result);
					setResult(Activity.RESULT_OK, intent);
					TopicFeedActivity.this.finish();
				}
			}
		};
	}

}
