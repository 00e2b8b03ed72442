/*
 * Shows a paged list of comments for one item, whose id comes from the launching intent, with a
 * reply bar laid over the list. Tapping a comment opens a dialog. It offers delete only when the
 * logged-in user wrote that comment, otherwise report, and its choices lead to report, delete or
 * reply. The click handlers record the selection in mReplyId, mCurrentPageComment and mPosition,
 * and the later HTTP callbacks read those fields. Posting hides the keyboard, checks login, then
 * sends the comment. On success a locally built comment is inserted at the top of the list. The
 * reply bar is shown or hidden in response to list gestures.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.http.task.HttpTask;
import com.rentalor.plugin.SoftInputHandler;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.listener.OnTouchGestureListener;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.adapter.page.PageCommentAdapter;
import com.torbelio.android.qyerguide.bean.page.AddCommentBean;
import com.torbelio.android.qyerguide.bean.page.PageComment;
import com.torbelio.android.qyerguide.bean.page.PageCommentBean;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.page.PageCommentDialog;

import java.util.List;

/**
 * 页面评论
 * <p/>
 * <br/>回复评论。评论列表上点击回复，编辑框选中并弹键盘
 * <br/>举报评论
 * <br/>删除自己评论
 * 
 */
public class PageCommentActivity extends QaHttpFrameXlvActivity<PageCommentBean> implements QaBaseDialog
		.OnViewClickListener {

	/**
	 * mReplyId holds the id of the comment being answered, as a string; it is emptied whenever the
	 * edit box becomes empty, so the post then carries no reply target.
	 */
	private String				mItemId, mReplyId;
	/**
	 * Adapter index of the comment chosen through the dialog, used by delete to remove that row;
	 * it stays -1 until a comment is tapped.
	 */
	private int					mPosition	= -1;
	/**
	 * One Rect is reused for every touch event on the reply bar.
	 */
	private Rect				mRect		= new Rect();
	private SoftInputHandler	mSoftInputHandler;

	private PageCommentAdapter	mAdapter;
	private PageReplyWidget		mReplyWidget;

	private PageCommentDialog	mDialog;
	/**
	 * The comment last chosen through a row tap or a reply button; report and delete both send its
	 * id.
	 */
	private PageComment			mCurrentPageComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
		// The key matches the one written by startActivity.
		mItemId = getIntent().getStringExtra("item_id");
		mSoftInputHandler = new SoftInputHandler(this);
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.all_comment);
	}

	@Override
	protected void initContentView() {
		// Fifteen comments are requested per page; this value reaches the server as pageLimit in
		// getXListViewHttpParams.
		super.setPageLimit(15);
		setDisabledImageResId(R.drawable.ic_page_comment_null);
		mAdapter = new PageCommentAdapter();
		mReplyWidget = new PageReplyWidget(PageCommentActivity.this);
		// The reply bar is placed over the whole frame using match-parent sizes (-1, -1).
		getFrameView().addView(mReplyWidget.getContentView(), new RelativeLayout.LayoutParams(-1, -1));
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View view) {
				PageComment comment = mAdapter.getItem(position);
				if (comment != null) {
					mPosition = position;
					mCurrentPageComment = comment;
					// The reply target is recorded at tap time, so choosing reply in the dialog
					// answers this comment.
					mReplyId = "" + mCurrentPageComment.getReply_id();
					// A guest always gets the dialog without owner options; a logged-in user gets
					// the owner variant only when the ids match as strings.
					if (!QaApplication.getUserManager().isLogin()) {
						mDialog = new PageCommentDialog(PageCommentActivity.this, false);
					} else {
						String uid = QaApplication.getUserManager().getUserId();
						if (uid.equals("" + comment.getUid())) {
							// 自己评论 回复、删除
							mDialog = new PageCommentDialog(PageCommentActivity.this, true);
						} else {
							// 别人评论 回复、举报
							mDialog = new PageCommentDialog(PageCommentActivity.this, false);
						}
					}
					mDialog.setOnViewClickListener(PageCommentActivity.this);
					mDialog.show();
				}
			}
		});

		mAdapter.setOnReplyClickListener(new PageCommentAdapter.OnReplyClickListener() {
			@Override
			public void onReplyClick(int position, View view) {
				// The reply button skips the dialog and leaves mPosition unchanged.
				mCurrentPageComment = mAdapter.getItem(position);
				if (mCurrentPageComment != null) {
					mReplyId = "" + mCurrentPageComment.getReply_id();
					replyClick();
				}
			}
		});

		mReplyWidget.getReplySendView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReplyCommentPostClick();
			}
		});

		mReplyWidget.getReplyEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box, either by the user or after a successful post, also drops the
				// reply target.
				if (ViewUtil.checkTextViewEmpty(mReplyWidget.getReplyEditText())) {
					mReplyId = "";
				}
			}
		});

		mReplyWidget.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Child 0 is the visible bar; any down, move or up touch outside its hit rectangle
				// hides the keyboard, and returning false leaves the touch unconsumed.
				View chlidView = ((RelativeLayout) v).getChildAt(0);
				chlidView.getHitRect(mRect);
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();
				switch (MotionEventCompat.getActionMasked(ev)) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					if (!mRect.contains(x, y)) {
						hideSoftInput(null);
					}
					break;
				}
				return false;
			}
		});

		new AbsListViewScrollDetector() {
			@Override
			void onScrollUp() {
				mReplyWidget.hide(true);
				hideSoftInput(null);
			}

			@Override
			void onScrollDown() {
				mReplyWidget.show(true);
				hideSoftInput(null);
			}
		};

		// Dragging down shows the reply bar and dragging up hides it, both animated.
		getListView().setOnTouchListener(new OnTouchGestureListener() {
			@Override
			public void onGestureChanged(int gestureAction) {
				if (gestureAction == GESTURE_MOVE_DOWN) {
					mReplyWidget.show(true);
				} else if (gestureAction == GESTURE_MOVE_UP) {
					mReplyWidget.hide(true);
				}
			}
		});

		setAdapter(mAdapter);
	}

	/**
	 * Checks run in a fixed order: empty text, then network, then, once the keyboard is hidden,
	 * login. A guest is sent to login and the typed text is kept.
	 */
	public void onReplyCommentPostClick() {
		final String content = mReplyWidget.getReplyEditText().getText().toString();
		// 判断内容是是否为空
		if (TextUtil.isEmpty(content)) {
			showToast(R.string.toast_content_not_be_null);
			return;
		}
		// 断网
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
			return;
		}
		// 判断登录
		hideSoftInput(new Runnable() {
			@Override
			public void run() {
				if (QaApplication.getUserManager().isLogin()) {
					executePostReplyHttpTask();
				} else {
					if (!isFinishing()) {
						LoginActivity.startActivity(PageCommentActivity.this);
					}
				}
			}
		});

	}

	private void executePostReplyHttpTask() {
		// The text is read again at send time, so it reflects what is in the box when the post
		// actually runs.
		final String content = mReplyWidget.getReplyEditText().getText().toString();
		final User user = QaApplication.getUserManager().getUser();
		executeHttpTask(0, PageHtpUtil.addPageComment(user.getUid(), mItemId, content, mReplyId), new
				QyerJsonListener<AddCommentBean>(AddCommentBean.class) {
					@Override
					public void onTaskPre() {
						PageCommentActivity.super.showLoadView();
					}

					@Override
					public void onTaskResult(AddCommentBean addCommentBean) {
						PageCommentActivity.super.hideLoading();
						// Only a non-zero returned id counts as success; a zero id just hides the
						// loading view. The local copy lets the list update without a reload. The
						// user's uid must be numeric or Integer.valueOf throws, and create_time is
						// stored in seconds (milliseconds / 1000).
						if (addCommentBean.getAddcomment().getId() != 0) {
							showToast(R.string.toast_common_send_success);
							PageComment comment = new PageComment();
							comment.setContent(content);
							comment.setId(addCommentBean.getAddcomment().getId());
							comment.setUid(Integer.valueOf(user.getUid()));
							comment.setUsername(user.getUsername());
							comment.setAvatar(user.getAvatar().getW48h48());
							comment.setCreate_time(System.currentTimeMillis() / 1000);
							addView(comment);
							if (!isFinishing()) {
								mReplyWidget.getReplyEditText().setText("");
							}
						}
					}

					@Override
					public void onTaskFailed(int failedCode, String failedMsg) {
						PageCommentActivity.super.hideLoading();
						if (!TextUtil.isEmptyTrim(failedMsg)) {
							showToast(failedMsg);
						} else {
							showToast(R.string.toast_common_send_failed);
						}
					}
				});
	}

	private void addView(PageComment comment) {
		// New comments go to index 0, so the newest is shown first; a size of 1 means the list was
		// empty, so the empty placeholder is swapped for the content.
		mAdapter.getData().add(0, comment);
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getData().size() == 1) {
			hideContentDisable();
			showContent();
		}
	}

	private void replyClick() {
		if (mCurrentPageComment != null) {
			// Pre-fills the box with the reply format and the author's name, then puts the cursor
			// at the end of the text.
			String mReplyContent = getString(R.string.fmt_reply_answer, mCurrentPageComment.getUsername());
			mReplyWidget.getReplyEditText().setText(mReplyContent);
			mReplyWidget.getReplyEditText().setSelection(mReplyContent.length());
		}
		mReplyWidget.show(true);
		mReplyWidget.getReplyEditText().requestFocus();
		showSoftInput();
	}

	private void showSoftInput() {
		mSoftInputHandler.showSoftInput(mReplyWidget.getReplyEditText());
	}

	/**
	 * A null runnable hides the keyboard at once; otherwise the runnable is passed to
	 * SoftInputHandler.hideSoftInputPost with the hide request.
	 */
	private void hideSoftInput(Runnable run) {
		if (run == null) {
			mSoftInputHandler.hideSoftInput(mReplyWidget.getReplyEditText(), 0);
		} else {
			mSoftInputHandler.hideSoftInputPost(mReplyWidget.getReplyEditText(), 0, run);
		}
	}

	private void reportClick() {
		String uid = QaApplication.getUserManager().getUserId();
		// Requires mCurrentPageComment to be set by an earlier row tap; a failed report only hides
		// the loading view and shows no message.
		HttpTask httpTask = new HttpTask(PageHtpUtil.reportPageComment(uid, mItemId, String.valueOf
				(mCurrentPageComment.getId())));
		httpTask.setListener(new QyerJsonListener<String>(String.class) {
			@Override
			public void onTaskPre() {
				PageCommentActivity.super.showLoadView();

			}

			@Override
			public void onTaskResult(String Result) {
				PageCommentActivity.super.hideLoading();
				ToastUtil.showToast(R.string.report_success);

			}

			@Override
			public void onTaskFailed(int failedCode, String failedMsg) {
				PageCommentActivity.super.hideLoading();

			}
		});
		httpTask.execute();
	}

	private void deleteClick() {
		String uid = QaApplication.getUserManager().getUserId();
		HttpTask httpTask = new HttpTask(PageHtpUtil.deletePageComment(uid, mItemId, String.valueOf
				(mCurrentPageComment.getId())));
		httpTask.setListener(new QyerJsonListener<String>(String.class) {
			@Override
			public void onTaskPre() {
				PageCommentActivity.super.showLoadView();

			}

			@Override
			public void onTaskResult(String Result) {
				PageCommentActivity.super.hideLoading();
				ToastUtil.showToast(R.string.delete_success);
				// Removes the row recorded at dialog time; when the list becomes empty, the empty
				// placeholder replaces the content.
				if (mPosition != -1) {
					mAdapter.getData().remove(mPosition);
					mAdapter.notifyDataSetChanged();
					if (mAdapter.getData().size() == 0) {
						hideContent();
						showContentDisable();
					}
				}
			}

			@Override
			public void onTaskFailed(int failedCode, String failedMsg) {
				PageCommentActivity.super.hideLoading();
				if (!TextUtil.isEmptyTrim(failedMsg)) {
					showToast(failedMsg);
				} else {
					showToast(R.string.delete_fail);
				}
			}
		});
		httpTask.execute();
	}

	@Override
	public void onViewClick(QaBaseDialog dialog, View v) {
		if (v.getId() == R.id.qtvReport) {
			reportClick();
		} else if (v.getId() == R.id.qtvDelete) {
			deleteClick();
		} else if (v.getId() == R.id.qtvReply) {
			// The reply action runs 200 ms after the click instead of at once.
			new Handler() {
				public void handleMessage(Message msg) {
					replyClick();
				}
			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	protected List<?> getListOnInvalidateContent(PageCommentBean responseData) {
		return responseData.getPageComments();
	}

	@Override
	protected boolean invalidateContent(PageCommentBean responseData) {
		// When the comment list comes back empty, the edit box is focused and the keyboard raised
		// so a first comment can be typed. The bar is then shown without animation, matching the
		// hide in switchLoadingOnFrameRefresh.
		if (CollectionUtil.isEmpty(responseData.getPageComments())) {
			mReplyWidget.getReplyEditText().requestFocus();
			showSoftInput();
		}
		mReplyWidget.show(false);
		return super.invalidateContent(responseData);
	}

	@Override
	protected void switchLoadingOnFrameRefresh() {
		super.switchLoadingOnFrameRefresh();
		mReplyWidget.hide(false);
	}

	@Override
	protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
		return new HttpFrameParams(PageHtpUtil.getPageCommentList(mItemId, pageLimit, nextPageStartIndex),
				PageCommentBean.class);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// A frame refresh reuses the paging request with the current start index and the page
		// limit.
		return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
	}

	public static void startActivity(Activity activity, String item_id) {
		Intent it = new Intent(activity, PageCommentActivity.class);
		it.putExtra("item_id", item_id);
		activity.startActivity(it);
	}

	/**
	 * Infers scroll direction. Within the same first row, it compares the top child's offset
	 * against a threshold: for example, with threshold 10 a top that moves from 0 to -30 changes
	 * by 30, which exceeds 10, and because 0 > -30 it calls onScrollUp. When the first visible row
	 * changes, its index decides the direction, so moving from row 2 to row 3 calls onScrollUp.
	 */
	abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
		abstract void onScrollUp();

		abstract void onScrollDown();

		private int			mLastScrollY;
		private int			mPreviousFirstVisibleItem;
		private AbsListView	mListView;
		private int			mScrollThreshold;

		@Override
		public void onScrollStateChanged(final AbsListView absListView, int i) {
		}

		@Override
		public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (totalItemCount == 0) {
				return;
			}
			if (isSameRow(firstVisibleItem)) {
				int newScrollY = getTopItemScrollY();
				boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
				if (isSignificantDelta) {
					if (mLastScrollY > newScrollY) {
						onScrollUp();
					} else {
						onScrollDown();
					}
				}
				mLastScrollY = newScrollY;
			} else {
				if (firstVisibleItem > mPreviousFirstVisibleItem) {
					onScrollUp();
				} else {
					onScrollDown();
				}

				mLastScrollY = getTopItemScrollY();
				mPreviousFirstVisibleItem = firstVisibleItem;
			}
		}

		public void setScrollThreshold(int scrollThreshold) {
			this.mScrollThreshold = scrollThreshold;
		}

		public void setListView(@NonNull AbsListView listView) {
			mListView = listView;
		}

		private boolean isSameRow(int firstVisibleItem) {
			return firstVisibleItem == mPreviousFirstVisibleItem;
		}

		private int getTopItemScrollY() {
			// Returns 0 when no list is set or the list has no children yet.
			if (mListView == null || mListView.getChildAt(0) == null) {
				return 0;
			}

			View topChild = mListView.getChildAt(0);
			return topChild.getTop();
		}
	}
}
