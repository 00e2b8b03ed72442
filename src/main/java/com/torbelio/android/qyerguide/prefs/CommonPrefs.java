/*
 * Keeps the app's shared settings and saved state in one preference store named
 * "qyer_app_android", reached through a single lazily created instance. Each public method reads,
 * writes or removes one fixed key on the wrapped ExSharedPrefs, so callers never handle key
 * strings themselves. First-time flags such as first launch or first reader visit read as true
 * until a caller saves false, and times and the version code read as 0 until saved. Several text
 * getters fall back to an empty string, while the others pass no default and get whatever the
 * store returns for a missing key. Callers reach the store through getInstance, and
 * releaseInstance drops the cached instance so the next call builds a new one.
 */
package com.torbelio.android.qyerguide.prefs;

import android.content.Context;

import com.rentalor.prefs.ExSharedPrefs;

public class CommonPrefs {

	/**
	 * The one shared instance; it is null before the first getInstance call and again after
	 * releaseInstance.
	 */
	private static CommonPrefs mSettingPrefs;
	// 最新版本的下载链接
	private final String KEY_APPVIEW_URL = "appview_url";
	// 引导页版本
	private final String KEY_WEB_VERSION = "web_version";
	// 是否是第一次打开App
	private final String KEY_IS_FIRST = "key_isfirst";
	//是否是第一次打开 阅读器
	private final String KEY_FIRST_ENTER_READER = "key_first_enter_reader";
	// 是否是第一次关闭抽屉
	private final String KEY_FIRST_CLOSE_DRAWER = "key_first_close_drawer";

	//是否是第一次进入 个人日程
	private final String KEY_FIRST_ENTER_USER_PLAN = "key_first_enter_user_plan";
	// 是否是第一次进入分页阅读器
	private final String KEY_FIRST_ENTER_PAGE_READER = "key_first_enter_page_reader";

	// 当前版本的版本号
	private final String KEY_VERSION_CODE = "version_code";
	// 反馈内容
	private final String KEY_FEED_BACK = "feedback";
	// 联系方式
	private final String KEY_CONTACT_WAY = "contact_way";
	// 联系方式是否为email, 是true, 否false
	private final String KEY_CONTACT_WAY_IS_EMAIL = "contact_way_is_email";

	// 只在Wifi网络下载大图
	private final String KEY_ONLY_WIFI_DOWNLOAD = "key_only_wifi_download";
	// 是否允许接收Push推送的key
	private final String KEY_ACCEPT_PUSH = "key_accept_push";
	// 是否接收群聊消息推送
	private final String KEY_CHATROOM_MSG_PUSH = "key_chatroom_msg_push";
	// 是否接收群聊公告消息推送
	private final String KEY_CHATROOM_NOTICE_PUSH = "key_chatroom_notice_push";
	// 是否接收有新私信时推送
	private final String KEY_SESSION_PUSH = "key_session_push";
	// 校正的内容
	private final String KEY_JN_CORRECTION = "key_jn_correction";
	// 是否是菜鸟
	private final String KEY_IS_ROOKIE = "key_is_rookie";
	// 有新攻略时推送开关
	private final String KEY_NEW_GUIDE_MSG_PUSH = "key_new_guide_msg_push";
	// 攻略更新时推送开关
	private final String KEY_UPDATE_GUIDE_MSG_PUSH = "key_update_guider_msg_push";
	// 有新约伴消息时推送开关
	private final String KEY_TOGETHER_MSG_PUSH = "key_together_msg_push";
	// 评论攻略的内容
	private final String KEY_GUIDE_COMMENT = "key_guide_comment";
	// 保存Token
	private final String KEY_TOKEN = "key_token";
	// 保存用户Cookie
	private final String KEY_USER_COOKIE = "sp_key_user_cookie";
	// 删除的攻略Id
	private final String KEY_DELETE_GUIDE_ID = "key_delete_guide_id";
	// 攻略评论时推送状态是否是true
	private final String KEY_PUSH_STATE_IS_COMMINT = "key_push_state_is_commint";
	// 是否是第一次下载攻略
	private final String KEY_FIRST_DOWNLOAD_GUIDE = "key_first_download_guide";
	// 攻略下载的时间
	private final String KEY_GUIDE_DOWNLOAD_TIME = "key_guide_download_time";
	// 上次执行UseSafeCache的时间
	private final String KEY_SAFE_CACHE_TIME = "key_safe_cache_time";

	/**
	 * Holds ad data as a raw JSON string; saveAd and getAd store and return it without parsing.
	 */
	private final String KEY_AD = "key_ad_json";

    // purchase db uid
    private final String KEY_PURCHASE_DB_UID = "key_purchase_db_uid";

	/**
	 * Backing store for every key declared above; each instance creates its own in the
	 * constructor.
	 */
	private ExSharedPrefs mExSharedPrefs;

	private CommonPrefs(Context context) {
		// Every getter and setter in this class works on this one named store.
		mExSharedPrefs = new ExSharedPrefs(context, "qyer_app_android");
	}

	/**
	 * Builds the instance on the first call, using that call's context; contexts passed on later
	 * calls are not used until releaseInstance clears the field.
	 */
	public static CommonPrefs getInstance(Context context) {
		if (mSettingPrefs == null) {
			mSettingPrefs = new CommonPrefs(context);
		}
		return mSettingPrefs;
	}

	/**
	 * References handed out earlier still point at the old object; the next getInstance creates a
	 * fresh wrapper over the same named store.
	 */
	public static void releaseInstance() {
		if (mSettingPrefs != null) {
			mSettingPrefs = null;
		}
	}

	/**
	 * 保存Token
	 */
	public void saveAppToken(String appToken) {
		mExSharedPrefs.putString(KEY_TOKEN, appToken);
	}

	/**
	 * Read with no default value, so a missing token yields whatever ExSharedPrefs returns for an
	 * absent key.
	 */
	public String getAppToken() {
		return mExSharedPrefs.getString(KEY_TOKEN);
	}

	/**
	 * 保存最新版本的下载链接
	 */
	public void saveAppViewUrl(String url) {
		mExSharedPrefs.putString(KEY_APPVIEW_URL, url);
	}

	public String getAppViewUrl() {
		return mExSharedPrefs.getString(KEY_APPVIEW_URL);
	}

	/**
	 * 保存引导页是否需要更新&版本号
	 */
	public void saveWebVersion(String version) {
		mExSharedPrefs.putString(KEY_WEB_VERSION, version);
	}

	/**
	 * @return 未保存时返回def
	 */
	public String getWebVersion(String def) {
		// For example, getWebVersion("0") returns "0" until saveWebVersion has been called.
		return mExSharedPrefs.getString(KEY_WEB_VERSION, def);
	}

	public String getWebVersion() {
		return mExSharedPrefs.getString(KEY_WEB_VERSION);
	}

	/**
	 * Defaults to true, so a fresh install counts as a first launch until turnOffFirstLaunchIfOn
	 * writes false.
	 */
	public boolean isFirstLaunch() {
		return mExSharedPrefs.getBoolean(KEY_IS_FIRST, true);
	}

	public void turnOffFirstLaunchIfOn() {
		// Checking first means the write happens once; later calls read false and do nothing.
		if (isFirstLaunch()) {
			mExSharedPrefs.putBoolean(KEY_IS_FIRST, false);
		}
	}

	/**
	 * @return 未保存时返回0
	 */
	public int getVersionCode() {
		// 0 also stands for nothing saved, which is why isVersionCodeLessThan checks contains
		// before comparing.
		return mExSharedPrefs.getInt(KEY_VERSION_CODE, 0);
	}

	/**
	 * 判断已保存的版本号是否小于此版本
	 */
	public boolean isVersionCodeLessThan(int curVersionCode) {
		// Returns false when no code has been saved yet, even though getVersionCode would give 0.
		// For example, saved 5 and current 6 gives true, while nothing saved and current 6 gives
		// false.
		return mExSharedPrefs.contains(KEY_VERSION_CODE)
				&& getVersionCode() < curVersionCode;
	}

	/**
	 * 判断版本号是否一致
	 */
	public boolean isVersionCodeSame(int ver) {
		// With nothing saved the stored value reads as 0, so only ver 0 matches in that case.
		return getVersionCode() == ver;
	}

	/**
	 * 保存当前版本号
	 */
	public void saveVersionCodeIfLessThan(int versionCode) {
		// Stores versionCode directly, replacing any earlier value; right after this,
		// isVersionCodeLessThan(versionCode) returns false.
		mExSharedPrefs.putInt(KEY_VERSION_CODE, versionCode);
	}

	public void saveJnCorrection(String json) {
		mExSharedPrefs.putString(KEY_JN_CORRECTION, json);
	}

	public String getJnCorrection() {
		// Returns an empty string when nothing is saved, including after removeJnCorrection.
		return mExSharedPrefs.getString(KEY_JN_CORRECTION, "");
	}

	public void removeJnCorrection() {
		mExSharedPrefs.removeKey(KEY_JN_CORRECTION);
	}

	/**
	 * 存储吐槽内容
	 */
	public void saveGuideComment(String comment) {
		mExSharedPrefs.putString(KEY_GUIDE_COMMENT, comment);
	}

	/**
	 * 获取删除的攻略id
	 */
	public String getDeleteGuideId() {
		// An empty string means no id is pending; removeDeleteGuideId brings the key back to that
		// state.
		return mExSharedPrefs.getString(KEY_DELETE_GUIDE_ID, "");
	}

	/**
	 * 移除删除的攻略id
	 */
	public void removeDeleteGuideId() {
		mExSharedPrefs.removeKey(KEY_DELETE_GUIDE_ID);
	}

	/**
	 * 存储删除的攻略id
	 */
	public void saveDeleteGuideId(String guideId) {
		mExSharedPrefs.putString(KEY_DELETE_GUIDE_ID, guideId);
	}

	/**
	 * 保持攻略下载的时间
	 */
	public void saveGuideDownloadTime(long downloadTime){
		mExSharedPrefs.putLong(KEY_GUIDE_DOWNLOAD_TIME, downloadTime);
	}

	/**
	 * 获取攻略下载的时间
	 */
	public long getGuideDownloadTime(){
		// Returns 0 until a time is saved; the unit is whatever the caller passed to
		// saveGuideDownloadTime.
		return mExSharedPrefs.getLong(KEY_GUIDE_DOWNLOAD_TIME, 0);
	}

	/**
	 * 保持执行UseSafeCache的时间
	 */
	public void saveSafeCacheTime(long cacheTime){
		mExSharedPrefs.putLong(KEY_SAFE_CACHE_TIME, cacheTime);
	}

	/**
	 * 获取执行UseSafeCache的时间
	 */
	public long getSafeCacheTime(){
		// As with the download time, 0 means no time has been saved yet.
		return mExSharedPrefs.getLong(KEY_SAFE_CACHE_TIME, 0);
	}

	/**
	 * 是否还没下载过攻略
	 */
	public boolean isFirstDownloadGuide() {
		// Stays true until saveFirstDownloadGuide(false) is called.
		return mExSharedPrefs.getBoolean(KEY_FIRST_DOWNLOAD_GUIDE, true);
	}

	public void saveFirstDownloadGuide(boolean isFirstDownloadGuide) {
		mExSharedPrefs.putBoolean(KEY_FIRST_DOWNLOAD_GUIDE, isFirstDownloadGuide);
	}

	/**
	 * 攻略评论时推送状态是否是true
	 */
	public boolean isCommintPushState() {
		// Defaults to false; removeCommintPushState returns the key to this default by deleting it
		// rather than storing false.
		return mExSharedPrefs.getBoolean(KEY_PUSH_STATE_IS_COMMINT, false);
	}

	public void removeCommintPushState() {
		mExSharedPrefs.removeKey(KEY_PUSH_STATE_IS_COMMINT);
	}

	/**
	 * 设置评论推送的状态
	 */
	public void saveCommintPushState(boolean isCommintPushState) {
		mExSharedPrefs.putBoolean(KEY_PUSH_STATE_IS_COMMINT,
				isCommintPushState);
	}

	/**
	 * 是否是第一次进入阅读器
	 */
	public boolean isFirstEnterReader() {
		return mExSharedPrefs.getBoolean(KEY_FIRST_ENTER_READER, true);
	}

	public void saveFirstEnterReaderState(boolean state) {
		mExSharedPrefs.putBoolean(KEY_FIRST_ENTER_READER, state);
	}
	/**
	 * 是否是第一次进入分页阅读器
	 */
	public boolean isFirstEnterPageReader() {
		// Uses a key separate from the plain reader flag, so the two readers track their first
		// visits independently.
		return mExSharedPrefs.getBoolean(KEY_FIRST_ENTER_PAGE_READER, true);
	}
	public void saveFirstEnterPageReader(boolean state) {
		mExSharedPrefs.putBoolean(KEY_FIRST_ENTER_PAGE_READER, state);
	}

	/**
	 * 是否是第一次进入个人日程
	 */

	public boolean isFirstEnterUserPlan(){
		// Like the other first-time flags, this reads true until saveFirstEnterUserPlan(false) is
		// stored.
		return mExSharedPrefs.getBoolean(KEY_FIRST_ENTER_USER_PLAN, true);
	}

	public void saveFirstEnterUserPlan(boolean state) {
		mExSharedPrefs.putBoolean(KEY_FIRST_ENTER_USER_PLAN, state);
	}


	/**
	 * 是否是第一次关闭左侧菜单分类
	 */
	public boolean isFirstCloseDrawer() {
		return mExSharedPrefs.getBoolean(KEY_FIRST_CLOSE_DRAWER, true);
	}

	public void saveFirstCloseDrawerState(boolean state) {
		mExSharedPrefs.putBoolean(KEY_FIRST_CLOSE_DRAWER, state);
	}

	/**
	 * 获取吐槽内容
	 */
	public String getGuideComment() {
		// Returns an empty string when no comment is saved, including after removeGuideComment.
		return mExSharedPrefs.getString(KEY_GUIDE_COMMENT, "");
	}

	/**
	 * 移除吐槽内容
	 */
	public void removeGuideComment() {
		mExSharedPrefs.removeKey(KEY_GUIDE_COMMENT);
	}

	/**
	 * 存储FeedBack内容
	 */
	public void saveFeedback(String feedback) {
		mExSharedPrefs.putString(KEY_FEED_BACK, feedback);
	}

	/**
	 * 移除FeedBackPrefs内容
	 */
	public void removeFeedback() {
		mExSharedPrefs.removeKey(KEY_FEED_BACK);
	}

	/**
	 * 获取存储的FeedBack内容
	 */
	public String getFeedback() {
		// Returns an empty string when nothing is saved, including after removeFeedback.
		return mExSharedPrefs.getString(KEY_FEED_BACK, "");
	}

	/**
	 * 存储ContactWayIsEmail
	 */
	public void saveIsEmailContactWay(boolean isEmail) {
		mExSharedPrefs.putBoolean(KEY_CONTACT_WAY_IS_EMAIL, isEmail);
	}

	/**
	 * 返回contactWayIsEmail
	 */
	public boolean isEmailContactWay() {
		// Defaults to true, so the contact way counts as an email until false is saved;
		// removeIsEamilContactWay brings back that default.
		return mExSharedPrefs.getBoolean(KEY_CONTACT_WAY_IS_EMAIL, true);
	}

	/**
	 * 移除ContactWayIsEmail
	 */
	public void removeIsEamilContactWay() {
		mExSharedPrefs.removeKey(KEY_CONTACT_WAY_IS_EMAIL);
	}

	/**
	 * 存储 contactWay(邮箱/qq号)
	 */
	public void saveContactWay(String contactWay) {
		mExSharedPrefs.putString(KEY_CONTACT_WAY, contactWay);
	}

	/**
	 * 获取 contactWay(邮箱/qq号)
	 */
	public String getContactWay() {
		return mExSharedPrefs.getString(KEY_CONTACT_WAY, "");
	}

	/**
	 * 移除存储的 contactWay(邮箱/qq号)
	 */
	public void removeContactWay() {
		mExSharedPrefs.removeKey(KEY_CONTACT_WAY);
	}

	/**
	 * 保存只只在Wifi网络下载大图
	 */
	public void saveOnlyWifiDownload(boolean onlyWifiDownload) {
		mExSharedPrefs.putBoolean(KEY_ONLY_WIFI_DOWNLOAD, onlyWifiDownload);
	}

	/**
	 * 获取是否只只在Wifi网络下载大图. 默认为true
	 *
	 * @return 默认为true
	 */
	public boolean isOnlyWifiDownload() {
		return mExSharedPrefs.getBoolean(KEY_ONLY_WIFI_DOWNLOAD, true);
	}

	/**
	 * 是否包含群聊的推送设置
	 */
	public boolean isChatroomSettingsContains() {
		// True only when both chatroom keys have been written, because their getters default to
		// false and cannot show whether a value was ever saved. For example, after only
		// setChatroomMsgPushEnable(true) this still returns false.
		return mExSharedPrefs.contains(KEY_CHATROOM_MSG_PUSH) &&
				mExSharedPrefs.contains(KEY_CHATROOM_NOTICE_PUSH);
	}

	/**
	 * 群聊消息推送是否开启
	 */
	public boolean isChatroomMsgPushEnable() {
		return mExSharedPrefs.getBoolean(KEY_CHATROOM_MSG_PUSH, false);
	}

	public void setChatroomMsgPushEnable(boolean enable) {
		mExSharedPrefs.putBoolean(KEY_CHATROOM_MSG_PUSH, enable);
	}

	/**
	 * 群聊公告消息推送是否开启
	 */
	public boolean isChatroomNoticePushEnable() {
		return mExSharedPrefs.getBoolean(KEY_CHATROOM_NOTICE_PUSH, false);
	}

	public void setChatroomNoticePushEnable(boolean enable) {
		mExSharedPrefs.putBoolean(KEY_CHATROOM_NOTICE_PUSH, enable);
	}

	/**
	 * 有新私信时推送是否开启
	 * true: 始终接收
	 * false:仅好友
	 */
	public boolean isSessionPushEnable() {
		// Defaults to true, which the note above maps to always receiving private-message pushes.
		return mExSharedPrefs.getBoolean(KEY_SESSION_PUSH, true);
	}

	public void setSessionPushEnable(boolean enable) {
		mExSharedPrefs.putBoolean(KEY_SESSION_PUSH, enable);
	}

	/**
	 * 将用户设置为菜鸟
	 */
	public void saveIsRookie(){
		mExSharedPrefs.putBoolean(KEY_IS_ROOKIE, true);
	}

	/**
	 * 将用户设置为非菜鸟
	 */
	public void saveNoRookie(){
		mExSharedPrefs.putBoolean(KEY_IS_ROOKIE, false);
	}

	/**
	 * 判断用户是否菜鸟
	 */
	public boolean isRookie(){
		// Defaults to false; saveIsRookie and saveNoRookie each write a fixed value to this key.
		return mExSharedPrefs.getBoolean(KEY_IS_ROOKIE, false);
	}

	/**
	 * 有新攻略时推送开关
	 */
	public boolean isNewGuidePushEnable() {
		// The new-guide, guide-update and together push switches all read as true until a caller
		// saves false.
		return mExSharedPrefs.getBoolean(KEY_NEW_GUIDE_MSG_PUSH, true);
	}

	public void saveNewGuidePushEnable(boolean enable) {
		mExSharedPrefs.putBoolean(KEY_NEW_GUIDE_MSG_PUSH, enable);
	}

	/**
	 * 保存用户Cookie
	 */
	public void saveUserCookie(String cookie) {
		mExSharedPrefs.putString(KEY_USER_COOKIE, cookie);
	}

	/**
	 * 获取用户Cookie
	 */
	public String getUserCookie() {
		// Returns an empty string when no cookie is saved.
		return mExSharedPrefs.getString(KEY_USER_COOKIE, "");
	}

	/**
	 * 删除用户Cookie
	 */
	public boolean removeUserCookie() {
		// Passes back the boolean from ExSharedPrefs.removeKey, which the other remove methods in
		// this class discard.
		return mExSharedPrefs.removeKey(KEY_USER_COOKIE);
	}

	/**
	 * 攻略更新时推送开关
	 */
	public boolean isUpdateGuidePushEnable() {
		return mExSharedPrefs.getBoolean(KEY_UPDATE_GUIDE_MSG_PUSH, true);
	}

	public void saveUpdateGuidePushEnable(boolean enable) {
		mExSharedPrefs.putBoolean(KEY_UPDATE_GUIDE_MSG_PUSH, enable);
	}

	/**
	 * 有新约伴消息时推送开关
	 */
	public boolean isTogetherPushEnable() {
		return mExSharedPrefs.getBoolean(KEY_TOGETHER_MSG_PUSH, true);
	}

	public void saveTogetherPushEnable(boolean enable) {
		mExSharedPrefs.putBoolean(KEY_TOGETHER_MSG_PUSH, enable);
	}

	public void saveAd(String adJson) {
		mExSharedPrefs.putString(KEY_AD, adJson);
	}

	public String getAd() {
		// Read with no default value, like getAppToken.
		return mExSharedPrefs.getString(KEY_AD);
	}

    public void savePurchaseDbUid(String uid) {
        mExSharedPrefs.putString(KEY_PURCHASE_DB_UID, uid);
    }

    /**
     * Removes the key rather than storing an empty string, so getPurchaseDbUid then reads it as
     * absent.
     */
    public void clearPurchaseDbUid() {
        mExSharedPrefs.removeKey(KEY_PURCHASE_DB_UID);
    }

    public String getPurchaseDbUid() {
        return mExSharedPrefs.getString(KEY_PURCHASE_DB_UID);
    }

}
