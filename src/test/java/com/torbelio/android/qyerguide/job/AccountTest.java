package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.manager.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/** Job 7: account (issue 19). */
@RunWith(AppTestRunner.class)
public class AccountTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the personal centre: register by phone with the code the server sent, log out, log in by phone. */
	@Test
	public void registerByPhoneThenLogInWithThatAccount() throws Exception {
		UserManager users = QaApplication.getUserManager();
		Activity main = Screens.main();
		Screens.tap(main, R.id.ivPersonal);
		Activity detail = AppHost.start(Screens.nextIntent(3000));
		Screens.tap(detail, R.id.rlUser);
		Intent loginIntent = Screens.nextIntent(3000);
		Activity login = AppHost.start(loginIntent);

		Screens.tapText(login, R.string.regeist);
		Intent regIntent = Screens.nextIntent(1000);
		Activity reg = AppHost.start(regIntent);
		Screens.type(reg, R.id.etPhone, "13900000001");
		Screens.tap(reg, R.id.qtvReSend);
		assertTrue(AppHost.runUntil(() -> server.phoneCode("13900000001") != null, 5000));
		Screens.type(reg, R.id.etCode, server.phoneCode("13900000001"));
		Screens.tap(reg, R.id.tvLoginButton);
		Intent finishIntent = Screens.nextIntent(5000);
		Activity finish = AppHost.start(finishIntent);
		Screens.type(finish, R.id.etAccount, "newbie");
		Screens.type(finish, R.id.etPassword, "secret99");
		Screens.tap(finish, R.id.tvButton);
		Screens.finishInto(finish, reg, finishIntent);
		Screens.finishInto(reg, login, regIntent);
		Screens.finishInto(login, detail, loginIntent);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		AppHost.run(300);
		assertEquals("newbie", Screens.text(detail, R.id.qtvUserName));

		// logout from the personal centre clears the user
		Screens.tap(detail, R.id.rlUser);
		Screens.confirmDialog();
		assertTrue(AppHost.runUntil(() -> !users.isLogin(), 5000));
		assertEquals("", users.getUserToken());
		AppHost.run(300);
		assertEquals(detail.getString(R.string.user_account), Screens.text(detail, R.id.qtvUserName));

		Screens.tap(detail, R.id.rlUser);
		Activity again = AppHost.start(Screens.nextIntent(3000));
		Screens.type(again, R.id.etPhoneAccount, "13900000001");
		Screens.type(again, R.id.etPhonePassword, "secret99");
		Screens.tap(again, R.id.tvLoginButton);
		assertTrue(AppHost.runUntil(again::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertTrue(users.isLogin());
		assertEquals("newbie", users.getUserName());
		assertEquals(users.getUserId(), server.userOfToken(users.getUserToken()));
	}
}
