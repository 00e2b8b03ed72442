package com.torbelio.android.qyerguide.utils;

import android.os.Environment;

import com.rentalor.util.IOUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.page.PageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用的存储目录。根目录是应用的外部 files 目录（不可用时为内部 files 目录）：
 * zip/ 下载的攻略包，html/ 解压后的攻略，pics/ 图片缓存，download/ 下载记录；
 * 用户保存的图片在 Pictures 目录，WebView 缓存在 cache 目录下。
 */
public class QaStorageUtil {

	private static final String TAG = QaStorageUtil.class.getSimpleName();

	/** 攻略封面图和封面标题图在解压目录中的文件名 */
	private static final String JN_COVER_FILE = "cover.jpg";
	private static final String JN_COVER_TITLE_FILE = "cover_title.png";

	/**
	 * DOTALL lets a title span lines, the lazy match stops at the first closing tag, and
	 * CASE_INSENSITIVE also matches <TITLE>.
	 */
	private static final Pattern TITLE_PATTERN = Pattern.compile("<title>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public static File getHomeDir() {
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead.
		File dir = QaApplication.getContext().getExternalFilesDir(null);
		if (dir == null) {
			dir = QaApplication.getContext().getFilesDir();
		}
		// Every subdirectory getter goes through here, so the root exists before any child is
		// created.
		return mkdirs(dir);
	}

	private static File mkdirs(File dir) {
		// Calls mkdirs only when the directory is missing and does not check its result, so the
		// returned File may still not exist.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static File getHomeSubDir(String name) {
		// Calls getHomeDir again on every call, so a switch between external and internal root
		// shows up on the next call.
		return mkdirs(new File(getHomeDir(), name));
	}

	/**
	 * 在根目录下建 .nomedia，避免图库扫描缓存图片
	 */
	public static void asyncCreateNomediaFileInHomeDir() {
		// Runs on a new thread each call; createNewFile returns false without error when the file
		// already exists, so repeat calls are harmless.
		new Thread() {
			@Override
			public void run() {
				try {
					new File(getHomeDir(), ".nomedia").createNewFile();
				} catch (IOException e) {
					if (LogMgr.isDebug())
						LogMgr.e(TAG, "create .nomedia error: " + e.getMessage());
				}
			}
		}.start();
	}

	public static File getZipDir() {
		return getHomeSubDir("zip");
	}

	/**
	 * Used by every html path and delete method below, so changing "html" moves all unpacked
	 * guides.
	 */
	public static File geHtmlDir() {
		return getHomeSubDir("html");
	}

	/**
	 * 加载过的网络图片（AsyncImageView 按地址的hashCode保存），与图片缓存同一目录
	 */
	public static File getPicsDir() {
		return mkdirs(AsyncImageView.getRemoteImageDir());
	}

	/**
	 * 用户保存的图片：应用的外部 Pictures 目录（不可用时为 files/Pictures）
	 */
	public static File getQyerPicturesDir() {
		// Same fallback pattern as getHomeDir, but the fallback folder is the Pictures subfolder
		// under internal files.
		File dir = QaApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(QaApplication.getContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		return mkdirs(dir);
	}

	public static String getWebViewCachePath() {
		// This one is under the cache directory, not the home root, so it follows the cache
		// directory's location and lifetime rather than the files root.
		return mkdirs(new File(QaApplication.getContext().getCacheDir(), "webview")).getAbsolutePath();
	}

	/**
	 * Returns the same directory as getZipDir.
	 */
	public static File getGuideJnZipDir() {
		return getZipDir();
	}

	/**
	 * 下载中的断点记录
	 */
	public static File getGuideJnDownloadCacheDir() {
		return getHomeSubDir("download");
	}

	public static String getGuideJnZipPath(String jnNameEn) {
		// For example, "tokyo" gives <home>/zip/tokyo.zip.
		return new File(getGuideJnZipDir(), jnNameEn + ".zip").getAbsolutePath();
	}

	public static String getGuideJnHtmlFileDirPath(String jnNameEn) {
		return new File(geHtmlDir(), jnNameEn).getAbsolutePath();
	}

	/**
	 * 解压目录的 file:// 地址，以 / 结尾，后接页面文件名
	 */
	public static String getGuideJnHtmlDirFileUrl(String jnNameEn) {
		return "file://" + getGuideJnHtmlFileDirPath(jnNameEn) + "/";
	}

	public static File getGuideJnHtmlFileCoverFile(String jnNameEn) {
		return new File(getGuideJnHtmlFileDirPath(jnNameEn), JN_COVER_FILE);
	}

	public static File getJnHtmlFileCoverTitleFile(String jnNameEn) {
		return new File(getGuideJnHtmlFileDirPath(jnNameEn), JN_COVER_TITLE_FILE);
	}

	public static void deleteGuideJnZipFile(String jnNameEn) {
		// Removes only this guide's zip and leaves its unpacked folder in place.
		IOUtil.deleteFile(new File(getGuideJnZipPath(jnNameEn)));
	}

	public static void deleteGuideJnHtmlFileDir(String jnNameEn) {
		// Removes this guide's unpacked folder and leaves its zip in place.
		IOUtil.deleteDir(new File(getGuideJnHtmlFileDirPath(jnNameEn)), true);
	}

	public static void deleteAllGuideZipFileDir() {
		// Applies to the whole zip directory, whereas deleteGuideJnHtmlFileDir passes true for a
		// single guide's folder.
		IOUtil.deleteDir(getZipDir(), false);
	}

	public static void deleteAllGuideHtmlFileDir() {
		IOUtil.deleteDir(geHtmlDir(), false);
	}

	/**
	 * 攻略目录：解压目录中的页面是 1.html、2.html ……，按序号读到第一个不存在的为止，
	 * 每页的标题取自页面的 title 标签。
	 */
	public static List<PageInfo> parseGuideJnHtmlDirBookCatalog(String jnNameEn, String jnNameCn, String jnCover, int jnId) {
		List<PageInfo> catalogs = new ArrayList<PageInfo>();
		File dir = new File(getGuideJnHtmlFileDirPath(jnNameEn));
		// No upper bound: the loop ends only at the first missing file, so 1.html and 2.html
		// without 3.html give two entries, and a missing folder gives an empty list.
		for (int i = 1; ; i++) {
			File page = new File(dir, i + ".html");
			if (!page.exists()) {
				break;
			}
			PageInfo info = new PageInfo();
			info.setName(readHtmlTitle(page));
			// Pages are numbered from 1 but catalog ids and positions start at 0, so 1.html
			// becomes entry 0.
			info.setCatalogId(i - 1);
			info.setPosition(i - 1);
			info.setJn_id(jnId);
			info.setJn_name(jnNameCn);
			info.setJn_coverUrl(jnCover);
			// Every entry built here is marked offline, since it comes from local files.
			info.setOffline(true);
			catalogs.add(info);
		}
		return catalogs;
	}

	private static String readHtmlTitle(File page) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			// Decodes as UTF-8 regardless of any charset the page declares.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(page), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
				// Stops at the first line holding the closing tag, so it reads only the head and
				// not the whole page. toLowerCase makes the check case-insensitive, like the
				// pattern.
				if (line.toLowerCase().contains("</title>")) {
					break;
				}
			}
		} catch (IOException e) {
			if (LogMgr.isDebug())
				LogMgr.e(TAG, "read title error: " + e.getMessage());
		} finally {
			// Closed in finally so that a read error partway through still releases the file.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		Matcher m = TITLE_PATTERN.matcher(sb);
		// Matches whatever was read, even after a read error, and returns an empty string when no
		// complete title was found.
		return m.find() ? m.group(1).trim() : "";
	}
}
