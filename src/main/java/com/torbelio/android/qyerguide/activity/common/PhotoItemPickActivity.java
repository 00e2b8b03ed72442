/*
 * Shows one album's photos in a grid and returns the chosen file paths under the "images" extra.
 * startActivityForResult packs the album, the mode and the cap; initData unpacks them and
 * initContentView feeds the album's photo list to the adapter. In single mode one tap returns at
 * once. In multi mode, taps toggle selection up to the cap, and the confirm button in the title
 * returns the list.
 */
package com.torbelio.android.qyerguide.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.common.PhotoItemAdapter;
import com.torbelio.android.qyerguide.bean.common.PhotoItem;
import com.torbelio.android.qyerguide.bean.common.PhotoSystemAlbum;

import java.util.ArrayList;

public class PhotoItemPickActivity extends QyerActivity {

    /**
     * Confirm button, hidden until the first selection in multi mode.
     */
    private TextView mTvTitleRight;

    private boolean isSingleSelected;

    private int     mSelectCount   = 1;

    private GridView         mGvPhoto;
    private PhotoItemAdapter mPhotoAdapter;
    private PhotoSystemAlbum mSystemAlbum;

    private final static String EXTRA_SERIALIZABLE_PHOTO_SYS_ALBUM  = "PhotoSystemAlbum";
    private final static String EXTRA_BOOLEAN_IS_SINGEL_SELECTED_TYPE = "is_single";
    private final static String EXTRA_INT_SELECT_COUNT                 = "select_count";

    /** 选中相片的路径 */
    private ArrayList<String> mSelectedPhotoPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_photo_item_pick);
    }

    @Override
    protected void initData() {
        // The album arrives as a Serializable extra; initTitleView and initContentView both read
        // it, so they need it set.
        mSystemAlbum = (PhotoSystemAlbum) getIntent().getExtras().get(EXTRA_SERIALIZABLE_PHOTO_SYS_ALBUM);
        isSingleSelected = getIntent().getBooleanExtra(EXTRA_BOOLEAN_IS_SINGEL_SELECTED_TYPE, true);
        mSelectCount = getIntent().getIntExtra(EXTRA_INT_SELECT_COUNT, 1);
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(mSystemAlbum.getName());

        mTvTitleRight = addTitleRightTextView(R.string.confirm_ding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endPickPhotos();
            }
        });
        ViewUtil.hideView(mTvTitleRight);
    }

    @Override
    protected void initContentView() {
        // Created here, after initData, so both click handlers and endPickPhotos share one list
        // that starts empty.
        mSelectedPhotoPaths = new ArrayList<String>();

        mPhotoAdapter = new PhotoItemAdapter();
        mPhotoAdapter.setData(mSystemAlbum.getBitList());

        mGvPhoto = (GridView) findViewById(R.id.gvPhoto);
        mGvPhoto.setAdapter(mPhotoAdapter);
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode records the tapped path and returns it straight away, so the result
                // holds exactly one path.
                if (isSingleSelected) {
                    onSinglePhotoItemClick(position);
                    endPickPhotos();
                } else {
                    onPhotoMultiItemClick(position);
                }
            }
        });
    }

    private void onSinglePhotoItemClick(int position) {
        PhotoItem photoItem = mPhotoAdapter.getItem(position);
        mSelectedPhotoPaths.add(photoItem.getDir());
    }

    private void onPhotoMultiItemClick(int position) {
        PhotoItem photoItem = mPhotoAdapter.getItem(position);
        // Tapping a selected photo deselects it and removes its path by value; otherwise a new
        // pick is refused once the cap is reached. With a cap of 3 and three photos chosen, a
        // fourth tap shows the limit toast and changes nothing.
        if (photoItem.isSelect()) {
            photoItem.setSelect(false);
            mSelectedPhotoPaths.remove(photoItem.getDir());
        } else {
            if (mSelectedPhotoPaths.size() == mSelectCount) {
                showToast(String.format(getString(R.string.fmt_max_pick_count), mSelectCount));
                return;
            }
            photoItem.setSelect(true);
            mSelectedPhotoPaths.add(photoItem.getDir());
        }
        // The confirm button hides again when the last photo is deselected; notifyDataSetChanged
        // redraws the grid so that each PhotoItem's select state shows.
        mTvTitleRight.setVisibility(mSelectedPhotoPaths.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Used by both modes; the "images" key matches what PhotoAlbumPickActivity forwards to its own
     * caller.
     */
    private void endPickPhotos() {
        Intent data = new Intent();
        data.putStringArrayListExtra("images", mSelectedPhotoPaths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The result returns to the given activity under requestCode, with maxCount becoming the
     * multi-mode cap.
     */
    public static void startActivityForResult(Activity activity, PhotoSystemAlbum sysAlbum, boolean isSingleSelected, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, PhotoItemPickActivity.class);
        intent.putExtra(EXTRA_SERIALIZABLE_PHOTO_SYS_ALBUM, sysAlbum);
        intent.putExtra(EXTRA_BOOLEAN_IS_SINGEL_SELECTED_TYPE, isSingleSelected);
        intent.putExtra(EXTRA_INT_SELECT_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
