/*
 * Drives the login, registration and logout screens end to end against a StubServer that is
 * started before each test and stopped after it. Each test begins at the main screen and reaches
 * the next screen by tapping or by LoginActivity.startActivity; the intent that comes out is
 * handed to AppHost.start to bring that screen up. Results are checked in three places: on the
 * screens (toasts, texts, result codes), in the application-wide UserManager, and in the
 * StubServer. The server side supplies the phone code it sent and the user a token belongs to.
 * tearDown releases the application singletons so that a login made in one test is not still there
 * in the next.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.lang.reflect.Field;

import com.torbelio.android.lib.authorize.AuthorizeListener;
import com.torbelio.android.lib.authorize.SNSBean;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.bean.setting.CountryCode;
import com.torbelio.android.qyerguide.manager.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 7: account (issue 19). */
@RunWith(AppTestRunner.class)
public class AccountTest {

	/**
	 * Each test gets a new server from setUp; the lambdas passed to runUntil read it through this
	 * field.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		// as when the main screen goes: the user manager and prefs singletons outlive a test otherwise
		QaApplication.releaseForExitApp();
	}

	/** From the personal centre: register by phone with the code the server sent, log out, log in by phone. */
	@Test
	public void registerByPhoneThenLogInWithThatAccount() throws Exception {
		// The application-wide manager is fetched once; what the screens do to the session shows
		// up through it afterwards.
		UserManager users = QaApplication.getUserManager();
		Activity main = Screens.main();
		Screens.tap(main, R.id.ivPersonal);
		// The personal centre is kept because the login result comes back to it, and its user name
		// row is what shows the outcome.
		Activity detail = AppHost.start(Screens.nextIntent(3000));
		Screens.tap(detail, R.id.rlUser);
		Intent loginIntent = Screens.nextIntent(3000);
		Activity login = AppHost.start(loginIntent);

		// The register link is found by its text; regIntent is kept so the registration screen can
		// later hand its result back.
		Screens.tapText(login, R.string.regeist);
		Intent regIntent = Screens.nextIntent(1000);
		Activity reg = AppHost.start(regIntent);
		Screens.type(reg, R.id.etPhone, "13900000001");
		Screens.tap(reg, R.id.qtvReSend);
		// Only the server knows the code, so the test waits until the server has recorded one for
		// this number and then types that code into the form.
		assertTrue(AppHost.runUntil(() -> server.phoneCode("13900000001") != null, 5000));
		assertTrue(AppHost.runUntil(() -> !reg.findViewById(R.id.qtvReSend).isEnabled(), 3000)); // counting down
		Screens.type(reg, R.id.etCode, server.phoneCode("13900000001"));
		Screens.tap(reg, R.id.tvLoginButton);
		Intent finishIntent = Screens.nextIntent(5000);
		Activity finish = AppHost.start(finishIntent);
		Screens.type(finish, R.id.etAccount, "newbie");
		Screens.type(finish, R.id.etPassword, "secret99");
		Screens.tap(finish, R.id.tvButton);
		// The stack unwinds innermost first: finish returns to reg, reg to login, login to detail,
		// each through the intent that started it. Out of order, a screen would pass its result to
		// the wrong caller.
		Screens.finishInto(finish, reg, finishIntent);
		Screens.finishInto(reg, login, regIntent);
		Screens.finishInto(login, detail, loginIntent);
		// Login has to end with RESULT_OK for the personal centre to refresh and show the new
		// name.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		AppHost.run(300);
		assertEquals("newbie", Screens.text(detail, R.id.qtvUserName));

		// logout from the personal centre clears the user
		Screens.tap(detail, R.id.rlUser);
		// While logged in, the same row asks for confirmation to log out instead of opening the
		// login screen.
		Screens.confirmDialog();
		assertTrue(AppHost.runUntil(() -> !users.isLogin(), 5000));
		// After logout the token is an empty string, not null.
		assertEquals("", users.getUserToken());
		AppHost.run(300);
		// Once logged out, the name row falls back to the user_account string.
		assertEquals(detail.getString(R.string.user_account), Screens.text(detail, R.id.qtvUserName));

		Screens.tap(detail, R.id.rlUser);
		// Now logged out, the row opens the login screen again, and the new account's phone and
		// password are used.
		Activity again = AppHost.start(Screens.nextIntent(3000));
		Screens.type(again, R.id.etPhoneAccount, "13900000001");
		Screens.type(again, R.id.etPhonePassword, "secret99");
		Screens.tap(again, R.id.tvLoginButton);
		assertTrue(AppHost.runUntil(again::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertTrue(users.isLogin());
		assertEquals("newbie", users.getUserName());
		// The token the app holds maps on the server to the same user id the app stored, so the
		// token was issued for this account.
		assertEquals(users.getUserId(), server.userOfToken(users.getUserToken()));
	}

	/** Empty fields, a short China number and a name without "@" are refused on the screen; a wrong password and a forbidden user by the server. */
	@Test
	public void refusedLogins() throws Exception {
		UserManager users = QaApplication.getUserManager();
		Activity main = Screens.main();
		LoginActivity.startActivity(main);
		Activity login = AppHost.start(Screens.nextIntent(1000));

		// With both fields empty the screen refuses on its own with toast_input_finish.
		Screens.tap(login, R.id.tvLoginButton);
		assertTrue(Screens.toasted(login, R.string.toast_input_finish));
		// Ten digits fail the 11-digit rule for China, so the screen refuses before any request is
		// sent.
		Screens.type(login, R.id.etPhoneAccount, "1380000000");
		Screens.type(login, R.id.etPhonePassword, "guide123");
		Screens.tap(login, R.id.tvLoginButton);
		assertTrue(Screens.toasted(login, R.string.toast_setting_phone_error));
		// Eleven digits pass the local check; the wrong password is refused by the server, whose
		// message arrives as a toast.
		Screens.type(login, R.id.etPhoneAccount, "13800000000");
		Screens.type(login, R.id.etPhonePassword, "wrong1");
		Screens.tap(login, R.id.tvLoginButton);
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("密码错误"), 5000));
		// another country's number has no 11-digit rule: it goes to the server with that code
		Screens.tap(login, R.id.tvPhoneCountryNum);
		// The country picker is a popup window whose content is a ListView of CountryCode items.
		// Every item whose code is "44" gets a click.
		ListView countries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < countries.getCount(); i++) {
			if ("44".equals(((CountryCode) countries.getItemAtPosition(i)).getCode())) {
				countries.performItemClick(null, i, i);
			}
		}
		// The chosen code is shown with a leading plus.
		assertEquals("+44", Screens.text(login, R.id.tvPhoneCountryNum));
		// Under +44 the ten-digit number is sent to the server as it is, and the server reports
		// the account as unknown.
		Screens.type(login, R.id.etPhoneAccount, "7700900123");
		Screens.tap(login, R.id.tvLoginButton);
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("账号不存在"), 5000));

		// This switches to the account-and-password form, which uses different field ids from the
		// phone form.
		Screens.tap(login, R.id.tvChangeLogin);
		Screens.type(login, R.id.etAccount, "banned");
		Screens.type(login, R.id.etAccountPassword, "guide123");
		Screens.tap(login, R.id.tvLoginButton);
		// A name without "@" is refused on the screen with toast_input_email_phone_pls.
		assertTrue(Screens.toasted(login, R.string.toast_input_email_phone_pls));
		Screens.type(login, R.id.etAccount, "banned@guide.example");
		Screens.tap(login, R.id.tvLoginButton);
		// The address is well formed, so the request reaches the server, which refuses the account
		// as disabled.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("该账号已被禁用"), 5000));
		// A refused login leaves the screen open and starts no session.
		assertFalse(login.isFinishing());
		assertFalse(users.isLogin());
		assertEquals("", users.getUserToken());
	}

	/** A request refused with an expired token: the broadcast reaches MainActivity, which logs out and asks for a login. */
	@Test
	public void expiredTokenLogsOutThroughMainActivity() throws Exception {
		UserManager users = QaApplication.getUserManager();
		Activity main = Screens.main();
		LoginActivity.startActivity(main);
		Activity login = AppHost.start(Screens.nextIntent(1000));
		Screens.type(login, R.id.etPhoneAccount, "13800000000");
		Screens.type(login, R.id.etPhonePassword, "guide123");
		Screens.tap(login, R.id.tvLoginButton);
		// A successful login closes the login screen.
		assertTrue(AppHost.runUntil(login::isFinishing, 5000));
		assertTrue(users.isLogin());

		// Only the server forgets the token; the app still holds it and counts as logged in until
		// a request is refused.
		server.expireToken(users.getUserToken());
		Screens.tap(main, R.id.ivPersonal);
		Activity detail = AppHost.start(Screens.nextIntent(3000));
		// The order list makes an authenticated request, which the server refuses for the expired
		// token.
		Screens.tap(detail, R.id.llOrder);
		AppHost.start(Screens.nextIntent(3000));
		// The screen started after the refusal must be LoginActivity, and the toast must have been
		// shown on main.
		Intent next = Screens.nextIntent(5000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Screens.toasted(main, R.string.toast_token_error));
		assertFalse(users.isLogin());
		assertEquals("", users.getUserToken());
	}

	/** QQ and Weibo (stand-ins) and WeChat (its SDK) answer as a phone without those apps; the screen says so. */
	@Test
	public void snsLoginsWithoutTheAppsSaySo() throws Exception {
		Activity main = Screens.main();
		LoginActivity.startActivity(main);
		Activity login = AppHost.start(Screens.nextIntent(1000));

		Screens.tap(login, R.id.ibQQ);
		// The QQ path starts a screen of its own, which finishes at once; the login screen then
		// toasts the cancellation.
		Activity qq = AppHost.start(Screens.nextIntent(1000));
		assertTrue(AppHost.runUntil(qq::isFinishing, 3000));
		assertTrue(Screens.toasted(login, R.string.toast_weibosdk_demo_auth_canceled));
		// The reset makes sure the Weibo check cannot pass on the toast QQ left behind.
		ShadowToast.reset();
		Screens.tap(login, R.id.ibWeibo);
		Activity weibo = AppHost.start(Screens.nextIntent(1000));
		assertTrue(AppHost.runUntil(weibo::isFinishing, 3000));
		assertTrue(Screens.toasted(login, R.string.toast_weibosdk_demo_auth_canceled));
		// WeChat starts no screen; the toast comes straight after the queued work has run.
		Screens.tap(login, R.id.ibWeixin);
		AppHost.run(300);
		assertTrue(Screens.toasted(login, R.string.toast_share_weixin));
		assertFalse(QaApplication.getUserManager().isLogin());
	}

	/** A password login of an account without a mobile asks to bind one; the bound mobile then logs in. */
	@Test
	public void loginWithoutMobileBindsOne() throws Exception {
		UserManager users = QaApplication.getUserManager();
		Activity main = Screens.main();
		LoginActivity.startActivity(main);
		Activity login = AppHost.start(Screens.nextIntent(1000));
		// Account mode is used because this account has no mobile to log in with.
		Screens.tap(login, R.id.tvChangeLogin);
		Screens.type(login, R.id.etAccount, "roamer@guide.example");
		Screens.type(login, R.id.etAccountPassword, "guide123");
		Screens.tap(login, R.id.tvLoginButton);
		// Instead of just finishing, the login starts the bind screen, yet it has already set
		// RESULT_OK and stored the user name, so the login counts before the mobile is bound.
		Activity bind = AppHost.start(Screens.nextIntent(5000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("roamer", users.getUserName());

		Screens.type(bind, R.id.etPhone, "13900000002");
		Screens.tap(bind, R.id.qtvReSend);
		assertTrue(AppHost.runUntil(() -> server.phoneCode("13900000002") != null, 5000));
		Screens.type(bind, R.id.etCode, server.phoneCode("13900000002"));
		Screens.tap(bind, R.id.tvConfirm);
		assertTrue(AppHost.runUntil(bind::isFinishing, 5000));
		assertTrue(Screens.toasted(bind, R.string.toast_update_success));
		String before = users.getUserToken();
		// The mobile account is passed as country code, hyphen, number; the callback is null
		// because the test watches the token instead.
		users.loginByUserMobile("86-13900000002", "guide123", null);
		// The user is already logged in, so isLogin cannot show the new login; a changed token
		// does.
		assertTrue(AppHost.runUntil(() -> !before.equals(users.getUserToken()), 5000));
		assertEquals("1003", server.userOfToken(users.getUserToken()));
	}

	/** A Weibo user new to the server (as the SDK would hand it over) is asked for a name; a taken name is refused. */
	@Test
	public void newSnsUserChoosesAFreeName() throws Exception {
		Activity main = Screens.main();
		LoginActivity.startActivity(main);
		Intent loginIntent = Screens.nextIntent(1000);
		Activity login = AppHost.start(loginIntent);
		// This SNSBean carries the Weibo type, id, token and name the app would get from the SDK.
		SNSBean weibo = new SNSBean();
		weibo.setSnsType(SNSBean.SNS_TYPE_WEIBO);
		weibo.setSnsUserId("wb42");
		weibo.setSnsTokean("wbtoken");
		weibo.setSnsName("traveler");
		// The private listener is reached by reflection, so renaming the field makes this line
		// throw NoSuchFieldException.
		Field f = LoginActivity.class.getDeclaredField("mBaseAuthorizeListener");
		f.setAccessible(true);
		((AuthorizeListener) f.get(login)).onCallBack(1000, weibo, "");
		Intent nameIntent = Screens.nextIntent(5000);
		Activity name = AppHost.start(nameIntent);
		// The name screen is filled in with the SNS name.
		assertEquals("traveler", Screens.text(name, R.id.etAccount));

		// The suggested name is already taken on the server, so it is refused and no session
		// starts.
		Screens.tap(name, R.id.btLogin);
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("用户名已存在，请换一个"), 5000));
		assertFalse(QaApplication.getUserManager().isLogin());
		Screens.type(name, R.id.etAccount, "wanderer");
		Screens.tap(name, R.id.btLogin);
		// The name screen hands its result back to login, which then finishes with RESULT_OK.
		Screens.finishInto(name, login, nameIntent);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("wanderer", QaApplication.getUserManager().getUserName());
	}
}
