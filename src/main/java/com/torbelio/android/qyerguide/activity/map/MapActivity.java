/*
 * An abstract map screen for subclasses that supply places: they call clearCurrMap, addMarkers and
 * showMarkers, and may then call showAllMarker or selectPosition. The osmdroid map fills the
 * screen, with a bottom bar for the selected place. Tapping a marker selects it, which redraws
 * every marker bitmap, moves the map to it and fills the bar. The bar opens the place's detail
 * page, and its route button passes the coordinates to whichever app handles geo URIs.
 */
package com.torbelio.android.qyerguide.activity.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailActivity;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.map.GoogleTileSource;
import com.torbelio.android.qyerguide.utils.map.JoyMapOverlayItem;
import com.torbelio.android.qyerguide.utils.map.MapUtil;
import com.torbelio.android.qyerguide.utils.map.OsmResourceImpl;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点地图：osmdroid 地图上显示带序号的标记，底部显示选中地点，可去详情或用系统地图导航。
 * 标题取 intent 的 title / subTitle（useTitle 为 true 时）。
 */
public abstract class MapActivity extends QaHttpFrameVActivity<String> {

	/**
	 * Each field name matches an id set in createContentView.
	 */
	FrameLayout maplayout;
	AsyncImageView sdvPhoto;
	TextView jtvCnname;
	TextView jtvEnname;
	ImageView ivPath;
	RelativeLayout poiMapLocationBar;
	LinearLayout llContent;
	RelativeLayout poiMapPathBtn;

	private MapView mMapView;
	private ResourceProxy mResourceProxy;
	/**
	 * Markers in the order added; an item's index here equals its place's position and is the
	 * index the overlay reports on a tap.
	 */
	private final ArrayList<JoyMapOverlayItem> mOverlayItems = new ArrayList<JoyMapOverlayItem>();
	/**
	 * The place shown in the bottom bar; null while the bar is hidden.
	 */
	private MapPoiDetail mSelectedPoi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		String title = getIntent().getStringExtra("title");
		// The title is shown only when useTitle is true and the title is non-empty; otherwise only
		// the back button appears.
		if (getIntent().getBooleanExtra("useTitle", false) && !TextUtil.isEmpty(title)) {
			addTitleMiddleTextViewWithBack(title);
		} else {
			addTitleLeftBackView();
		}
	}

	@Override
	protected void initContentView() {
		ButterKnife.bind(this);

		mResourceProxy = new OsmResourceImpl(this);
		mMapView = new MapView(this, mResourceProxy);
		// Tiles come from the Google tile source, and multi-touch enables pinch zoom.
		mMapView.setTileSource(GoogleTileSource.getDefultGoogleTileSource());
		mMapView.setMultiTouchControls(true);
		maplayout.addView(mMapView, new FrameLayout.LayoutParams(-1, -1));

		// The bar stays hidden until a marker is selected.
		ViewUtil.goneView(poiMapLocationBar);
		llContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail page only for a place that has an id.
				if (mSelectedPoi != null && !TextUtil.isEmpty(mSelectedPoi.getmId())) {
					PoiDetailActivity.startActivity(MapActivity.this, mSelectedPoi.getmId());
				}
			}
		});
		poiMapPathBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRouteDialog();
			}
		});
	}

	/**
	 * 地图铺满，底部是选中地点栏：图片、中英文名、路线按钮
	 */
	private View createContentView() {
		FrameLayout root = new FrameLayout(this);
		FrameLayout map = new FrameLayout(this);
		map.setId(R.id.maplayout);
		root.addView(map, new FrameLayout.LayoutParams(-1, -1));

		RelativeLayout bar = new RelativeLayout(this);
		bar.setId(R.id.poi_map_location_bar);
		bar.setBackgroundColor(Color.WHITE);
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the bar is 80 dp high and pinned to the
		// bottom, over the map.
		FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(-1, DP_1_PX * 80, Gravity.BOTTOM);
		root.addView(bar, barLp);

		RelativeLayout pathBtn = new RelativeLayout(this);
		pathBtn.setId(R.id.poi_map_path_btn);
		ImageView path = new ImageView(this);
		path.setId(R.id.iv_path);
		path.setImageResource(R.drawable.ic_arrow_right_red);
		RelativeLayout.LayoutParams pathLp = new RelativeLayout.LayoutParams(-2, -2);
		pathLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		pathBtn.addView(path, pathLp);
		// The route button is a 60 dp column at the right edge; the content fills the rest because
		// it is laid out left of the button's id.
		RelativeLayout.LayoutParams pathBtnLp = new RelativeLayout.LayoutParams(DP_1_PX * 60, -1);
		pathBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(pathBtn, pathBtnLp);

		LinearLayout content = new LinearLayout(this);
		content.setId(R.id.ll_content);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(DP_10_PX, DP_10_PX, DP_10_PX, DP_10_PX);
		AsyncImageView photo = new AsyncImageView(this);
		photo.setId(R.id.sdv_photo);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		content.addView(photo, new LinearLayout.LayoutParams(DP_1_PX * 60, DP_1_PX * 60));
		LinearLayout names = new LinearLayout(this);
		names.setOrientation(LinearLayout.VERTICAL);
		names.setPadding(DP_10_PX, 0, 0, 0);
		TextView cn = new TextView(this);
		cn.setId(R.id.jtv_cnname);
		cn.setTextColor(Color.BLACK);
		cn.setTextSize(16);
		cn.setSingleLine();
		names.addView(cn);
		TextView en = new TextView(this);
		en.setId(R.id.jtv_enname);
		en.setTextColor(Color.GRAY);
		en.setTextSize(13);
		en.setSingleLine();
		names.addView(en);
		content.addView(names);
		RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(-1, -1);
		contentLp.addRule(RelativeLayout.LEFT_OF, R.id.poi_map_path_btn);
		bar.addView(content, contentLp);
		return root;
	}

	/**
	 * Resets markers, overlays, selection and bar; call it before adding a new set so numbering
	 * restarts at 1.
	 */
	protected void clearCurrMap() {
		mOverlayItems.clear();
		mMapView.getOverlays().clear();
		mSelectedPoi = null;
		ViewUtil.goneView(poiMapLocationBar);
		mMapView.invalidate();
	}

	/**
	 * 为每个地点生成标记，序号按加入顺序从 1 开始
	 */
	protected void addMarkers(List<MapPoiDetail> pois) {
		if (pois == null) {
			return;
		}
		for (MapPoiDetail poi : pois) {
			// Positions continue from the current list size, so a second call without clearCurrMap
			// keeps counting; with 3 places already added, the next one gets number 4.
			poi.setPosition(mOverlayItems.size());
			JoyMapOverlayItem item = new JoyMapOverlayItem(poi.getmCnName(), poi.getmEnName(),
					new GeoPoint(poi.getLatitude(), poi.getLongitude()));
			item.setDataObject(poi);
			item.setMarker(new BitmapDrawable(getResources(), generateMarker(poi.getPosition() + 1, false)));
			mOverlayItems.add(item);
		}
	}

	/**
	 * 把标记加到地图上，点标记即选中它
	 */
	protected void showMarkers() {
		// The overlay wraps the marker list, so a tap's index maps straight to mOverlayItems.
		ItemizedIconOverlay<JoyMapOverlayItem> overlay = new ItemizedIconOverlay<JoyMapOverlayItem>(mOverlayItems,
				new ItemizedIconOverlay.OnItemGestureListener<JoyMapOverlayItem>() {
					@Override
					public boolean onItemSingleTapUp(int index, JoyMapOverlayItem item) {
						selectPosition(index, item, true);
						return true;
					}

					@Override
					public boolean onItemLongPress(int index, JoyMapOverlayItem item) {
						return false;
					}
				}, mResourceProxy);
		// Clearing first leaves exactly one marker overlay on the map.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(overlay);
		mMapView.invalidate();
	}

	/**
	 * 缩放地图显示全部标记
	 */
	protected void showAllMarker() {
		MapUtil.setPoiMoveCameraAndZoomByOverlay(mOverlayItems, mMapView);
	}

	/**
	 * 选中一个标记：放大它的图标，底部栏显示该地点
	 *
	 * @param item    为 null 时取 index 位置的标记
	 * @param animate 地图是否移动到该地点
	 */
	protected void selectPosition(int index, JoyMapOverlayItem item, boolean animate) {
		// Out-of-range indexes are ignored, including any call while the list is empty.
		if (index < 0 || index >= mOverlayItems.size()) {
			return;
		}
		if (item == null) {
			item = mOverlayItems.get(index);
		}
		// Every marker bitmap is rebuilt, so the previous selection shrinks back and only this one
		// is enlarged.
		for (int i = 0; i < mOverlayItems.size(); i++) {
			JoyMapOverlayItem temp = mOverlayItems.get(i);
			MapPoiDetail poi = (MapPoiDetail) temp.getDataObject();
			temp.setSelected(i == index);
			temp.setMarker(new BitmapDrawable(getResources(), generateMarker(poi.getPosition() + 1, i == index)));
		}
		if (animate) {
			mMapView.getController().animateTo(item.getPoint());
		}
		mMapView.invalidate();
		invalidateLocationBar((MapPoiDetail) item.getDataObject());
	}

	private void invalidateLocationBar(MapPoiDetail poi) {
		mSelectedPoi = poi;
		jtvCnname.setText(TextUtil.filterNull(poi.getmCnName()));
		jtvEnname.setText(TextUtil.filterNull(poi.getmEnName()));
		// A place without a photo hides the image view.
		if (TextUtil.isEmpty(poi.getmPhotoUrl())) {
			ViewUtil.goneView(sdvPhoto);
		} else {
			ViewUtil.showView(sdvPhoto);
			sdvPhoto.setAsyncCacheImage(poi.getmPhotoUrl());
		}
		ViewUtil.showView(poiMapLocationBar);
	}

	/**
	 * 确认后用系统地图显示到选中地点的路线
	 */
	private void showRouteDialog() {
		if (mSelectedPoi == null) {
			return;
		}
		QaDialogUtil.getMapDialog(this, new QaBaseDialog.OnViewClickListener() {
			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
				// Example: lat 48.8 and lng 2.3 give geo:48.8,2.3?q=48.8,2.3(name). The name is
				// URI-encoded so spaces and brackets don't break the query.
				String latLng = mSelectedPoi.getLatitude() + "," + mSelectedPoi.getLongitude();
				Uri uri = Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(TextUtil.filterNull(mSelectedPoi.getmCnName())) + ")");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					showToast("没有可用的地图应用");
				}
			}
		}).show();
	}

	/**
	 * 地图气泡上写两位序号，选中的放大 1.3 倍
	 */
	private Bitmap generateMarker(int number, boolean selected) {
		// Numbers below 10 get a leading zero, so 3 becomes "03" while 12 stays "12".
		String text = number < 10 ? "0" + number : String.valueOf(number);
		float scale = selected ? 1.3f : 1f;
		// Sizes grow with selection; with DP_1_PX 3 the bubble is 57×84 px normally and 74×109 px
		// when selected (57 × 1.3 = 74.1, 84 × 1.3 = 109.2).
		int w = (int) (DP_1_PX * 19 * scale);
		int h = (int) (DP_1_PX * 28 * scale);
		Bitmap pop = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_pop);
		// The scaled copy is made mutable ARGB_8888 so the Canvas can draw the number onto it.
		Bitmap bitmap = Bitmap.createScaledBitmap(pop, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DP_1_PX * 8 * scale);
		paint.setColor(getResources().getColor(R.color.red));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The text is centred horizontally by its measured width, and the baseline sits one dp
		// above the middle; for example, h 84 with DP_1_PX 3 gives 42 − 3 = 39.
		canvas.drawText(text, (w - paint.measureText(text)) / 2, h / 2 - DP_1_PX, paint);
		return bitmap;
	}
}
