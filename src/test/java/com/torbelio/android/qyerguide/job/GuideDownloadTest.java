/*
 * Drives the guide detail, download, offline list, offline reader, comments, update tag, purchase
 * gate and pending unload against a stub server, checking both the screens and what the server
 * recorded. The app-wide managers are released before and after each test, so download records and
 * manager state do not carry between tests. Helpers open a detail and wait until its load has
 * finished, download a guide through the detail's button and wait for the local zip, and open the
 * offline reader through its cover. Other helpers confirm the latest dialog and search a view tree
 * by type. Download state is always read back through the guide manager's record for a guide id.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideCatalogueActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideCommentActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideJnDetailActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideJnListForUserActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideJnReaderActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.page.PageReaderDetailActivity;
import com.rentalor.activity.ExActivity;
import com.torbelio.android.lib.activity.QyerHttpFrameFragmentActivity;
import com.torbelio.android.qyerguide.activity.setting.FeedBackActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.manager.guide.GuideJnDownloadInfoDao;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer;

/**
 * Job 3: guide detail, download, downloaded guides, offline reader, purchase gate.
 */
@RunWith(AppTestRunner.class)
public class GuideDownloadTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		QaApplication.releaseForExitApp(); // the managers are app-wide: each test starts the app afresh
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		// Released again afterwards, so the next test does not inherit this test's managers.
		QaApplication.releaseForExitApp();
		server.stop();
	}

	@Test
	public void guideIsDownloadedListedReadAndDeleted() throws Exception {
		Activity detail = openDetail("101");
		download(detail, 101);
		// The server logs each download; the first record must name the guide just fetched.
		assertEquals("101", server.records("downloads").get(0).getString("id"));

		// read: the zip is unzipped and its pages make the catalogue
		detail.findViewById(R.id.gjavJnAction).performClick();
		Activity catalogue = AppHost.follow(5000);
		assertTrue(catalogue instanceof GuideCatalogueActivity);
		ListView pages = (ListView) catalogue.findViewById(R.id.lv);
		// The catalogue lists the guide's three pages, and the zip no longer exists once reading
		// has unzipped it.
		assertEquals(3, pages.getAdapter().getCount());
		assertFalse(new File(QaStorageUtil.getGuideJnZipPath("Paris")).exists());
		// The short run lets the list lay out its rows, so getChildAt(0) is not null.
		AppHost.run(200);
		pages.getChildAt(0).performClick();
		// Only the intent is checked; nextStarted hands it over without starting the page reader.
		assertEquals(PageReaderDetailActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		// the guides tab's offline entry lists it
		Activity main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AppHost.run(500);
		main.findViewById(R.id.rlOffline).performClick();
		Activity list = AppHost.follow(2000);
		assertTrue(list instanceof GuideJnListForUserActivity);
		AppHost.run(300);
		// find returns the first ListView met in a depth-first walk of the decor view.
		ListView rows = find(list.getWindow().getDecorView(), ListView.class);
		assertEquals(1, rows.getChildCount());
		assertEquals("巴黎", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

		// the offline reader: cover, then the first page; the page read last is kept
		ActivityController<GuideJnReaderActivity> reader = openReader(list);
		ViewPager pager = (ViewPager) reader.get().findViewById(R.id.vpReader);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("01/3", ((TextView) reader.get().findViewById(R.id.tvPageNum)).getText().toString());
		WebView page = find(pager.getChildAt(0), WebView.class);
		assertTrue(page.getUrl(), page.getUrl().endsWith("/html/Paris/1.html"));
		// Moving to item 2 and then destroying the reader through pause, stop and destroy lets it
		// keep that position, so a new reader opens at "03/3".
		pager.setCurrentItem(2);
		reader.pause().stop().destroy();
		reader = openReader(list);
		assertEquals("03/3", ((TextView) reader.get().findViewById(R.id.tvPageNum)).getText().toString());

		// delete through the list's long press
		rows.getChildAt(0).performLongClick();
		confirm();
		// Long press plus confirm removes the row and the download record at once, but the html
		// directory is deleted afterwards, hence the wait of up to 3 s.
		assertEquals(0, rows.getAdapter().getCount());
		assertNull(info(101));
		assertTrue(AppHost.runUntil(() -> !new File(QaStorageUtil.getGuideJnHtmlFileDirPath("Paris")).exists(), 3000));

		// on Wi-Fi, eight days after the last download, one tap downloads it again
		QaApplication.getCommonPrefs().saveGuideDownloadTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		openDetail("101").findViewById(R.id.gjavJnAction).performClick();
		assertTrue(AppHost.runUntil(() -> info(101) != null && info(101).isLocal(), 8000));
	}

	@Test
	public void commentsOpenTheListOrAskForLogin() throws Exception {
		// Guide 101 has comments in the stub data, so the tap opens the comment list.
		openDetail("101").findViewById(R.id.tvCountNum).performClick();
		Activity comments = AppHost.follow(2000);
		assertTrue(comments instanceof GuideCommentActivity);
		AppHost.run(500);
		assertTrue(texts(find(comments.getWindow().getDecorView(), ListView.class)).contains("卢浮宫那页很实用。"));

		// a guide without comments asks for one, which needs a login
		openDetail("103").findViewById(R.id.tvCountNum).performClick();
		// Guide 103 has none, so the tap asks for a new comment; logged out, the next intent is
		// the login screen, which is only inspected and not started.
		Intent next = AppHost.nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// logged in, the comment is written, sent, and shown in the detail's header on return
		login();
		// Built with a Robolectric controller rather than AppHost.start, so the test can later
		// pause and resume it.
		ActivityController<GuideJnDetailActivity> detail = Robolectric.buildActivity(GuideJnDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GuideJnDetailActivity.class).putExtra("jnId", "103")).setup();
		assertTrue(AppHost.runUntil(() -> ((TextView) detail.get().findViewById(R.id.tvJnIntro)).length() > 0, 8000));
		detail.get().findViewById(R.id.tvCountNum).performClick();
		Activity write = AppHost.follow(2000);
		assertTrue(write instanceof FeedBackActivity);
		((EditText) write.findViewById(R.id.etUserAdvice)).setText("金阁寺很美");
		List<ImageView> titleButtons = new ArrayList<ImageView>();
		// The send button is taken as the last ImageView found depth-first in the title bar.
		collect(((ExActivity) write).getTitleView(), ImageView.class, titleButtons);
		titleButtons.get(titleButtons.size() - 1).performClick();
		// The feedback screen finishing is the sign that the comment was sent.
		assertTrue(AppHost.runUntil(write::isFinishing, 8000));
		// Pausing and resuming the detail stands in for returning to it, which refreshes the
		// comment header.
		detail.pause().resume();
		assertTrue(texts(detail.get().findViewById(R.id.llvGuideComment)).contains("金阁寺很美"));
	}

	@Test
	public void downloadResumesFromPartialFile() throws Exception {
		// The real zip is read from the stub data, so the resumed file can be compared with it
		// byte for byte.
		byte[] zip = Files.readAllBytes(new File("stubs/data/zips/paris.zip").toPath());
		// what an interrupted download leaves: the record with its length, the temp file
		JnDownloadInfo info = new JnDownloadInfo();
		info.setJnId(101);
		info.setNameCn("巴黎");
		info.setNameEn("Paris");
		info.setUpdateTime(1700000000000L);
		info.setDownloadFileUrl("https://static.guide.example/guides/paris.zip");
		// Full length from the zip and 300 bytes done: the record an interrupted download leaves.
		info.setDownloadFileLength(zip.length);
		info.setLocalFileDownloadLength(300);
		GuideJnDownloadInfoDao dao = new GuideJnDownloadInfoDao(RuntimeEnvironment.getApplication());
		dao.syncSaveJnDownloadInfo(info);
		// Saved synchronously and the database closed before the guide manager loads it.
		dao.closeDataBase();
		try (RandomAccessFile raf = new RandomAccessFile(new File(QaStorageUtil.getGuideJnZipDir(), "Paris.temp"), "rw")) {
			// The temp file is sized to the whole zip, but only its first 300 bytes hold data,
			// matching the saved record.
			raf.setLength(zip.length);
			raf.write(zip, 0, 300);
		}

		// The manager is initialised only after the seed, so it loads the 300-byte record.
		initGuideManager();
		assertEquals(300, info(101).getLocalFileDownloadLength());
		QaApplication.getGuideManager().startDownloadByJnInfo(info(101));
		assertTrue(AppHost.runUntil(() -> info(101).isLocal(), 8000));

		List<JSONObject> zips = server.records("zips");
		// The last zip request resumes at byte 300: its range reads "bytes=300-" followed by the
		// zip's length.
		assertEquals("bytes=300-" + zip.length, zips.get(zips.size() - 1).getString("range"));
		// The finished zip equals the original, so the 300 bytes kept and the bytes fetched were
		// joined in the right place.
		assertArrayEquals(zip, Files.readAllBytes(new File(QaStorageUtil.getGuideJnZipPath("Paris")).toPath()));
	}

	@Test
	public void updateIsShownWhenTheServerHasANewerVersion() throws Exception {
		download(openDetail("101"), 101);
		GuideManager.releaseInstance(); // the app is left and started again

		// No update tag before the server publishes one; the tag shows once it has.
		assertEquals(View.INVISIBLE, updateTagOfFirstRow());
		server.publishGuideUpdate("101");
		assertEquals(View.VISIBLE, updateTagOfFirstRow());

		// the detail's button asks before reading an old version; "update now" downloads again
		openDetail("101").findViewById(R.id.gjavJnAction).performClick();
		AppHost.run(200);
		assertNull(AppHost.nextStarted());
		// The count before confirming lets the wait detect a new zip request rather than the
		// earlier download's.
		int requests = server.records("zips").size();
		confirm();
		assertTrue(AppHost.runUntil(() -> server.records("zips").size() > requests && !info(101).isDownloading(), 8000));
		assertEquals(View.INVISIBLE, updateTagOfFirstRow());
	}

	@Test
	public void paidGuideStaysLockedUntilBought() throws Exception {
		String uid = login();
		GuidePurchaseManager purchases = GuidePurchaseManager.getInstance(RuntimeEnvironment.getApplication());
		download(openDetail("102"), 102);
		AppHost.run(500);
		// Downloading a paid guide alone does not mark it paid.
		assertFalse(purchases.isPayedPage(uid, "102", ""));

		server.recordPurchase(uid, "102");
		download(openDetail("103"), 103); // each download refreshes the purchases
		assertTrue(AppHost.runUntil(() -> purchases.isPayedPage(uid, "102", ""), 3000));
	}

	@Test
	public void unloadLeftPendingIsSentOnConnectivityChange() throws Exception {
		// The server is stopped first, so the unload request fails and the guide id stays pending
		// in the common prefs.
		server.stop();
		QaApplication.getGuideManager().postDelJnId("101");
		assertTrue(AppHost.runUntil(() -> "101".equals(QaApplication.getCommonPrefs().getDeleteGuideId()), 8000));

		server = AppHost.startServer();
		// A connectivity broadcast, with a new server running, makes the app send the pending id
		// and clear it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppHost.runUntil(() -> QaApplication.getCommonPrefs().getDeleteGuideId().isEmpty(), 8000));
		assertEquals("101", server.records("unloads").get(0).getString("id"));
	}

	// ------------------------------------------------------------------ helpers

	private Activity openDetail(String jnId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideJnDetailActivity.class);
		intent.putExtra("jnId", jnId);
		// The detail counts as ready when the intro has text and no frame HTTP task is running;
		// the extra 200 ms lets the second result settle before callers act.
		Activity detail = AppHost.start(intent);
		assertTrue(AppHost.runUntil(() -> ((TextView) detail.findViewById(R.id.tvJnIntro)).length() > 0 && !loading(detail), 8000));
		AppHost.run(200);
		return detail;
	}

	/** Whether the detail still reads its guide (the cached copy shows first, then the server's). */
	private static boolean loading(Activity detail) {
		try {
			// isFrameHttpTaskRunning is looked up as a declared method of
			// QyerHttpFrameFragmentActivity and made accessible; any reflective failure turns into
			// an AssertionError that fails the test.
			Method running = QyerHttpFrameFragmentActivity.class.getDeclaredMethod("isFrameHttpTaskRunning");
			running.setAccessible(true);
			return (Boolean) running.invoke(detail);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the detail's download button, confirms the first-download dialog, waits for the end. */
	private void download(Activity detail, int jnId) {
		detail.findViewById(R.id.gjavJnAction).performClick();
		AppHost.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is confirmed only if one is showing, so the helper also works when the tap
		// starts the download directly.
		if (dialog != null && dialog.isShowing()) {
			confirm();
		}
		// Done means a record exists, is local and is no longer downloading; the zip is then
		// looked up by the guide's English name.
		assertTrue(AppHost.runUntil(() -> info(jnId) != null && info(jnId).isLocal() && !info(jnId).isDownloading(), 8000));
		assertTrue(new File(QaStorageUtil.getGuideJnZipPath(info(jnId).getNameEn())).exists());
	}

	private static ActivityController<GuideJnReaderActivity> openReader(Activity from) throws Exception {
		// The reader always opens guide 101, with no listener. The cover comes first, and its tap
		// asks for the reader, which is built through a controller so the test can destroy it.
		GuideJnReaderActivity.startActivity(from, info(101), (QaBaseDialog.OnViewClickListener) null, null);
		Activity cover = AppHost.follow(5000);
		cover.findViewById(R.id.grivJnCover).performClick();
		ActivityController<GuideJnReaderActivity> reader = Robolectric.buildActivity(GuideJnReaderActivity.class, AppHost.nextStarted()).setup();
		AppHost.run(300);
		return reader;
	}

	private static void confirm() {
		// Clicks tvConfirm on whichever dialog was shown last, then runs 200 ms so the click's
		// effects take hold.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
		AppHost.run(200);
	}

	private static JnDownloadInfo info(int jnId) {
		return QaApplication.getGuideManager().getJnDownloadInfoById(jnId);
	}

	private static void initGuideManager() {
		// A one-element array lets the anonymous listener set the flag. Failure is not signalled,
		// so a failed init fails only after the 5 s wait.
		boolean[] done = new boolean[1];
		QaApplication.getGuideManager().asyncInit(new GuideManager.JnInitListener() {
			public void onJnInitPre() {
			}

			public void onJnInitSuccess(GuideManager manager) {
				done[0] = true;
			}

			public void onJnInitFailed() {
			}
		});
		assertTrue(AppHost.runUntil(() -> done[0], 5000));
	}

	private int updateTagOfFirstRow() throws Exception {
		// Each call opens a new list and finishes it afterwards, so every call sees its own update
		// check.
		ExActivity list = (ExActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GuideJnListForUserActivity.class));
		ListView rows = find(list.getWindow().getDecorView(), ListView.class);
		assertTrue(AppHost.runUntil(() -> rows.getChildCount() > 0 && !list.isHttpTaskRunning(0), 8000)); // the rows, then the update check
		AppHost.run(200);
		int visibility = rows.getChildAt(0).findViewById(R.id.tvUpdate).getVisibility();
		list.finish();
		return visibility;
	}

	private static String login() {
		PageHost.login();
		return QaApplication.getUserManager().getUserId();
	}

	/**
	 * Collects the text of every TextView in the tree depth-first, subclasses such as EditText
	 * included.
	 */
	private static List<String> texts(View view) {
		List<TextView> views = new ArrayList<TextView>();
		collect(view, TextView.class, views);
		List<String> texts = new ArrayList<String>();
		for (TextView v : views) {
			texts.add(v.getText().toString());
		}
		return texts;
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> void collect(View view, Class<V> type, List<V> into) {
		if (type.isInstance(view)) {
			into.add((V) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, into);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return (V) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
