/*
 * Drives the app under Robolectric through a POI detail screen, the add-to-plan dialogs and the
 * user's plan screens. Results are checked both in the views and by posting form requests straight
 * to the server started in setUp. setUp also installs a default ProxySelector that records every
 * non-loopback URI the process asks it about, then logs in and starts the main activity;
 * assertMarkers later reads that shared list. Tests seed plans through seedPlan and post, open
 * them with openPlan, and read them back with names or planTitles, so a check sees what was stored
 * and not only what a screen shows.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.map.ListMapActivity;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailActivity;
import com.torbelio.android.qyerguide.activity.user.UserPlanActivity;
import com.torbelio.android.qyerguide.adapter.user.UserPlanAdapter;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.bean.user.UserToDoItem;
import com.torbelio.android.qyerguide.share.dialog.QaPoiDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 5: a POI, the user's to-do plans and their maps, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class PoiPlanTest {

	/**
	 * Started fresh for each test in setUp and stopped in tearDown; post builds every request URL
	 * from its baseUrl.
	 */
	private StubServer server;
	/**
	 * The selector that was default before setUp; the wrapper delegates each select to it, and
	 * tearDown puts it back.
	 */
	private ProxySelector system;
	/** Every address the app's connections asked for that is not the stand-in server. */
	private final List<URI> outside = new ArrayList<URI>();
	/**
	 * The main activity started in setUp; every screen the tests open is launched from it.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		system = ProxySelector.getDefault();
		// The wrapper only records and then returns whatever the previous selector returns, so
		// routing is unchanged while destinations become visible to the tests.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (!"127.0.0.1".equals(uri.getHost())) {
					outside.add(uri);
				}
				return system.select(uri);
			}

			// Left empty, so a failed proxy connection is neither recorded nor reported.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
			}
		});
		// Runs before MainActivity starts, so the main screen is created after login.
		PageHost.login();
		main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AppHost.run(500);
		// Drains every start the main screen queued during its first 500 ms, so those intents are
		// not left ahead of the ones the tests trigger.
		while (AppHost.nextStarted() != null) {
			// what the main screen asked for on its own
		}
	}

	@After
	public void tearDown() {
		// Restored before the server stops; otherwise the recording wrapper, holding this
		// instance's list, would stay the default for later tests in the same JVM.
		ProxySelector.setDefault(system);
		server.stop();
	}

	/** A POI opens with the server's data, goes into a new plan, and the plan then lists it. */
	@Test
	public void poiIsAddedToNewPlanWhichListsIt() throws Exception {
		PoiDetailActivity.startActivity(main, "3001");
		Activity poi = AppHost.follow(3000);
		ListView info = (ListView) poi.findViewById(R.id.lv);
		// Waits up to 5000 ms for an adapter with more than one row before any text is read from
		// the list.
		assertTrue(AppHost.runUntil(() -> info.getAdapter() != null && info.getAdapter().getCount() > 1, 5000));
		// Measured and laid out at 480 x 800 so the rows exist as child views before texts walks
		// the window.
		layout(info);
		assertTrue(texts(poi.getWindow().getDecorView()).containsAll(List.of("埃菲尔铁塔", "Champ de Mars, 75007 Paris", "9:30-23:45")));

		// The address row opens the map: one marker at the POI's coordinates, its tiles from here.
		layout(info);
		// getChildAt counts header views too, so adding getHeaderViewsCount lands on the first
		// data row.
		info.getChildAt(info.getHeaderViewsCount()).performClick();
		Activity map = AppHost.follow(3000);
		assertTrue(map instanceof ListMapActivity);
		// assertMarkers allows 1e-4 degrees of difference on each coordinate.
		assertMarkers(map.getWindow().getDecorView(), 48.8584, 2.2945);
		map.finish();

		// The add button has no id, so it is found by the drawable resource its background was
		// created from.
		find(poi.getWindow().getDecorView(), v -> v.getBackground() != null
				&& shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ic_bt_add_poi).performClick();
		// the loading dialog first, then the plans dialog
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof QaPoiDialog, 5000));
		Dialog plans = ShadowDialog.getLatestDialog();
		// Gives the plans dialog 200 ms to show its content before its views are searched.
		AppHost.run(200);
		shown(plans.getWindow().getDecorView(), "新建行程").performClick(); // no plan yet: the create panel
		newPlan("巴黎之行");
		assertTrue(AppHost.runUntil(() -> "已加入行程".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The closed dialog and the toast are the only signs on this screen that the add went
		// through; the plan's content is checked through the user's screens below.
		assertFalse(plans.isShowing());
		poi.finish();

		main.findViewById(R.id.ivPersonal).performClick();
		Activity user = AppHost.follow(3000);
		ListView list = (ListView) user.findViewById(R.id.xlistview);
		// getCount includes header and footer views, so any count beyond them means at least one
		// plan has loaded.
		assertTrue(AppHost.runUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000));
		// The wrapped adapter leaves out the headers, so item 0 is the first plan itself.
		UserPlan plan = (UserPlan) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("巴黎之行", plan.getTitle());
		layout(list);
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		Activity items = AppHost.follow(3000);
		assertEquals(List.of("埃菲尔铁塔"), names(items));
		// The plan screen's first RecyclerView child is its map row, so the marker check runs on
		// that row's map.
		assertMarkers(((RecyclerView) items.findViewById(R.id.recyclerView)).getChildAt(0), 48.8584, 2.2945);
	}

	/** A row dragged to the top (a row with deals past one without) is stored in its new place. */
	@Test
	public void reorderIsStored() throws Exception {
		// Seeded over HTTP in argument order, so 3001 comes first and 3002 second before any drag.
		String todo = seedPlan("巴黎之行", "3001", "3002");
		Activity items = openPlan(todo, "巴黎之行");
		assertEquals(List.of("埃菲尔铁塔", "卢浮宫"), names(items));
		RecyclerView rv = (RecyclerView) items.findViewById(R.id.recyclerView);
		// Adapter position 0 is the map row, so position 2 is the second POI.
		View louvre = rv.findViewHolderForAdapterPosition(2).itemView;
		float x = louvre.getWidth() / 2, y = louvre.getTop() + 30;
		// past the row above (the map row stays first), and at least half its own height
		int up = Math.max(louvre.getTop() - rv.findViewHolderForAdapterPosition(1).itemView.getTop(), louvre.getHeight() / 2) + 10;
		long t = SystemClock.uptimeMillis();
		// The DOWN comes before the long click so the RecyclerView already has a touch in
		// progress; every later event shares its down time t.
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		louvre.findViewById(R.id.rlPoi).performLongClick();
		// Fifteen moves 20 ms apart, each shifting y by a further up/15, with the app run between
		// steps so the drag follows the finger step by step.
		for (int i = 1; i <= 15; i++) {
			rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * up / 15f, 0));
			AppHost.run(20);
		}
		// The UP lands at y - up, the last MOVE's point, which ends the drag there.
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - up, 0));
		// Gives the reorder time to reach the server before the screen closes.
		AppHost.run(1500);
		items.finish();
		// A freshly opened plan screen shows the order as stored, not the old screen's in-memory
		// list.
		assertEquals(List.of("卢浮宫", "埃菲尔铁塔"), names(openPlan(todo, "巴黎之行")));
	}

	/**
	 * Names: a new plan's name must be Chinese, letters and digits only; a rename to nothing or to
	 * the same name sends nothing; another name is stored and shown.
	 */
	@Test
	public void namesTheCodeRefusesAreNotSent() throws Exception {
		PoiDetailActivity.startActivity(main, "3002");
		Activity poi = AppHost.follow(3000);
		// Waits up to 5 s for a view with the add drawable to appear before it is clicked.
		AppHost.runUntil(() -> find(poi.getWindow().getDecorView(), v -> v.getBackground() != null
				&& shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ic_bt_add_poi) != null, 5000);
		find(poi.getWindow().getDecorView(), v -> v.getBackground() != null
				&& shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ic_bt_add_poi).performClick();
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof QaPoiDialog, 5000));
		AppHost.run(200);
		shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建行程").performClick();
		// The space is the character outside Chinese, letters and digits, so this name is refused
		// with a toast.
		newPlan("Paris 2");
		AppHost.run(1000);
		assertEquals("名称只支持中英文及数字", ShadowToast.getTextOfLatestToast());
		// No plan on the server proves the refused name was never sent, not only that a toast
		// appeared.
		assertEquals(0, planTitles().size());

		String todo = seedPlan("巴黎之行", "3001");
		Activity items = openPlan(todo, "巴黎之行");
		for (String name : new String[] {"", "巴黎之行", "巴黎二日"}) {
			// Without the reset, the previous round's toast would still be the latest, and the
			// null expected for the empty and unchanged names could not be checked.
			ShadowToast.reset();
			// The more button has no id either; isMore finds it by its drawable.
			find(items.getWindow().getDecorView(), PoiPlanTest::isMore).performClick();
			AppHost.run(200);
			ShadowDialog.getLatestDialog().findViewById(R.id.qtvRename).performClick();
			AppHost.run(200);
			Dialog rename = ShadowDialog.getLatestDialog();
			((TextView) rename.findViewById(R.id.etPlanName)).setText(name);
			rename.findViewById(R.id.tvConfirm).performClick();
			AppHost.run(1500);
			assertEquals(name.equals("巴黎二日") ? "修改成功" : null, ShadowToast.getTextOfLatestToast());
		}
		// A single title, the last one, shows that the empty and unchanged renames created nothing
		// and the final rename replaced the title rather than adding a plan.
		assertEquals(List.of("巴黎二日"), planTitles());
		assertTrue(texts(items.getWindow().getDecorView()).contains("巴黎二日"));
	}

	/** An item is deleted by swiping its row open and tapping the delete area it shows. */
	@Test
	public void swipedItemIsDeleted() throws Exception {
		String todo = seedPlan("巴黎之行", "3001", "3002");
		Activity items = openPlan(todo, "巴黎之行");
		RecyclerView rv = (RecyclerView) items.findViewById(R.id.recyclerView);
		// Position 1 is 3001, right after the map row, so deleting it should leave only 3002.
		UserPlanAdapter.PoiViewHolder row = (UserPlanAdapter.PoiViewHolder) rv.findViewHolderForAdapterPosition(1);
		// The swipe layout is opened directly from code, so no swipe gesture is needed to reveal
		// the delete area.
		row.getItemBinding().swipe.open(false);
		AppHost.run(300);
		int[] at = new int[2];
		// Read only after the open has run, so the delete area's window position is its revealed
		// place; the tap goes 20 px in from its top-left corner.
		row.getItemBinding().qtvDelete.getLocationInWindow(at);
		// A DOWN and UP through the decor view reach the delete area the way a finger would,
		// through every parent that handles touches.
		tap(items, at[0] + 20, at[1] + 20);
		assertTrue(AppHost.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		items.finish();
		assertEquals(List.of("卢浮宫"), names(openPlan(todo, "巴黎之行")));
	}

	// ------------------------------------------------------------------ helpers

	private void newPlan(String name) {
		// After 200 ms the create dialog must be the latest dialog, since the name field and
		// confirm button are looked up only on it.
		AppHost.run(200);
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.etPlanName)).setText(name);
		shown(add.getWindow().getDecorView(), "确定").performClick();
	}

	private Activity openPlan(String todo, String title) throws Exception {
		UserPlanActivity.startActivity(main, QaApplication.getUserManager().getUserId(), todo, title);
		Activity items = AppHost.follow(3000);
		RecyclerView rv = (RecyclerView) items.findViewById(R.id.recyclerView);
		AppHost.runUntil(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount(), 5000);
		return items;
	}

	private static List<String> names(Activity items) {
		// Runs 300 ms first so a pending adapter update has landed, then reads names from the
		// adapter's data rather than from views.
		AppHost.run(300);
		List<String> names = new ArrayList<String>();
		for (UserToDoItem item : ((UserPlanAdapter) ((RecyclerView) items.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
			if (item.getItem_id() != -10005) { // the map row
				names.add(item.getPoi_cnname());
			}
		}
		return names;
	}

	/** Seeds a plan of the logged-in user on the server; answers its todo_id. */
	private String seedPlan(String title, String... pois) throws Exception {
		String uid = QaApplication.getUserManager().getUserId();
		String todo = JSON.parseObject(post("usertodo-addtodo:addtodo", "addtodo[uid]", uid, "addtodo[title]", title))
				.getJSONObject("data").getJSONObject("addtodo").getString("todo_id");
		for (String poi : pois) {
			post("usertodo-additem:addtodo", "addtodo[uid]", uid, "addtodo[todo_id]", todo, "addtodo[poi_id]", poi);
		}
		return todo;
	}

	private List<String> planTitles() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (Object plan : JSON.parseObject(post("usertodo-todolist:plans", "plans[uid]", QaApplication.getUserManager().getUserId()))
				.getJSONObject("data").getJSONObject("plans").getJSONArray("todo_list")) {
			titles.add(((com.alibaba.fastjson.JSONObject) plan).getString("title"));
		}
		return titles;
	}

	private String post(String method, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form holds name, value pairs, each URL-encoded as UTF-8 and joined with &; for example
		// ("a[b]", "x y") gives a%5Bb%5D=x+y. An odd count makes form[i + 1] throw.
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api.travelapp.example/" + method).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST carrying the body written below.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at the input's start, so next returns the whole
			// response as one string.
			return in.useDelimiter("\\A").next();
		}
	}

	/** The map under root holds one marker at the point, and fetched its tiles from no outside host. */
	private void assertMarkers(View root, double lat, double lng) {
		MapView map = (MapView) find(root, v -> v instanceof MapView);
		AppHost.run(300);
		// Runs one draw pass into an off-screen bitmap before the markers and recorded URIs are
		// checked; max(..., 1) keeps createBitmap from throwing when the map is 0 px wide or high.
		map.draw(new Canvas(Bitmap.createBitmap(Math.max(map.getWidth(), 1), Math.max(map.getHeight(), 1), Bitmap.Config.ARGB_8888)));
		AppHost.run(500);
		// The first overlay is taken as the marker overlay; it must hold exactly one item at the
		// given point.
		ItemizedIconOverlay<?> markers = (ItemizedIconOverlay<?>) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		IGeoPoint point = markers.getItem(0).getPoint();
		assertEquals(lat, point.getLatitude(), 1e-4);
		assertEquals(lng, point.getLongitude(), 1e-4);
		// Any recorded non-loopback URI whose path starts with /vt/ fails, with that URI as the
		// message.
		for (URI uri : outside) {
			assertFalse(uri.toString(), uri.getPath() != null && uri.getPath().startsWith("/vt/"));
		}
	}

	private static boolean isMore(View v) {
		// The click-listener check skips images that show the same drawable without acting on a
		// click.
		return v instanceof android.widget.ImageView && v.hasOnClickListeners() && ((android.widget.ImageView) v).getDrawable() != null
				&& shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ic_browser_more;
	}

	private static void tap(Activity activity, float x, float y) {
		long t = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP comes 50 ms after the DOWN at the same point, well under the long-press timeout,
		// so it counts as a tap.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void layout(View v) {
		// EXACTLY specs force 480 x 800 whatever the view's layout params ask for.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static View shown(View root, String text) {
		// Only a shown TextView whose text matches exactly; the first found depth first is
		// returned.
		return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// The predicate always answers false, so find visits the whole tree and the texts come out
		// in depth-first order.
		find(root, v -> {
			if (v instanceof TextView && v.isShown()) {
				out.add(((TextView) v).getText().toString());
			}
			return false;
		});
		return out;
	}

	/**
	 * Pre-order search: the root is tested before its children, children in index order, so the
	 * first match found is returned, or null when none matches.
	 */
	private static View find(View root, Predicate<View> p) {
		if (p.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), p);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
