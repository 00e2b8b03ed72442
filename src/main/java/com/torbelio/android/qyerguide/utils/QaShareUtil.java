/*
 * Keeps lists of strings in named SharedPreferences files, each list saved as a JSON string of the
 * form {DataName: [items]} under the key DataName. getData reverses SaveData, and clearData wipes
 * a whole file. Write failures are swallowed and reported as false, and reads fall back to an
 * empty list.
 */
package com.torbelio.android.qyerguide.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.rentalor.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储管理类
 */
public class QaShareUtil {

	/**
	 * 存储数据
	 * @param FileName 文件名称
	 * @param DataName 数据名称
	 * @param Entry 存储的列表
	 * @return
	 */
	public static boolean SaveData(Context mContext, String FileName, String DataName, List<String> Entry) {
		boolean ret = false;
		int currentapiVersion = Build.VERSION.SDK_INT;
		try {
			SharedPreferences share = mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			JSONArray array = new JSONArray();
			for (String str : Entry) {
				array.put(str);
			}
			JSONObject json = new JSONObject();
			json.put(DataName, array);
			// Example: DataName 'history' with ['a','b'] stores {"history":["a","b"]} under the
			// key 'history', replacing any earlier list.
			editor.putString(DataName, json.toString());
			// apply writes asynchronously and exists from API 9, while older versions use the
			// blocking commit; with apply, true means the edit was queued, not that it reached
			// disk.
			if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			} else {
				editor.commit();
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 清除存储数据
	 * @param FileName
	 */
	public static boolean clearData(Context mContext, String FileName) {
		boolean ret = false;
		int currentapiVersion = Build.VERSION.SDK_INT;
		try {
			SharedPreferences share = mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			// clear removes every key in the file, not just one data name.
			editor.clear();
			if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			} else {
				editor.commit();
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 获取存储数据
	 * @param FileName 文件名称
	 * @param DataName 数据名称
	 * @return 存储的列表
	 */
	public static List<String> getData(Context mContext, String FileName, String DataName) {
		List<String> returnlist = null;
		SharedPreferences share = mContext.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		// A missing key, a blank value or unparseable JSON each yield a new empty list, so callers
		// never get null.
		if (!share.contains(DataName)) {
			return new ArrayList<String>();
		}
		String dataString = share.getString(DataName, "");
		if (TextUtil.isEmptyTrim(dataString)) {
			return new ArrayList<String>();
		}
		try {
			JSONObject json = new JSONObject(dataString);
			JSONArray array = json.getJSONArray(DataName);
			returnlist = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				returnlist.add(array.getString(i));
			}
		} catch (JSONException e) {
			return new ArrayList<String>();
		}
		return returnlist;
	}

}
