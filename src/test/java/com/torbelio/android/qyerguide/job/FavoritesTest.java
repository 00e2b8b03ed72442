/*
 * Exercises the user's favourites and purchases tabs against a stub server that each test starts
 * and stops, with a login done before every test. Tests open the tabs through tabs(), pick one
 * tab's root view with tab(), and read what its adapter holds through groups(), which renders each
 * group as its guide name followed by its page titles. One test favourites a page from the reader,
 * opens it from the tab and removes it. One seeds favourites through HTTP tasks to check paging
 * and group joining. One checks the purchases tab before and after the server records a purchase.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rentalor.http.task.HttpTask;
import com.rentalor.view.Listview.XListView;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.page.PageReaderDetailActivity;
import com.torbelio.android.qyerguide.activity.user.UserFavoriteFrament;
import com.torbelio.android.qyerguide.activity.user.UserFavoriteTabActivity;
import com.torbelio.android.qyerguide.activity.user.UserPurchaseListFragment;
import com.torbelio.android.qyerguide.adapter.user.UserFavoriteAdapter;
import com.torbelio.android.qyerguide.bean.user.UserFavotite;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 9: favourites and purchases in the personal centre. */
@RunWith(AppTestRunner.class)
public class FavoritesTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Favourites and purchases belong to a user, so every test runs logged in; the uid "1001"
		// used below is the one the purchase record is expected to carry.
		PageHost.login();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The favourites and purchases tabs, as the personal centre opens them for the user. */
	private static FragmentActivity tabs() throws Exception {
		// Opens the tabs for uid "1001", the uid the tests favourite and query under, and casts to
		// FragmentActivity so its support fragments can be searched.
		return (FragmentActivity) AppHost.start(PageHost.intent(UserFavoriteTabActivity.class, "uid", "1001"));
	}

	/**
	 * Returns the root view of the first attached fragment of the given class; if the activity
	 * holds no such fragment the test fails with an AssertionError naming the class.
	 */
	private static View tab(FragmentActivity a, Class<? extends Fragment> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The list as shown: "guide: page, page" per group. */
	private static List<String> groups(View tab) {
		List<String> out = new ArrayList<String>();
		// Both tabs are read through UserFavoriteAdapter, so the purchases tab is expected to use
		// the same adapter type; the cast fails otherwise.
		UserFavoriteAdapter adapter = (UserFavoriteAdapter) PageHost.adapter(tab);
		// Null data counts as empty, so a tab that has not loaded yet yields an empty list rather
		// than a NullPointerException.
		for (UserFavotite g : adapter.getData() == null ? new ArrayList<UserFavotite>() : adapter.getData()) {
			// Titles are appended after a space, so a group with no pages renders as just "name:",
			// which is what the purchases test compares against.
			StringBuilder sb = new StringBuilder(g.getCn_name()).append(":");
			for (int i = 0; i < g.getPageCount(); i++) {
				sb.append(" ").append(g.getPageInfo(i).getTitle());
			}
			out.add(sb.toString());
		}
		return out;
	}

	@Test
	public void pageFavouritedInReaderIsListedUnderItsGuideOpensAndIsUnfavourited() throws Exception {
		Activity list = AppHost.start(PageHost.intent(PageDetailActivity.class, "jnId", "101"));
		assertTrue(AppHost.runUntil(() -> PageHost.row(list.getWindow().getDecorView(), "卢浮宫") != null, 8000));
		PageHost.tap(list, "卢浮宫");
		Activity reader = AppHost.follow(3000);
		// Favouriting goes through the reader's more-menu dialog; the favorite_success toast is
		// the sign that the request completed.
		reader.findViewById(R.id.ivMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivFavorite).performClick();
		String done = reader.getString(R.string.favorite_success);
		assertTrue(AppHost.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 8000));

		FragmentActivity tabs = tabs();
		View favourites = tab(tabs, UserFavoriteFrament.class);
		// The tab loads asynchronously, so wait for exactly one group before comparing its text.
		assertTrue(AppHost.runUntil(() -> groups(favourites).size() == 1, 8000));
		assertEquals("[巴黎: 卢浮宫]", groups(favourites).toString());

		PageHost.row(favourites, "卢浮宫").performClick();
		Activity opened = AppHost.follow(8000);
		assertTrue(opened instanceof PageReaderDetailActivity);
		assertTrue(PageHost.shows(opened, "卢浮宫"));

		// A long press opens a confirm dialog; after confirming, the server's list for uid 1001 is
		// fetched directly, so the removal is checked on the server and not only in the view.
		PageHost.row(favourites, "卢浮宫").performLongClick();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		PageHost.withText(root, tabs.getString(R.string.confirm_ding)).performClick();
		assertTrue(AppHost.runUntil(() -> groups(favourites).isEmpty(), 8000));
		String left = PageHost.fetch("https://api.travelapp.example/favorite-list:favorites?favorites[uid]=1001");
		assertTrue(left, left.contains("\"list\":[]"));
	}

	/**
	 * Adds a favourite through the same HTTP call the app uses, bypassing the UI, and waits up to
	 * 5 s for the task to stop; the wait's result is not asserted.
	 */
	private static void favourite(String jnId, String pageId) {
		HttpTask task = new HttpTask(UserHtpUtil.addUserFavorite(jnId, pageId, "1001"));
		task.execute();
		AppHost.runUntil(() -> !task.isRunning(), 5000);
	}

	@Test
	public void favouritesComeTenPagesAtATimeAndAGuideRunningOnIsJoined() throws Exception {
		// Seven pages of guide 103 added from 1037 down to 1031, then two each for guides 102 and
		// 101: eleven favourites, one more than the ten a load returns.
		for (int page = 1037; page >= 1031; page--) {
			favourite("103", "" + page);
		}
		favourite("102", "1022");
		favourite("102", "1021");
		favourite("101", "1012");
		favourite("101", "1011");

		View favourites = tab(tabs(), UserFavoriteFrament.class);
		// Ten favourites arrive as three groups in the reverse of the order they were added; Kyoto
		// shows six of its seven pages, the seventh lying beyond the first ten.
		assertTrue(AppHost.runUntil(() -> groups(favourites).size() == 3, 8000));
		assertEquals("[巴黎: 卢浮宫 埃菲尔铁塔, 东京: 浅草寺半日 涩谷夜游, 京都: 金阁寺 二条城 伏见稻荷大社 清水寺 岚山竹林 祇园]",
				groups(favourites).toString());

		// The list's foot asks for the next ten: the one page left of Kyoto joins its group.
		XListView xlv = favourites.findViewById(R.id.xlv);
		// The last row is the list's footer; clicking its view asks for the next ten.
		xlv.getAdapter().getView(xlv.getCount() - 1, null, xlv).performClick();
		assertTrue(AppHost.runUntil(() -> groups(favourites).get(2).endsWith("锦市场"), 8000));
		// The eleventh favourite belongs to guide 103, so it joins the existing third group
		// instead of adding a fourth.
		assertEquals(3, groups(favourites).size());
	}

	@Test
	public void purchasesAreEmptyUntilABuyIsRecordedThenListedAndKept() throws Exception {
		View purchases = tab(tabs(), UserPurchaseListFragment.class);
		// Loaded: the list is kept as the user's local purchase record.
		assertTrue(AppHost.runUntil(() -> "1001".equals(QaApplication.getCommonPrefs().getPurchaseDbUid()), 8000));
		assertEquals("[]", groups(purchases).toString());
		assertTrue(!GuidePurchaseManager.getInstance(RuntimeEnvironment.getApplication()).isPayedPage("1001", "102", "1021"));

		// Once the server records guide 102 as bought, a newly opened tab lists it as a group with
		// no pages and shows tvJnPurchase, and the purchase manager then reports its pages as
		// paid.
		server.recordPurchase("1001", "102");
		View bought = tab(tabs(), UserPurchaseListFragment.class);
		assertTrue(AppHost.runUntil(() -> groups(bought).size() == 1, 8000));
		assertEquals("[东京:]", groups(bought).toString());
		assertEquals(View.VISIBLE, bought.findViewById(R.id.tvJnPurchase).getVisibility());
		assertTrue(AppHost.runUntil(() -> GuidePurchaseManager.getInstance(RuntimeEnvironment.getApplication())
				.isPayedPage("1001", "102", "1021"), 5000));
	}
}
