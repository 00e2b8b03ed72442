/*
 * Shows a swipeable, full-screen pager of images whose list of web URLs or local file paths
 * arrives in the launch intent. initData reads the list, start index and display flags;
 * initTitleView and the pager setup depend on those values, so initData has to run before them.
 * mPosition is shared state: the page listener updates it, and both the "n/total" title text and
 * the save action read it. Tapping a photo slides the title bar out or back in, and a long press
 * offers to copy the current image into the pictures folder on a background task. In delete mode,
 * leaving returns the list as an activity result.
 */
package com.torbelio.android.qyerguide.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.IOUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.PhotoViewPager;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.BitmapUtils;
import com.torbelio.android.qyerguide.utils.QaDialogBaseUtil;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.view.photo.PhotoView;
import com.torbelio.android.qyerguide.view.photo.PhotoViewAttacher;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示List<String>类型大图的activity
 *
 */
public class QaListPhotoViewActivity extends QyerActivity {

	private static final String KEY_URL_LISTS = "key_pic_list";
	private static final String KEY_SHOW_TITLE = "key_show_title";
	private static final String KEY_SHOW_DELETE = "key_show_delete";
	private static final String KEY_POSITION = "key_positioin";

    /**
     * When false, no indicator view is created, so tvIndicator stays null and every later use of
     * it must check this flag first.
     */
    private boolean isShowTitle = true;
	private boolean isShowDelete = false;

	private ArrayList<String> urlList;
	private ArrayList<String> mDelUrls;

	private LinearLayout mRlTitleBar;
	private TextView tvIndicator;
	private PhotoViewPager mPhotoPager;
    private int mPosition;
    /**
     * Cached once from the list size in initData and used only to build the indicator text.
     */
    private int count;

    private TripPhotoViewPageAdapter pageAdapter;

    private static final int ANIM_DURATION = 200;
	private TranslateAnimation titlebarUpAnimation;
	private TranslateAnimation titlebarDownAnimation;
	/**
	 * True while the title bar is on screen; the animation end callbacks flip it, and it decides
	 * which slide a photo tap starts.
	 */
	private boolean hasAnimationView = true;

	/** 保存大图对话框*/
	private QaConfirmTitleDialog mSaveDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_photo_view_pager);
    }

    @Override
	protected void initData() {
		urlList = (ArrayList<String>) getIntent().getSerializableExtra(KEY_URL_LISTS);
		isShowTitle = getIntent().getBooleanExtra(KEY_SHOW_TITLE, true);
		isShowDelete = getIntent().getBooleanExtra(KEY_SHOW_DELETE, false);
        mPosition = getIntent().getIntExtra(KEY_POSITION, 0);
        // Intent extras must be read before the title and pager are built, since both use urlList,
        // count, mPosition and the flags.
        count = urlList.size();
	}

    @Override
	protected void initTitleView() {
        setStatusBarColor(Color.BLACK);
		mRlTitleBar = getTitleView();
		addTitleLeftBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClickCallback();
			}
		});
		if(isShowTitle){
			tvIndicator = addTitleMiddleTextView(getTitleMidPhotoCountStr());
		}
	}

	/**
	 * In delete mode the caller started this screen for a result, so the back button and the back
	 * key both return the lists instead of just finishing.
	 */
	private void onBackClickCallback(){
		if(isShowDelete){
			finishForResult();
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		onBackClickCallback();
	}

	private void updateTitleText(){
		if(isShowTitle){
			tvIndicator.setText(getTitleMidPhotoCountStr());
		}
	}

	/**
	 * The caller receives the current list under "images" and the field mDelUrls under "delUrls",
	 * with RESULT_OK.
	 */
	private void finishForResult(){
		Intent intent = new Intent();
		intent.putStringArrayListExtra("images", urlList);
		intent.putStringArrayListExtra("delUrls", mDelUrls);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

    private void setPagerAdapter() {
        pageAdapter = new TripPhotoViewPageAdapter();
        pageAdapter.setData(urlList);
        pageAdapter.setOnPhotoItemClickListener(mPhotoItemClickListener);
        mPhotoPager.setAdapter(pageAdapter);
        // The current item is set only after the adapter is attached, so the requested start index
        // refers to a page that exists.
        mPhotoPager.setCurrentItem(mPosition);
    }

	@Override
	protected void initContentView() {
		mPhotoPager = (PhotoViewPager) findViewById(R.id.photoPager);
		mPhotoPager.setPageMargin(DensityUtil.dip2px(4));
        setPagerAdapter();
		mPhotoPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!hasAnimationView){
				}
			}
		});
		mPhotoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Keeping mPosition current here is what lets the indicator and savePic act on the
				// visible page.
				mPosition = index;
				updateTitleText();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The animations are built after the pager exists, but they are only used once a photo is
		// tapped.
		initAnimation();
	}


	/**
	 * Builds each page from its URL string and forwards photo taps to the activity's listener,
	 * which toggles the title bar.
	 */
	class TripPhotoViewPageAdapter extends ExPagerAdapter<String> {

		private PhotoItemClickListener mPhotoItemClickListener;

		public void setOnPhotoItemClickListener(
				PhotoItemClickListener photoItemClickListener) {
			this.mPhotoItemClickListener = photoItemClickListener;
		}

        @Override
        protected View getItem(ViewGroup container, final int position) {

            View view = ViewUtil.inflateLayout(R.layout.item_public_photo_item_detail);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView1);
            final GuideLodingView mLoadingView = (GuideLodingView) view.findViewById(R.id.gLv);
            final RelativeLayout rlgLv = (RelativeLayout) view.findViewById(R.id.rlgLv);

            // 按屏幕像素数缩放加载图片
            int scalePixels = DeviceUtil.getScreenWidth() *  DeviceUtil.getScreenHeight();
            final String url = getItem(position);
			// Remote images load asynchronously and show a spinner meanwhile; any other string is
			// treated as a local path and decoded synchronously on the spot.
			if(url.startsWith("http")){
				photoView.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
					@Override
					public void onImageLocalPre(String imageUri) {
						super.onImageLocalPre(imageUri);
						mLoadingView.show();
						ViewUtil.showView(rlgLv);
					}
					@Override
					public Bitmap onImageLocalBitmap(String imageUri,Bitmap bitmap) {
						// Each decoded bitmap is passed through BitmapUtils.getImage with the
						// screen height and the URL before it is displayed.
						return BitmapUtils.getImage(bitmap,DeviceUtil.getScreenHeight(), url);
					}
					@Override
					public void onImageLocalCompleted(String imageUri,boolean result) {
						mLoadingView.hide();
						ViewUtil.goneView(rlgLv);
					}
				});
				photoView.setAsyncCacheScaleImage(url, scalePixels, android.R.color.transparent);
			}else{
				try {
					Bitmap bm = ImageUtil.loadBitmap(url);
					photoView.setImageBitmap(bm);
				} catch (Exception e) {
					// A local file that fails to load shows a toast instead of crashing; the
					// spinner is hidden after either outcome.
					ToastUtil.showToast(R.string.phtot_no_in);
				}
				mLoadingView.hide();
			}

			photoView.setFadeIn(false);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mPhotoItemClickListener != null) {
                        mPhotoItemClickListener.onPhotoItemClick(position);
                    }
                }

            });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is built on the first long press and then reused for every page;
                    // its confirm action saves whichever page mPosition points to at that moment.
                    if(mSaveDialog == null){
                        mSaveDialog = QaDialogBaseUtil.getConfirmTitleDialog(QaListPhotoViewActivity.this,
                                getString(R.string.photo_diloag_content),new QaBaseDialog.OnViewClickListener() {
                                    @Override
                                    public void onViewClick(QaBaseDialog dialog, View view) {
                                        savePic();
                                        dialog.dismiss();
                                    }
                                });
                        mSaveDialog.setOkTextColor(QaApplication.getExResources().getColor(R.color.selector_red_2_black30));
                        mSaveDialog.setCancelTextColor(QaApplication.getExResources().getColor(R.color.selector_black80_2_red));
                    }
					mSaveDialog.show();
                    // Returning true consumes the long press so it does not also count as a tap.
                    return true;
                }
            });
            return view;
        }


	}

	private void savePic(){
		final String mImageUrl = urlList.get(mPosition);
		// The target name carries the current time in milliseconds, so successive saves write
		// separate files.
		final File loadedImageFile = new File(QaStorageUtil.getQyerPicturesDir(), "QYER_"+System.currentTimeMillis()+".jpg");

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				String copyPath="";
				// A remote image is copied from the cache file in the pics directory named by the
				// URL's hashCode. If no such file exists, copyPath stays unset and the copy's
				// return value decides the toast.
				if (mImageUrl.startsWith("http")){
					File file =new File(QaStorageUtil.getPicsDir(),String.valueOf(mImageUrl.hashCode()));
					if (file!=null&&file.exists())
						copyPath=file.getPath();
				}else
					copyPath=mImageUrl;

				boolean ok = IOUtil.copy(copyPath, loadedImageFile.getPath(), true);
				// The media scan is requested whether or not the copy succeeded.
				refreshAlbumByBroadcast(loadedImageFile);
				return ok;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// onPostExecute runs back on the main thread, which is why the toast is shown here
				// and not in doInBackground.
				if(result) {
					showToast(R.string.toast_save_pic_ok);
				} else {
					showToast(R.string.toast_save_pic_error);
				}
			}
		}.execute();
	}

	private String getTitleMidPhotoCountStr(){
		String s ;
		// With one image the index is forced to 0. With more, the index is shown 1-based:
		// mPosition 2 with count 5 gives "3/5".
		if(count == 0){
			s = "0/0";
		}else if(count == 1){
			s = "1/1";
			mPosition = 0;
		}else {
			s = (mPosition+1)+"/"+count;
		}
		return s;
	}

	private PhotoItemClickListener mPhotoItemClickListener = new PhotoItemClickListener() {
		@Override
		public void onPhotoItemClick(int position) {
			// A tap while the bar is visible slides it up and away; a tap while it is hidden
			// slides it back down.
			if(hasAnimationView){
				mRlTitleBar.startAnimation(titlebarUpAnimation);
			}else{
				mRlTitleBar.startAnimation(titlebarDownAnimation);
			}
		}
	};

	public interface PhotoItemClickListener{
		void onPhotoItemClick(int position);
	}

	private void initAnimation(){
		// A RELATIVE_TO_SELF Y value of -1 moves the bar up by exactly its own height, so it ends
		// just above its slot.
		titlebarUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		titlebarUpAnimation.setDuration(ANIM_DURATION);
		// Fill-after holds the end position until the listener clears the animation and sets the
		// real visibility.
		titlebarUpAnimation.setFillAfter(true);
		titlebarUpAnimation.setFillEnabled(true);
		titlebarUpAnimation.setAnimationListener(animationListener);

		titlebarDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		titlebarDownAnimation.setDuration(ANIM_DURATION);
		titlebarDownAnimation.setFillAfter(true);
		titlebarDownAnimation.setFillEnabled(true);
		titlebarDownAnimation.setAnimationListener(animationListener);

	}

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // The bar must be visible before the slide-down starts, since the slide-up ended by
            // setting it to GONE.
            if (animation == titlebarDownAnimation) {
                mRlTitleBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == titlebarUpAnimation) {
                // Clearing the retained transform first lets GONE take over from the held
                // off-screen position.
                mRlTitleBar.clearAnimation();
                mRlTitleBar.setVisibility(View.GONE);
                hasAnimationView = false;
            }

            if (animation == titlebarDownAnimation) {
                mRlTitleBar.clearAnimation();
                hasAnimationView = true;
            }

        }
    };

	/**
	 * 通知媒体库更新
	 */
	public void refreshAlbumByBroadcast(File filePath){
		// Asks the media scanner to index the new file so it appears in gallery apps. savePic
		// calls this from its background thread.
		Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(filePath);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/** 打开图片浏览的的 ViewActivity */
	public static void startListPhotoViewActivity(Activity act, ArrayList<String> urls,boolean isShowTitle){
		// Always opens at the first image with delete mode off.
		act.startActivity(getStartIntent(act,urls,0, isShowTitle, false));
	}

	/** 打开图片浏览的的 ViewActivity */
	private static void startListPhotoViewActivity(Activity act, ArrayList<String> urls,int position){
		act.startActivity(getStartIntent(act,urls,position, true, false));
	}

	/** 打开图片浏览的的 ViewActivity(for result) */
	private static void  startListPhotoViewActivity(Activity act,ArrayList<String> urls,int position, int requestCode){
		act.startActivityForResult(getStartIntent(act,urls,position, true, true), requestCode);
	}

	private static Intent getStartIntent(Activity act,ArrayList<String> urls,int position, boolean isShowTitle,boolean isShowDelete){
		Intent intent =new Intent(act,QaListPhotoViewActivity.class);
		intent.putExtra(KEY_URL_LISTS, urls);
		intent.putExtra(KEY_POSITION, position);
		intent.putExtra(KEY_SHOW_TITLE, isShowTitle);
		intent.putExtra(KEY_SHOW_DELETE, isShowDelete);
		// With SINGLE_TOP, if this activity is already on top of the task, it is reused instead of
		// stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
}
