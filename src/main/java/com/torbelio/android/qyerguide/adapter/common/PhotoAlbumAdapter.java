/*
 * Fills a list of photo albums, one row per PhotoSystemAlbum, showing a cover thumbnail, the album
 * name and its photo count. Each row gets a DataHolder that names its layout in getConvertViewRid.
 * initConvertView looks up the views, and invalidateConvertView fills them for the item at
 * mPosition, so the lookup has to happen before any fill.
 */
package com.torbelio.android.qyerguide.adapter.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ImageUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.common.PhotoSystemAlbum;

public class PhotoAlbumAdapter extends ExAdapter<PhotoSystemAlbum> {

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new DataHolder();
    }

    private class DataHolder extends ExViewHolderBase {
        private AsyncImageView mAivPhoto;
        private TextView mTvName;
        private TextView mTvNum;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_public_photo_album;
        }

        @Override
        public void initConvertView(View convertView) {
            mAivPhoto = (AsyncImageView) convertView.findViewById(R.id.photoalbum_item_image);
            // The listener rotates each locally loaded bitmap by the angle
            // ImageUtil.getImageDegree returns for its URI before it is shown.
            mAivPhoto.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
                @Override
                public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
                    return ImageUtil.rotateImageView(ImageUtil.getImageDegree(imageUri), bitmap);
                }
            });
            mTvName = (TextView) convertView.findViewById(R.id.photoalbum_item_name);
            mTvNum = (TextView) convertView.findViewById(R.id.photoalbum_item_number);
        }

        @Override
        public void invalidateConvertView() {
            PhotoSystemAlbum photoAlbum = getItem(mPosition);
            mAivPhoto.setAsyncCacheScaleImage("thumbnails://" + photoAlbum.getFirstBitmapId(),
                    1, R.drawable.layer_bg_cover_def_60);
            mTvName.setText(photoAlbum.getName());
            // The count is passed as the format argument of the photo_count string resource.
            mTvNum.setText(mTvNum.getResources().getString(R.string.photo_count, photoAlbum.getCount()));
        }

    }
}
