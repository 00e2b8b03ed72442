/*
 * Drives the guide page screens under Robolectric against a local stub server that each test
 * starts and then logs in to. The tests open a guide's page list, the page reader, the comments
 * screen or the favourites, and check what the screens show and what the server recorded. PageHost
 * finds list rows by their text and taps them, and plays the WebView's part by fetching the page
 * and calling the WebView's client. The waits are AppHost.runUntil calls with a limit in
 * milliseconds, and AppHost.follow hands over the activity that a tap started.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.rentalor.http.task.HttpTask;
import com.rentalor.view.VerticalListView;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.page.PageCommentActivity;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.page.PageReaderDetailActivity;
import com.torbelio.android.qyerguide.activity.user.UserFavoriteActivity;
import com.torbelio.android.qyerguide.activity.webview.CreateJnOrderWebActivity;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.share.dialog.QaPoiDialog;
import com.torbelio.android.qyerguide.window.dialog.page.PageCommentDialog;
import com.torbelio.android.qyerguide.window.dialog.page.PagePayDialog;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 4: a guide's online pages, the page reader, page comments and the purchase check. */
@RunWith(AppTestRunner.class)
public class PagesTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Started before the login on the next line, because that login asserts that a result
		// callback arrives within 8 seconds.
		server = AppHost.startServer();
		PageHost.login();
	}

	@After
	public void tearDown() {
		// Stopped after every test, so each test starts its own server in setUp.
		server.stop();
	}

	/** A guide's page list as the guide screens open it (its id), shown once the server answered. */
	private Activity guide(String jnId, String firstPage) throws Exception {
		Activity a = AppHost.start(PageHost.intent(PageDetailActivity.class, "jnId", jnId));
		// PageHost.row only answers a view whose parent is a ListView, so this holds only once the
		// list has been filled from the server's answer, not merely once the screen is open.
		assertTrue(AppHost.runUntil(() -> PageHost.row(a.getWindow().getDecorView(), firstPage) != null, 8000));
		return a;
	}

	private static void tap(Activity a, String text) {
		PageHost.tap(a, text);
	}

	/**
	 * Opens page comments by page id; expect is any text that proves the list has loaded.
	 * Reopening this way after a change shows what the server kept, not only what the old screen
	 * shows.
	 */
	private Activity comments(String pageId, String expect) throws Exception {
		Activity a = AppHost.start(PageHost.intent(PageCommentActivity.class, "item_id", pageId));
		assertTrue(AppHost.runUntil(() -> PageHost.shows(a, expect), 8000));
		return a;
	}

	/** The free page 卢浮宫 of guide 101, opened from the guide's list into the reader and loaded. */
	private WebView louvre() throws Exception {
		Activity list = guide("101", "卢浮宫");
		assertTrue(PageHost.shows(list, "埃菲尔铁塔"));
		// The pay overlay is hidden on guide 101's list, so its pages open without a purchase.
		assertEquals(View.GONE, list.findViewById(R.id.flPayToRead).getVisibility());

		tap(list, "卢浮宫");
		Activity reader = AppHost.follow(3000);
		assertTrue(reader instanceof PageReaderDetailActivity);
		WebView web = reader.findViewById(R.id.webview);
		// Kept in the field so that callers can hand this HTML to PageHost.tapLink.
		html = PageHost.load(web);
		assertTrue(html, html.contains("蒙娜丽莎"));
		return web;
	}

	private String html;

	@Test
	public void freePageOpensInReaderWithItsContentAndTakesAComment() throws Exception {
		WebView web = louvre();
		// Hands the first matching href to the client's shouldOverrideUrlLoading, as a tap on the
		// link would; the app answers by opening the comments screen.
		PageHost.tapLink(web, html, "qyerguide://page/comment");
		Activity comments = AppHost.follow(3000);
		assertTrue(comments instanceof PageCommentActivity);
		assertTrue(AppHost.runUntil(() -> PageHost.shows(comments, "周二闭馆要注意。"), 8000));
		((EditText) comments.findViewById(R.id.etContent)).setText("夜场人少。");
		comments.findViewById(R.id.qtvSend).performClick();
		assertTrue(AppHost.runUntil(() -> PageHost.shows(comments, "夜场人少。"), 8000));

		// A fresh screen for page 1011 also shows the new comment, so the comment was stored at
		// the server and not only added to the shown list.
		comments("1011", "夜场人少。");
	}

	@Test
	public void coverListCatalogueListsItsPagesAndOpensOneInTheReader() throws Exception {
		Activity list = guide("103", "金阁寺");
		tap(list, "二条城");
		Activity reader = AppHost.follow(3000);
		assertTrue(reader instanceof PageReaderDetailActivity);
		assertEquals("二条城", PageHost.texts(reader.findViewById(R.id.ex_decor_view_title)).get(0));

		// the second catalogue's tab lists its own pages, and a row opens the reader
		View food = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
		// The fragment's list fills after the server answers, so both rows are waited for. The
		// fragment was found through the tag that FragmentPagerAdapter gives each page; position 1
		// is the second tab.
		assertTrue(AppHost.runUntil(() -> PageHost.row(food, "汤豆腐") != null && PageHost.row(food, "抹茶甜点") != null, 5000));
		// its cover's 更多 moves its own pager to the list
		food.findViewById(R.id.tvMore).performClick();
		AppHost.run(500);
		// Item 1 of the cover's own pager is the list; item 0 is the cover.
		assertEquals(1, ((VerticalListView) food.findViewById(R.id.verticalListView)).getCurrentItem());
		// PageHost.tap searches the activity's whole decor view, which holds the tab's fragment
		// view too, and taps the first row that shows this text.
		tap(list, "汤豆腐");
		Activity second = AppHost.follow(3000);
		assertTrue(second instanceof PageReaderDetailActivity);
		assertEquals("汤豆腐", PageHost.texts(second.findViewById(R.id.ex_decor_view_title)).get(0));
	}

	@Test
	public void pagePoiGoesIntoANewPlan() throws Exception {
		WebView web = louvre();
		PageHost.tapLink(web, html, "qyerguide://poi/addtolist");
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof QaPoiDialog, 8000));
		// The WebView was inflated in the reader, so its context is the reader activity.
		Activity reader = (Activity) web.getContext();
		// Buttons are found by their string resources, so the test follows the app's own texts.
		PageHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.create_plan)).performClick();
		AppHost.run(300);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.etPlanName)).setText("巴黎三日");
		PageHost.withText(add.getWindow().getDecorView(), reader.getString(R.string.confirm)).performClick();
		String added = reader.getString(R.string.add_todolist_success);
		assertTrue(AppHost.runUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()), 8000));
		// Reads the user's plans for that POI back from the server, the same way the app's
		// requests are redirected.
		String plans = PageHost.fetch("https://api.travelapp.example/usertodo-todolist:plans?plans[uid]=1001&plans[poi_id]=3002");
		assertTrue(plans, plans.contains("\"title\":\"巴黎三日\"") && plans.contains("\"has_poi\":true"));
	}

	@Test
	public void lockedPageAsksToPayAndOpensOnceTheOrderIsPaid() throws Exception {
		Activity list = guide("102", "浅草寺半日");
		tap(list, "浅草寺半日");
		// A locked page starts no activity on tap; it shows the pay dialog instead.
		assertNull(AppHost.nextStarted());
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay instanceof PagePayDialog && pay.isShowing());

		pay.findViewById(R.id.tvReadWholeBookBtn).performClick();
		Intent[] next = new Intent[1];
		// The one-element array keeps the intent found inside the lambda, since a lambda cannot
		// assign a local variable.
		assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, 8000));
		assertEquals(CreateJnOrderWebActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("https://pay.example/order", next[0].getStringExtra("url"));
		// The greedy .* before order_id= and the [^&]* after it leave only that value:
		// a=1&order_id=77&b=2 becomes 77. Without any order_id the string is left as it was.
		String orderId = next[0].getStringExtra("params").replaceAll(".*order_id=([^&]*).*", "$1");

		// Back from the pay page unpaid: still locked.
		ActivityController<CreateJnOrderWebActivity> order = Robolectric.buildActivity(CreateJnOrderWebActivity.class, next[0]).setup();
		// The order page checks payment when it resumes; unpaid, it shows 支付失败 and stays open.
		order.pause().resume();
		assertTrue(AppHost.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertFalse(order.get().isFinishing());
		tap(list, "浅草寺半日");
		assertNull(AppHost.nextStarted());

		// Paid at the server: the pay page confirms, the list learns it and the page opens.
		assertTrue(server.markOrderPaid(orderId));
		order.pause().resume();
		assertTrue(AppHost.runUntil(() -> order.get().isFinishing(), 8000));
		// The purchase state reaches the list as a sticky EventBus event, so the test reads that
		// event until the first guide entry says purchased.
		assertTrue(AppHost.runUntil(() -> {
			PurchaseCheckBean known = EventBus.getDefault().getStickyEvent(PurchaseCheckBean.class);
			return known != null && known.getJn() != null && known.getJn().get(0).isJn_purchased();
		}, 8000));
		tap(list, "浅草寺半日");
		assertTrue(AppHost.follow(3000) instanceof PageReaderDetailActivity);
	}

	@Test
	public void lockedPageInTheReaderUnlocksOnlyOnceBought() throws Exception {
		// A paid page kept among the favourites opens in the reader; its lock asks the server.
		HttpTask task = new HttpTask(UserHtpUtil.addUserFavorite("102", "1021", "1001"));
		// Adds page 1021 of guide 102 to user 1001's favourites at the server directly. The wait's
		// result is not asserted; the row wait below fails instead if the add did not land.
		task.execute();
		AppHost.runUntil(() -> !task.isRunning(), 5000);
		Activity favourites = AppHost.start(PageHost.intent(UserFavoriteActivity.class, "uid", "1001"));
		assertTrue(AppHost.runUntil(() -> PageHost.row(favourites.getWindow().getDecorView(), "浅草寺半日") != null, 8000));
		PageHost.row(favourites.getWindow().getDecorView(), "浅草寺半日").performClick();
		Activity reader = AppHost.follow(8000);
		WebView web = reader.findViewById(R.id.webview);
		String html = PageHost.load(web);
		// The URL that the reader loads in the WebView to unlock the page.
		String unlock = "javascript:{window.unLockPage()}";

		PageHost.tapLink(web, html, "qyerguide://pay");
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PagePayDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 8000));
		// Not bought yet: the pay link shows the dialog and the page stays locked.
		assertFalse(unlock.equals(shadowOf(web).getLastLoadedUrl()));
		ShadowDialog.getLatestDialog().dismiss();

		// With the purchase recorded, the same link makes the reader ask the server, load the
		// unlock script and show no dialog.
		server.recordPagePurchase("1001", "1021");
		PageHost.tapLink(web, html, "qyerguide://pay");
		assertTrue(AppHost.runUntil(() -> unlock.equals(shadowOf(web).getLastLoadedUrl()), 8000));
		// No new dialog was made, so the latest one is still the dismissed pay dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentDialogRepliesReportsAndDeletesOnlyOwn() throws Exception {
		Activity a = comments("1011", "建议提前网上预约。");

		tap(a, "建议提前网上预约。");
		Dialog other = ShadowDialog.getLatestDialog();
		assertTrue(other instanceof PageCommentDialog);
		// Another user's comment: its dialog hides delete.
		assertEquals(View.GONE, other.findViewById(R.id.qtvDelete).getVisibility());
		other.findViewById(R.id.qtvReply).performClick();
		AppHost.run(500);
		EditText box = a.findViewById(R.id.etContent);
		// Reply fills the input box with the other comment's author name; the reply text is read
		// only after 谢谢 is appended.
		assertTrue(box.getText().toString(), box.getText().toString().contains("wanderer"));
		box.append("谢谢");
		String reply = box.getText().toString();
		a.findViewById(R.id.qtvSend).performClick();
		assertTrue(AppHost.runUntil(() -> PageHost.shows(a, reply), 8000));

		tap(a, "建议提前网上预约。");
		ShadowDialog.getLatestDialog().findViewById(R.id.qtvReport).performClick();
		assertTrue(AppHost.runUntil(() -> server.records("reports").size() == 1, 8000));
		// The server records one report, carrying the id of the reported comment.
		assertEquals("2", server.records("reports").get(0).getString("id"));

		tap(a, "周二闭馆要注意。");
		Dialog own = ShadowDialog.getLatestDialog();
		// The logged-in user's own comment shows delete.
		assertEquals(View.VISIBLE, own.findViewById(R.id.qtvDelete).getVisibility());
		own.findViewById(R.id.qtvDelete).performClick();
		assertTrue(AppHost.runUntil(() -> !PageHost.shows(a, "周二闭馆要注意。"), 8000));

		Activity again = comments("1011", "建议提前网上预约。");
		// Reopened, the deleted comment is gone, so the deletion reached the server.
		assertFalse(PageHost.shows(again, "周二闭馆要注意。"));
	}
}
