/*
 * Routes app-specific view URIs to screens: startActionViewActivity takes an incoming VIEW intent
 * and passes its data string to startActivity. startActivity picks a handler by the URI host,
 * compared case-insensitively, and for some hosts also by a keyword in the path. Each handler
 * reads query parameters, launches one activity when the value it needs is present, and returns
 * whether it did. startActivity returns that result, or false for an unknown host or for any
 * exception a handler throws, and on false startActionViewActivity falls back to the main screen.
 * For some targets a title click also logs an analytics event before routing.
 */
package com.torbelio.android.qyerguide.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideGridActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.activity.main.MainActivityWidget;
import com.torbelio.android.qyerguide.activity.map.ListMapActivity;
import com.torbelio.android.qyerguide.activity.map.PoiListMapActivity;
import com.torbelio.android.qyerguide.activity.page.PageCommentActivity;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.page.presenter.PageReaderPresenter;
import com.torbelio.android.qyerguide.activity.photo.QaListPhotoViewActivity;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailActivity;
import com.torbelio.android.qyerguide.activity.topic.TopicDetailActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelEmbassyActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelNewsActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelSafeLevelActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelSafeListActivity;
import com.torbelio.android.qyerguide.activity.visa.VisaSearchActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;

import java.net.URLDecoder;
import java.util.ArrayList;

public class QaQyerIntent {

	/**
	 * These host names are compared with Uri.getHost() in startActivity; the id, country_id and
	 * url names below are query parameter keys read by the handlers.
	 */
	private static final String URI_HOST_GUIDE = "guide";
	private static final String URI_HOST_PAGE = "page";
	private static final String URI_HOST_POI = "poi";
	private static final String URI_HOST_ZHEKOU = "zhekou";
	private static final String URI_HOST_IMAGE = "image";
	private static final String URI_HOST_MAP = "map";
	private static final String URI_HOST_SAFETY = "safety";
	private static final String URI_HOST_VISA = "visa";
	private static final String URI_HOST_TOPIC = "topic";
	private static final String URI_PARAM_ID = "id";
	private static final String URI_PARAM_COUNTRY_DI = "country_id";
	private static final String URI_PARAM_URL = "url";

	public static boolean startActionViewActivity(Activity activity, Intent intent,
			MainActivityWidget widget) {
		boolean isStartActivity = false;
		// A null intent, or one whose action is not ACTION_VIEW, makes the method return false
		// with nothing launched.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			LogMgr.d("QaQyerIntent", "uri scheme = " + uri.toString());

			// only the fallback to the main screen is reported as started
			if (!QaQyerIntent.startActivity(activity, uri.toString(), false)) {
				MainActivity.startActivity(activity);
				isStartActivity = true;
			}
		}

		return isStartActivity;
	}

	/**
	 * 启动特定的app入口
	 * @param activity
	 * @param uriStr
	 * @param isfromClickTitle
	 * @return
	 */
	public static boolean startActivity(Activity activity, String uriStr, boolean isfromClickTitle) {
		// Any exception from parsing or from a handler, such as a NumberFormatException in
		// startPage, is caught below and reported as false.
		try {
			Uri uri = Uri.parse(uriStr);
			String urihost = uri.getHost();
			String uripath = uri.getPath();

			if (URI_HOST_GUIDE.equalsIgnoreCase(urihost)) {//攻略
				// Paths begin with '/', so a keyword is found at index 1 or later; for example,
				// path '/list' gives 1 and opens the country guide list, while a path without
				// 'list' opens the guide by id.
				if (uripath.indexOf("list") > 0) {
					if (isfromClickTitle) {
						UmengAgent.onEvent(activity, "readClickCountry");
					}
					return QaQyerIntent.startJnList(activity, uri);
				} else {
					return QaQyerIntent.startGuide(activity, uri);
				}
			} else if (URI_HOST_PAGE.equalsIgnoreCase(urihost)) {//攻略page
				// A path containing 'comment' opens the page comments; any other page path opens
				// the page itself.
				if (uripath.indexOf("comment") > 0) {
					return QaQyerIntent.startPageComment(activity, uri);
				} else {
					if (isfromClickTitle) {
						UmengAgent.onEvent(activity, "readClickPage");
					}
					return QaQyerIntent.startPage(activity, uri);
				}
			} else if (URI_HOST_POI.equalsIgnoreCase(urihost)) {//poi详情
				if (isfromClickTitle) {
					UmengAgent.onEvent(activity, "readClickPOI");
				}
				return QaQyerIntent.startPoiDetail(activity, uri);
			} else if (URI_HOST_ZHEKOU.equalsIgnoreCase(urihost)) {//折扣详情
				if (isfromClickTitle) {
					UmengAgent.onEvent(activity, "readClickDis");
				}
				return QaQyerIntent.startDeal(activity, uri);
			} else if (URI_HOST_IMAGE.equalsIgnoreCase(urihost)) {//图片
				return QaQyerIntent.startPicList(activity, uri);
			} else if (URI_HOST_MAP.equalsIgnoreCase(urihost)) {//map-poi数据
				// Coordinate links are handed to startMapCoordinate as the raw string, which
				// parses them itself; other map links need a poiids parameter.
				if (uripath.indexOf("coordinate") > 0) {
					return QaQyerIntent.startMapCoordinate(activity, uriStr);
				} else {
					return QaQyerIntent.startPoiMap(activity, uri);
				}
			} else if (URI_HOST_SAFETY.equalsIgnoreCase(urihost)) {//安全资讯
				// Keywords are checked in the order news, grade, embassy, and the first match
				// wins; any other path, including an empty one, opens the safety list and returns
				// true.
				if (uripath.indexOf("news") > 0) {
					TravelNewsActivity.startActivity(activity);
					return true;
				} else if (uripath.indexOf("grade") > 0) {
					TravelSafeLevelActivity.startActivity(activity);
					return true;
				} else if (uripath.indexOf("embassy") > 0) {
					TravelEmbassyActivity.startActivity(activity);
					return true;
				} else {
					TravelSafeListActivity.startActivity(activity);
					return true;
				}
			} else if (URI_HOST_VISA.equalsIgnoreCase(urihost)) {//签证
				// Visa links ignore the path and the parameters.
				VisaSearchActivity.startActivity(activity);
				return true;
			} else if (URI_HOST_TOPIC.equalsIgnoreCase(urihost)) {//话题
				return QaQyerIntent.startTopic(activity, uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// An unrecognised or missing host ends here with false.
		return false;
	}

	private static boolean startPoiMap(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		// poiids is passed on unparsed as one string; an absent or empty value returns false.
		String poiIds = uri.getQueryParameter("poiids");
		if (!TextUtil.isEmpty(poiIds)) {
			isStartActivity = true;
			PoiListMapActivity.startActivity(activity, poiIds);
		}
		return isStartActivity;
	}

	/**
	 * 每个 m[] 参数：纬度+经度+地名（都需要urlencode）
	 * @param activity
	 * @param uriStr
	 * @return
	 */
	private static boolean startMapCoordinate(Activity activity, String uriStr) {
		ArrayList<MapPoiDetail> listPoi = new ArrayList<MapPoiDetail>();
		try {
			// The whole string is decoded once here, and each name is decoded again below, so
			// names pass through URLDecoder twice.
			String uriDecStr = URLDecoder.decode(uriStr, "utf-8");
			// Worked example: after decoding, '...?m[]=31.2,121.4,Park&m[]=30.1,120.2,Lake' splits
			// into a prefix, which is skipped because i starts at 1, then '31.2,121.4,Park&' and
			// '30.1,120.2,Lake'. Removing '&' and splitting on commas gives the latitude,
			// longitude and name.
			String[] uriArr = uriDecStr.split("m\\[\\]=");
			for (int i = 1; i < uriArr.length; i++) {
				try {
					String str = uriArr[i].replace("&", "");
					String[] unitArr = str.split(",");
					MapPoiDetail mapPoi = new MapPoiDetail();
					mapPoi.setLatitude(Double.parseDouble(unitArr[0]));
					mapPoi.setLongitude( Double.parseDouble(unitArr[1]));
					mapPoi.setmCnName(URLDecoder.decode(unitArr[2], "utf-8"));
					listPoi.add(mapPoi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isStartActivity = false;
		// When no point parsed, this returns false and the caller falls back.
		if (listPoi.size() > 0) {
			isStartActivity = true;
			if (listPoi.size() == 1) {
				MapPoiDetail poi = listPoi.get(0);
				// a single hidden poi is treated as handled without opening the map
				if (poi == null || !poi.isShow()) {
					return isStartActivity;
				}
			}
			ListMapActivity.startActivityByPoiList(activity, listPoi);
		}
		return isStartActivity;
	}

	private static boolean startPicList(Activity activity, Uri uri) {
		// Unlike the other handlers, this one reports true whatever the url parameter holds; the
		// value is put into a one-element list for the photo viewer.
		String url = uri.getQueryParameter(URI_PARAM_URL);
		ArrayList<String> listStr = new ArrayList<String>(1);
		listStr.add(url);
		QaListPhotoViewActivity.startListPhotoViewActivity(activity, listStr, false);
		return true;
	}

	/**
	 * guide uri handler, 攻略首页
	 * @param activity
	 * @param uri
	 */
	private static boolean startGuide(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		String value = uri.getQueryParameter(URI_PARAM_ID);
		// A guide link without an id returns false.
		if (!TextUtil.isEmpty(value)) {
			isStartActivity = true;
			PageDetailActivity.startActivity(activity, value, null);
		}
		return isStartActivity;
	}

	private static boolean startPoiDetail(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		String value = uri.getQueryParameter(URI_PARAM_ID);
		if (!TextUtil.isEmpty(value)) {
			isStartActivity = true;
			PoiDetailActivity.startActivity(activity, value);
		}
		return isStartActivity;
	}

	private static boolean startJnList(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		// Only country_id is passed on; the two leading arguments are empty strings.
		String countryId = uri.getQueryParameter(URI_PARAM_COUNTRY_DI);
		if (!TextUtil.isEmpty(countryId)) {
			isStartActivity = true;
			GuideGridActivity.startActivity(activity, "", "", countryId);
		}
		return isStartActivity;
	}

	private static boolean startDeal(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		String value = uri.getQueryParameter(URI_PARAM_ID);
		if (!TextUtil.isEmpty(value)) {
			isStartActivity = true;
			DealDetailActivity.startActivity(activity, value, "");
		}
		return isStartActivity;
	}

	private static boolean startTopic(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		String value = uri.getQueryParameter(URI_PARAM_ID);
		// A literal '?source=app' inside the id value is stripped, so '42?source=app' becomes
		// '42'. The emptiness check runs after stripping, so an id holding only that suffix
		// returns false.
		if (value.indexOf("?source=app") != -1) {
			value = value.replace("?source=app", "");
		}
		if (!TextUtil.isEmpty(value)) {
			isStartActivity = true;
			TopicDetailActivity.startActivity(activity, value);
		}
		return isStartActivity;
	}

	/**
	 *  id: page id
	 *  guideid: 攻略 id
	 * @param activity
	 * @param uri
	 * @return
	 */
	private static boolean startPage(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		String value = uri.getQueryParameter(URI_PARAM_ID);
		String guideid = uri.getQueryParameter("guideid");
		// With a guideid, both ids are parsed as integers and the page opens in the native reader;
		// a non-numeric id throws, and startActivity turns that into false.
		if (!TextUtil.isEmpty(guideid)) {
			isStartActivity = true;
			PageReaderPresenter pageReaderPresenter = new PageReaderPresenter();
			PageInfo pageInfo = new PageInfo();
			pageInfo.setPage_id(Integer.parseInt(value));
			pageInfo.setJn_id(Integer.parseInt(guideid));
			pageReaderPresenter.startPageReaderActivity(activity, null, pageInfo, -1);
		} else {
			// Without a guideid, a non-empty id opens a fixed mobile web page built from that id
			// with a source=app query.
			if (!TextUtil.isEmpty(value)) {
				isStartActivity = true;
				WebBrowserActivity.startActivityFixTitle(activity, "http://m.travelguide.example/guide/page/" + value + "/?source=app");
			}
		}
		return isStartActivity;
	}

	private static boolean startPageComment(Activity activity, Uri uri) {
		boolean isStartActivity = false;
		String value = uri.getQueryParameter(URI_PARAM_ID);
		if (!TextUtil.isEmpty(value)) {
			isStartActivity = true;
			PageCommentActivity.startActivity(activity, value);
		}
		return isStartActivity;
	}
}
