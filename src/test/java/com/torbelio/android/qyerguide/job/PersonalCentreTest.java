/*
 * Tests the personal centre, its settings, cache clearing, about screen and the feedback screen,
 * each against a fresh stub server. Tests that need a user log in through the app's user manager;
 * the others run logged out, which relies on tearDown releasing the user manager and prefs
 * singletons after the previous test. Screens are reached the way a user does it: a tap on the
 * main screen or a screen's static start method, then the intent that was fired is read and
 * started. The server's records show what feedback, corrections or plans actually arrived.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rentalor.http.task.HttpTask;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.rentalor.util.IOUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.activity.deal.UserOrderActivity;
import com.torbelio.android.qyerguide.activity.search.SearchActivity;
import com.torbelio.android.qyerguide.activity.setting.FeedBackActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.setting.SettingActivity;
import com.torbelio.android.qyerguide.activity.user.UserDetailActivity;
import com.torbelio.android.qyerguide.activity.user.UserFavoriteTabActivity;
import com.torbelio.android.qyerguide.window.dialog.QaClearConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextDialog;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.manager.user.UserManager;

import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 8: personal centre, settings, about, feedback (issue 20). */
@RunWith(AppTestRunner.class)
public class PersonalCentreTest {

	private StubServer server;
	/**
	 * The app's user manager, read again after each test's setUp because tearDown releases it.
	 */
	private UserManager users;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Taken after the server start; the same instance gives the login state and the user id
		// used in requests.
		users = QaApplication.getUserManager();
	}

	@After
	public void tearDown() {
		server.stop();
		// as when the main screen goes: the user manager and prefs singletons outlive a test otherwise
		QaApplication.releaseForExitApp();
		// settings leaves its listener in the update stand-in's static field, where later tests' checks would call it
		UmengUpdateAgent.setUpdateListener(null);
	}

	private void logIn() {
		// Passes no callback and waits for isLogin instead; the 5 second wait fails the test if
		// the login does not succeed.
		users.loginByUserName("traveler", "guide123", null);
		assertTrue(AppHost.runUntil(users::isLogin, 5000));
	}

	/** Logged in, the personal centre shows the server's user and plans; feedback sent from there is stored. */
	@Test
	public void personalCentreShowsUserAndPlansAndFeedbackIsStored() throws Exception {
		logIn();
		boolean[] added = {false};
		// Gives the user a plan at the server, so the personal centre has one to list.
		HttpTask task = new HttpTask(UserHtpUtil.addToDo(users.getUserId(), "Paris in spring"));
		// Only a result sets the flag; a failure leaves it false, so the wait below times out and
		// the assertion fails.
		task.setListener(new QyerJsonListener<Object>(Object.class) {
			@Override
			public void onTaskResult(Object result) {
				added[0] = true;
			}

			@Override
			public void onTaskFailed(int failedCode, String info) {
			}
		});
		task.execute();
		assertTrue(AppHost.runUntil(() -> added[0], 5000));
		Activity main = Screens.main();
		Screens.tap(main, R.id.ivPersonal);
		Activity detail = AppHost.start(Screens.nextIntent(3000));
		ListView plans = (ListView) detail.findViewById(R.id.xlistview);
		// When the list has header views, its adapter counts them too, so a count above 1 only
		// shows that rows beyond a single header have arrived.
		assertTrue(AppHost.runUntil(() -> plans.getVisibility() == View.VISIBLE && plans.getAdapter().getCount() > 1, 5000));
		assertTrue(AppHost.runUntil(() -> "traveler".equals(Screens.textOrNull(detail, R.id.qtvUserName)), 3000));
		// The login button reads exit while a user is logged in.
		assertEquals(detail.getString(R.string.exit), Screens.text(detail, R.id.qtvLogin));
		// The first plan sits right after the header views, at index getHeaderViewsCount().
		UserPlan plan = (UserPlan) plans.getAdapter().getItem(plans.getHeaderViewsCount());
		assertEquals("Paris in spring", plan.getTitle());

		FeedBackActivity.startActivityForSetting(detail);
		Activity feedback = AppHost.start(Screens.nextIntent(1000));
		Screens.type(feedback, R.id.etUserAdvice, "The map is great");
		Screens.type(feedback, R.id.etUserEmailOrPhone, "traveler@guide.example");
		Screens.tapImage(feedback, R.drawable.selector_ic_title_send);
		assertTrue(AppHost.runUntil(feedback::isFinishing, 5000));
		// The server keeps each feedback it receives; the content also carries the user name, and
		// the contact field carries what was typed as email or phone.
		List<JSONObject> sent = server.records("feedback");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).getString("content"), sent.get(0).getString("content").contains("The map is great"));
		assertTrue(sent.get(0).getString("content").contains("traveler"));
		assertEquals("traveler@guide.example", sent.get(0).getString("contact"));
	}

	@Test
	public void feedbackIsSentAsTypedWithAPercentSign() throws Exception {
		FeedBackActivity.startActivityForSetting(Screens.main());
		Activity feedback = AppHost.start(Screens.nextIntent(1000));
		// The percent sign is the case checked here: text that passed through a format string or
		// an unescaped query would not arrive as typed.
		Screens.type(feedback, R.id.etUserAdvice, "Offline maps work 100%, even abroad");
		Screens.tapImage(feedback, R.drawable.selector_ic_title_send);
		assertTrue(AppHost.runUntil(feedback::isFinishing, 5000));
		String content = server.records("feedback").get(0).getString("content");
		assertTrue(content, content.contains("Offline maps work 100%, even abroad"));
	}

	/** Once the personal centre is closed, nothing of it is left to hear a login or a plan change. */
	@Test
	public void closedPersonalCentreStopsListening() throws Exception {
		Screens.tap(Screens.main(), R.id.ivPersonal);
		// Robolectric runs the personal centre through its whole life cycle, from creation to
		// destroy.
		Robolectric.buildActivity(UserDetailActivity.class, Screens.nextIntent(3000)).setup().pause().stop().destroy();
		// No receiver left for the plan-change action means the screen unregistered it when it was
		// destroyed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(UserDetailActivity.INTENT_ACTION_TODOLIST_STATE_CHANGED)).isEmpty());
	}

	/** Logged out, the entries that need a user ask for a login and the empty plans send to search; logged in, they open. */
	@Test
	public void loggedOutAsksForLoginLoggedInOpens() throws Exception {
		Activity main = Screens.main();
		Screens.tap(main, R.id.ivPersonal);
		Activity detail = AppHost.start(Screens.nextIntent(3000));
		AppHost.run(300);
		// Logged out, the name slot shows the generic account label and the button offers a login.
		assertEquals(detail.getString(R.string.user_account), Screens.text(detail, R.id.qtvUserName));
		assertEquals(detail.getString(R.string.login), Screens.text(detail, R.id.qtvLogin));
		Screens.tap(detail, R.id.llFavorite);
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
		Screens.tap(detail, R.id.llOrder);
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
		// The empty plans entry leads to search and closes the personal centre.
		Screens.tapText(detail, R.string.want_travel);
		assertEquals(SearchActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
		assertTrue(detail.isFinishing());

		Activity again = AppHost.start(new Intent(detail, UserDetailActivity.class));
		// The login comes after this screen is already open, so its name and buttons must update
		// while it is shown.
		logIn();
		assertTrue(AppHost.runUntil(() -> "traveler".equals(Screens.textOrNull(again, R.id.qtvUserName)), 3000));
		assertEquals(again.getString(R.string.exit), Screens.text(again, R.id.qtvLogin));
		Screens.tap(again, R.id.llFavorite);
		assertEquals(UserFavoriteTabActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
		Screens.tap(again, R.id.llOrder);
		assertEquals(UserOrderActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	/** "More": clearing the cache through the confirm dialog empties the image cache; "about" shows the version. */
	@Test
	public void moreClearsCacheAndShowsAbout() throws Exception {
		Activity main = Screens.main();
		Screens.tap(main, R.id.ivPersonal);
		Activity detail = AppHost.start(Screens.nextIntent(3000));
		// an image in the app's image cache, once the cache has set up its folder (it empties a folder it did not make)
		File dir = AsyncImageView.getRemoteImageDir();
		// Waits until the cache has made its folder and put files in it, since the cache only
		// empties a folder it made itself.
		assertTrue(AppHost.runUntil(() -> dir.list() != null && dir.list().length > 0, 5000));
		File image = new File(dir, "cover.jpg");
		// A 2048-byte file that clearing the cache must delete.
		Files.write(image.toPath(), new byte[2048]);
		Screens.tapImage(detail, R.drawable.ic_browser_more);
		Activity more = AppHost.start(Screens.nextIntent(1000));
		long before; // the screens' images are all in once the cache stops growing
		// Measures the folder, runs the looper for 500 ms and repeats until a whole run leaves the
		// size unchanged.
		do {
			before = IOUtil.getFileSize(dir);
			AppHost.run(500);
		} while (IOUtil.getFileSize(dir) != before);
		Screens.tap(more, R.id.cleandata);
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof QaClearConfirmDialog, 5000));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// the images the screens loaded are in the cache too
		assertEquals("(" + IOUtil.FormetFileSize(IOUtil.getFileSize(dir)) + ")", ((TextView) confirm.findViewById(R.id.tvAppSize)).getText().toString());
		Screens.confirmDialog();
		assertTrue(AppHost.runUntil(() -> Screens.toasted(more, R.string.toast_img_cache_clear_success), 5000));
		// Clearing removed the file written above, not only the images the screens loaded.
		assertFalse(image.exists());

		Screens.tap(more, R.id.about);
		Activity about = AppHost.start(Screens.nextIntent(1000));
		// Only the label prefix is checked, not the version number itself.
		assertTrue(Screens.text(about, R.id.tvVersion).startsWith(about.getString(R.string.about_version)));
	}

	/** Blank feedback is refused on the screen; a logged-out correction asks for a login; a guide comment is stored. */
	@Test
	public void blankFeedbackRefusedCorrectionNeedsLoginCommentStored() throws Exception {
		Activity main = Screens.main();
		FeedBackActivity.startActivityForSetting(main);
		Activity feedback = AppHost.start(Screens.nextIntent(1000));
		// Spaces only count as blank: a toast asks for content and the screen stays open.
		Screens.type(feedback, R.id.etUserAdvice, "   ");
		Screens.tapImage(feedback, R.drawable.selector_ic_title_send);
		AppHost.run(300);
		assertTrue(Screens.toasted(feedback, R.string.please_input_feedback_content));
		assertFalse(feedback.isFinishing());

		FeedBackActivity.startActivityForJn(main, "101", "Paris");
		Activity correction = AppHost.start(Screens.nextIntent(1000));
		Screens.type(correction, R.id.etUserAdvice, "Page 3 has the old opening hours");
		Screens.tapImage(correction, R.drawable.selector_ic_title_send);
		// A correction for guide 101 needs a user, so sending it while logged out opens the login
		// screen.
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());

		logIn();
		FeedBackActivity.startActivityForAddComment(main, "101", "Paris", users.getUserId());
		Activity comment = AppHost.start(Screens.nextIntent(1000));
		Screens.type(comment, R.id.etUserAdvice, "Very useful guide");
		Screens.tapImage(comment, R.drawable.selector_ic_title_send);
		assertTrue(AppHost.runUntil(comment::isFinishing, 5000));
		assertTrue(Screens.toasted(comment, R.string.toast_common_send_success));
		// Neither the refused blank feedback, the correction sent while logged out, nor the guide
		// comment left a feedback or correction record at the server.
		assertTrue(server.records("feedback").isEmpty());
		assertTrue(server.records("corrections").isEmpty());
	}

	/** Settings (through its own start): the user, the update check (stand-in: none), logout. */
	@Test
	public void settingsUpdateCheckAndLogout() throws Exception {
		logIn();
		Activity main = Screens.main();
		SettingActivity.startActivity(main);
		Activity settings = AppHost.start(Screens.nextIntent(1000));
		assertEquals("traveler", Screens.text(settings, R.id.qtvUserName));
		Screens.tap(settings, R.id.checkupdate);
		AppHost.run(300);
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest.isShowing());
		// Checking for updates shows a text dialog while the settings screen stays up.
		assertTrue(latest instanceof QaTextDialog);
		Screens.tap(settings, R.id.qtvLoginOut);
		Screens.confirmDialog();
		assertTrue(AppHost.runUntil(() -> !users.isLogin(), 5000));
		// Lets the logout reach the screen before its labels are read.
		AppHost.run(300);
		assertEquals(settings.getString(R.string.account), Screens.text(settings, R.id.qtvUserName));
		// Logged out, the name slot goes back to the account label and the login button shows.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.qtvLogin).getVisibility());
	}
}
