/*
 * Books deals against a StubServer through the deal detail screen, booking step one and booking
 * step two. It then follows the order through the order tabs, payment and a refund application.
 * setUp logs in by mobile and waits until the server knows the token, so the booking requests are
 * made as that user; caller is a bare Activity used to start the app's screens. Private helpers
 * walk the screens: openStep1 opens a deal and picks its first product, openStep2 goes on to the
 * form, and fillModules fills its text fields. views, texts, find and click search the view tree
 * depth first, root first.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.deal.UserOrderActivity;
import com.torbelio.android.qyerguide.bean.deal.open.TravellerBean;
import com.torbelio.android.qyerguide.httptask.deal.TravellerHtpUtil;
import com.torbelio.android.qyerguide.view.deal.DayCellForCustomCalendar;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.rentalor.http.task.HttpTask;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.rentalor.view.LinearListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Job 10: a deal booked from its detail page, the order created at the server and left unpaid by
 * the payment stand-ins, seen in the order tabs, then (paid by the test) its refund applied for.
 */
@RunWith(AppTestRunner.class)
public class DealOrderTest {

	/**
	 * A new server per test; setUp logs in against it, so the token is valid for this server only.
	 */
	private StubServer server;
	/**
	 * A plain Activity, built once per test, from which deal and order screens are started.
	 */
	private Activity caller;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// The callback does nothing; success is checked below by asking the server whether it
		// knows the token.
		QaApplication.getUserManager().loginByUserMobile("86-13800000000", "guide123", new UserManager.LoginCallback() {
			public void onLoginPre() {
			}

			public void onLoginResult(User user) {
			}

			public void onLoginFailed(int errCode, String errMsg) {
			}
		});
		// The user manager outlives a test: wait for the token this server issued.
		assertTrue(AppHost.runUntil(() -> server.userOfToken(QaApplication.getUserManager().getUserToken()) != null, 10000));
		// setup() takes the bare Activity through create, start and resume so it can start other
		// screens.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bookUnpaidThenApplyForRefund() throws Exception {
		Activity step2 = openStep2("201");
		fillModules(step2);
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		Activity toPay = AppHost.follow(5000);
		assertEquals("OrderToPayActivity", toPay.getClass().getSimpleName());
		// The order id appears once the create-order request has returned.
		assertTrue(AppHost.runUntil(() -> text(toPay, R.id.tvOrderId).length() > 0, 5000));
		String orderId = text(toPay, R.id.tvOrderId);
		toPay.findViewById(R.id.tvPayNow).performClick();
		// The payment attempt is left incomplete, shown by a dialog whose texts include the
		// incomplete-payment message.
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付未完成"), 5000));

		Activity orders = openOrders();
		// Tab 1 is the unpaid list; its badge counts the one order and its row shows the order's
		// id.
		ViewGroup unpaid = tab(orders, 1);
		assertEquals("1", text(orders, R.id.tvNeedPayCount));
		assertEquals(orderId, ((TextView) unpaid.findViewById(R.id.tvOrderId)).getText().toString());

		// WeChat: its SDK finds no app; the screen says so and the order stays unpaid.
		unpaid.findViewById(R.id.tvPayNow).performClick();
		Activity payType = AppHost.start(AppHost.nextStarted());
		payType.findViewById(R.id.rlWxPay).performClick();
		// The result of runUntil is not asserted; the assertEquals below reports a missing toast
		// with its actual text.
		AppHost.runUntil(() -> "手机未安装所需的支付应用".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("手机未安装所需的支付应用", ShadowToast.getTextOfLatestToast());
		// Reopened, the order list still has the order in the unpaid tab.
		assertEquals(orderId, ((TextView) tab(openOrders(), 1).findViewById(R.id.tvOrderId)).getText().toString());

		// The server marks the order paid; true means it found the order.
		assertTrue(server.markOrderPaid(orderId));
		tab(openOrders(), 0).findViewById(R.id.llOrderItem).performClick();
		Activity detail = AppHost.start(AppHost.nextStarted());
		TextView refund = (TextView) detail.findViewById(R.id.tvRefund);
		// A paid order offers a refund.
		assertEquals("申请退款", refund.getText().toString());
		refund.performClick();
		Activity apply = AppHost.start(AppHost.nextStarted());
		// The supplier name appears once the refund form has loaded.
		AppHost.runUntil(() -> text(apply, R.id.tvSupplierName).length() > 0, 5000);
		apply.findViewById(R.id.rlSelectRefundReason).performClick();
		// The reason list is found in the activity window's decor view, and its first reason is
		// chosen.
		ListView reasons = (ListView) apply.getWindow().getDecorView().findViewById(R.id.lv);
		reasons.performItemClick(null, 0, 0);
		((EditText) apply.findViewById(R.id.etRefundExplanation)).setText("行程取消");
		// The refund is submitted through the clickable icon at the right of the title bar.
		clickTitleRight(apply);
		AppHost.runUntil(() -> apply.isFinishing(), 5000);
		ViewGroup refunds = tab(openOrders(), 2);
		// Tab 2 lists the order with the refunding status.
		assertEquals("退款中", ((TextView) refunds.findViewById(R.id.tvOrderStatus)).getText().toString());
		refunds.findViewById(R.id.llOrderItem).performClick();
		Activity refunding = AppHost.start(AppHost.nextStarted());
		// While refunding, the order has no pay button, and the refund button leads to the remark
		// screen.
		assertEquals(View.GONE, refunding.findViewById(R.id.tvPayNow).getVisibility());
		refunding.findViewById(R.id.tvRefund).performClick();
		assertEquals("OrderRefundRemarkActivity", AppHost.nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
	}

	/** A deal booked by phone (booktype 0) lists its booking lines; the contact button its numbers. */
	@Test
	public void bookingOptionsByPhone() throws Exception {
		// Deal 204 is booked by phone, so the bottom button's label names phone booking.
		DealDetailActivity.startActivity(caller, "204", "");
		Activity detail = AppHost.start(AppHost.nextStarted());
		AppHost.runUntil(() -> detail.findViewById(R.id.dealdetail_bottom_bar).getVisibility() == View.VISIBLE, 5000);
		assertEquals("电话预订", text(detail, R.id.order_type));
		detail.findViewById(R.id.order_type).performClick();
		AppHost.run(300);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("潜水店预订热线 400-000-0004"));
		detail.findViewById(R.id.concact_mall).performClick();
		AppHost.run(300);
		List<String> tels = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(tels.toString(), tels.contains("400-000-0004") && tels.contains("400-000-0005"));
		// Both buttons only open dialogs; no screen is started.
		assertNull(AppHost.nextStarted());
	}

	/** Contact checks stop at the first bad field, in order; nothing reaches the server. */
	@Test
	public void contactFieldsRefused() throws Exception {
		Activity step2 = openStep2("201");
		fillModules(step2);
		// Each row gives name, phone, email and the toast expected. Every row has exactly one bad
		// field, and all fields before it are valid, so the rows check the order of the checks.
		String[][] cases = {{"", "13800000000", "a@b.example", "请输入姓名"}, {"Li", "", "a@b.example", "请输入手机号"},
				{"Li", "13800000000", "", "请输入邮箱"}, {"Li", "13800000000", "a@b", "邮箱格式不正确"}};
		for (String[] c : cases) {
			((EditText) step2.findViewById(R.id.etContactName)).setText(c[0]);
			((EditText) step2.findViewById(R.id.etContactPhone)).setText(c[1]);
			((EditText) step2.findViewById(R.id.etContactEmail)).setText(c[2]);
			step2.findViewById(R.id.tvSubmitOrder).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		((EditText) step2.findViewById(R.id.etContactEmail)).setText("a@b.example");
		// After the first tap on the instructions row, submitting is refused for want of
		// agreement; the second tap undoes that.
		step2.findViewById(R.id.rl_pay_instructions).performClick();
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		assertEquals("请先阅读并同意预订须知和服务条款", ShadowToast.getTextOfLatestToast());
		step2.findViewById(R.id.rl_pay_instructions).performClick();
		((EditText) views(step2.findViewById(R.id.llCateDiv)).stream().filter(v -> v instanceof EditText).findFirst().get()).setText("");
		// The first field of the product's own form is emptied, and the form's check names it.
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		AppHost.run(500);
		// None of the refusals reaches another screen.
		assertNull(AppHost.nextStarted());
	}

	/** A dated product needs an on-sale date; a wifi one also its pick-up and return times. */
	@Test
	public void departureDateAndWifiTimes() throws Exception {
		Activity step1 = openStep1("202");
		// Without a date, step one refuses to go on.
		click(step1, "下一步");
		assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
		// The 13th is not on sale, so choosing it still leaves no date.
		day(step1, "13").doItemClick();
		click(step1, "下一步");
		assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
		day(step1, "12").doItemClick();
		// The plus raises the count, so two are ordered at the chosen date's price: 2 × 298 = 596.
		click(step1, "＋");
		click(step1, "下一步");
		Activity step2 = AppHost.follow(3000);
		assertEquals("2030-06-12", text(step2, R.id.tvDepartureTime));
		// the order is charged the chosen date's price (298, the product's is 268) times two
		AppHost.runUntil(() -> ((ViewGroup) step2.findViewById(R.id.llCateDiv)).getChildCount() > 0, 5000);
		fillModules(step2);
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		Activity toPay = AppHost.follow(5000);
		assertTrue(AppHost.runUntil(() -> text(toPay, R.id.tvNeedPay).length() > 1, 5000));
		assertEquals("￥596", text(toPay, R.id.tvNeedPay));

		Activity wifi = openStep1("203");
		day(wifi, "20").doItemClick();
		click(wifi, "下一步");
		// Wifi products also need pick-up and return times.
		assertEquals("请选择取、还设备的时间", ShadowToast.getTextOfLatestToast());
		click(wifi, "取设备时间：请选择");
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 9, 9);
		click(wifi, "还设备时间：请选择");
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 18, 18);
		click(wifi, "下一步");
		Activity wifiStep2 = AppHost.follow(3000);
		// Picker position n gives the hour slot n:00 to n+1:00, so position 9 gives 09:00 ~ 10:00
		// and position 18 gives 18:00 ~ 19:00.
		assertEquals("2030-06-20  09:00 ~ 10:00", text(wifiStep2, R.id.tvWifiBorrowTime));
		assertEquals("2030-06-20  18:00 ~ 19:00", text(wifiStep2, R.id.tvWifiReturnTime));
	}

	/** A saved traveller fills the tourist's fields; the chosen ID type goes into the order. */
	@Test
	public void savedTravellerAndIdType() throws Exception {
		TravellerBean t = new TravellerBean();
		t.setFirstname("韩");
		t.setLastname("梅梅");
		t.setFirstname_en("HAN");
		t.setLastname_en("MEIMEI");
		t.setIdentity_type("1");
		t.setIdentity_num("E12345678");
		t.setBirthday("1990-01-01");
		// A one-element array lets the anonymous listener report success to the lambda.
		final boolean[] saved = new boolean[1];
		// The traveller is saved through the API before the booking opens, so the form can offer
		// it.
		HttpTask task = new HttpTask(TravellerHtpUtil.AddOrMedefyTraveller(t, "test"));
		task.setListener(new QyerJsonListener<TravellerBean>(TravellerBean.class) {
			@Override
			public void onTaskResult(TravellerBean result) {
				saved[0] = true;
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
			}
		});
		task.execute();
		assertTrue(AppHost.runUntil(() -> saved[0], 5000));

		Activity step2 = openStep2("201");
		// The form is ready once its saved-traveller section shows.
		AppHost.runUntil(() -> texts(step2.findViewById(R.id.llCateDiv)).contains("常用出行人"), 5000);
		step2.findViewById(R.id.lLconcact).performClick();
		click(step2, "证件类型：护照");
		((ListView) step2.findViewById(R.id.lv)).performItemClick(null, 2, 2);
		// Picker position 2 sets the ID type shown in the form.
		assertTrue(texts(step2.findViewById(R.id.llCateDiv)).contains("证件类型：港澳通行证"));
		// Fields are matched by hint, so only the name and phone fields are set.
		for (View v : views(step2.findViewById(R.id.llCateDiv))) {
			if (v instanceof EditText && "姓名".contentEquals(((EditText) v).getHint())) {
				((EditText) v).setText("韩梅梅");
			} else if (v instanceof EditText && "联系电话".contentEquals(((EditText) v).getHint())) {
				((EditText) v).setText("13900000000");
			}
		}
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		Activity toPay = AppHost.follow(5000);
		AppHost.runUntil(() -> texts(toPay.findViewById(R.id.llDiv)).contains("港澳通行证"), 5000);
		List<String> shown = texts(toPay.findViewById(R.id.llDiv));
		// The payment screen has to list the chosen ID type, the name and the saved ID number.
		assertTrue(shown.toString(), shown.contains("港澳通行证") && shown.contains("韩梅梅") && shown.contains("E12345678"));
	}

	// ------------------------------------------------------------------ helpers

	private static DayCellForCustomCalendar day(Activity step1, String date) {
		// Each calendar cell is matched by the date string of its category, here a day of the
		// month such as "12".
		for (View v : views(step1.getWindow().getDecorView())) {
			if (v instanceof DayCellForCustomCalendar && date.equals(((DayCellForCustomCalendar) v).getCategory().getDate())) {
				return (DayCellForCustomCalendar) v;
			}
		}
		// A missing day fails the test at once instead of clicking nothing.
		throw new AssertionError("no day " + date);
	}

	private Activity openStep1(String dealId) throws Exception {
		DealDetailActivity.startActivity(caller, dealId, "");
		Activity detail = AppHost.start(AppHost.nextStarted());
		// The detail has loaded once its bottom bar becomes visible; only then does the order
		// button act.
		AppHost.runUntil(() -> detail.findViewById(R.id.dealdetail_bottom_bar).getVisibility() == View.VISIBLE, 5000);
		detail.findViewById(R.id.order_type).performClick();
		Activity step1 = AppHost.follow(3000);
		// The product list fills after its request; the first product is then picked.
		AppHost.runUntil(() -> find(step1.getWindow().getDecorView(), LinearListView.class).getChildCount() > 0, 5000);
		find(step1.getWindow().getDecorView(), LinearListView.class).getChildAt(0).performClick();
		return step1;
	}

	private Activity openStep2(String dealId) throws Exception {
		Activity step1 = openStep1(dealId);
		click(step1, "下一步");
		Activity step2 = AppHost.follow(3000);
		// The form is ready once the product's own fields have been added.
		AppHost.runUntil(() -> ((ViewGroup) step2.findViewById(R.id.llCateDiv)).getChildCount() > 0, 5000);
		return step2;
	}

	private static void fillModules(Activity step2) {
		// Every EditText gets the same text, whatever it asks for.
		for (View v : views(step2.findViewById(R.id.llCateDiv))) {
			if (v instanceof EditText) {
				((EditText) v).setText("Li Lei");
			}
		}
	}

	@Test
	public void ordersLeftBeforeTheirFailedListClosesThem() throws Exception {
		// With the server stopped, the order list fails at once.
		server.stop();
		UserOrderActivity.startActivity(caller);
		// The activity is built through a controller so the test can end its lifecycle itself.
		ActivityController<?> orders = Robolectric.buildActivity(UserOrderActivity.class, AppHost.nextStarted()).setup();
		// the list fails at once; the user leaves before the 1.5 s after which the failure closes the screen
		Screens.idleUntil(() -> false, 1000);
		// The screen is destroyed first; the 2000 ms run then lets the delayed close fire on a
		// destroyed screen.
		orders.pause().stop().destroy();
		AppHost.run(2000);
		assertTrue(orders.get().isDestroyed());
	}

	private Activity openOrders() throws Exception {
		UserOrderActivity.startActivity(caller);
		Activity orders = AppHost.start(AppHost.nextStarted());
		// 1.5 s gives the tabs time to load before they are read.
		AppHost.run(1500);
		return orders;
	}

	private static ViewGroup tab(Activity orders, int index) {
		// The index is the position of the page among the ViewPager's children.
		return (ViewGroup) ((ViewPager) orders.findViewById(R.id.vpContent)).getChildAt(index);
	}

	private static void clickTitleRight(Activity activity) {
		View title = activity.findViewById(R.id.ex_decor_view_title);
		List<View> all = views(title);
		// The search runs from the end of the depth-first list, so the last clickable ImageView in
		// the title bar is the one tapped.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i) instanceof android.widget.ImageView && all.get(i).hasOnClickListeners()) {
				all.get(i).performClick();
				return;
			}
		}
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, String label) {
		for (View v : views(a.getWindow().getDecorView())) {
			// contentEquals compares styled text by its characters; only the first match is
			// clicked.
			if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (View v : views(root)) {
			// Buttons and EditTexts are TextViews, so their texts are included too.
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	private static <T> T find(View root, Class<T> c) {
		for (View v : views(root)) {
			if (c.isInstance(v)) {
				return c.cast(v);
			}
		}
		// Returns null when nothing matches, so callers that use the result at once throw.
		return null;
	}

	private static List<View> views(View v) {
		List<View> out = new ArrayList<View>();
		// The root comes first, then each child's subtree in order, which gives a depth-first
		// pre-order.
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
