/*
 * Base fragment that sends a Umeng push app-start signal on each resume. Its event and exception
 * helpers forward to UmengAgent with the host activity as the context.
 */
package com.torbelio.android.lib.activity;

import com.rentalor.activity.ExFragment;
import com.torbelio.android.lib.util.UmengAgent;
import com.umeng.message.PushAgent;

/**
 * 统计和异常捕获
 */
public abstract class QyerFragment extends ExFragment {

	@Override
	public void onResume() {
		super.onResume();
		// umeng push
		PushAgent mPushAgent = PushAgent.getInstance(getContext());
		mPushAgent.onAppStart();
	}

	protected void onUmengEvent(String event) {
		UmengAgent.onEvent(getActivity(), event);
	}

	protected void onUmengEvent(String event, String label) {
		UmengAgent.onEvent(getActivity(), event, label);
	}

	/**
	 * umeng exception
	 * @param exception
	 */
	protected void onUmengException(String exception) {
		UmengAgent.onException(getActivity(), exception);
	}

	protected void onUmengException(final Throwable t) {
		UmengAgent.onException(getActivity(), t);
	}


	/**
	 * Defaults to simpleTag(). Subclasses override this for a custom path.
	 */
	protected String getQyerEventPath() {
		return simpleTag() ;
	}
}
