/*
 * Feeds a RecyclerView with a user's to-do places, optionally headed by one map row that shows a
 * numbered marker for each place with coordinates. setData must run first: it builds mDetails from
 * items whose map status is 1 and, if there are any, inserts a placeholder item at index 0. That
 * placeholder is what makes getItemViewType report the map type for position 0. Place rows bind
 * through a data-binding layout with swipe-to-reveal, long-press drag and a nested deal list.
 * Drag, dismiss and drop callbacks reorder mDatas, rebuild mDetails and redraw the map markers so
 * the numbers follow the list.
 */
package com.torbelio.android.qyerguide.adapter.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.rentalor.view.swipelayout.SimpleSwipeListener;
import com.rentalor.view.swipelayout.SwipeLayout;
import com.rentalor.view.swipelayout.adapters.RecyclerSwipeAdapter;
import com.rentalor.view.swipelayout.helper.ItemTouchHelperAdapter;
import com.rentalor.view.swipelayout.helper.ItemTouchHelperViewHolder;
import com.rentalor.view.swipelayout.helper.OnStartDragListener;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.user.UserPlanMapActivity;
import com.torbelio.android.qyerguide.activity.user.UserPlanPresenter;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;
import com.torbelio.android.qyerguide.bean.poi.Lastminute;
import com.torbelio.android.qyerguide.bean.user.UserToDoItem;
import com.torbelio.android.qyerguide.databinding.ItemUserPlanBinding;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaTextUtil;
import com.torbelio.android.qyerguide.utils.map.GoogleTileSource;
import com.torbelio.android.qyerguide.utils.map.JoyMapOverlayItem;
import com.torbelio.android.qyerguide.utils.map.MapUtil;
import com.torbelio.android.qyerguide.utils.map.OsmResourceImpl;
import com.torbelio.android.qyerguide.view.InterceptFrameLayout;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

public class UserPlanAdapter extends RecyclerSwipeAdapter<ViewHolder> implements ItemTouchHelperAdapter,
		AMapLocationListener {

	/**
	 * View type values; they only need to differ from each other. The two place types share one
	 * holder class, so they only separate the recycling pools.
	 */
	public final static int	ITEM_VIEW_MAP_TYPE		= 10011;
	public final static int	ITEM_VIEW_POI_TYPE		= 10022;
	public final static int	ITEM_VIEW_HAS_ZHEKOU_TYPE	= 10033;

	/**
	 * The caller's list, held directly and changed in place: setData inserts the map placeholder
	 * into it, and onItemMove and onItemDismiss swap and remove its items.
	 */
	private List<UserToDoItem>					mDatas;
	private final OnStartDragListener				mDragStartListener;
	private UserPlanPresenter						mPresenter;
	private MapView									mapview;
	private ResourceProxy							mResourceProxy;
	private ItemizedIconOverlay						mOverlay;
	private Context									mContext;
	private ArrayList<JoyMapOverlayItem>			mOverlayItems;
	/**
	 * Map points derived from mDatas. Each keeps the index of its source place so its marker can
	 * be labelled; it stays null until setData runs, and getItemViewType reads it.
	 */
	private ArrayList<MapPoiDetail>				mDetails;
	/**
	 * Last action state reported by onSelectedChanged; binding hides the deal list while it equals
	 * the drag state.
	 */
	private int										mActionState=ItemTouchHelper.ACTION_STATE_IDLE;		//设置项目的得到焦点的状态
	private int										mFromPosition;
	private OnSelectedChangedListener				mOnSelectedChangedListener;
	/**
	 * Set once getItemViewType hands out the map row, and reset only when a dismiss leaves no map
	 * points; order numbers are shifted by it.
	 */
	private boolean									mIsHasMap;
	/**
	 * Checked before a marker tap is handled.
	 */
	private boolean									isTouchable			= true;
	private boolean									isClick				= false;
	private InterceptFrameLayout 					maplayout;
	/**
	 * Item just before the drop slot, recorded by onItemMove and passed to the listener by
	 * clearView.
	 */
	private UserToDoItem mTargetItem;

	public UserPlanAdapter(Context context, OnStartDragListener dragStartListener, UserPlanPresenter presenter) {
		this.mDragStartListener = dragStartListener;
		this.mPresenter = presenter;
		this.mContext = context;
		mOverlayItems = new ArrayList();
	}

	@Override
	public int getItemViewType(int position) {
		UserToDoItem item = mDatas.get(position);

		// The map row exists only at position 0 and only while there are map points, matching the
		// placeholder setData inserts. With two mapped places, position 0 gets the map type and
		// every other position is classed by its deal list.
		if(mDetails.size() != 0 && position == 0){
			mIsHasMap = true;
			return ITEM_VIEW_MAP_TYPE;
		}else{
			// An empty deal list gives the plain place type; otherwise the type with deals.
			return CollectionUtil.isEmpty(item.getLastminute()) ? ITEM_VIEW_POI_TYPE : ITEM_VIEW_HAS_ZHEKOU_TYPE;
		}
	}

	/**
	 * Builds a fresh MapView with the Google tile source. It fills the width at a height of 45% of
	 * the screen width, for example 486 px on a 1080 px screen.
	 */
	private void initMapView(InterceptFrameLayout maplayout){
		mResourceProxy = new OsmResourceImpl(mContext);
		mapview = new MapView(mContext, mResourceProxy);

		final OnlineTileSourceBase GoogleMap = GoogleTileSource.getDefultGoogleTileSource();
		mapview.setTileSource(GoogleMap);

		FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (QaDimenConstant.SCREEN_WIDTH * 0.45f));
		maplayout.addView(mapview, mapParams);
		// When this runs again from onItemDismiss, the previous map is still child 0, so removing
		// it leaves only the new map in the frame.
		if(maplayout.getChildCount() > 1){
			maplayout.removeViewAt(0);
		}
		maplayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengAgent.onEvent(mContext, "tdlistClickMap");
				// The click hands the current mDetails to the full-screen map activity.
				UserPlanMapActivity.startActivity((Activity) mContext, mDetails);
			}
		});
		maplayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// Tile scaling, multi-touch and zoom buttons are all off, so the header map is a fixed
		// preview.
		mapview.setTilesScaledToDpi(false);
		mapview.setMultiTouchControls(false);
		mapview.setBuiltInZoomControls(false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		ItemUserPlanBinding itemUserPlanBinding;
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		if(viewType == ITEM_VIEW_POI_TYPE){
			itemUserPlanBinding = ItemUserPlanBinding.inflate(inflater, viewGroup, false);
			holder = new PoiViewHolder(itemUserPlanBinding);
		}else if(viewType == ITEM_VIEW_HAS_ZHEKOU_TYPE){
			itemUserPlanBinding = ItemUserPlanBinding.inflate(inflater, viewGroup, false);
			holder = new PoiViewHolder(itemUserPlanBinding);
		}else{
			view = inflater.inflate(R.layout.item_user_plan_map, viewGroup, false);
			// Kept in a field so onItemDismiss can rebuild the map into the same frame.
			maplayout = (InterceptFrameLayout) view.findViewById(R.id.maplayout);
			initMapView(maplayout);
			holder = new MapViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// Any holder that is not a place holder is the map row, which redraws from adapter state,
		// not from the position.
		if(viewHolder instanceof PoiViewHolder){
			invalidatePoiViewHolder((PoiViewHolder) viewHolder, position);
		}else{
			invalidateMapViewHolder();
		}
	}


	/*
	 * 动态改变地图
	 */
	public void invalidateMapViewHolder(){

		// Order matters: markers are built from mDetails, then installed as the only overlay, then
		// the camera is fitted to them.
		initMarkers();
        showMarkers();
		showAllMarker();
	}


	/*
	 * 根据 mDetails 生成地图覆盖物
	 */
	private void initMarkers() {
		// Cleared first so repeated redraws do not stack duplicate markers.
		mOverlayItems.clear();
		for (int position = 0; position < mDetails.size(); position++) {
			MapPoiDetail item = mDetails.get(position);
			JoyMapOverlayItem overLayitem = new JoyMapOverlayItem(item.getmCnName(), item.getmEnName(),
					new GeoPoint(item.getLatitude(), item.getLongitude()));
			// The pin label is the stored index plus one. setData records the index before the
			// placeholder is inserted, and later rebuilds subtract one for it, so the first place
			// reads 01 either way.
			overLayitem.setMarker(new BitmapDrawable(mContext.getResources(), generateBitmap(item.getPosition() + 1)));
			overLayitem.setDataObject(item);
			mOverlayItems.add(overLayitem);
		}
	}

	/**
	 * show markers in the map
	 */
	protected void showMarkers() {
		// Single taps go to selectPosition only while isTouchable holds; long presses are not
		// consumed.
		mOverlay = new ItemizedIconOverlay<JoyMapOverlayItem>(mOverlayItems,
				new ItemizedIconOverlay.OnItemGestureListener<JoyMapOverlayItem>() {

					@Override
					public boolean onItemSingleTapUp(final int index, final JoyMapOverlayItem item) {
						if(!isTouchable){
							return false;
						}else{
							isClick = true;
							// refresh selected marker
							selectPosition(index, item);
							return true;
						}
					}

					@Override
					public boolean onItemLongPress(final int index, final JoyMapOverlayItem item) {
						return false;
					}
				}, mResourceProxy);
		// Existing overlays are removed so each redraw leaves exactly one marker overlay on the
		// map.
		if(!CollectionUtil.isEmpty(mapview.getOverlays())){
			mapview.getOverlays().clear();
		}
		mapview.getOverlays().add(mOverlay);
	}

	/**
	 * 生成覆盖物的icon
	 */
	public Bitmap generateBitmap(int position) {
		// Pads to two digits: 7 becomes "07", while 12 stays "12".
		String text = position + "";
		if(position < 10){
			text = "0" + position;
		}
		BitmapDrawable bdlPoi = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_map_pop);
		Bitmap mapPoi = bdlPoi.getBitmap();
		// A mutable ARGB_8888 copy of the pin drawable's bitmap is made before scaling and
		// drawing.
		mapPoi = mapPoi.copy(Bitmap.Config.ARGB_8888, true);

		// The pin is 19 by 28 dp, and its label is drawn 8 dp, bold and red.
		int iconWidth = DensityUtil.dip2px(19f);
		int iconHeight = DensityUtil.dip2px(28f);
		Bitmap bitmap = Bitmap.createScaledBitmap(mapPoi, iconWidth, iconHeight, false);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil.dip2px(8));
		paint.setColor(mContext.getResources().getColor(R.color.red));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		float width = paint.measureText(text);
		// The x value centres the measured text. The baseline sits 1 dp above mid-height, for
		// example at 26 px on a 56 px pin at density 2.
		canvas.drawText(text, (iconWidth / 2) - (width / 2), (iconHeight / 2) - DensityUtil.dip2px(1), paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	}

	/**
	 * select a marker and move the map to it
	 *
	 * @param index
	 * @param item
	 */
	protected void selectPosition(int index, JoyMapOverlayItem item) {

		// Every marker gets its selected flag reset and a newly drawn icon, and the map animates
		// to the tapped one when it has a point.
		for (int i = 0; i < mOverlayItems.size(); i++) {
			JoyMapOverlayItem tempitem = mOverlayItems.get(i);
			MapPoiDetail poiDetail = (MapPoiDetail) tempitem.getDataObject();

			if(index == i){
				tempitem.setSelected(true);
				tempitem.setMarker(new BitmapDrawable(mContext.getResources(), generateBitmap(poiDetail.getPosition() + 1)));
				IGeoPoint point = tempitem.getPoint();
				if(point != null){
					mapview.getController().animateTo(point);
				}
			}else{
				tempitem.setSelected(false);
				tempitem.setMarker(new BitmapDrawable(mContext.getResources(), generateBitmap(poiDetail.getPosition() + 1)));
			}
		}

		if(mOverlayItems.size() != 0 && item == null){
			item = mOverlayItems.get(index);
		}
	}

	/**
	 * 适应map现实全部推点信息
	 */
	public void showAllMarker() {
		// Zooms and moves the camera so all current markers fit.
		MapUtil.setPoiMoveCameraAndZoomByOverlay(mOverlayItems, mapview);
	}


	public void invalidatePoiViewHolder(final PoiViewHolder viewHolder, int position){
		final ItemUserPlanBinding itemUserPlanBinding = viewHolder.getItemBinding();
		final UserToDoItem item = mDatas.get(position);

		// A null item leaves the holder unbound.
		if(item != null){
			// The layout's expressions read the presenter, the item and the position set here.
			itemUserPlanBinding.setActionHandler(mPresenter);
			itemUserPlanBinding.setTodoItem(item);
			itemUserPlanBinding.setPosition(position);

			itemUserPlanBinding.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
			// The flag stops each rebind of a recycled holder from adding another listener. The
			// listener reads the position from the binding, so it stays current after rebinding.
			if(!viewHolder.mSwipeListenerAdded){
				viewHolder.mSwipeListenerAdded = true;
				itemUserPlanBinding.swipe.addSwipeListener(new SimpleSwipeListener() {
					@Override
					public void onOpen(SwipeLayout layout) {
						// mItemManger is the swipe manager inherited from RecyclerSwipeAdapter; it
						// records which row is open.
						mItemManger.setOpenPosition(itemUserPlanBinding.getPosition());
					}
				});
			}

			// A long press on the row body starts a drag through the listener passed to the
			// constructor.
			itemUserPlanBinding.rlPoi.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					mDragStartListener.onStartDrag(viewHolder);
					return true;
				}
			});

			itemUserPlanBinding.sdvCover.setImageURI(item.getPoi_pic());
			if(CollectionUtil.isEmpty(item.getLastminute())){
				ViewUtil.goneView(itemUserPlanBinding.llDeal);
			}else{
				// The deal list is hidden during a drag and shown when idle; any other state
				// leaves its visibility as it was.
				if(mActionState == ItemTouchHelper.ACTION_STATE_DRAG){
					ViewUtil.goneView(itemUserPlanBinding.llDeal);
				}else if(mActionState == ItemTouchHelper.ACTION_STATE_IDLE){
					ViewUtil.showView(itemUserPlanBinding.llDeal);
				}
				// Each bind gets a new deal adapter filled with this item's deals.
				PoiDealAdapter poiDealAdapter = new PoiDealAdapter();
				poiDealAdapter.setData(item.getLastminute());
				itemUserPlanBinding.llDeal.setOnItemClickListener(new LinearListView.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						mItemManger.isOpen(0);
						// This position is the index within the deal list, not the outer row
						// position.
						Lastminute lastminute = item.getLastminute().get(position);
						if(lastminute != null){
							UmengAgent.onEvent(mContext, "tdlistClickZhekou");
							DealDetailActivity.startActivity(mContext, lastminute.getLid() + "", "");
						}
					}
				});
				itemUserPlanBinding.llDeal.setAdapter(poiDealAdapter);
			}

			// With the map row present, the first place sits at position 1 and already counts from
			// 1; without it, one is added. Map row present and position 3 gives "03"; no map and
			// position 9 gives "10".
			if((mIsHasMap ? position : position + 1) < 10){
				itemUserPlanBinding.qtvOrder.setText("0" + (mIsHasMap ? position : position + 1));
			}else{
				itemUserPlanBinding.qtvOrder.setText((mIsHasMap ? position : position + 1) + "");
			}

			// Registers the row with the swipe manager so its open or closed state survives
			// recycling.
			mItemManger.bind(viewHolder.itemView, position);
		}
	}

	@Override
	public int getItemCount() {
		// The map placeholder, when present, is included in the count.
		return CollectionUtil.size(mDatas);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Rebuilds the map points from the new list. Only afterwards is the placeholder with item id
	 * -10005 inserted at index 0, and onItemDismiss looks for that id.
	 */
	public void setData(List<UserToDoItem> todoItems){
		this.mDatas = todoItems;
		mDetails = new ArrayList<>();
		for (int i = 0; i < mDatas.size(); i++) {
			UserToDoItem userToDoItem = mDatas.get(i);
			// Only places whose map status is 1 get markers.
			if(userToDoItem.getPoi_mapstatus() == 1){
				MapPoiDetail item = new MapPoiDetail();
				item.setLatitude(userToDoItem.getPoi_lat());
				item.setLongitude(userToDoItem.getPoi_lng());
				item.setmCnName(userToDoItem.getPoi_cnname());
				item.setmEnName(userToDoItem.getPoi_enname());
				item.setmId(userToDoItem.getPoi_id() + "");
				// Stored before the placeholder shifts the list, so this equals the place's order
				// number minus one.
				item.setPosition(i);

				mDetails.add(item);
			}
		}

		if(mDetails.size() != 0){
			UserToDoItem mapItem = new UserToDoItem();
			mapItem.setItem_id(-10005);
			mDatas.add(0, mapItem);
		}
	}


	public List<UserToDoItem> getData(){
		return mDatas;
	}

	public boolean isHasMap() {
		return mIsHasMap;
	}

	/**
	 * The swap is reported as a move. The target item is the one now just before the destination,
	 * or the moved item itself at 0: moving 4 to 2 records mDatas.get(1).
	 */
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		Collections.swap(mDatas, fromPosition, toPosition);
		if (toPosition == 0) {
			mTargetItem = mDatas.get(toPosition);
		}else {
			mTargetItem = mDatas.get(toPosition - 1);
		}
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	/**
	 * Removes the row and renumbers the rows after it, then closes open swipes and rebuilds the
	 * map points from the shortened list.
	 */
	@Override
	public void onItemDismiss(int position) {
		mDatas.remove(position);
		notifyItemRemoved(position);
		// The range change rebinds the following rows so their order labels shift down by one.
		notifyItemRangeChanged(position, mDatas.size());
		mItemManger.closeAllItems();

		mDetails.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			UserToDoItem userToDoItem = mDatas.get(i);
			if(userToDoItem.getPoi_mapstatus() == 1){
				MapPoiDetail item = new MapPoiDetail();
				item.setLatitude(userToDoItem.getPoi_lat());
				item.setLongitude(userToDoItem.getPoi_lng());
				item.setmCnName(userToDoItem.getPoi_cnname());
				item.setmEnName(userToDoItem.getPoi_enname());
				item.setmId(userToDoItem.getPoi_id() + "");

				// Minus one compensates for the placeholder at index 0, so labels still start at
				// 01.
				item.setPosition(i - 1);
				mDetails.add(item);
			}
		}


		if(mDetails.size() != 0){
			// Builds a new map into the stored frame, replacing the old one, then redraws the
			// markers.
			initMapView(maplayout);
			invalidateMapViewHolder();
		}else{
			mIsHasMap = false;
			// With no map points left, the placeholder is found by its -10005 id and removed along
			// with its row.
			if(mDatas.size() != 0 && mDatas.get(0).getItem_id() == -10005){
				mDatas.remove(0);
				notifyItemRemoved(0);
			}
		}
	}


	/**
	 * True when the list is empty or was never set.
	 */
	public boolean isShowContentDisable() {
		return CollectionUtil.size(mDatas) == 0;
	}


	/**
	 * Holds no view fields of its own; the map view and frame live in adapter fields.
	 */
	public class MapViewHolder extends ViewHolder{

		public MapViewHolder(View itemView){
			super(itemView);
		}
	}

	/**
	 * POI 条目的 viewholder
	 */
	public class PoiViewHolder extends ViewHolder implements ItemTouchHelperViewHolder{
		private ItemUserPlanBinding mItemBinding;
		/**
		 * Per-holder flag so the swipe listener is added once per holder, however often it is
		 * rebound.
		 */
		private boolean mSwipeListenerAdded = false;

		public PoiViewHolder(ItemUserPlanBinding b){
			super(b.getRoot());
			mItemBinding = b;
		}

		public ItemUserPlanBinding getItemBinding() {
			return mItemBinding;
		}

		/**
		 * While the drag helper has this row selected, the deal list is hidden so the row is
		 * compact; onItemClear shows it again.
		 */
		@Override
		public void onItemSelected() {
			ViewUtil.goneView(mItemBinding.llDeal);
		}

		@Override
		public void onItemClear() {
			ViewUtil.showView(mItemBinding.llDeal);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

	}

	/**
	 * onSelectedStateChanged receives the drag start position; onPositionStateChanged receives the
	 * item before the drop slot and the drop position.
	 */
	public interface OnSelectedChangedListener{
		public void onSelectedStateChanged(int fromPosition);

		public void onPositionStateChanged(UserToDoItem uti, int position);
	}

	/**
	 * Saves the state and start position; binding reads the state and clearView compares the start
	 * position.
	 */
	@Override
	public void onSelectedChanged(int actionState, int fromPosition) {
		LogMgr.i("UserPlanAdapter", "actionState = "+actionState);
		mActionState = actionState;
		mFromPosition = fromPosition;
		if(mOnSelectedChangedListener != null){
			mOnSelectedChangedListener.onSelectedStateChanged(fromPosition);
		}
	}

	/**
	 * State 0 is the idle state. The listener always hears about the drop; map points are rebuilt
	 * only when the row actually moved and a map exists.
	 */
	@Override
	public void clearView(int toPosition){
		mActionState = 0;
		LogMgr.i("UserPlanAdapter", "actionState = "+mActionState);

		if(mOnSelectedChangedListener != null){
			mOnSelectedChangedListener.onPositionStateChanged(mTargetItem,toPosition);
		}

		// For example, a drag from 3 to 1 regathers mDetails in the new order and redraws the
		// markers, so pin numbers match the rows.
		if(mFromPosition != toPosition && mDetails.size() != 0){
			mDetails.clear();
			for (int i = 0; i < mDatas.size(); i++) {
				UserToDoItem userToDoItem = mDatas.get(i);
				if(userToDoItem.getPoi_mapstatus() == 1){
					MapPoiDetail item = new MapPoiDetail();
					item.setLatitude(userToDoItem.getPoi_lat());
					item.setLongitude(userToDoItem.getPoi_lng());
					item.setmCnName(userToDoItem.getPoi_cnname());
					item.setmEnName(userToDoItem.getPoi_enname());
					item.setmId(userToDoItem.getPoi_id() + "");
					item.setPosition(i - 1);
					mDetails.add(item);
				}
			}
			invalidateMapViewHolder();
		}
	}

	/**
	 * Asks the inherited swipe manager whether any row is open.
	 */
	public boolean isHasOpenLayouts(){
		return mItemManger.isHasOpenLayouts();
	}

	@Override
	public void closeAllItems(){
		mItemManger.closeAllItems();
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener mOnSelectedChangedListener) {
		this.mOnSelectedChangedListener = mOnSelectedChangedListener;
	}


	/**
	 * Fills the nested deal list; each row inflates item_poi_deal and shows the deal's title, its
	 * filtered price and an optional unit label.
	 */
	public class PoiDealAdapter extends ExAdapter<Lastminute>{

		@Override
		protected ExViewHolder getViewHolder(int type) {
			return new DealViewHolder();
		}

		private class DealViewHolder extends ExViewHolderBase{
			private QaTextView		mQtvDealTitle, mQtvDealPrice, mQtvUnit;

			@Override
			public int getConvertViewRid() {
				return R.layout.item_poi_deal;
			}

			@Override
			public void initConvertView(View convertView) {
				mQtvDealTitle = (QaTextView) convertView.findViewById(R.id.qtvDealTitle);
				mQtvDealPrice = (QaTextView) convertView.findViewById(R.id.qtvDealPrice);
				mQtvUnit = (QaTextView) convertView.findViewById(R.id.qtvUnit);
			}

			@Override
			public void invalidateConvertView() {
				// mPosition is the row index supplied by the base holder.
				Lastminute lastminute = getItem(mPosition);
				if(lastminute != null){
					mQtvDealTitle.setText(lastminute.getTitle());
					// A price containing 起 shows the unit label. Both branches show the filtered
					// price.
					if(lastminute.getPrice().contains("起")){
						ViewUtil.showView(mQtvUnit);
						mQtvDealPrice.setText(QaTextUtil.filterPrice(lastminute.getPrice()));
					}else{
						ViewUtil.goneView(mQtvUnit);
						mQtvDealPrice.setText(QaTextUtil.filterPrice(lastminute.getPrice()));
					}
				}
			}
		}
	}
}
