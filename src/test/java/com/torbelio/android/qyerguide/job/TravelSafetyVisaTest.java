/*
 * Tests the travel safety list and the three screens it leads to: safety levels, embassies and
 * visa search. It also tests continent filtering and paging of the news list, against a StubServer
 * started and stopped around each test. Views are found by their shown text and clicked through
 * their nearest ancestor that has a click listener. Results are read from the shown texts with a
 * given id, from the web view's last loaded URL or from the next started intent. searchVisa picks
 * a destination in the country list the way a user does and passes that activity's result back to
 * the visa screen by hand.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.view.Listview.XListView;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.travel.TravelNewsActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelSafeListActivity;
import com.torbelio.android.qyerguide.activity.visa.VisaSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 11: travel safety (levels, embassies, news) and the visa search, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class TravelSafetyVisaTest {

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
	public void safetyLevelsEmbassiesAndAVisaPageFromTheSafetyScreen() throws Exception {
		Activity list = open(TravelSafeListActivity.class);
		// The visa entry shows only once the safety screen has loaded its data.
		assertTrue(AppHost.runUntil(() -> find(list, "签证查询") != null, 15000));

		click(find(list, "安全等级"));
		Activity level = AppHost.follow(3000);
		assertTrue(AppHost.runUntil(() -> find(level, "日本 Japan") != null, 15000));
		// With no continent chosen both countries are listed, in server order.
		assertEquals("[日本 Japan, 泰国 Thailand]", texts(level, R.id.qtvCountryName).toString());
		click(find(level, "日本 Japan"));
		Activity web = AppHost.follow(3000);
		AppHost.runUntil(() -> shadowOf(webView(web)).getLastLoadedUrl() != null, 10000);
		// Picking a country opens a web page with that country's safety URL.
		assertEquals("http://m.travelguide.example/safe/21", shadowOf(webView(web)).getLastLoadedUrl());

		// The list activity stays usable after its children were followed, so the next entry is
		// clicked on it.
		click(find(list, "使领馆"));
		Activity embassy = AppHost.follow(3000);
		assertTrue(AppHost.runUntil(() -> find(embassy, "日本") != null, 15000));
		// the server sends riben before faguo: sorted by pinyin, one pinned header per first letter
		assertEquals("[F, R]", texts(embassy, R.id.qtvSection).toString());
		assertEquals("[法国, 日本]", texts(embassy, R.id.qtvEmbassyName).toString());

		click(find(list, "签证查询"));
		Activity visa = AppHost.follow(3000);
		assertTrue(AppHost.runUntil(() -> find(visa, "日本签证") != null, 15000));
		Intent page = searchVisa(visa, "日本");
		assertEquals("http://m.travelguide.example/visa/11-13", page.getStringExtra("url"));
	}

	@Test
	public void aVisaSearchWithoutDestinationIsRefused() throws Exception {
		Activity visa = open(VisaSearchActivity.class);
		assertTrue(AppHost.runUntil(() -> find(visa, "日本签证") != null, 15000));
		// Confirming with no destination must show the toast and start nothing, neither a plain
		// start nor a start for result.
		visa.findViewById(R.id.tvConfirm).performClick();
		AppHost.run(300);
		assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
		assertNull(shadowOf(visa).getNextStartedActivityForResult());
	}

	@Test
	public void aCountrySearchTypedWhileTheListFailedToLoad() throws Exception {
		Activity visa = open(VisaSearchActivity.class);
		assertTrue(AppHost.runUntil(() -> find(visa, "日本签证") != null, 15000));
		visa.findViewById(R.id.tvDest).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(visa).getNextStartedActivityForResult();
		AppHost.nextStarted();
		// The server is stopped before the country list starts, so its load fails and a search
		// then finds nothing to show.
		server.stop();
		Activity countries = AppHost.start(pick.intent);
		AppHost.run(1000);
		((EditText) countries.findViewById(R.id.et_search)).setText("日");
		AppHost.run(1000);
		assertNull(find(countries, "日本"));
	}

	@Test
	public void safetyLevelsFollowTheChosenContinentAndNewsPagesBy15() throws Exception {
		Activity level = open(com.torbelio.android.qyerguide.activity.travel.TravelSafeLevelActivity.class);
		assertTrue(AppHost.runUntil(() -> find(level, "日本 Japan") != null, 15000));
		// Choosing the Europe tab reduces the list to France.
		level.findViewById(R.id.tvEurope).performClick();
		AppHost.run(300);
		assertEquals("[法国 France]", texts(level, R.id.qtvCountryName).toString());

		Activity news = open(TravelNewsActivity.class);
		ListView lv = news.findViewById(R.id.xlv);
		// Waits for a first page of at least 15 items before scrolling.
		assertTrue(AppHost.runUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 15, 15000));
		int first = lv.getAdapter().getCount();
		// the list reports it is scrolled to its end: it loads the next page
		((XListView) lv).onScroll(lv, first - 2, 2, first);
		assertTrue(AppHost.runUntil(() -> lv.getAdapter().getCount() > first, 15000));
		// 20 safety notices: 15 on page one, the other 5 from offset 15
		assertEquals(5, lv.getAdapter().getCount() - first);
	}

	// ------------------------------------------------------------------ helpers

	private static Activity open(Class<? extends Activity> cls) throws Exception {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Picks the destination by name in the country list, as the user does, then confirms; answers the page started. */
	private static Intent searchVisa(Activity visa, String destination) throws Exception {
		// A short settle lets the visa screen finish binding before the destination is tapped.
		AppHost.run(200);
		visa.findViewById(R.id.tvDest).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(visa).getNextStartedActivityForResult();
		AppHost.nextStarted(); // the same start, as the application saw it
		Activity countries = AppHost.start(pick.intent);
		assertTrue(AppHost.runUntil(() -> find(countries, destination) != null, 15000));
		// a keyword with no match hides the list; back to one that matches shows it again
		EditText search = countries.findViewById(R.id.et_search);
		// The first character followed by x matches no country.
		search.setText(destination.charAt(0) + "x");
		AppHost.run(600);
		assertNull(find(countries, destination));
		search.setText(destination.substring(0, 1));
		// The one-character keyword matches again, and the country must show within 2 seconds.
		assertTrue(AppHost.runUntil(() -> find(countries, destination) != null, 2000));
		click(find(countries, destination));
		// The picker's result code and intent are delivered to the visa screen under the original
		// request intent.
		shadowOf(visa).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
		AppHost.run(200);
		visa.findViewById(R.id.tvConfirm).performClick();
		Intent[] next = new Intent[1];
		// The assignment inside the lambda keeps the intent that nextStarted returned, since the
		// lambda cannot assign a local variable.
		assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, 15000));
		return next[0];
	}

	private static WebView webView(Activity a) {
		// The web view carries the id xlistview_footer_content in these screens too.
		return (WebView) a.findViewById(R.id.xlistview_footer_content);
	}

	private static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		// Depth first, and the first match in child order wins; only a shown TextView with exactly
		// this text matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Clicks the nearest view with a click listener that holds v. */
	private static void click(View v) {
		// v must have an ancestor with a click listener, since the loop climbs parents until it
		// finds one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static List<String> texts(Activity a, int id) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		// Hidden matches are skipped and the order is depth first, so the list follows the
		// layout's order.
		if (v.getId() == id && v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
