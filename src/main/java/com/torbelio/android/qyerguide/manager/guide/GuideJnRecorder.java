/*
 * Keeps one Java Properties file per downloaded guide in a chosen directory, named by the guide's
 * English name plus a fixed suffix, and converts between that file and a JnDownloadInfo bean.
 * saveJnDownloadInfo writes every bean field as a string under a fixed key. The two
 * getJnDownloadInfo methods read a file back, fill missing keys with "0" or "", and pass the
 * download URL and local download count through GuideJnVersionUtil. getJnDownloadInfoAll reads
 * every file with the suffix, and the delete methods remove one record or hand the whole directory
 * to IOUtil.deleteDir. checkRecordFileDir must run before the first save, because saving does not
 * create the directory.
 */
package com.torbelio.android.qyerguide.manager.guide;

import com.rentalor.util.IOUtil;
import com.rentalor.util.NumberUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GuideJnRecorder {

	/**
	 * These key strings are the format of record files already on disk; changing one makes older
	 * files read back the default for that field.
	 */
	private final String CATEGORY_ID= "categoryId";
	private final String CATEGORY_NAMECN = "categoryNameCn";
	private final String CATEGORY_NAMEEN = "categoryNameEn";
	private final String CATEGORY_NAMEPY = "categoryNamePy";
	private final String COUNTRY_ID = "countryId";
	private final String COUNTRY_NAMECN = "countryNameCn";
	private final String COUNTRY_NAMEEN = "countryNameEn";
	private final String COUNTRY_NAMEPY = "countryNamePy";
	private final String JN_ID = "jnId";
	private final String NAMECN= "nameCn";
	private final String NAMEEN = "nameEn";
	private final String NAMEPY = "namePy";
	private final String UPDATE_TIME= "downloadUpdateTime";
	private final String W140H210_COVER_URL = "coverw140h210Url";
	private final String W260H390_COVER_URL = "coverw260h390Url";
	private final String W670H420_COVER_URL = "coverw670h420Url";
	private final String COVER_UPDATE_TIME = "coverUpdateTime";
	private final String DOWNLOAD_FILE_URL = "downloadUrl";
	private final String DOWNLOAD_FILE_LENGTH = "downloadFileLength";
	private final String DOWNLOAD_FILE_COUNT = "downloadCount";
	private final String LOCAL_FILE_DOWNLOAD_LENGTH = "downloadCurrentLength";
	private final String LOCAL_FILE_TOTAL_LENGTH= "localFileLength";
	private final String LOCAL_FILE_UPDATE_TIME = "localUpdatTime";
	private final String LOCAL_FILE_DOWNLOAD_COUNT = "localFileDownloadCount";
	private final String KEYWORD= "keyword";

	/**
	 * pro资源文件目录
	 */
	private File mRecordFileDir;
	/**
	 * 资源文件后缀
	 */
	private String mRecordFileExtand;

	/**
	 * @param recordFileDir 记录资源文件目录
	 * @param recordFileExtand 资源文件后缀
	 */
	public GuideJnRecorder(File recordFileDir, String recordFileExtand) {
		mRecordFileDir = recordFileDir;
		mRecordFileExtand = recordFileExtand;
	}

	/**
	 * mkdirs also creates missing parents; its result is ignored, so a failure only shows up later
	 * as a save that returns false.
	 */
	public void checkRecordFileDir() {
		if (!mRecordFileDir.exists()) {
			mRecordFileDir.mkdirs();
		}
	}

	/**
	 * Returns false on any exception and true otherwise.
	 */
	public boolean saveJnDownloadInfo(String jnEnName, JnDownloadInfo downloadInfo) {
		boolean isSaved = true;
		Properties jnProperties = null;
		FileOutputStream fos = null;
		File saveFile = null;
		try {
			jnProperties = new Properties();
			// Properties rejects a null value with a NullPointerException, so any getter returning
			// null makes the save fail; that happens before saveFile is set, so an existing record
			// of the same name is not touched.
			jnProperties.setProperty(CATEGORY_ID, String.valueOf(downloadInfo.getCategoryId()));
			jnProperties.setProperty(CATEGORY_NAMECN, downloadInfo.getCategoryNameCn());
			jnProperties.setProperty(CATEGORY_NAMEEN, downloadInfo.getCategoryNameEn());
			jnProperties.setProperty(CATEGORY_NAMEPY, downloadInfo.getCategoryNamePy());
			jnProperties.setProperty(COUNTRY_ID, String.valueOf(downloadInfo.getCountryId()));
			jnProperties.setProperty(COUNTRY_NAMECN, downloadInfo.getCountryNameCn());
			jnProperties.setProperty(COUNTRY_NAMEEN, downloadInfo.getCountryNameEn());
			jnProperties.setProperty(COUNTRY_NAMEPY, downloadInfo.getCountryNamePy());
			jnProperties.setProperty(JN_ID, String.valueOf(downloadInfo.getJnId()));
			jnProperties.setProperty(NAMECN, downloadInfo.getNameCn());
			jnProperties.setProperty(NAMEEN, downloadInfo.getNameEn());
			jnProperties.setProperty(NAMEPY, downloadInfo.getNamePy());
			jnProperties.setProperty(UPDATE_TIME, String.valueOf(downloadInfo.getUpdateTime()));
			jnProperties.setProperty(W140H210_COVER_URL, downloadInfo.getCover140210());
			jnProperties.setProperty(W260H390_COVER_URL, downloadInfo.getCover260390());
			jnProperties.setProperty(W670H420_COVER_URL, downloadInfo.getCover670420());
			jnProperties.setProperty(COVER_UPDATE_TIME, downloadInfo.getCoverUpdateTime());
			jnProperties.setProperty(DOWNLOAD_FILE_URL, downloadInfo.getDownloadFileUrl());
			jnProperties.setProperty(DOWNLOAD_FILE_LENGTH, String.valueOf(downloadInfo.getDownloadFileLength()));
			jnProperties.setProperty(DOWNLOAD_FILE_COUNT, downloadInfo.getDownloadFileCount());
			jnProperties.setProperty(LOCAL_FILE_DOWNLOAD_LENGTH, String.valueOf(downloadInfo.getLocalFileDownloadLength()));
			jnProperties.setProperty(LOCAL_FILE_TOTAL_LENGTH, String.valueOf(downloadInfo.getLocalFileLength()));
			jnProperties.setProperty(LOCAL_FILE_UPDATE_TIME, String.valueOf(downloadInfo.getLocalUpdateTime()));
			jnProperties.setProperty(LOCAL_FILE_DOWNLOAD_COUNT, downloadInfo.getLocalFileDownloadCount());
			jnProperties.setProperty(KEYWORD, downloadInfo.getKeyword());

			// Opening a FileOutputStream truncates any earlier record, so once saveFile is set,
			// any failure hands the file to IOUtil.deleteFile rather than leave a partial record.
			saveFile = new File(mRecordFileDir, jnEnName + mRecordFileExtand);
			fos = new FileOutputStream(saveFile);
			// The English name is written as the header comment line, which load skips when the
			// file is read back.
			jnProperties.store(fos, downloadInfo.getNameEn());
		} catch (Exception e) {
			e.printStackTrace();
			if (saveFile != null) {
				IOUtil.deleteFile(saveFile);
			}
			isSaved = false;
		} finally {
			IOUtil.closeOutStream(fos);
		}
		return isSaved;
	}

	public JnDownloadInfo getJnDownloadInfo(String jnEnName) {
		// A null or empty name returns null without touching the disk, the same result as an
		// unreadable file.
		if (jnEnName == null || jnEnName.length() == 0) {
			return null;
		}
		return getJnDownloadInfo(new File(mRecordFileDir, jnEnName + mRecordFileExtand));
	}

	public JnDownloadInfo getJnDownloadInfo(File file) {
		JnDownloadInfo downloadInfo = null;
		Properties jnProperties;
		FileInputStream fis = null;
		try {
			jnProperties = new Properties();
			fis = new FileInputStream(file);
			jnProperties.load(fis);
			downloadInfo = new JnDownloadInfo();
			// Each numeric key defaults to "0" when absent and is parsed with 0 as the fallback,
			// so a file without categoryId gives category id 0.
			downloadInfo.setCategoryId(NumberUtil.parseInt(jnProperties.getProperty(CATEGORY_ID, "0"), 0));
			downloadInfo.setCategoryNameCn(jnProperties.getProperty(CATEGORY_NAMECN, ""));
			downloadInfo.setCategoryNameEn(jnProperties.getProperty(CATEGORY_NAMEEN, ""));
			downloadInfo.setCategoryNamePy(jnProperties.getProperty(CATEGORY_NAMEPY, ""));
			downloadInfo.setCountryId(NumberUtil.parseInt(jnProperties.getProperty(COUNTRY_ID, "0"), 0));
			downloadInfo.setCountryNameCn(jnProperties.getProperty(COUNTRY_NAMECN, ""));
			downloadInfo.setCountryNameEn(jnProperties.getProperty(COUNTRY_NAMEEN, ""));
			downloadInfo.setCountryNamePy(jnProperties.getProperty(COUNTRY_NAMEPY, ""));
			downloadInfo.setJnId(NumberUtil.parseInt(jnProperties.getProperty(JN_ID, "0"), 0));
			downloadInfo.setNameCn(jnProperties.getProperty(NAMECN, ""));
			downloadInfo.setNameEn(jnProperties.getProperty(NAMEEN, ""));
			downloadInfo.setNamePy(jnProperties.getProperty(NAMEPY, ""));
			downloadInfo.setUpdateTime(NumberUtil.parseLong(jnProperties.getProperty(UPDATE_TIME, "0"), 0));
			downloadInfo.setW140h210(jnProperties.getProperty(W140H210_COVER_URL, ""));
			downloadInfo.setW260h390(jnProperties.getProperty(W260H390_COVER_URL, ""));
			downloadInfo.setW670h420(jnProperties.getProperty(W670H420_COVER_URL, ""));
			downloadInfo.setCoverUpdateTime(jnProperties.getProperty(COVER_UPDATE_TIME, ""));
			// The stored URL goes through GuideJnVersionUtil, which drops any query part; an empty
			// or missing URL leaves the bean's URL unset.
			GuideJnVersionUtil.setDownloadFileUrlBy6_2(downloadInfo, jnProperties.getProperty(DOWNLOAD_FILE_URL, ""));
			downloadInfo.setDownloadFileLength(NumberUtil.parseLong(jnProperties.getProperty(DOWNLOAD_FILE_LENGTH, "0"), 0));
			// This must be set before the local download count below, because an empty local count
			// is replaced by this value; for example, downloadCount 12 with no
			// localFileDownloadCount reads back a local count of 12.
			downloadInfo.setDownloadFileCount(jnProperties.getProperty(DOWNLOAD_FILE_COUNT, ""));
			downloadInfo.setLocalFileDownloadLength(NumberUtil.parseLong(jnProperties.getProperty(LOCAL_FILE_DOWNLOAD_LENGTH, "0"), 0));
			downloadInfo.setLocalFileLength(NumberUtil.parseLong(jnProperties.getProperty(LOCAL_FILE_TOTAL_LENGTH, "0"), 0));
			downloadInfo.setLocalUpdateTime(NumberUtil.parseLong(jnProperties.getProperty(LOCAL_FILE_UPDATE_TIME, "0"), 0));
			GuideJnVersionUtil.setLocalDownloadFileCountBy6_2(downloadInfo, jnProperties.getProperty(LOCAL_FILE_DOWNLOAD_COUNT, ""));
			downloadInfo.setKeyword(jnProperties.getProperty(KEYWORD, ""));
		} catch (Exception e) {
			downloadInfo = null;
			e.printStackTrace();
		} finally {
			IOUtil.closeInStream(fis);
		}
		return downloadInfo;
	}

	/**
	 * Returns true only when the file existed and File.delete succeeded; a missing record gives
	 * false.
	 */
	public boolean deleteJnDownloadInfo(String jnEnName) {
		boolean isDeleted = false;
		try {
			File deleteFile = new File(mRecordFileDir, jnEnName + mRecordFileExtand);
			if (deleteFile.exists()) {
				isDeleted = deleteFile.delete();
			}
		} catch (Exception e) {
			isDeleted = false;
			e.printStackTrace();
		}
		return isDeleted;
	}

	public void deleteAllJnDownloadInfo() {
		IOUtil.deleteDir(mRecordFileDir, false);
	}

	public List<JnDownloadInfo> getJnDownloadInfoAll() {
		List<JnDownloadInfo> allDowloadInfos = new ArrayList<JnDownloadInfo>();
		JnDownloadInfo downloadInfo = null;
		if (mRecordFileDir != null && mRecordFileDir.exists()) {
			// Only names ending in the suffix are read, so other files in the directory are
			// skipped; listFiles returns null on an I/O error, and that case gives an empty list.
			File[] profiles = mRecordFileDir.listFiles(new FileFilter() {

				public boolean accept(File file) {
					return file == null ? false : file.getName().endsWith(mRecordFileExtand);
				}
			});
			if (profiles != null && profiles.length != 0) {
				for (int index = 0; index < profiles.length; index++) {
					// An unreadable file yields null, and that null is still added, so callers
					// must expect null entries; the order follows listFiles, which does not
					// guarantee one.
					downloadInfo = getJnDownloadInfo(profiles[index]);
					allDowloadInfos.add(downloadInfo);
					downloadInfo = null;
				}
			}
		}
		return allDowloadInfos;
	}
}
