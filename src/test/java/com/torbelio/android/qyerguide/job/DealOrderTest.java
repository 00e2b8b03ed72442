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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Job 10: a deal booked from its detail page, the order created at the server and left unpaid by
 * the payment stand-ins, seen in the order tabs, then (paid by the test) its refund applied for.
 */
@RunWith(AppTestRunner.class)
public class DealOrderTest {

	private StubServer server;
	private Activity caller;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		QaApplication.getUserManager().loginByUserMobile("86-13800000000", "guide123", new UserManager.LoginCallback() {
			public void onLoginPre() {
			}

			public void onLoginResult(User user) {
			}

			public void onLoginFailed(int errCode, String errMsg) {
			}
		});
		assertTrue(AppHost.runUntil(() -> QaApplication.getUserManager().isLogin(), 10000));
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
		assertTrue(AppHost.runUntil(() -> text(toPay, R.id.tvOrderId).length() > 0, 5000));
		String orderId = text(toPay, R.id.tvOrderId);
		toPay.findViewById(R.id.tvPayNow).performClick();
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付未完成"), 5000));

		Activity orders = openOrders();
		ViewGroup unpaid = tab(orders, 1);
		assertEquals("1", text(orders, R.id.tvNeedPayCount));
		assertEquals(orderId, ((TextView) unpaid.findViewById(R.id.tvOrderId)).getText().toString());

		// WeChat: its SDK finds no app; the screen says so and the order stays unpaid.
		unpaid.findViewById(R.id.tvPayNow).performClick();
		Activity payType = AppHost.start(AppHost.nextStarted());
		payType.findViewById(R.id.rlWxPay).performClick();
		AppHost.runUntil(() -> "手机未安装所需的支付应用".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("手机未安装所需的支付应用", ShadowToast.getTextOfLatestToast());
		assertEquals(orderId, ((TextView) tab(openOrders(), 1).findViewById(R.id.tvOrderId)).getText().toString());

		assertTrue(server.markOrderPaid(orderId));
		tab(openOrders(), 0).findViewById(R.id.llOrderItem).performClick();
		Activity detail = AppHost.start(AppHost.nextStarted());
		TextView refund = (TextView) detail.findViewById(R.id.tvRefund);
		assertEquals("申请退款", refund.getText().toString());
		refund.performClick();
		Activity apply = AppHost.start(AppHost.nextStarted());
		AppHost.runUntil(() -> text(apply, R.id.tvSupplierName).length() > 0, 5000);
		apply.findViewById(R.id.rlSelectRefundReason).performClick();
		ListView reasons = (ListView) apply.getWindow().getDecorView().findViewById(R.id.lv);
		reasons.performItemClick(null, 0, 0);
		((EditText) apply.findViewById(R.id.etRefundExplanation)).setText("行程取消");
		clickTitleRight(apply);
		AppHost.runUntil(() -> apply.isFinishing(), 5000);
		ViewGroup refunds = tab(openOrders(), 2);
		assertEquals("退款中", ((TextView) refunds.findViewById(R.id.tvOrderStatus)).getText().toString());
	}

	/** Contact checks stop at the first bad field, in order; nothing reaches the server. */
	@Test
	public void contactFieldsRefused() throws Exception {
		Activity step2 = openStep2("201");
		fillModules(step2);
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
		step2.findViewById(R.id.rl_pay_instructions).performClick();
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		assertEquals("请先阅读并同意预订须知和服务条款", ShadowToast.getTextOfLatestToast());
		step2.findViewById(R.id.rl_pay_instructions).performClick();
		((EditText) views(step2.findViewById(R.id.llCateDiv)).stream().filter(v -> v instanceof EditText).findFirst().get()).setText("");
		step2.findViewById(R.id.tvSubmitOrder).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		AppHost.run(500);
		assertNull(AppHost.nextStarted());
	}

	// ------------------------------------------------------------------ helpers

	private Activity openStep2(String dealId) throws Exception {
		DealDetailActivity.startActivity(caller, dealId, "");
		Activity detail = AppHost.start(AppHost.nextStarted());
		AppHost.runUntil(() -> detail.findViewById(R.id.dealdetail_bottom_bar).getVisibility() == View.VISIBLE, 5000);
		detail.findViewById(R.id.order_type).performClick();
		Activity step1 = AppHost.follow(3000);
		AppHost.runUntil(() -> find(step1.getWindow().getDecorView(), LinearListView.class).getChildCount() > 0, 5000);
		find(step1.getWindow().getDecorView(), LinearListView.class).getChildAt(0).performClick();
		click(step1, "下一步");
		Activity step2 = AppHost.follow(3000);
		AppHost.runUntil(() -> ((ViewGroup) step2.findViewById(R.id.llCateDiv)).getChildCount() > 0, 5000);
		return step2;
	}

	private static void fillModules(Activity step2) {
		for (View v : views(step2.findViewById(R.id.llCateDiv))) {
			if (v instanceof EditText) {
				((EditText) v).setText("Li Lei");
			}
		}
	}

	private Activity openOrders() throws Exception {
		UserOrderActivity.startActivity(caller);
		Activity orders = AppHost.start(AppHost.nextStarted());
		AppHost.run(1500);
		return orders;
	}

	private static ViewGroup tab(Activity orders, int index) {
		return (ViewGroup) ((ViewPager) orders.findViewById(R.id.vpContent)).getChildAt(index);
	}

	private static void clickTitleRight(Activity activity) {
		View title = activity.findViewById(R.id.ex_decor_view_title);
		List<View> all = views(title);
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i) instanceof android.widget.ImageView && all.get(i).hasOnClickListeners()) {
				all.get(i).performClick();
				return;
			}
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, String label) {
		for (View v : views(a.getWindow().getDecorView())) {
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
		return null;
	}

	private static List<View> views(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
