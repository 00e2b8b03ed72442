package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.search.SearchActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 6: search from the home screen's search entry, against the stand-in server's data. */
@RunWith(AppTestRunner.class)
public class SearchTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void keywordFindsGuidesAndPagesAndLandsInHistory() throws Exception {
		Activity main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.ivSearch).performClick();
		Activity search = AppHost.follow(3000);
		type(search, "金阁寺");
		assertTrue(AppHost.runUntil(() -> search.findViewById(R.id.guideList) != null
				&& texts(search.findViewById(R.id.xlv)).contains("金阁寺"), 5000));
		assertEquals(Arrays.asList("京都"), texts(search.findViewById(R.id.guideList)));

		((ViewGroup) search.findViewById(R.id.guideList)).getChildAt(0).performClick();
		Intent guide = AppHost.nextStarted();
		assertEquals(PageDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("103", guide.getStringExtra("jnId"));
		ViewGroup xlv = search.findViewById(R.id.xlv);
		for (int i = 0; i < xlv.getChildCount(); i++) {
			if (texts(xlv.getChildAt(i)).equals(Arrays.asList("金阁寺"))) {
				xlv.getChildAt(i).performClick();
			}
		}
		Intent page = AppHost.nextStarted();
		assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.travelguide.example/guide/page/1031/?source=app", page.getStringExtra("url"));

		search.finish();
		assertEquals(Arrays.asList("搜索历史", "金阁寺", "热门搜索", "巴黎", "东京", "京都"), hotList(open()));
	}

	/** Six keywords at most, newest first; a repeated one moves to the front; a hot tag searches too. */
	@Test
	public void historyKeepsSixNewestFirst() throws Exception {
		Activity search = open();
		for (String kw : new String[] { "a", "b", "c", "d", "e", "f", "g", "b" }) {
			type(search, kw);
			AppHost.run(300);
		}
		search.finish();
		search = open();
		tag(search, "京都").performClick();
		AppHost.run(300);
		assertEquals("京都", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		search.finish();
		assertEquals(Arrays.asList("搜索历史", "京都", "b", "g", "f", "e", "d", "热门搜索", "巴黎", "东京", "京都"), hotList(open()));
	}

	/** A blank keyword searches nothing; a keyword nothing matches shows the empty state. */
	@Test
	public void blankKeywordRefusedAndNoResultsShowEmptyState() throws Exception {
		Activity search = open();
		type(search, "   ");
		AppHost.run(500);
		assertNull(search.findViewById(R.id.xlv));

		type(search, "nowhere");
		assertTrue(AppHost.runUntil(() -> emptyTip(search.findViewById(R.id.fl_content)), 5000));
		assertTrue(!search.findViewById(R.id.xlv).isShown());
		search.finish();
		assertEquals(Arrays.asList("搜索历史", "nowhere", "热门搜索", "巴黎", "东京", "京都"), hotList(open()));
	}

	private static Activity open() throws Exception {
		Activity search = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		AppHost.runUntil(() -> tag(search, "东京") != null, 5000);
		return search;
	}

	/** Types the text and presses the keyboard's action key, as the keyboard sends it. */
	private static void type(Activity search, String text) {
		EditText et = search.findViewById(R.id.et_search);
		et.setText(text);
		EditorInfo info = new EditorInfo();
		et.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
		AppHost.run(300);
	}

	private static List<String> hotList(Activity search) {
		return texts(search.findViewById(R.id.lv_hot_history));
	}

	private static View tag(Activity search, String text) {
		for (View v : search.findViewById(R.id.lv_hot_history).getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}

	private static boolean emptyTip(View v) {
		if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_tip_null) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (emptyTip(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
