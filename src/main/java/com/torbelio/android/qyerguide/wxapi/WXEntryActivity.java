/*
 * WeChat entry activity that hands a new AuthorizeConsts to the parent WXActivity before its own
 * onCreate runs.
 */
package com.torbelio.android.qyerguide.wxapi;

import android.os.Bundle;

import com.torbelio.android.lib.authorize.WXActivity;
import com.torbelio.android.qyerguide.AuthorizeConsts;

public class WXEntryActivity extends WXActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setValue(new AuthorizeConsts());
		super.onCreate(savedInstanceState);
	}
}
