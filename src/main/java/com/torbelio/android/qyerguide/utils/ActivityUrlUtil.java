/*
 * Sorts a link string into one of the TYPE_* codes and opens the screen that fits it. It also
 * offers helpers that add query parameters to links or pull a deal id or the last path segment out
 * of them. startActivityByHttpUrl asks getHttpUrlType for the code, which tests the URL against
 * the path and prefix constants in a fixed order. It then switches on that code to start a deal,
 * browser, login, photo or external intent, or to finish the current activity. No state is kept
 * between calls.
 */
package com.torbelio.android.qyerguide.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.photo.QaListPhotoViewActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 启动activity的url相关工具类
 *
 */
public class ActivityUrlUtil {

    /**
     * Chosen by getHttpUrlType only for URLs that start with http, contain the site domain after
     * index 0, and contain URL_DEAL or URL_DEAL2.
     */
    public static final int TYPE_DEAL = 3;
    /**
     * web 返回type 未过滤
     **/
    public static final int TYPE_URL_NO_FILTER = -1;
    /**
     * 登录页
     **/
    public static final int TYPE_URL_LOGIN = 2;
    /**
     * 图片地址
     **/
    public static final int TYPE_PHTOT = 1002;
    /**
     * 内容包含qyerguide://
     **/
    public static final int TYPE_QYER_SCHEME = 1003;
    /**
     * 内容不是http://或https://开头的其他scheme, 则交给外部程序
     **/
    public static final int TYPE_OTHER_SCHEME = 1004;
    /**
     * 内容是 localaction://localaction=close
     **/
    public static final int TYPE_URL_CLOSE = 1005;
    /**
     * 灵感 某一页
     **/
    public static final int TYPE_PAGE = 1006;
    /**
     * 灵感 某一主题
     **/
    public static final int TYPE_TOPIC = 1007;

    /**
     * 登录类型的url
     */
    public static final String URL_LOGIN = "/login.php";
    public static final String URL_LOGIN2 = "/passport/login";
    /**
     * deal详情url
     */
    public static final String URL_DEAL = "/z/deal/";
    public static final String URL_DEAL2 = "/deal/";
    /**
     * 灵感某一页
     **/
    public static final String URL_PAGE = "/guide/page/";
    /**
     * 灵感某一页2
     **/
    public static final String URL_PAGE1 = "torbelio.com/guide";
    /**
     * 灵感某一主题
     **/
    public static final String URL_TOPIC = "/guide/topic";
    /**
     * qyer自定义scheme
     */
    public static final String QYER_SCHEME = "qyerguide://";
    /**
     * 关闭详情页
     */
    public static final String URL_CLOSE = "localaction://localaction=close";
    /**
     * 图片域名
     **/
    public static final String URL_LASTMINUTE_PIC = "http://pic.torbelio.com";
    /**
     * 图片域名
     **/
    public static final String URL_LASTMINUTE_PIC1 = "http://static.torbelio.com/";
    /**
     * 晒图 图片url
     **/
    public static final String URL_BBS_PIC = "http://pic.torbelio.com/album/";
    /**
     * 晒图 图片url2
     **/
    public static final String URL_BBS_PIC1 = "http://bbs.torbelio.com/attachments/?id=111&a=cc";

    /**
     * Query pair that addSourceApp appends when it is not already present anywhere in the URL.
     */
    private static final String BASE_SOURCE = "source=app";

    /**
     * 启动页面
     *
     * @param activity
     * @param url
     */
    public static void startActivityByHttpUrl(Activity activity, String url) {
        // With these defaults, unmatched http(s) links open in the in-app browser and no
        // reading-view analytics events are sent.
        startActivityByHttpUrl(activity, url, true, false);
    }

    /**
     * Shows the no-network toast and returns false when DeviceUtil reports the network as
     * disabled; otherwise returns true.
     */
    private static boolean checkNet() {
        if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
            return false;
        }
        return true;
    }

    /**
     * 启动页面
     *
     * @param activity
     * @param url
     */
    public static boolean startActivityByHttpUrl(Activity activity, String url, boolean defaultNeedBrowser, boolean fromRead) {
        if (LogMgr.isDebug()) {
            LogMgr.d("ActivityUrlUtil", "startActivityByHttpUrl url = " + url);
        }

        // url must not be null, because getHttpUrlType calls startsWith on it. Only the default
        // branch can return false. That branch covers TYPE_TOPIC, TYPE_URL_NO_FILTER and any
        // unlisted code, and it opens the link in the browser only when defaultNeedBrowser is set
        // and the link starts with http: or https:. Every other path returns true.
        switch (getHttpUrlType(url)) {
            default:
                if (defaultNeedBrowser && (url.startsWith("http:") || url.startsWith("https:"))) {
                    if (fromRead) {
                        UmengAgent.onEvent(activity, "readClickLink");
                    }
                    WebBrowserActivity.startActivityFixTitle(activity, url);
                    return true;
                } else {
                    return false;
                }
            case TYPE_DEAL:
                // getDealProductId yields "" when no digits follow /deal/, and that value is
                // passed on unchanged.
                String product_id = getDealProductId(url);
                DealDetailActivity.startActivity(activity, product_id, "");
                break;
            case TYPE_PAGE:
                WebBrowserActivity.startActivityFixTitle(activity, url);
                break;
            case TYPE_URL_LOGIN:
                LoginActivity.startActivity(activity);
                break;
            case TYPE_PHTOT:
                if (fromRead) {
                    UmengAgent.onEvent(activity, "readClickPic");
                }
                // The photo viewer takes a list, so the single URL is wrapped in a one-element
                // list.
                ArrayList<String> listStr = new ArrayList<String>(1);
                listStr.add(url);
                QaListPhotoViewActivity.startListPhotoViewActivity(activity, listStr, false);
                break;
            case TYPE_URL_CLOSE:
                // A null or already finishing activity is left alone.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            case TYPE_QYER_SCHEME:
                QaQyerIntent.startActivity(activity, url, fromRead);
                break;
            case TYPE_OTHER_SCHEME:
                try {
                    // Links under these three app schemes are consumed: true is returned and
                    // nothing is started. Tel links under the second scheme are the exception and
                    // fall through.
                    if (url.startsWith("qyer://") || (url.startsWith("lastminute://") && !url.startsWith("lastminute://tel"))
                            || url.startsWith("planner://")) {
                        return true;
                    }
                    if (url.startsWith("tel") && fromRead) {
                        UmengAgent.onEvent(activity, "readClickTel");
                    }
                    // Stripping the app prefix leaves a plain tel URI for ACTION_VIEW, e.g. the
                    // prefix plus tel:123 becomes tel:123.
                    if (url.startsWith("lastminute://tel")) {
                        url = url.replace("lastminute://", "");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return true;
    }

    /**
     * 添加基础参数
     *
     * @return
     */
    private static String addBaseParams(String url, String baseParams) {
        // Skips the append if baseParams already appears anywhere in url. For example, a.html
        // becomes a.html?source=app, and a.html?x=1 becomes a.html?x=1&source=app.
        if (url.indexOf(baseParams) < 0) {
            if (url.indexOf("?") > 0) {
                url += "&" + baseParams;
            } else {
                url += "?" + baseParams;
            }
        }
        return url;
    }

    /**
     * 判断http链接是是否是指定网站的链接
     *
     * @param url          原始的链接
     * @param compareUrls  核对过滤的链接, 链接中包含其中任意一个即可
     * @return
     */
    private static boolean checkHttpUrl(String url, String... compareUrls) {
        boolean rtnBl = false;
        // An empty url or no compare strings gives false. Otherwise the result is true as soon as
        // any compare string occurs in url as a plain substring, wherever it sits.
        if (TextUtil.isEmpty(url) || compareUrls == null || compareUrls.length == 0) {
            return rtnBl;
        }

        for (int i = 0; i < compareUrls.length; i++) {
            if (url.indexOf(compareUrls[i]) > -1) {
                rtnBl = true;
                break;
            }
        }
        return rtnBl;
    }

    /**
     * 按顺序匹配url, 得到对应的TYPE_*类型
     */
    public static int getHttpUrlType(String url) {
        int type;
        // The first matching test wins, so a login path beats every other type, and a deal URL is
        // never tested as a picture or page.
        if (checkHttpUrl(url, URL_LOGIN, URL_LOGIN2)) {
            type = TYPE_URL_LOGIN;
        } else if (url.startsWith("http") && url.indexOf("torbelio.com") > 0 && checkHttpUrl(url, URL_DEAL, URL_DEAL2)) {
            type = TYPE_DEAL;
        } else if (checkHttpUrl(url, URL_LASTMINUTE_PIC, URL_LASTMINUTE_PIC1, URL_BBS_PIC, URL_BBS_PIC1) || isPicUrl(url)) {
            type = TYPE_PHTOT;
        } else if (checkHttpUrl(url, URL_PAGE, URL_PAGE1)) {
            type = TYPE_PAGE;
        } else if (checkHttpUrl(url, URL_TOPIC)) {
            type = TYPE_TOPIC;
        } else if (checkHttpUrl(url, QYER_SCHEME)) {
            type = TYPE_QYER_SCHEME;
        } else if (!url.startsWith("http://") && !url.startsWith("https://") && url.indexOf("://") <= 10) {
            type = TYPE_OTHER_SCHEME;
        } else if (checkHttpUrl(url, URL_CLOSE)) {
            type = TYPE_URL_CLOSE;
        } else {
            type = TYPE_URL_NO_FILTER;
        }
        return type;
    }

    public static void addQyerParams(String url) {
        if (url.indexOf("torbelio.com") <= 0) {

        } else {

        }
    }

    /**
     * 得到url最后出现/之后的值
     *
     * @param url
     */
    public static String getLastParams(String url) {
        int index = url.lastIndexOf("/");
        String params = url.substring(index + 1, url.length());
        return params;
    }

    /**
     * 得到产品id
     */
    public static String getDealProductId(String url) {
        String product_id = "";
        try {
            String regStr = ".*/deal/(\\d+)\\D*";
            Pattern pattern = Pattern.compile(regStr);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                product_id = matcher.group(1);
            }
        } catch (Exception e) {
        }

        return product_id;
    }

    /**
     * 正则验证是否是 picN 图片域名的url
     *
     * @param url
     */
    public static boolean isPicUrl(String url) {
        // Matches only http URLs whose host is pic followed by one or more digits under the fixed
        // domain; any exception leaves the result false.
        String regStr = "^http\\:\\/\\/pic[0-9]\\d*\\.qyer\\.com.*";
        boolean bl = false;
        try {


            Pattern pattern = Pattern.compile(regStr);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                bl = true;
            }
        } catch (Exception e) {
        }
        return bl;
    }


    /**
     * url 中添加固定参数 source=app
     */
    public static String addSourceApp(String url) {
        return addBaseParams(url, BASE_SOURCE);
    }

    /**
     * 给url链接添加新的参数 key=vally, 已有该参数时不添加
     *
     * @param url
     */
    public static String addParamToUrlString(String url, String key, String vally) {
        String pramUrl = url;
        // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such as
        // mailto:x. That case is caught below, and the url is then returned unchanged.
        Uri uri = Uri.parse(TextUtil.filterNull(url));
        try {
            if (url != null && uri.getQueryParameter(key) == null){
                // For example, key k with value v turns p?a=1 into p?k=v&a=1, turns p#top into
                // p?k=v#top, and turns p into p?k=v.
                if (url.contains("?")) {
                    pramUrl = url.replace("?", "?" + key + "=" + vally + "&");
                } else if (url.contains("#")) {
                    pramUrl = url.replace("#", "?" + key + "=" + vally + "#");
                } else {
                    pramUrl=pramUrl+"?"+key+"="+vally;
                }
            }
        } catch (UnsupportedOperationException e) {
            if (LogMgr.isDebug())
                e.printStackTrace();
        }
        return pramUrl;
    }

}
