/*
 * Tests QyerJsonListener against both JSON envelopes, one keyed by error_code and one by status.
 * Each test parses a literal response and delivers it the way a finished task would. The listener
 * subclass records the parsed result, or the failure code and message, in fields that the
 * assertions then read.
 */
package com.torbelio.android.lib.httptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.bean.user.UserPlan;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The two response shapes the servers answer in, reaching success and failure. */
@RunWith(AppTestRunner.class)
public class QyerJsonListenerTest {

	private Object result;
	private int failedCode;
	private String failedInfo;

	/**
	 * Parses the text with onTaskResponse and passes the outcome to onTaskSuccess, which calls one
	 * of the two overrides.
	 */
	private void deliver(Class<?> clazz, String json) {
		QyerJsonListener<Object> listener = new QyerJsonListener<Object>(clazz) {
			@Override
			public void onTaskResult(Object r) {
				result = r;
			}

			@Override
			public void onTaskFailed(int code, String info) {
				failedCode = code;
				failedInfo = info;
			}
		};
		listener.onTaskSuccess(listener.onTaskResponse(json));
	}

	@Test
	public void errorCodeShape() {
		deliver(UserPlan.class, "{\"error_code\":0,\"data\":{\"todo_id\":\"7\",\"title\":\"Kyoto\"}}");
		assertEquals("Kyoto", ((UserPlan) result).getTitle());

		// Cleared so the next check shows that a failure delivers no result.
		result = null;
		deliver(UserPlan.class, "{\"error_code\":20325,\"data\":{\"title\":{\"error\":\"taken\"}}}");
		assertNull(result);
		assertEquals(20325, failedCode);
		// The message comes from the error object nested under data.
		assertEquals("taken", failedInfo);
	}

	@Test
	public void statusShape() {
		deliver(UserPlan.class, "{\"status\":1,\"info\":\"\",\"data\":[{\"todo_id\":\"1\"},{\"todo_id\":\"2\"}]}");
		assertEquals(2, ((List<?>) result).size());

		deliver(String.class, "{\"status\":20004,\"info\":\"expired\",\"data\":\"\"}");
		assertEquals(20004, failedCode);
		// Status 20004 also sends a broadcast with the login-fail action and the code in the
		// failedCode extra.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(QyerJsonListener.LOGIN_FAIL_ACTION, broadcast.getAction());
		assertEquals(20004, broadcast.getIntExtra("failedCode", 0));
	}

	@Test
	public void brokenAnswerIsParseFailure() {
		deliver(UserPlan.class, "<html>");
		assertEquals(-9, failedCode);
	}
}
