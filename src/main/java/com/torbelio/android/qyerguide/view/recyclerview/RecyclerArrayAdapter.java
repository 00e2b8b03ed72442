package com.torbelio.android.qyerguide.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以列表数据为内容的RecyclerView适配器，前面可加头部({@link ItemView})，末尾可加"加载更多"视图：
 * 有数据后它显示出来时(布局之后)回调{@link OnLoadMoreListener#onLoadMore()}(到addAll之前只回调一次)，{@link #stopMore()}后不再显示。
 * 瀑布流中头部与尾部占满整行。
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

	private final Context mContext;
	private final List<T> mObjects = new ArrayList<T>();
	private final List<ItemView> mHeaders = new ArrayList<ItemView>();
	private ItemView mMoreItem;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mMoreEnable;
	/** 已回调加载更多、新数据还没到 */
	private boolean mLoadingMore;

	public RecyclerArrayAdapter(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 数据条目的ViewHolder
	 */
	public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

	public void addHeader(ItemView view) {
		mHeaders.add(view);
		notifyItemInserted(mHeaders.size() - 1);
	}

	public int getHeaderCount() {
		return mHeaders.size();
	}

	public int getFooterCount() {
		return mMoreEnable ? 1 : 0;
	}

	/**
	 * 末尾的加载更多视图，滑到它时回调listener
	 */
	public void setMore(final View moreView, OnLoadMoreListener listener) {
		mMoreItem = new ItemView() {
			@Override
			public View onCreateView(ViewGroup parent) {
				return moreView;
			}

			@Override
			public void onBindView(View headerView) {
				// Binding again while a page is on its way asks for nothing more; before the first
				// data there is nothing to load more of. The listener runs after the layout that
				// binds the footer, since it may stop paging or add items.
				if (mOnLoadMoreListener != null && !mLoadingMore && !mObjects.isEmpty()) {
					mLoadingMore = true;
					headerView.post(new Runnable() {
						@Override
						public void run() {
							mOnLoadMoreListener.onLoadMore();
						}
					});
				}
			}
		};
		mOnLoadMoreListener = listener;
		mMoreEnable = true;
		notifyDataSetChanged();
	}

	/**
	 * 不再加载更多：尾部移除
	 */
	public void stopMore() {
		if (mMoreEnable) {
			mMoreEnable = false;
			notifyItemRemoved(mHeaders.size() + mObjects.size());
		}
	}

	public void addAll(List<T> list) {
		mLoadingMore = false;
		if (list != null && !list.isEmpty()) {
			int start = mHeaders.size() + mObjects.size();
			mObjects.addAll(list);
			notifyItemRangeInserted(start, list.size());
			// The footer is only moved by the insert; binding it again asks for the next page
			// while it still shows. The payload keeps its one view in the same holder.
			if (mMoreEnable) {
				notifyItemChanged(mHeaders.size() + mObjects.size(), mMoreItem);
			}
		}
	}

	public void clear() {
		mLoadingMore = false;
		mObjects.clear();
		notifyDataSetChanged();
	}

	public List<T> getAllData() {
		return mObjects;
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	public int getCount() {
		return mObjects.size();
	}

	@Override
	public int getItemCount() {
		return mHeaders.size() + mObjects.size() + getFooterCount();
	}

	/**
	 * 数据条目的类型，默认都为0
	 */
	public int getViewType(int position) {
		return 0;
	}

	private ItemView getExtraItem(int position) {
		if (position < mHeaders.size()) {
			return mHeaders.get(position);
		}
		if (mMoreEnable && position == mHeaders.size() + mObjects.size()) {
			return mMoreItem;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		ItemView extra = getExtraItem(position);
		// Headers and the footer use their own identity as the view type.
		return extra != null ? System.identityHashCode(extra) : getViewType(position - mHeaders.size());
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		List<ItemView> extras = new ArrayList<ItemView>(mHeaders);
		if (mMoreEnable) {
			extras.add(mMoreItem);
		}
		for (ItemView extra : extras) {
			if (System.identityHashCode(extra) == viewType) {
				View view = extra.onCreateView(parent);
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				return new ExtraViewHolder(view);
			}
		}
		return OnCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		ItemView extra = getExtraItem(position);
		if (extra != null) {
			extra.onBindView(holder.itemView);
		} else {
			int dataPosition = position - mHeaders.size();
			holder.setData(getItem(dataPosition), dataPosition);
		}
	}

	@Override
	public void onViewAttachedToWindow(BaseViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		if (holder instanceof ExtraViewHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
		}
	}

	/**
	 * Holds a header or the load-more view; these are bound through their ItemView.
	 */
	private static class ExtraViewHolder extends BaseViewHolder<Object> {
		ExtraViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void setData(Object data, int position) {
		}
	}

	/**
	 * 头部或尾部视图
	 */
	public interface ItemView {
		View onCreateView(ViewGroup parent);

		void onBindView(View headerView);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
