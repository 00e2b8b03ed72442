/*
 * Tests the community topic screens: the topic list, a topic's feeds, posting a feed with a
 * gallery photo, liking and unliking, paging and sharing. Before each test serve copies stubs/data
 * to a temporary directory, adds generated feeds to topics.json, starts a StubServer on that copy
 * and puts its base URL in the guide.api.redirect system property. Setup also clears the community
 * SDK's logged-in user and the app's UserManager. It registers the Gallery provider under the
 * MediaStore authority with one JPEG row. Tests move through screens with openTopic, compose and
 * AppHost.follow. returnResult passes each finished activity's result to its caller by hand
 * through the shadows.
 */
package com.torbelio.android.qyerguide.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.AppTestRunner;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.topic.TopicListActivity;
import com.torbelio.android.qyerguide.adapter.topic.TopicDetailAdapter;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.view.recyclerview.EasyRecyclerView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Job 12: community topics through the community SDK stand-in and the stand-in server. */
@RunWith(AppTestRunner.class)
public class TopicTest {

	/**
	 * This holds the current server; nextPageComesWhileTheEndStillShows stops it and replaces it
	 * by calling serve again.
	 */
	private StubServer server;

	/** The device's media store as the gallery fills it (Robolectric has none): one table of images. */
	public static class Gallery extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so the table lives only as long as this
			// provider instance.
			db = SQLiteDatabase.create(null);
			// The columns carry the MediaStore image column names, so queries that project those
			// names succeed; none has a declared type.
			db.execSQL("create table images (_id integer primary key, _display_name, latitude, longitude, bucket_id,"
					+ " bucket_display_name, _data, datetaken)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored: every query reads the single images table, with no grouping.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the request URI; a failed insert returns -1, giving a
			// URI ending in -1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Fifteen generated feeds go under topic t2; feedsPagedMostLikedFirst depends on this
		// count.
		serve(15);
		// Clearing the SDK's user keeps a login from an earlier test from carrying over into this
		// one.
		CommConfig.getConfig().loginedUser = null;
		UserManager.releaseInstance();

		// External storage must report as mounted so the external files directory can be used for
		// the photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// A real 8x8 JPEG is written, and the row's DATA column points at it so the photo picker
		// can decode the file.
		File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "louvre.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		row.put(ImageColumns.DISPLAY_NAME, "louvre.jpg");
		row.put(ImageColumns.BUCKET_ID, "7");
		row.put(ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
		row.put(ImageColumns.DATA, photo.getAbsolutePath());
		row.put(ImageColumns.DATE_TAKEN, 1700000000000L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	@After
	public void tearDown() {
		// Only the server is stopped; the system property keeps its last value until the next
		// serve.
		server.stop();
	}

	/** The server's data plus this many feeds under topic t2 (京都), feed i liked by i users. */
	private void serve(int count) throws Exception {
		// Working on a copy means the generated feeds never alter the files in stubs/data.
		File dir = Files.createTempDirectory("topics").toFile();
		// Only regular files are copied and subdirectories are skipped; listFiles returns null if
		// the directory is missing, and the loop then throws.
		for (File f : new File("stubs/data").listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
			}
		}
		File topics = new File(dir, "topics.json");
		JSONObject doc = JSON.parseObject(new String(Files.readAllBytes(topics.toPath()), "UTF-8"));
		for (int i = 1; i <= count; i++) {
			JSONArray likes = new JSONArray();
			// Feed i gets the likes u0 to u(i-1), i entries in all; for example k3 is liked by u0,
			// u1 and u2, so its like count is 3.
			for (int u = 0; u < i; u++) {
				likes.add("u" + u);
			}
			doc.getJSONArray("feeds").add(StubServer.obj("id", "k" + i, "topic_ids", Arrays.asList("t2"), "text", "京都 " + i,
					"creator", StubServer.obj("id", "c1", "name", "小明", "iconUrl", ""), "likes", likes));
		}
		Files.write(topics.toPath(), doc.toJSONString().getBytes("UTF-8"));
		server = StubServer.start(dir, 0);
		// The property is set again after each start, because serve can run a second time within a
		// test.
		System.setProperty("guide.api.redirect", server.baseUrl());
	}

	@Test
	public void postFeedWithPhotoAndLikeIt() throws Exception {
		PageHost.login();
		// Row 0 of the topic list is t1, which has two feeds in the server data.
		Activity detail = openTopic(0);
		// Texts come in layout order: the header's topic name and text, then each feed's creator,
		// text and like count.
		assertEquals(Arrays.asList("巴黎", "巴黎旅行分享", "小明", "卢浮宫人很多，早点去。", "1人喜欢", "小红", "铁塔夜景很美。", "0人喜欢"),
				texts(detail.findViewById(R.id.recyclerView)));

		Activity composer = compose(detail);
		// The image preview stays hidden until a photo has been picked.
		assertFalse(composer.findViewById(R.id.aivFeedImg).isShown());
		composer.findViewById(R.id.ivFeedImg).performClick();
		Activity albums = AppHost.follow(2000);
		AdapterView<?> albumList = albums.findViewById(R.id.lvAlbum);
		// The only album is the Camera bucket inserted in setUp, and its first photo is the
		// louvre.jpg row.
		albumList.performItemClick(albumList.getChildAt(0), 0, 0);
		Activity photos = AppHost.follow(2000);
		AdapterView<?> grid = photos.findViewById(R.id.gvPhoto);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		titleText(photos, "确定").performClick();
		// Results go back innermost first: the photo grid to the album list, then the album list
		// to the composer, which then shows the preview.
		returnResult(photos, albums);
		returnResult(albums, composer);
		assertTrue(composer.findViewById(R.id.aivFeedImg).isShown());
		((EditText) composer.findViewById(R.id.etMyAnswer)).setText("玻璃金字塔");
		send(composer).performClick();
		// Sending is asynchronous; the composer finishes only after the post succeeds.
		assertTrue(AppHost.runUntil(composer::isFinishing, 5000));
		returnResult(composer, detail);

		// The new feed appears at adapter position 1, directly below the header.
		assertTrue(AppHost.runUntil(() -> texts(row(detail, 1)).contains("玻璃金字塔"), 5000));
		assertEquals(Arrays.asList("traveler", "玻璃金字塔", "0人喜欢"), texts(row(detail, 1)));
		assertTrue(row(detail, 1).findViewById(R.id.aivFeedCover).isShown());
		// The posted image's URL is the one the server gives back for the upload; index 0 of the
		// data is the first feed because the data excludes the header.
		assertTrue(feeds(detail).get(0).imageUrls.get(0).originImageUrl.startsWith("https://community.guide.example/image/"));
		row(detail, 1).findViewById(R.id.rlLike).performClick();
		assertTrue(AppHost.runUntil(() -> texts(row(detail, 1)).contains("1人喜欢"), 5000));
	}

	/** 14 feeds a page, most liked first; the next page comes when the list's end shows, then paging stops. */
	@Test
	public void feedsPagedMostLikedFirst() throws Exception {
		// Row 1 is t2, which holds the 15 generated feeds and one feed from the server data.
		Activity detail = openTopic(1);
		assertEquals(14, feeds(detail).size());
		for (int i = 0; i < 14; i++) {
			// The first page holds 14 feeds, liked 15 down to 2 times (15 - i for i from 0 to 13).
			assertEquals(15 - i, feeds(detail).get(i).likeCount);
		}
		RecyclerView list = ((EasyRecyclerView) detail.findViewById(R.id.recyclerView)).getRecyclerView();
		// Scrolling to the last adapter position shows the list's end, and that requests the next
		// page.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		assertTrue(AppHost.runUntil(() -> feeds(detail).size() == 16, 5000));
		// The second page holds the last generated feed, with 1 like, then the data file's own
		// feed.
		assertEquals("京都 1", feeds(detail).get(14).text);
		assertEquals("金阁寺雪景。", feeds(detail).get(15).text);
		// Extra looper time would let a third request complete; the count staying at header plus
		// 16 shows that paging stopped.
		AppHost.run(500);
		assertEquals(1 + 16, list.getAdapter().getItemCount());
	}

	/**
	 * On a screen tall enough for two pages, the list's end still shows once the second page is in:
	 * the third comes unasked.
	 */
	@Test
	@Config(qualifiers = "h4000dp")
	public void nextPageComesWhileTheEndStillShows() throws Exception {
		server.stop();
		// 30 generated feeds plus the data file's one make 31, which is three pages of 14, 14 and
		// 3 that load with no scrolling on the 4000dp-tall screen.
		serve(30);
		Activity detail = openTopic(1);
		assertTrue(AppHost.runUntil(() -> feeds(detail).size() == 31, 5000));
	}

	/** Liking needs the app's login; a like and an unlike change the count by one and the server keeps both. */
	@Test
	public void likeAndUnlikeCounts() throws Exception {
		Activity detail = openTopic(0);
		// Without the app's login, a like starts LoginActivity instead of changing the count.
		row(detail, 1).findViewById(R.id.rlLike).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		PageHost.login();
		// Opening the composer once performs the community login with the app account; it is
		// closed at once and the topic is reopened, so the feeds load for the logged-in user.
		compose(detail).finish();
		detail.finish();
		detail = openTopic(0);
		// The feed at row 1 starts with 1 like; liking it makes 2, and reopening the topic shows
		// the server kept it and the heart is selected.
		like(detail, "2人喜欢");
		detail.finish();
		detail = openTopic(0);
		assertEquals("2人喜欢", ((TextView) row(detail, 1).findViewById(R.id.qtvLikeCount)).getText().toString());
		assertTrue(row(detail, 1).findViewById(R.id.ivLike).isSelected());
		// A second click unlikes, which brings the count back to 1 and clears the selection.
		like(detail, "1人喜欢");
		detail.finish();
		detail = openTopic(0);
		assertEquals("1人喜欢", ((TextView) row(detail, 1).findViewById(R.id.qtvLikeCount)).getText().toString());
		assertFalse(row(detail, 1).findViewById(R.id.ivLike).isSelected());
	}

	/** Send stays off while the text is empty; text of blanks only is refused and the composer stays. */
	@Test
	public void emptyPostRefused() throws Exception {
		PageHost.login();
		Activity detail = openTopic(0);
		Activity composer = compose(detail);
		EditText text = composer.findViewById(R.id.etMyAnswer);
		assertFalse(send(composer).isEnabled());
		text.setText("   ");
		// Blanks enable Send, but the post is refused on sending, so the composer stays open.
		assertTrue(send(composer).isEnabled());
		send(composer).performClick();
		AppHost.run(2000);
		assertFalse(composer.isFinishing());
		composer.finish();
		detail.finish();
		// t1 still has exactly its two original feeds, so nothing was posted.
		assertEquals(2, feeds(openTopic(0)).size());
	}

	/** The title's share opens the topic's share dialog; its link entry copies the topic's link. */
	@Test
	public void shareCopiesTopicLink() throws Exception {
		Activity detail = openTopic(0);
		// In the detail screen, the same title slot that send reads holds the share button.
		send(detail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivLink).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ShareConst.getShareTopic("t1"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** From the topic list, as the app lists the topics, to the detail of the one at this row. */
	private static Activity openTopic(int index) throws Exception {
		Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class));
		// The list must have bound a row at the index before that row can be clicked.
		assertTrue(AppHost.runUntil(() -> ((ViewGroup) list.findViewById(R.id.lv)).getChildCount() > index, 5000));
		((ViewGroup) list.findViewById(R.id.lv)).getChildAt(index).performClick();
		Activity detail = AppHost.follow(2000);
		// A topic counts as open only once its feeds are loaded and the first feed's row is bound.
		assertTrue(AppHost.runUntil(() -> feeds(detail).size() > 0 && row(detail, 1) != null, 5000));
		return detail;
	}

	/** Taps the topic card: the community login with the app's account, then the composer. */
	private static Activity compose(Activity detail) throws Exception {
		detail.findViewById(R.id.card_view).performClick();
		return AppHost.follow(5000);
	}

	private static void like(Activity detail, String count) {
		row(detail, 1).findViewById(R.id.rlLike).performClick();
		assertTrue(AppHost.runUntil(() -> texts(row(detail, 1)).contains(count), 5000));
	}

	private static void returnResult(Activity from, Activity to) {
		// The sending activity must have finished, so its result code and intent are final.
		assertTrue(from.isFinishing());
		// The shadow delivers the result code and data into the receiving activity's
		// onActivityResult, under a request intent rebuilt to name the sender's class.
		shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static List<FeedItem> feeds(Activity detail) {
		RecyclerView list = ((EasyRecyclerView) detail.findViewById(R.id.recyclerView)).getRecyclerView();
		// getAllData holds only feeds, so data index 0 matches adapter position 1.
		return ((TopicDetailAdapter) list.getAdapter()).getAllData();
	}

	/** The list's view at this adapter position (0 is the topic's header). */
	private static View row(Activity detail, int position) {
		RecyclerView.ViewHolder holder = ((EasyRecyclerView) detail.findViewById(R.id.recyclerView)).getRecyclerView()
				.findViewHolderForAdapterPosition(position);
		// Null means no holder is bound at that position, for example before the data arrives or
		// when the row is off screen.
		return holder == null ? null : holder.itemView;
	}

	/** The title's right button: send in the composer, share in the detail. */
	private static View send(Activity activity) {
		ViewGroup title = activity.findViewById(R.id.ex_decor_view_title);
		// The right-hand button is the first child of the title bar's third child.
		return ((ViewGroup) title.getChildAt(2)).getChildAt(0);
	}

	private static View titleText(Activity activity, String text) {
		// Only touchable views in the title are searched, matched on their exact text; a missing
		// one fails the test.
		for (View v : activity.findViewById(R.id.ex_decor_view_title).getTouchables()) {
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		throw new AssertionError("no " + text);
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Walks depth first in layout order and keeps non-empty text of visible TextViews; hidden
		// groups are skipped along with all their children.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
