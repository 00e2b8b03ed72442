/*
 * Covers app start-up: the splash's token request, the first-run intro, the ad splash on later
 * runs with its cached fallback, and a failing token request with retry. It also covers the main
 * tabs, back to leave, push notifications, view URIs, and the cover and video splashes. Each test
 * releases the app-wide state and starts its own stub server. Server failure is simulated by
 * pointing the guide.api.redirect system property at an address expected to fail, then restoring
 * it. nextAsked and screen report which activity the app asked for, by simple class name, without
 * starting it.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.launcher.SplashAdActivity;
import com.torbelio.android.qyerguide.activity.launcher.SplashGuideActivity;
import com.torbelio.android.qyerguide.activity.launcher.SplashGuideCoverActivity;
import com.torbelio.android.qyerguide.activity.launcher.SplashVideoActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivityIntentHelper;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job 1: the launcher, the splash branches, the main screen, push messages and view URIs. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Released before each test, so managers from an earlier test do not carry over.
		QaApplication.releaseForExitApp();
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static CommonPrefs prefs() {
		return QaApplication.getCommonPrefs();
	}

	/** Swipes the first-run intro to its last page and taps its start button. */
	private static void startFromIntro(Activity intro) {
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vpTextImage);
		// Jumps to the last page without animation; the 200 ms run lets that page be laid out
		// before its start button is looked up by the id the page view carries.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		AppHost.run(200);
		pager.findViewById(R.drawable.ic_splash_guide_bg4).findViewById(R.id.tvStart).performClick();
	}

	/** What a finished first run leaves: the version seen, a token, the intro done. */
	private static void seedLaterRun() {
		// Seeds a version code of 2000, a saved token and the first launch turned off, so the
		// splash skips the intro.
		prefs().saveVersionCodeIfLessThan(2000);
		prefs().saveAppToken("token-of-last-run");
		prefs().turnOffFirstLaunchIfOn();
	}

	@Test
	public void firstRunStoresTokenShowsIntroThenMainWithServerFeed() throws Exception {
		Activity splash = AppHost.launch();
		// On a first run, the splash fetches and stores a token before moving on to the intro.
		assertTrue(AppHost.runUntil(() -> !prefs().getAppToken().isEmpty(), 5000));
		Activity intro = AppHost.follow(5000);
		assertTrue(intro instanceof SplashGuideActivity);
		startFromIntro(intro);
		Activity main = AppHost.follow(3000);
		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());
		assertTrue(AppHost.runUntil(() -> Screens.texts(main).contains("涩谷夜游"), 5000));
	}

	@Test
	public void laterRunShowsServerAdWhoseTapOpensItsPageAndNoAdGoesStraightToMain() throws Exception {
		seedLaterRun();
		AppHost.launch();
		// the ad is kept once its image is loaded; the 3 s wait starts after that
		assertTrue(Screens.idleUntil(() -> !prefs().getAd().isEmpty(), 5000));
		Activity ad = AppHost.follow(5000);
		assertTrue(ad instanceof SplashAdActivity);
		assertEquals("http://m.torbelio.com/guide/page/1011/", ad.getIntent().getStringExtra("url"));
		assertTrue(AppHost.follow(5000) instanceof MainActivity);

		// the user leaves (MainActivity.onDestroy releases the managers) and starts the app again;
		// a tap on the ad opens its page through the main screen
		QaApplication.releaseForExitApp();
		// Clearing the kept ad makes this launch fetch it again.
		prefs().saveAd("");
		AppHost.launch();
		assertTrue(Screens.idleUntil(() -> !prefs().getAd().isEmpty(), 5000));
		AppHost.follow(5000).findViewById(R.id.ivImage).performClick();
		assertTrue(AppHost.follow(1000) instanceof MainActivity);
		// Tapping the ad opens main, which then asks for the web browser with the ad's url.
		Intent page = nextAsked(1000);
		assertEquals("WebBrowserActivity", screen(page));
		assertEquals("http://m.torbelio.com/guide/page/1011/", page.getStringExtra("url"));

		// the ad request fails: the ad kept on the run before is shown, its picture read from disk
		QaApplication.releaseForExitApp();
		// The redirect property is saved, pointed at a failing address for this launch only, and
		// restored once the next screen is up.
		String live = System.getProperty("guide.api.redirect");
		System.setProperty("guide.api.redirect", "http://127.0.0.1:1");
		AppHost.launch();
		Activity cached = AppHost.follow(5000);
		System.setProperty("guide.api.redirect", live);
		assertTrue(cached instanceof SplashAdActivity);
		assertEquals("http://m.torbelio.com/guide/page/1011/", cached.getIntent().getStringExtra("url"));
		assertTrue(AppHost.follow(5000) instanceof MainActivity);

		QaApplication.releaseForExitApp();
		// With no ad on the server and none kept, the launch goes straight to main.
		server.removeAd();
		prefs().saveAd("");
		AppHost.launch();
		assertTrue(AppHost.follow(5000) instanceof MainActivity);
	}

	@Test
	public void failedTokenShowsFailedViewAndRetryGetsIt() throws Exception {
		String live = System.getProperty("guide.api.redirect");
		System.setProperty("guide.api.redirect", "http://127.0.0.1:1");
		Activity splash = AppHost.launch();
		// With the token request failing, the splash shows its frame tip and stores no token;
		// tapping the tip after the property is restored retries.
		android.widget.ImageView tip = Screens.frameTip(splash);
		assertTrue(AppHost.runUntil(() -> tip.getVisibility() == View.VISIBLE, 2000));
		assertTrue(prefs().getAppToken().isEmpty());

		System.setProperty("guide.api.redirect", live);
		tip.performClick();
		assertTrue(AppHost.runUntil(() -> !prefs().getAppToken().isEmpty(), 5000));
		startFromIntro(AppHost.follow(5000));
		assertTrue(AppHost.follow(3000) instanceof MainActivity);
	}

	@Test
	public void mainTabsOpenTheirPagesAndBackTwiceLeaves() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity main = (MainActivity) AppHost.start(MainActivityIntentHelper.getIntentByNormal(app));
		ViewPager pages = (ViewPager) main.findViewById(R.id.vpContent);
		main.findViewById(R.id.tvAllguide).performClick();
		// The tabs switch pages directly: tvAllguide selects page 1 and tvRecommendguide page 0.
		assertEquals(1, pages.getCurrentItem());
		assertTrue(AppHost.runUntil(() -> Screens.texts(main).contains("亚洲"), 5000));
		main.findViewById(R.id.tvRecommendguide).performClick();
		assertEquals(0, pages.getCurrentItem());
		main.findViewById(R.id.ivSearch).performClick();
		assertEquals("SearchActivity", screen(AppHost.nextStarted()));
		main.findViewById(R.id.ivPersonal).performClick();
		assertEquals("UserDetailActivity", screen(AppHost.nextStarted()));

		main.onBackPressed();
		// A back shows a hint. After 2.5 s that hint has expired, so the next back only hints
		// again, and the third back, inside the new hint's window, finishes the activity.
		AppHost.run(2500);
		main.onBackPressed();
		assertFalse("a back after the hint has expired only hints again", main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The next activity the app asked for, without starting it. */
	private static Intent nextAsked(long millis) {
		// A one-element array lets the lambda keep the intent. nextStarted is polled until it
		// yields one or the time runs out, in which case null is returned.
		final Intent[] next = new Intent[1];
		AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, millis);
		return next[0];
	}

	private static String screen(Intent intent) {
		// Drops everything up to the last dot, e.g. "a.b.main.MainActivity" gives "MainActivity".
		return intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void pushMessageNotificationOpensItsScreenAndReportsTheClick() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each row holds the message id, its uri, the screen expected to open, and the extra's key
		// and expected value.
		String[][] pushes = { { "m1", "qyerguide://guide?id=102", "PageDetailActivity", "jnId", "102" },
				{ "m2", "http://m.travelguide.example/guide/page/1021/", "WebBrowserActivity", "url",
						"http://m.travelguide.example/guide/page/1021/" } };
		for (String[] push : pushes) {
			UMessage msg = new UMessage();
			msg.msg_id = push[0];
			msg.title = "东京";
			msg.text = "新页面";
			msg.extra.put("uri", push[1]);
			// deliver must accept the message; the 200 ms run lets its notification be posted
			// before it is read.
			assertTrue(PushAgent.getInstance(app).deliver(msg));
			AppHost.run(200);
			// the user taps the notification
			AppHost.start(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
			Intent opened = nextAsked(2000);
			assertEquals(push[2], screen(opened));
			assertEquals(push[4], opened.getStringExtra(push[3]));
		}
		// Only the last two clicked ids are compared, so earlier clicks in the tracker do not
		// affect the test.
		List<String> clicked = UTrack.getInstance(app).getClickedMsgIds();
		assertEquals(Arrays.asList("m1", "m2"), clicked.subList(clicked.size() - 2, clicked.size()));
	}

	@Test
	public void viewUriOpensItsNativeScreenThroughMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("qyerguide://guide/list?country_id=21"));
		view.setPackage(app.getPackageName());
		// The view intent is resolved through the package manager and made explicit, so
		// AppHost.start launches the activity declared for it, which must be main.
		android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
		view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity main = AppHost.start(view);
		assertTrue(main instanceof MainActivity);
		Intent opened = nextAsked(1000);
		assertEquals("GuideGridActivity", screen(opened));
		assertEquals("21", opened.getStringExtra("countryId"));

		// a URI no screen takes falls back to the main screen
		view.setData(Uri.parse("qyerguide://nowhere?id=1"));
		AppHost.start(view);
		assertEquals("MainActivity", screen(nextAsked(1000)));
	}

	@Test
	public void coverAndVideoSplashesReachMain() throws Exception {
		Activity main = AppHost.start(MainActivityIntentHelper.getIntentByNormal(RuntimeEnvironment.getApplication()));
		// Takes whatever main asked to start, so the later checks see only what the splashes ask
		// for.
		AppHost.nextStarted();
		SplashGuideCoverActivity.startActivity(main);
		Activity cover = AppHost.follow(1000);
		assertTrue(AppHost.runUntil(() -> !prefs().getAppToken().isEmpty(), 5000));
		// it enters once its pans and fade have been drawn
		assertTrue(Screens.drawUntil(cover, cover::isFinishing, 15000));
		assertEquals("MainActivity", screen(AppHost.nextStarted()));

		SplashVideoActivity.startActivity(main);
		Activity video = AppHost.follow(1000);
		android.view.ViewGroup frame = (android.view.ViewGroup) video.findViewById(android.R.id.content);
		((android.view.ViewGroup) frame.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("MainActivity", screen(nextAsked(1000)));
		assertTrue(video.isFinishing());
	}
}
