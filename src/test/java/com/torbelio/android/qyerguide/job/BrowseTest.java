/*
 * Checks the home feed, the guide category tree and the keyword, country and city guide lists
 * against a StubServer. Most checks read the texts a screen shows or inspect the intent a tap
 * starts, without opening the target. setUp releases application state, starts the server and
 * launches MainActivity with its normal intent, so every test begins with main already up. Loading
 * is awaited by polling with AppHost.runUntil. One test points the API at the property
 * guide.api.redirect to force a failed load and then restores it for the retry.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.rentalor.view.Listview.XListView;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideJnListForDestActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideListActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivityIntentHelper;
import com.torbelio.android.qyerguide.activity.main.MainGuideFragment;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job 2: the home feed and browsing guides by category and country, keyword, country and city. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

	/**
	 * A new server per test, stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * Started in setUp; the tests launch their list screens from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Releasing first means main starts without a user or preferences left over from an
		// earlier test class.
		QaApplication.releaseForExitApp();
		server = AppHost.startServer();
		main = (MainActivity) AppHost.start(MainActivityIntentHelper.getIntentByNormal(RuntimeEnvironment.getApplication()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Removes everything up to and including the last dot, which leaves the simple class name, so
	 * "a.b.WebBrowserActivity" becomes "WebBrowserActivity".
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void homeShowsServerFeedAndGuidesTabOpensACategorysGuides() throws Exception {
		// Texts are read only once a known feed item has appeared.
		assertTrue(AppHost.runUntil(() -> Screens.texts(main).contains("金阁寺"), 5000));
		List<String> home = Screens.texts(main);
		// Position in the text list follows display order, so comparing indexOf values checks that
		// the newest page comes first.
		assertTrue("newest page first", home.contains("涩谷夜游") && home.indexOf("涩谷夜游") < home.indexOf("浅草寺半日"));
		Screens.tap(main, "涩谷夜游");
		// nextStarted gives the intent a tap launched without starting it, so the target can be
		// checked or started later.
		Intent page = AppHost.nextStarted();
		assertEquals("WebBrowserActivity", screen(page));
		assertEquals("http://m.torbelio.com/guide/page/1022/", page.getStringExtra("url"));
		// the app's own page loads with its query: the tracking parameters, then source=app
		WebView web = (WebView) AppHost.start(page).findViewById(R.id.xlistview_footer_content);
		assertTrue(AppHost.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://m.torbelio.com/guide/page/1022/?client_id=") && loaded.endsWith("&source=app"));
		// a deal advert opens the deal's screen
		main.findViewById(R.id.sdvLeftCover).performClick();
		Intent deal = AppHost.nextStarted();
		assertEquals("DealDetailActivity", screen(deal));
		assertEquals("202", deal.getStringExtra("EXTRA_STRING_DEAL_ID"));
		// the slide of type guide opens its guide (each page of the looping banner is tapped)
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.asvpBanner);
		String slideGuide = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			for (Intent next; (next = AppHost.nextStarted()) != null; ) {
				slideGuide = "PageDetailActivity".equals(screen(next)) ? next.getStringExtra("jnId") : slideGuide;
			}
		}
		assertEquals("101", slideGuide);

		main.findViewById(R.id.tvAllguide).performClick();
		// The guide tab is ready once the first category name shows.
		assertTrue(AppHost.runUntil(() -> Screens.texts(main).contains("亚洲"), 5000));
		main.findViewById(R.id.rlTravel).performClick();
		// The intent this tap starts is taken here so that the next nextStarted returns the
		// category's intent.
		assertEquals("TravelSafeListActivity", screen(AppHost.nextStarted()));
		ExpandableListView categories = null;
		// The expandable list is taken from the MainGuideFragment; if no such fragment is found it
		// stays null and the next tap throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainGuideFragment) {
				categories = (ExpandableListView) f.getView().findViewById(R.id.elv);
			}
		}
		// 亚洲 has one country, 日本: a tap opens its guides at once
		categories.performItemClick(null, categories.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		// The grid intent is kept and only started further down, after the tree has been
		// exercised.
		Intent grid = AppHost.nextStarted();
		assertEquals("1", grid.getStringExtra("categoryId"));
		assertEquals("21", grid.getStringExtra("countryId"));
		// 欧洲 has two: a tap expands it, and its second country opens that country's guides
		categories.performItemClick(null, categories.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		// A category with two countries expands when tapped instead of opening a list.
		assertTrue(categories.isGroupExpanded(1));
		Screens.tap(main, "葡萄牙");
		Intent second = AppHost.nextStarted();
		assertEquals("GuideGridActivity", screen(second));
		assertEquals("12", second.getStringExtra("countryId"));
		// with 欧洲 open, 亚洲 opens its guides, and so does the next tap on it
		for (int tap = 0; tap < 2; tap++) {
			categories.performItemClick(null, categories.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
			assertEquals("21", AppHost.nextStarted().getStringExtra("countryId"));
		}
		Activity guides = AppHost.start(grid);
		assertTrue(AppHost.runUntil(() -> Screens.texts(guides).contains("京都"), 5000));
		List<String> shown = Screens.texts(guides);
		// The newest guide must come first, and a guide from another country must not show.
		assertTrue("newest guide first", shown.contains("东京") && shown.indexOf("东京") < shown.indexOf("京都"));
		assertFalse(shown.contains("巴黎"));
		Screens.tap(guides, "东京");
		Intent detail = AppHost.nextStarted();
		assertEquals("PageDetailActivity", screen(detail));
		assertEquals("102", detail.getStringExtra("jnId"));
	}

	/** The guides a keyword list holds, once its pages have loaded. */
	private static List<?> loaded(Activity list) {
		// XListView wraps its adapter in a HeaderViewListAdapter for its header and footer, so the
		// ExAdapter with the data is unwrapped from it.
		ListAdapter a = ((XListView) list.findViewById(R.id.xlv)).getAdapter();
		List<?> data = ((com.rentalor.adapter.ExAdapter<?>) ((HeaderViewListAdapter) a).getWrappedAdapter()).getData();
		// Before the first page arrives the data is null; an empty list keeps the size checks from
		// throwing.
		return data == null ? java.util.Collections.emptyList() : data;
	}

	@Test
	public void keywordListPagesOnByEightAndStopsAtTheLastPage() throws Exception {
		// With twelve guides in all and pages of eight, the first page brings 8 and the second 4;
		// the short page ends paging, so pull-load is turned off.
		server.copyGuide("102", 10);
		GuideListActivity.startActivity(main, "日本");
		Activity list = AppHost.follow(1000);
		// laid out, the list asks for the next page whenever its end shows
		XListView xlv = (XListView) list.findViewById(R.id.xlv);
		assertTrue(AppHost.runUntil(() -> Screens.texts(list) != null && loaded(list).size() >= 12 && !xlv.isPullLoadEnable(), 8000));
		AppHost.run(500);
		Screens.texts(list);
		// The set holds distinct ids; a page loaded twice would make the list longer than the set.
		Set<Integer> ids = new HashSet<Integer>();
		for (Object g : loaded(list)) {
			ids.add(((JnInfoJson) g).getJnId());
		}
		assertEquals(12, loaded(list).size());
		assertEquals(12, ids.size());
	}

	@Test
	public void destinationListsShowTheGuidesOfACountryOrACity() throws Exception {
		// Country 21 should list only its own guides, and city 1101 only that city's.
		GuideJnListForDestActivity.startActivityByCountryId(main, "21");
		Activity country = AppHost.follow(1000);
		assertTrue(AppHost.runUntil(() -> Screens.texts(country).containsAll(java.util.Arrays.asList("东京", "京都")), 5000));
		assertFalse(Screens.texts(country).contains("巴黎"));

		GuideJnListForDestActivity.startActivityByCityId(main, "1101");
		Activity city = AppHost.follow(1000);
		assertTrue(AppHost.runUntil(() -> Screens.texts(city).contains("巴黎"), 5000));
		assertFalse(Screens.texts(city).contains("东京"));
	}

	@Test
	public void emptyListShowsEmptyStateAndFailedLoadShowsFailedStateThenRetries() throws Exception {
		// A keyword with no guides makes the fragment show the ic_tip_null tip.
		GuideListActivity.startActivity(main, "南极");
		Activity empty = AppHost.follow(1000);
		Fragment fragment = ((android.support.v4.app.FragmentActivity) empty).getSupportFragmentManager().getFragments().get(0);
		assertTrue(AppHost.runUntil(() -> tip(fragment) == R.drawable.ic_tip_null, 5000));

		// The live address is saved and the API pointed at port 1 on localhost, where the
		// connection fails; the address is restored before the retry so the retry reaches the
		// server.
		String live = System.getProperty("guide.api.redirect");
		System.setProperty("guide.api.redirect", "http://127.0.0.1:1");
		GuideJnListForDestActivity.startActivityByCountryId(main, "21");
		Activity failed = AppHost.follow(1000);
		assertTrue(AppHost.runUntil(() -> tip(failed) == R.drawable.ic_tip_net_error, 5000));
		System.setProperty("guide.api.redirect", live);
		// Tapping the failure tip reloads the list.
		Screens.frameTip(failed).performClick();
		assertTrue(AppHost.runUntil(() -> Screens.texts(failed).contains("东京"), 5000));
		// Once the guides show, no tip is displayed, which reads as 0.
		assertEquals(0, tip(failed));
	}

	/**
	 * Wraps the checked exception of Screens.tipShown so the call can be used inside the runUntil
	 * lambdas.
	 */
	private static int tip(Object frame) {
		try {
			return Screens.tipShown(frame);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
