/*
 * Tests the guide app's share dialogs, its in-app web browser and the routing of links handed to
 * that browser, using Robolectric. Before each test a StubServer is started; after it the server
 * stops and the user singleton is released. Each test starts an activity through AppHost and polls
 * the main looper with runUntil. It then reads the outcome from the clipboard, the latest toast,
 * the WebView shadow's last loaded URL or the next started intent. Links are routed by calling the
 * web view client's shouldOverrideUrlLoading directly, because a Robolectric WebView loads no
 * pages and so no tap can produce one.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.photo.QaListPhotoViewActivity;
import com.torbelio.android.qyerguide.activity.webview.SubjectWebViewActivity;
import com.torbelio.android.qyerguide.adapter.page.VideoWebChromClient;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelSafeLevelWebActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.bean.travel.TravelCountry;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.utils.TokenUtil;
import com.torbelio.android.qyerguide.window.dialog.QaFullVideoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 13: sharing sheets, the in-app browser and the links it routes. */
@RunWith(AppTestRunner.class)
public class ShareBrowserTest {

	/**
	 * A new server is created for each test in setUp and stopped in tearDown, so no test sees
	 * another's server.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		UserManager.releaseInstance(); // the process-wide user (logged in by a test) ends with the test
	}

	@Test
	public void aSharedGuidePutsItsLinkOnTheClipboardAndAGuideLinkInTheBrowserOpensTheGuide() throws Exception {
		Activity guide = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PageDetailActivity.class).putExtra("jnId", "101"));
		// titleButton returns null until an image button in the title bar is shown, which happens
		// only once the guide has loaded, so the test polls for up to 15 seconds.
		assertTrue(AppHost.runUntil(() -> titleButton(guide) != null, 15000));
		titleButton(guide).performClick();
		// Clicking the title button opens the share sheet; getLatestDialog picks it up so its link
		// entry can be clicked.
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.ivLink).performClick();
		// The expected text is the guide's name from the server data, followed by its mobile link
		// with the campaign and category query, so any change to the share link format breaks this
		// assertion.
		assertEquals("锦囊《巴黎》http://m.travelguide.example/guide/Paris?campaign=guideapp&category=guidebook", clipboard());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

		Activity browser = browser("http://m.travelguide.example/news/1");
		assertEquals("http://m.travelguide.example/news/1", loaded(browser));
		// hand returns the client's decision; true means the browser took over the custom-scheme
		// link instead of loading it.
		assertTrue(hand(browser, "qyerguide://guide?id=102"));
		Intent next = AppHost.nextStarted();
		// The id in the scheme's query, 102, arrives as the jnId extra of a PageDetailActivity
		// intent.
		assertEquals(PageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("jnId"));
	}

	@Test
	public void eachKindOfLinkHasItsTypeAndTheBrowserRoutesIt() throws Exception {
		// One sample URL for each kind of link that ActivityUrlUtil tells apart; the news link is
		// the one with no special handling.
		String login = "https://passport.travelguide.example/login.php?ref=a", deal = "http://z.torbelio.com/deal/1234/",
				pic = "http://pic.torbelio.com/album/1.jpg", page = "http://m.travelguide.example/guide/page/5",
				topic = "http://m.travelguide.example/guide/topic/7", scheme = "qyerguide://guide?id=102", tel = "tel:10086",
				close = "localaction://localaction=close", plain = "http://m.travelguide.example/news/1";
		// getHttpUrlType only classifies the string, so these checks need no activity and pin the
		// type of each sample before the browser routes it.
		assertEquals(ActivityUrlUtil.TYPE_URL_LOGIN, ActivityUrlUtil.getHttpUrlType(login));
		assertEquals(ActivityUrlUtil.TYPE_DEAL, ActivityUrlUtil.getHttpUrlType(deal));
		assertEquals(ActivityUrlUtil.TYPE_PHTOT, ActivityUrlUtil.getHttpUrlType(pic));
		assertEquals(ActivityUrlUtil.TYPE_PAGE, ActivityUrlUtil.getHttpUrlType(page));
		assertEquals(ActivityUrlUtil.TYPE_TOPIC, ActivityUrlUtil.getHttpUrlType(topic));
		assertEquals(ActivityUrlUtil.TYPE_QYER_SCHEME, ActivityUrlUtil.getHttpUrlType(scheme));
		assertEquals(ActivityUrlUtil.TYPE_OTHER_SCHEME, ActivityUrlUtil.getHttpUrlType(tel));
		assertEquals(ActivityUrlUtil.TYPE_URL_CLOSE, ActivityUrlUtil.getHttpUrlType(close));
		assertEquals(ActivityUrlUtil.TYPE_URL_NO_FILTER, ActivityUrlUtil.getHttpUrlType(plain));

		Activity browser = browser(plain);
		// The return values of hand are ignored here; each routing is checked through the intent
		// started after it.
		hand(browser, login);
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		hand(browser, deal);
		Intent dealScreen = AppHost.nextStarted();
		assertEquals(DealDetailActivity.class.getName(), dealScreen.getComponent().getClassName());
		assertEquals("1234", dealScreen.getStringExtra("EXTRA_STRING_DEAL_ID"));
		hand(browser, tel);
		// A tel link leaves the app as an intent whose data is the original URI, unchanged.
		assertEquals("tel:10086", AppHost.nextStarted().getDataString());
		// a guide page stays in the browser, with source=app
		hand(browser, page);
		// This case starts nothing, so it is checked through the web view's last loaded URL; the
		// page URL has no query, hence the appended "?source=app".
		assertEquals(page + "?source=app", shadowOf(webView(browser)).getLastLoadedUrl());
		hand(browser, close);
		// The close action finishes the browser itself instead of loading or starting anything.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void aLoggedInBrowserLoadsThePageOnceItHasTheLoginCookie() throws Exception {
		// getToken fetches the app token asynchronously; login needs it, so the test waits until
		// the stored token is non-empty.
		TokenUtil.getToken();
		assertTrue(AppHost.runUntil(() -> QaApplication.getCommonPrefs().getAppToken().length() > 0, 10000));
		PageHost.login();

		Activity browser = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
				.putExtra("url", "http://m.travelguide.example/news/2"));
		// For a logged-in user the page is loaded only after the login cookie has been set, so by
		// the time loaded returns the cookie can be checked.
		assertEquals("http://m.travelguide.example/news/2", loaded(browser));
		String uid = QaApplication.getUserManager().getUserId();
		// The cookie is set for the API's device-login URL, not for the page's host, and its value
		// is the logged-in user's id.
		assertEquals("guide_uid=" + uid, CookieManager.getInstance().getCookie("https://guideapi.travelguide.example/device/login"));
	}

	@Test
	public void aCountrySafetyPageSharesItsLinkAndNoAppTakesWeiboOrWechat() throws Exception {
		// The country supplies both the name used in the share text and the safety page URL that
		// the activity loads.
		TravelCountry japan = new TravelCountry();
		japan.setCnname("日本");
		japan.setPage_url("http://m.travelguide.example/safe/21");
		Activity web = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TravelSafeLevelWebActivity.class)
				.putExtra("travelCountry", japan).putExtra("share", true).putExtra("fixedTitle", true));
		WebView wv = webView(web);
		assertEquals("http://m.travelguide.example/safe/21", loaded(web));
		// the page has loaded (a Robolectric WebView loads nothing): the share button shows
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://m.travelguide.example/safe/21");
		titleButton(web).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivLink).performClick();
		// The share text is the country name, a safety-notice label and the page URL.
		assertEquals("日本出行安全提示:http://m.travelguide.example/safe/21", clipboard());

		// Each share target is reached by opening the sheet again from the title button.
		titleButton(web).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivWeibo).performClick();
		// No matching client app is installed under Robolectric, so each target reports through a
		// toast; the toast may come after asynchronous work, hence the polling.
		assertTrue(AppHost.runUntil(() -> "您还没有安装微博客户端，请安装后再分享".equals(ShadowToast.getTextOfLatestToast()), 10000));
		titleButton(web).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivWeixinFriend).performClick();
		assertTrue(AppHost.runUntil(() -> "手机未安装所需的社交应用".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void aSubjectPageLoadsFromTheAppviewHostAndSharesThroughTheSystemSheet() throws Exception {
		Activity subject = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SubjectWebViewActivity.class)
				.putExtra("url", "http://m.guide.example/subject/1"));
		// The activity swaps the m.guide.example host for appview.guide.example and keeps the path
		// before loading.
		assertEquals("http://appview.guide.example/subject/1", loaded(subject));
		// A link to an APK file is consumed, and the URL is handed on unchanged as the data of a
		// started intent.
		assertTrue(hand(subject, "http://dl.guide.example/app.apk"));
		assertEquals("http://dl.guide.example/app.apk", AppHost.nextStarted().getDataString());

		titleButton(subject).performClick();
		// The more entry goes through the system chooser, which wraps an ACTION_SEND intent
		// carrying the text.
		ShadowDialog.getLatestDialog().findViewById(R.id.qtvMore).performClick();
		Intent chooser = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the subject label, a space and the rewritten appview URL, not the URL
		// the activity was given.
		assertEquals("专题 http://appview.guide.example/subject/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aLongPressSavesThePhotoAndAVideoPlaysFullScreenInItsDialog() throws Exception {
		// A real 4x4 PNG in the cache directory serves as the local photo, so the viewer can
		// decode it.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity browser = browser("http://m.travelguide.example/news/1");
		// a local photo, then a remote one (saved from the picture the viewer loaded)
		for (String shown : Arrays.asList(png.getPath(), "https://static.guide.example/img/louvre.jpg")) {
			QaListPhotoViewActivity.startListPhotoViewActivity(browser, new ArrayList<String>(Arrays.asList(shown)), true);
			// follow returns the photo viewer that the previous call started; the extra second of
			// looper time lets it load the picture.
			Activity photos = AppHost.follow(3000);
			AppHost.run(1000);
			View photo = photos.findViewById(R.id.photoView1);
			long now = SystemClock.uptimeMillis();
			// A lone ACTION_DOWN with no ACTION_UP, followed by a second of looper time, lets the
			// long-press timeout fire, and that opens the save dialog.
			photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			AppHost.run(1000);
			// Resetting toasts keeps the wait below from matching the save toast left over from
			// the previous photo.
			ShadowToast.reset();
			ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
			assertTrue(AppHost.runUntil(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()), 10000));
		}
		// Each photo is saved as its own file, so the pictures directory holds 2 entries, assuming
		// it starts empty.
		assertEquals(2, QaStorageUtil.getQyerPicturesDir().list().length);

		View page = new View(browser);
		FrameLayout video = new FrameLayout(browser);
		boolean[] hidden = new boolean[1];
		// The chrome client is built directly, with a bare view standing for the page that it
		// hides and restores.
		VideoWebChromClient chrome = new VideoWebChromClient(browser, page);
		// The callback flips hidden[0], so the test can see that the client called it when leaving
		// full screen.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full instanceof QaFullVideoDialog && full.isShowing());
		// The video view is reparented into the dialog's fullDiv container.
		assertEquals(R.id.fullDiv, ((View) video.getParent()).getId());
		assertEquals(View.INVISIBLE, page.getVisibility());
		// Back is consumed while the video is full screen: it dismisses the dialog, calls the
		// callback and makes the page visible again.
		assertTrue(chrome.onBackPressed());
		assertTrue(hidden[0] && !full.isShowing() && page.getVisibility() == View.VISIBLE);
	}

	// ------------------------------------------------------------------ helpers

	private static Activity browser(String url) throws Exception {
		// Waiting for the first load lets callers hand links to the browser immediately.
		Activity browser = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class).putExtra("url", url));
		loaded(browser);
		return browser;
	}

	/** The URL the web view was asked to load, once the widget has loaded one (after the login cookie when logged in). */
	private static String loaded(Activity a) {
		// The result of runUntil is ignored; on timeout this returns null and the caller's
		// assertion fails instead.
		AppHost.runUntil(() -> shadowOf(webView(a)).getLastLoadedUrl() != null, 10000);
		return shadowOf(webView(a)).getLastLoadedUrl();
	}

	/** The page hands a link to the browser, as a tap on it does. */
	private static boolean hand(Activity browser, String url) {
		WebView wv = webView(browser);
		// Calls the installed client directly, so the client's return value is exactly what the
		// app decided for that URL.
		return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	private static WebView webView(Activity a) {
		// In these screens the web view carries the id xlistview_footer_content.
		return (WebView) a.findViewById(R.id.xlistview_footer_content);
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// A null primary clip means nothing was copied, and the test fails here instead of with a
		// NullPointerException.
		assertNotNull(cm.getPrimaryClip());
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** The shown image button at the right of the title bar (share / more). */
	private static View titleButton(Activity a) {
		View found = null;
		ViewGroup title = (ViewGroup) a.findViewById(R.id.ex_decor_view_title);
		// The right-hand container is the last child of the title bar; the loop keeps the last
		// shown ImageView in it, and null when none is shown, which is what the polling in the
		// first test relies on.
		ViewGroup right = (ViewGroup) title.getChildAt(title.getChildCount() - 1);
		for (int i = 0; i < right.getChildCount(); i++) {
			if (right.getChildAt(i) instanceof ImageView && right.getChildAt(i).isShown()) {
				found = right.getChildAt(i);
			}
		}
		return found;
	}
}
