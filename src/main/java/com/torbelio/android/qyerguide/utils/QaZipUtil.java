/*
 * Extracts a zip file entry by entry into a target directory and rejects any entry whose resolved
 * path leaves that directory. One zip stream is shared by all entries and closed once at the end.
 */
package com.torbelio.android.qyerguide.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的攻略包
 */
public class QaZipUtil {

	/**
	 * 把 zipPath 解压到 outDirPath，目录结构不变。
	 */
	public static void unZip(String zipPath, String outDirPath) throws IOException {
		File outDir = new File(outDirPath);
		if (!outDir.exists() && !outDir.mkdirs()) {
			throw new IOException("can not create dir " + outDirPath);
		}
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8192];
			// The canonical form resolves "..", "." and symlinks, so the containment check
			// compares real paths.
			String outPath = outDir.getCanonicalPath();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				// An entry named "../x" resolves to the parent of outDir and fails both checks.
				// The separator suffix stops a sibling such as "out2" from passing for "out".
				if (!targetPath.equals(outPath) && !targetPath.startsWith(outPath + File.separator)) {
					throw new IOException("entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// A file can appear without a directory entry before it, so its parent folders
					// are created here.
					target.getParentFile().mkdirs();
					copy(zis, new BufferedOutputStream(new FileOutputStream(target)), buffer);
				}
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Only the output is closed, because the input is the shared zip stream and must stay open for
	 * the next entry.
	 */
	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
