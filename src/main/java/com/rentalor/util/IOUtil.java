package com.rentalor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.DecimalFormat;

public class IOUtil {

	public static void closeInStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeOutStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeReader(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeRandomAccessFile(RandomAccessFile raf) {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	/**
	 * 删除目录下的所有文件
	 * 
	 * @param deleteSelf
	 *            是否同时删除目录本身
	 */
	public static void deleteDir(File dir, boolean deleteSelf) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file, true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	/**
	 * 文件或目录(含子目录)的总字节数
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转为B、KB、MB或GB，保留两位小数
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * 复制文件
	 * 
	 * @param overwrite
	 *            目标已存在时是否覆盖
	 * @return 是否复制成功
	 */
	public static boolean copy(String fromPath, String toPath, boolean overwrite) {
		File from = new File(fromPath);
		File to = new File(toPath);
		if (!from.isFile() || (to.exists() && !overwrite)) {
			return false;
		}
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeInStream(in);
			closeOutStream(out);
		}
	}

	/**
	 * 把对象序列化写入dir下的fileName
	 */
	public static boolean writeObj(Serializable obj, File dir, String fileName) {
		dir.mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
			out.writeObject(obj);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeOutStream(out);
		}
	}

	/**
	 * 读取{@link #writeObj(Serializable, File, String)}写入的对象，没有或读取失败时返回null
	 */
	public static Object readObj(File dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeInStream(in);
			closeInStream(fis);
		}
	}
}
