/*
 * Lets the user pick photos from the device's image albums, or take a new one with the camera, and
 * returns the chosen file paths to the caller. Callers launch it through the static start methods,
 * which check the SD card and pack the mode extras. initData reads those extras and groups the
 * MediaStore images into albums for the list. Tapping an album opens PhotoItemPickActivity, whose
 * "images" result is passed through unchanged. The camera button instead returns the captured
 * file's path under the same key, and an OK result from either source finishes this screen.
 */
package com.torbelio.android.qyerguide.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentalor.util.ActivityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.common.PhotoAlbumAdapter;
import com.torbelio.android.qyerguide.bean.common.PhotoItem;
import com.torbelio.android.qyerguide.bean.common.PhotoSystemAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PhotoAlbumPickActivity extends QyerActivity {

    /**
     * Request codes told apart in onActivityResult: REQUEST_CODE_PHOTO_ITEM_PICK is handed to
     * PhotoItemPickActivity and REQUEST_CODE_CAMERA to the camera launch.
     */
    private final int REQUEST_CODE_PHOTO_ITEM_PICK = 0x9001;
    private final int REQUEST_CODE_CAMERA          = 0x9900;
    private final int REQUEST_CODE_ALBUM           = 0x9901;

    /**
     * Mode flags read from the launch Intent in initData; mSelectCount is the cap forwarded to the
     * photo grid and is 1 in single mode.
     */
    private boolean mIsSingleSelected;
    private boolean mIsNeedCameraCache;
    private int     mSelectCount   = 1;

    /**
     * Extra keys shared by the static intent builders below and initData; renaming one side alone
     * makes initData fall back to its defaults.
     */
    private final static String EXTRA_BOOLEAN_TYPE         = "type_single";
    private final static String EXTRA_INT_SELECT_COUNT     = "select_count";
    private final static String EXTRA_BOOLEAN_CAMERA_CACHE = "camera_cache";

    private PhotoAlbumAdapter mAlbumAdapter;

    private ImageView mIvTipNoData;
    private ListView  mLvAlbums;

    /** 当前拍照的图片存放文件 */
    private File mCurrentCameraPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved in onSaveInstanceState, so a camera result that
        // arrives after the activity was recreated still knows which file was written.
        if (savedInstanceState != null && savedInstanceState.getString("camera_photo_file") != null) {
            mCurrentCameraPhotoFile = new File(savedInstanceState.getString("camera_photo_file"));
        }
        setContentView(R.layout.act_common_photo_album_pick);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentCameraPhotoFile != null) {
            outState.putString("camera_photo_file", mCurrentCameraPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void initData() {
        // When an extra is absent, the defaults are single selection, time-stamped camera file
        // names and a count of 1.
        mIsSingleSelected = getIntent().getBooleanExtra(EXTRA_BOOLEAN_TYPE, true);
        mIsNeedCameraCache = getIntent().getBooleanExtra(EXTRA_BOOLEAN_CAMERA_CACHE, true);
        mSelectCount = getIntent().getIntExtra(EXTRA_INT_SELECT_COUNT, 1);

        // The album list is built synchronously here from MediaStore, before initContentView
        // checks whether it is empty.
        mAlbumAdapter = new PhotoAlbumAdapter();
        mAlbumAdapter.setData(getSystemPhotoAlbum());
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.photo_album_list);

        addTitleRightImageView(R.drawable.ic_camera_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickCameraClick();
            }
        });
    }

    @Override
    protected void initContentView() {
        mIvTipNoData = (ImageView) findViewById(R.id.ivNoData);
        mIvTipNoData.setVisibility(View.GONE);

        mLvAlbums = (ListView) findViewById(R.id.lvAlbum);
        mLvAlbums.setAdapter(mAlbumAdapter);
        mLvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAlbumItemClick(position);
            }
        });

        // Relies on initData having filled mAlbumAdapter; with no albums the list is hidden and
        // the empty tip is shown instead.
        if (mAlbumAdapter.isEmpty()) {
            mLvAlbums.setVisibility(View.GONE);
            showImageView(mIvTipNoData, R.drawable.ic_tip_null);
        }
    }

    private void onPickCameraClick() {
        String fileName = null;
        // With caching, each shot gets its own file named from the current time in yyyyMMdd_HHmmss
        // form; without it, every shot uses the same camera_cache.jpg.
        if (mIsNeedCameraCache) {
            fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        }else {
            fileName = "camera_cache.jpg";
        }
        // The target file is kept in a field because the camera's result Intent is never read;
        // saveImageFromCamera builds the result from this path alone.
        mCurrentCameraPhotoFile = new File(DeviceUtil.getCameraDir(), fileName);
        ActivityUtil.startCameraActivityForResult(PhotoAlbumPickActivity.this, mCurrentCameraPhotoFile, REQUEST_CODE_CAMERA);
    }

    public void onAlbumItemClick(int position) {
        PhotoSystemAlbum sysAlbum = mAlbumAdapter.getItem(position);
        // A null item from the adapter is ignored, so that tap opens nothing.
        if (sysAlbum != null) {
            PhotoItemPickActivity.startActivityForResult(this, sysAlbum, mIsSingleSelected, mSelectCount, REQUEST_CODE_PHOTO_ITEM_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, so a cancelled camera or grid leaves this album list open
        // for another try. Every OK result, whatever its request code, ends with finish(), which
        // delivers the result to whoever launched this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_CAMERA://拍照
                if (LogMgr.isDebug()) {
                    LogMgr.i("get photo from camera!");
                }
                saveImageFromCamera();
                break;
            case REQUEST_CODE_ALBUM:
                if (LogMgr.isDebug()) {
                    LogMgr.i("get photo from album!");
                }
                // Results from the photo grid already carry the "images" path list, so the Intent
                // is forwarded as it is.
                setResult(Activity.RESULT_OK, data);
                break;
            case REQUEST_CODE_PHOTO_ITEM_PICK:
                setResult(Activity.RESULT_OK, data);
                break;
            }

            finish();
        }
    }

    /**
     * 将拍照的图片路径作为选中结果返回
     */
    private void saveImageFromCamera() {
        // Wraps the one camera path in a single-element list under the same "images" key that
        // PhotoItemPickActivity uses, so callers read both sources the same way. If this throws,
        // no result is set, yet onActivityResult still finishes, and the caller gets the
        // activity's default cancelled result.
        try {
            Intent data = new Intent();
            ArrayList<String> mSelectedPhotoPaths = new ArrayList<String>();
            mSelectedPhotoPaths.add(mCurrentCameraPhotoFile.getAbsolutePath());

            data.putStringArrayListExtra("images", mSelectedPhotoPaths);
            setResult(Activity.RESULT_OK, data);
        } catch (Exception e) {}
    }

    /**
     * 获得系统相册的按相册分类的最新所有信息
     */
    private List<PhotoSystemAlbum> getSystemPhotoAlbum() {
        List<PhotoSystemAlbum> list = new ArrayList<PhotoSystemAlbum>();
        Cursor cursor = null;
        try {
            // Rows are sorted by datetaken descending, so each album's getBitList runs newest
            // first, and the first row seen for a folder supplies its cover id.
            cursor = Images.Media.query(getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, getImageFields(), "", "datetaken desc");
            Map<String, PhotoSystemAlbum> AlbumMap = new HashMap<String, PhotoSystemAlbum>();
            String id = null;
            String dirId = null;
            String dir = null;
            String data = null;
            String dateToken = null;
            // The getString indexes follow the order in getImageFields: 3 is _ID, 4 BUCKET_ID, 5
            // BUCKET_DISPLAY_NAME, 6 DATA and 7 DATE_TAKEN. Reordering the projection breaks these
            // reads.
            while (cursor.moveToNext()) {
                id = cursor.getString(3); // 相片的id
                dirId = cursor.getString(4); // 相片文件夹的id
                dir = cursor.getString(5); // 相片文件夹的名字
                data = cursor.getString(6); // 相片的路径
                dateToken = cursor.getString(7);

                // Rows are grouped by bucket id rather than by folder name, so two folders with
                // the same display name stay separate albums.
                if (!AlbumMap.containsKey(dirId)) {
                    PhotoSystemAlbum mPhotoAlbum = new PhotoSystemAlbum();
                    mPhotoAlbum.setName(dir);
                    mPhotoAlbum.setFirstBitmapId(Integer.parseInt(id));
                    mPhotoAlbum.setCount("1");
                    mPhotoAlbum.getBitList().add(new PhotoItem(Integer.valueOf(id), data, dateToken, 0, 0));
                    AlbumMap.put(dirId, mPhotoAlbum);
                } else {
                    PhotoSystemAlbum mPhotoAlbum = AlbumMap.get(dirId);
                    // The count is kept as a string, so each further photo parses and rewrites it;
                    // for example "3" becomes "4".
                    mPhotoAlbum.setCount(String.valueOf(Integer.parseInt(mPhotoAlbum.getCount()) + 1));
                    mPhotoAlbum.getBitList().add(new PhotoItem(Integer.valueOf(id), data, dateToken, 0, 0));
                }
            }
            // Albums are copied out only after the whole cursor is read, and HashMap key order,
            // not date, decides their order in the list.
            Set<String> keySet = AlbumMap.keySet();
            for (String iterator : keySet) {
                list.add(AlbumMap.get(iterator));
            }
        } catch (Exception e) {
            if (LogMgr.isDebug()) {
                LogMgr.e("getSystemPhotoAlbum error");
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * 定义要获取的图片信息
     */
    private String[] getImageFields() {
        // Each column's position in this array is the index getSystemPhotoAlbum reads it by.
        String[] projection = new String[] { ImageColumns.DISPLAY_NAME, ImageColumns.LATITUDE, ImageColumns.LONGITUDE, ImageColumns._ID, ImageColumns.BUCKET_ID,
                ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA, ImageColumns.DATE_TAKEN };
        return projection;
    }

    /**
     * 开启相机选择页面
     * @param act
     * @param requestCode
     */
    public static void startSinglePhotoPick(Activity act, int requestCode) {
        // The shortcut defaults needCache to true, so camera shots get time-stamped names.
        startSinglePhotoPick(act, true, requestCode);
    }

    /**
     * 开启相机选择页面
     * @param act
     * @param needCache
     * @param requestCode
     */
    public static void startSinglePhotoPick(Activity act, boolean needCache, int requestCode) {
        // Without usable external storage, nothing is launched and only a toast is shown, so the
        // caller never gets a result callback.
        if (DeviceUtil.sdcardIsEnable()) {
            act.startActivityForResult(getSingleIntent(act, needCache), requestCode);
        } else {
            ToastUtil.showToast(R.string.toast_sd_card_no_found);
        }
    }

    /**
     * 开启相机选择页面
     * @param fragment
     * @param requestCode
     */
    public static void startSinglePhotoPick(Fragment fragment, int requestCode) {
        startSinglePhotoPick(fragment, true, requestCode);
    }

    /**
     * 开启相机选择页面
     * @param fragment
     * @param requestCode
     */
    public static void startSinglePhotoPick(Fragment fragment, boolean needCache, int requestCode) {
        if (DeviceUtil.sdcardIsEnable()) {
            // Launching through the fragment routes the result to the fragment's onActivityResult;
            // its activity serves only as the Intent's context.
            fragment.startActivityForResult(getSingleIntent(fragment.getActivity(), needCache), requestCode);
        } else {
            ToastUtil.showToast(R.string.toast_sd_card_no_found);
        }
    }

    /**
     * 获取多选相册
     * @param act
     * @param max
     * @param requestCode
     */

    public static void startMultiPhotoPick(Activity act, int max, int requestCode) {
        // The shortcut likewise defaults needCache to true; max becomes the selection cap in the
        // photo grid.
        startMultiPhotoPick(act, true, max, requestCode);
    }

    /**
     * 获取多选相册
     * @param act
     * @param needCache
     * @param max
     * @param requestCode
     */
    public static void startMultiPhotoPick(Activity act, boolean needCache, int max, int requestCode) {
        if (DeviceUtil.sdcardIsEnable()) {
            act.startActivityForResult(getMultiIntent(act, needCache, max), requestCode);
        } else {
            ToastUtil.showToast(R.string.toast_sd_card_no_found);
        }
    }

    /**
     * 获取多选相册
     * @param fragment
     * @param max
     * @param requestCode
     */
    public static void startMultiPhotoPick(Fragment fragment, int max, int requestCode) {
        startMultiPhotoPick(fragment, true, max, requestCode);
    }

    /**
     * 获取多选相册
     * @param fragment
     * @param needCache
     * @param max
     * @param requestCode
     */
    public static void startMultiPhotoPick(Fragment fragment, boolean needCache, int max, int requestCode) {
        if (DeviceUtil.sdcardIsEnable()) {
            fragment.startActivityForResult(getMultiIntent(fragment.getActivity(), needCache, max), requestCode);
        } else {
            ToastUtil.showToast(R.string.toast_sd_card_no_found);
        }
    }

    /**
     * Multi mode turns off single selection and passes max as the count. With a max of 0, every
     * new selection in PhotoItemPickActivity hits the limit toast, because the size check 0 == 0
     * is already true.
     */
    private static Intent getMultiIntent(Activity act, boolean needCache, int max) {
        Intent intent = new Intent(act, PhotoAlbumPickActivity.class);
        intent.putExtra(EXTRA_BOOLEAN_TYPE, false);
        intent.putExtra(EXTRA_BOOLEAN_CAMERA_CACHE, needCache);
        intent.putExtra(EXTRA_INT_SELECT_COUNT, max);
        return intent;
    }

    /**
     * Single mode always sends a count of 1.
     */
    private static Intent getSingleIntent(Activity act, boolean needCache) {
        Intent intent = new Intent(act, PhotoAlbumPickActivity.class);
        intent.putExtra(EXTRA_BOOLEAN_TYPE, true);
        intent.putExtra(EXTRA_BOOLEAN_CAMERA_CACHE, needCache);
        intent.putExtra(EXTRA_INT_SELECT_COUNT, 1);
        return intent;
    }
}
