/*
 * Fills a grid of photos, each drawn as a square thumbnail with a marker that shows whether it is
 * selected. DataHolder sizes and wires the cell once in initConvertView, then refreshes the
 * thumbnail and marker from the PhotoItem at mPosition in invalidateConvertView. Loaded bitmaps
 * are rotated by the angle ImageUtil reports for their URI.
 */
package com.torbelio.android.qyerguide.adapter.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.common.PhotoItem;

public class PhotoItemAdapter extends ExAdapter<PhotoItem> {


    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new DataHolder();
    }

    private class DataHolder extends ExViewHolderBase {
        private AsyncImageView mImageView;
        private ImageView mSelect;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_public_photo_item;
        }

        @Override
        public void initConvertView(View convertView) {
            mImageView = (AsyncImageView) convertView.findViewById(R.id.photo_img_view);
            mImageView.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
                @Override
                public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
                    return ImageUtil.rotateImageView(ImageUtil.getImageDegree(imageUri), bitmap);
                }
            });
            mSelect = (ImageView) convertView.findViewById(R.id.photo_select);
            // Splits the screen width, less 15 dp, into four equal squares. For example, a width
            // of 1080 px and 15 dp = 45 px give (1080 − 45) / 4 = 258 px after integer division.
            int mSize = (DeviceUtil.getScreenWidth() - DensityUtil.dip2px(15f)) / 4;
            // AbsListView.LayoutParams is used because the cell is placed directly in an
            // AbsListView.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
        }

        @Override
        public void invalidateConvertView() {
            // INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not
            // shift when selection changes.
            mSelect.setVisibility(getItem(mPosition).isSelect() ? View.VISIBLE : View.INVISIBLE);
            mImageView.setAsyncCacheScaleImage("thumbnails://" + getItem(mPosition).getPhotoID(), 1, R.drawable.layer_bg_cover_def_60);
        }

    }

}
