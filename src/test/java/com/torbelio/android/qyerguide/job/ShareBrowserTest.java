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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelSafeLevelWebActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.bean.travel.TravelCountry;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.TokenUtil;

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
	public void aSharedGuidePutsItsLinkOnTheClipboardAndAGuideLinkInTheBrowserOpensTheGuide() throws Exception {
		Activity guide = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PageDetailActivity.class).putExtra("jnId", "101"));
		assertTrue(AppHost.runUntil(() -> titleButton(guide) != null, 15000));
		titleButton(guide).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.ivLink).performClick();
		assertEquals("锦囊《巴黎》http://m.travelguide.example/guide/Paris?campaign=guideapp&category=guidebook", clipboard());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

		Activity browser = browser("http://m.travelguide.example/news/1");
		assertEquals("http://m.travelguide.example/news/1", shadowOf(webView(browser)).getLastLoadedUrl());
		assertTrue(hand(browser, "qyerguide://guide?id=102"));
		Intent next = AppHost.nextStarted();
		assertEquals(PageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("jnId"));
	}

	@Test
	public void eachKindOfLinkHasItsTypeAndTheBrowserRoutesIt() throws Exception {
		String login = "https://passport.travelguide.example/login.php?ref=a", deal = "http://z.torbelio.com/deal/1234/",
				pic = "http://pic.torbelio.com/album/1.jpg", page = "http://m.travelguide.example/guide/page/5",
				topic = "http://m.travelguide.example/guide/topic/7", scheme = "qyerguide://guide?id=102", tel = "tel:10086",
				close = "localaction://localaction=close", plain = "http://m.travelguide.example/news/1";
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
		hand(browser, login);
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		hand(browser, deal);
		Intent dealScreen = AppHost.nextStarted();
		assertEquals(DealDetailActivity.class.getName(), dealScreen.getComponent().getClassName());
		assertEquals("1234", dealScreen.getStringExtra("EXTRA_STRING_DEAL_ID"));
		hand(browser, tel);
		assertEquals("tel:10086", AppHost.nextStarted().getDataString());
		// a guide page stays in the browser, with source=app
		hand(browser, page);
		assertEquals(page + "?source=app", shadowOf(webView(browser)).getLastLoadedUrl());
		hand(browser, close);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void aLoggedInBrowserLoadsThePageOnceItHasTheLoginCookie() throws Exception {
		TokenUtil.getToken();
		assertTrue(AppHost.runUntil(() -> QaApplication.getCommonPrefs().getAppToken().length() > 0, 10000));
		QaApplication.getUserManager().loginByUserName("traveler", "guide123", new UserManager.LoginCallback() {
			public void onLoginPre() {
			}

			public void onLoginResult(User user) {
			}

			public void onLoginFailed(int errCode, String errMsg) {
			}
		});
		assertTrue(AppHost.runUntil(() -> QaApplication.getUserManager().isLogin(), 10000));

		Activity browser = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
				.putExtra("url", "http://m.travelguide.example/news/2"));
		assertTrue(AppHost.runUntil(() -> shadowOf(webView(browser)).getLastLoadedUrl() != null, 10000));
		assertEquals("http://m.travelguide.example/news/2", shadowOf(webView(browser)).getLastLoadedUrl());
		String uid = QaApplication.getUserManager().getUserId();
		assertEquals("guide_uid=" + uid, CookieManager.getInstance().getCookie("https://guideapi.travelguide.example/device/login"));
	}

	@Test
	public void aCountrySafetyPageSharesItsLinkAndNoAppTakesWeiboOrWechat() throws Exception {
		TravelCountry japan = new TravelCountry();
		japan.setCnname("日本");
		japan.setPage_url("http://m.travelguide.example/safe/21");
		Activity web = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TravelSafeLevelWebActivity.class)
				.putExtra("travelCountry", japan).putExtra("share", true).putExtra("fixedTitle", true));
		WebView wv = webView(web);
		assertEquals("http://m.travelguide.example/safe/21", shadowOf(wv).getLastLoadedUrl());
		// the page has loaded (a Robolectric WebView loads nothing): the share button shows
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://m.travelguide.example/safe/21");
		titleButton(web).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivLink).performClick();
		assertEquals("日本出行安全提示:http://m.travelguide.example/safe/21", clipboard());

		titleButton(web).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivWeibo).performClick();
		assertTrue(AppHost.runUntil(() -> "您还没有安装微博客户端，请安装后再分享".equals(ShadowToast.getTextOfLatestToast()), 10000));
		titleButton(web).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivWeixinFriend).performClick();
		assertTrue(AppHost.runUntil(() -> "手机未安装所需的社交应用".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	// ------------------------------------------------------------------ helpers

	private static Activity browser(String url) throws Exception {
		Activity browser = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class).putExtra("url", url));
		AppHost.run(200);
		return browser;
	}

	/** The page hands a link to the browser, as a tap on it does. */
	private static boolean hand(Activity browser, String url) {
		WebView wv = webView(browser);
		return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	private static WebView webView(Activity a) {
		return (WebView) a.findViewById(R.id.xlistview_footer_content);
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertNotNull(cm.getPrimaryClip());
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** The shown image button at the right of the title bar (share / more). */
	private static View titleButton(Activity a) {
		View found = null;
		ViewGroup title = (ViewGroup) a.findViewById(R.id.ex_decor_view_title);
		ViewGroup right = (ViewGroup) title.getChildAt(title.getChildCount() - 1);
		for (int i = 0; i < right.getChildCount(); i++) {
			if (right.getChildAt(i) instanceof ImageView && right.getChildAt(i).isShown()) {
				found = right.getChildAt(i);
			}
		}
		return found;
	}
}
