package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the page and favourite tests: log in, open a screen, read and tap views, play the WebView's part. */
final class PageHost {

	/** Logs in as the data's account through the app's user manager. */
	static void login() {
		boolean[] done = new boolean[1]; // an earlier test may have left the flag set: the answer to this login is waited for
		QaApplication.getUserManager().loginByUserName("traveler", "guide123", new UserManager.LoginCallback() {
			public void onLoginPre() {
			}

			public void onLoginResult(User user) {
				done[0] = true;
			}

			public void onLoginFailed(int errCode, String errMsg) {
			}
		});
		assertTrue(AppHost.runUntil(() -> done[0], 8000));
		AppHost.run(300); // the login broadcast goes out before any screen of the test opens
	}

	static Intent intent(Class<? extends Activity> cls, String key, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
	}

	/** The texts of all shown TextViews (not the edit boxes) under a view, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && !(v instanceof android.widget.EditText)) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The list row (child of a ListView) that shows the text, or null. */
	static View row(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			View row = v;
			while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
				row = (View) row.getParent();
			}
			return row.getParent() instanceof ListView ? row : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the list row showing the text: its own click listener, else the list's item click. */
	static void tap(Activity a, String text) {
		View row = row(a.getWindow().getDecorView(), text);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			ListView list = (ListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		AppHost.run(200);
	}

	/** The first shown view under root whose text is the given one, or null. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The adapter of the first list under root, without its header/footer wrapper. */
	static android.widget.ListAdapter adapter(View root) {
		if (root instanceof ListView) {
			android.widget.ListAdapter a = ((ListView) root).getAdapter();
			return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				android.widget.ListAdapter a = adapter(((ViewGroup) root).getChildAt(i));
				if (a != null) {
					return a;
				}
			}
		}
		return null;
	}

	static boolean shows(Activity a, String text) {
		return texts(a.getWindow().getDecorView()).contains(text);
	}

	/** GETs an address the way the redirect sends it: to the stand-in server, the host as first segment. */
	static String fetch(String address) throws Exception {
		URL u = new URL(address);
		URL to = new URL(System.getProperty("guide.api.redirect") + "/" + u.getHost() + u.getPath()
				+ (u.getQuery() == null ? "" : "?" + u.getQuery()));
		try (InputStream in = to.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Plays the web engine for the reader's WebView: loads what it was asked to load from the
	 * stand-in server and tells its client the page finished, until it asks for nothing new.
	 * Answers the HTML of the last page.
	 */
	static String load(WebView web) throws Exception {
		String html = null;
		String url = shadowOf(web).getLastLoadedUrl();
		for (int i = 0; i < 3 && url != null && url.startsWith("http"); i++) {
			html = fetch(url);
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			AppHost.run(100);
			String next = shadowOf(web).getLastLoadedUrl();
			if (next.equals(url)) {
				break;
			}
			url = next;
		}
		return html;
	}

	/** Taps the link of the HTML whose address starts so, as the WebView hands it to its client. */
	static void tapLink(WebView web, String html, String start) {
		Matcher m = Pattern.compile("href=\"(" + Pattern.quote(start) + "[^\"]*)\"").matcher(html);
		if (!m.find()) {
			throw new AssertionError("no link " + start + " in " + html);
		}
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
	}
}
