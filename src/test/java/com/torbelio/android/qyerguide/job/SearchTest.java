/*
 * Starts the search screen, types keywords and fires the keyboard action through an input
 * connection, then checks results, started intents, and the history and hot list shown the next
 * time the screen opens. Each test gets a fresh server from setUp, except pagesLoadMore, which
 * stops it and starts another on a copy of the data files with fifteen extra pages. Results are
 * read from guideList, xlv and lv_hot_history through the texts helper, which gathers non-empty
 * visible text in view order.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.activity.ExFragmentActivity;
import com.rentalor.view.Listview.XListView;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.search.SearchActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.bean.search.PageSearchItem;

import java.io.File;
import java.nio.file.Files;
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

	/**
	 * Replaced in pagesLoadMore by a server on the copied data; tearDown stops whichever one is
	 * current.
	 */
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
		// guideList does not exist until results arrive, so it is null-checked before its texts
		// are read.
		assertTrue(AppHost.runUntil(() -> search.findViewById(R.id.guideList) != null
				&& texts(search.findViewById(R.id.xlv)).contains("金阁寺"), 5000));
		assertEquals(Arrays.asList("京都"), texts(search.findViewById(R.id.guideList)));

		((ViewGroup) search.findViewById(R.id.guideList)).getChildAt(0).performClick();
		// Read right after the click with no run in between, so the start must happen during the
		// click itself.
		Intent guide = AppHost.nextStarted();
		assertEquals(PageDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("103", guide.getStringExtra("jnId"));
		ViewGroup xlv = search.findViewById(R.id.xlv);
		// Only a child whose non-empty visible texts are exactly that one string is clicked.
		for (int i = 0; i < xlv.getChildCount(); i++) {
			if (texts(xlv.getChildAt(i)).equals(Arrays.asList("金阁寺"))) {
				xlv.getChildAt(i).performClick();
			}
		}
		Intent page = AppHost.nextStarted();
		assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.torbelio.com/guide/page/1031/?source=app", page.getStringExtra("url"));

		// Reopening the screen shows the stored history: the searched keyword above the hot tags.
		search.finish();
		assertEquals(Arrays.asList("搜索历史", "金阁寺", "热门搜索", "巴黎", "东京", "京都"), hotList(open()));
	}

	/** Six keywords at most, newest first; a repeated one moves to the front; a hot tag searches too. */
	@Test
	public void historyKeepsSixNewestFirst() throws Exception {
		Activity search = open();
		// Eight searches with b twice: the repeat moves b to the front and the oldest drop off,
		// leaving b, g, f, e, d, c; the hot tag searched next pushes c out, giving 京都, b, g, f, e,
		// d.
		for (String kw : new String[] { "a", "b", "c", "d", "e", "f", "g", "b" }) {
			type(search, kw);
			AppHost.run(300);
		}
		search.finish();
		search = open();
		// The tag's text goes into et_search, checked next, and counts as a search in the history
		// read below.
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
		// A null xlv means no result list was ever created; the final history holding only nowhere
		// shows the blank was not stored either.
		assertNull(search.findViewById(R.id.xlv));

		type(search, "nowhere");
		// Waits for a shown ic_tip_null image under fl_content; the result list then exists but is
		// hidden.
		assertTrue(AppHost.runUntil(() -> emptyTip(search.findViewById(R.id.fl_content)), 5000));
		assertFalse(search.findViewById(R.id.xlv).isShown());
		search.finish();
		assertEquals(Arrays.asList("搜索历史", "nowhere", "热门搜索", "巴黎", "东京", "京都"), hotList(open()));
	}

	/** A keyword that matches guides and no page shows the guides, one row under the other. */
	@Test
	public void guidesOnlyKeywordShowsEachGuide() throws Exception {
		Activity search = open();
		type(search, "日本");
		// Waits for exactly two guide texts, so both rows are bound before they are laid out.
		assertTrue(AppHost.runUntil(() -> search.findViewById(R.id.guideList) != null
				&& texts(search.findViewById(R.id.guideList)).size() == 2, 5000));
		// Called only for its side effect: it measures and lays out the whole window at 480 x
		// 1600, so the widths compared below are real.
		Screens.texts(search);
		ViewGroup guides = search.findViewById(R.id.guideList);
		assertTrue(guides.isShown());
		assertEquals(Arrays.asList("东京", "京都"), texts(guides));
		for (int i = 0; i < guides.getChildCount(); i++) {
			// Every row as wide as the list means the rows stack one under the other instead of
			// sharing a line.
			assertEquals(guides.getWidth(), guides.getChildAt(i).getWidth());
		}
	}

	/** Twelve pages a screen; the list's end loads the next twelve, and a short page ends loading. */
	@Test
	public void pagesLoadMore() throws Exception {
		server.stop();
		File dir = Files.createTempDirectory("search").toFile();
		// Only plain files are copied; subdirectories are skipped.
		for (File f : new File("stubs/data").listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
			}
		}
		File pages = new File(dir, "pages.json");
		JSONObject doc = JSON.parseObject(new String(Files.readAllBytes(pages.toPath()), "UTF-8"));
		// Pages 9001 to 9015 in guide 101, each named with the keyword, so with the one match
		// already in the data the keyword gives 16 results: 12 on the first load, 4 on the next.
		for (int i = 1; i <= 15; i++) {
			doc.getJSONArray("pages").add(StubServer.obj("page_id", 9000 + i, "jn_id", "101", "name", "卢浮宫 " + i, "desc", ""));
		}
		Files.write(pages.toPath(), doc.toJSONString().getBytes("UTF-8"));
		server = StubServer.start(dir, 0);
		// Sets guide.api.redirect to the new server's base URL before the search screen opens.
		System.setProperty("guide.api.redirect", server.baseUrl());

		Activity search = open();
		type(search, "卢浮宫");
		assertTrue(AppHost.runUntil(() -> search.findViewById(R.id.xlv) != null && results(search.findViewById(R.id.xlv)) == 12, 5000));
		XListView list = search.findViewById(R.id.xlv);
		assertTrue(list.isPullLoadEnable());
		// Each try scrolls one list height further; reaching the end loads the next page, and 12 +
		// 4 = 16 ends the wait.
		assertTrue(AppHost.runUntil(() -> {
			list.scrollListBy(list.getHeight());
			return results(list) == 16;
		}, 5000));
		// Index 15 past the headers is the sixteenth result, the last page added above.
		assertEquals("卢浮宫 15", ((PageSearchItem) list.getItemAtPosition(list.getHeaderViewsCount() + 15)).getTitle());
		// The second load returned 4, fewer than 12, and load-more is now off.
		assertFalse(list.isPullLoadEnable());
	}

	private static int results(XListView list) {
		// The wrapped adapter leaves out XListView's header and footer, so only results are
		// counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Activity open() throws Exception {
		Activity search = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		// Waits until the hot tag 东京 is touchable, meaning the hot list has loaded; a timeout does
		// not fail here.
		AppHost.runUntil(() -> tag(search, "东京") != null, 5000);
		return search;
	}

	/** Types the text and presses the keyboard's action key, as the keyboard sends it. */
	private static void type(Activity search, String text) {
		AppHost.runUntil(() -> !((ExFragmentActivity) search).isHttpTaskRunning(0), 5000); // the hot list is in, or it would cover the results
		EditText et = search.findViewById(R.id.et_search);
		et.setText(text);
		EditorInfo info = new EditorInfo();
		// onCreateInputConnection fills the fresh EditorInfo with the field's imeOptions; masking
		// with IME_MASK_ACTION keeps just the declared action, the one a keyboard's action key
		// sends.
		et.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
		AppHost.run(300);
	}

	private static List<String> hotList(Activity search) {
		return texts(search.findViewById(R.id.lv_hot_history));
	}

	private static View tag(Activity search, String text) {
		// Only touchable views are searched, so this returns null while the hot list is not yet
		// shown.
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
		// Depth-first, so a matching image at any depth under the given view is found.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (emptyTip(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// An empty TextView adds nothing, and a hidden view ends recursion, so nothing under it is
		// gathered.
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
