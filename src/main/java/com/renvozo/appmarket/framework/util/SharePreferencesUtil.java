/*
 * Keeps app and user settings in the SharedPreferences file "user" behind one lazily created
 * instance. Each typed getter reads from mUserInfoSp, and each setter puts into the single shared
 * mEditor and then commits it. Some keys are built at call time: a list position, an icon name, a
 * game id list, or today's date from DateUtil.getOnlyDateString(), and the date suffix is what
 * turns the "already" counters into per-day counts. Because every setter reuses one editor, a
 * commit from any setter also writes puts left pending by other calls.
 */
package com.renvozo.appmarket.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.appmarket.MarketApp;

import java.text.SimpleDateFormat;

/**
 * 存储Preference配置信息的类。本类代表常用参数存储于"user"文件中
 */

public class SharePreferencesUtil {
    /**
     * Name of the preferences file. The key strings below are the names stored in that file, so
     * renaming one means earlier saved values are no longer read.
     */
    public static final String FILE_NAME = "user";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_NICK = "user_nick";
    public static final String KEY_USER_COIN = "user_coin";
    public static final String KEY_USER_HEAD = "user_meitu_head";
    public static final String KEY_USER_MEITU_MONEY = "user_meitu_money";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_H5_USERID = "h5_user_id";
    public static final String KEY_USER_SID = "user_sid";
    public static final String KEY_USER_STATUS = "user_status";
    public static final String KEY_USER_LAYA = "user_game_laya";
    public static final String KEY_loginout_STATUS = "user_status_isloginout";
    public static final String KEY_DOWNLOAD_INFO = "download_info";
    public static final String KEY_FIRST_LOGIN = "first_login";
    public static final String KEY_FIRST_LOGIN_VERSION_1_6 = "first_login_version_1_6";
    public static final String KEY_LOGIN_TIMES = "login_times";
    public static final String KEY_SAVE_FLOW = "save_flow";
    public static final String KEY_AUTO_UPDATE = "auto_update";

    public static final String KEY_NEW_DOWNLOAD = "new_download";
    public static final String KEY_FRAGMENT_TIPS = "fragment_tips";
    public static final String KEY_DOWNLOAD_FINISH = "download_finish";
    public static final String KEY_INSTALLED_DELETE = "installed_delete";
    public static final String KEY_FIRST_DOWNLOAD = "first_download";
    public static final String KEY_DOWNLOAD_NOTICE = "download_notice";

    public static final String KEY_ALREADY_SHOW_TIME_GIFT = "gift_showtime";
    public static final String KEY_ALREADY_SHOW_TIME_KIND = "kind_already";

    public static final String KEY_ALREADY_SHOW_TIME_NEW = "new_already";
    /**
     * Prefix only. The list position is appended, so location 3 is stored under "list_cache3".
     */
    public static final String KEY_LIST_CACHE = "list_cache";
    public static final String KEY_WAIT_WIFI = "WAIT_WIFI";
    /**
     * The per-day counter keys here and in the "_already" and "gift_showtime" constants are
     * prefixes; today's date string is appended when they are read or written.
     */
    public static final String KEY_ALREADY_SHOW_TIME = "standversion_already";
    public static final String KEY_EVERYDAY_SHOW_TIME = "standversion_showtime";
    public static final String KEY_EVERYDAY_SHOW_TIME_BUBBLE = "bubble_showtime";
    public static final String KEY_BOOK_IDS = "BOOK_IDS";
    public static final String KEY_USER_CREATE_TIME = "KEY_USER_CREATE_TIME";
    public static final String KEY_USER_TYPE = "KEY_USER_TYPE";
    public static final String KEY_PUSH_DATE = "KEY_PUSH_DATE";
    public static final String KEY_EXIT_DOWNLOAD_NAME = "KEY_EXIT_DOWNLOAD_NAME";

    /**
     * These keys lack the KEY_ prefix but live in the same file as all the others.
     */
    public static final String PAY_PHONE = "pay_phone";
    public static final String GIFTBOXDATE = "GIFTBOXDATE";
    public static final String GAMEIDS = "GAMEIDS";
    public static final String GIFTBOXSHOWTIME = "GIFTBOXSHOWTIME";
    public static final String GIFTBOXISCHECKED = "GIFTBOXISCHECKED";
    public static final String KEY_SIGN_REMIND = "key_sign_remind";
    public static final String KEY_SIGN_TIME = "key_sign_time";
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created on the first getInstance call and then reused, so every caller shares one
     * preferences handle and one editor.
     */
    private static SharePreferencesUtil sInstance;
    private SharedPreferences mUserInfoSp;
    /**
     * One editor shared by all setters. Values put on it stay pending until some commit runs.
     */
    private SharedPreferences.Editor mEditor;

    private SharePreferencesUtil(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The editor is created once here and is not recreated per
        // write.
        mUserInfoSp = context.getSharedPreferences(FILE_NAME, 0);
        mEditor = mUserInfoSp.edit();
    }

    /**
     * Builds the instance from MarketApp.getContext() on first use, so that context has to be
     * available before the first call.
     */
    public static SharePreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferencesUtil(MarketApp.getContext());
        }
        return sInstance;
    }

    /**
     * Commits whatever is pending on the shared editor. It returns false if the write to storage
     * fails.
     */
    public boolean commit() {
        return mEditor.commit();
    }

    public boolean saveUserId(String userId) {
        mEditor.putString(KEY_USER_ID, userId);
        return mEditor.commit();
    }

    /**
     * If orName is true, the stored user name is preferred. If the name is null or empty, or
     * orName is false, the stored user id is returned instead, which may be null. Example: name
     * "abc" and id "42" give "abc" when orName is true, and "42" when it is false.
     */
    public String getUserId(boolean orName) {
        String userid = null;

        if (orName) {
            userid = getUserName();
        }

        if (StringUtil.isNullOrEmpty(userid)) {
            userid = mUserInfoSp.getString(KEY_USER_ID, null);
        }

        return userid;
    }

    public String getDownloadInfo() {
        return mUserInfoSp.getString(KEY_DOWNLOAD_INFO, null);
    }

    public boolean setDownloadInfo(String info) {
        mEditor.putString(KEY_DOWNLOAD_INFO, info);
        return mEditor.commit();
    }

    public boolean saveFirstLogin(boolean first) {
        mEditor.putBoolean(KEY_FIRST_LOGIN, first);
        return mEditor.commit();
    }

    public boolean getFirstLogin() {
        // Defaults to true when nothing has been saved, so a fresh install counts as a first
        // login.
        return mUserInfoSp.getBoolean(KEY_FIRST_LOGIN, true);
    }

    public boolean saveFirstLogin_Version_1_6(boolean first) {
        mEditor.putBoolean(KEY_FIRST_LOGIN_VERSION_1_6, first);
        return mEditor.commit();
    }

    public boolean getFirstLogin_Version_1_6() {
        return mUserInfoSp.getBoolean(KEY_FIRST_LOGIN_VERSION_1_6, true);
    }

    public boolean saveLoginTime(int time) {
        mEditor.putInt(KEY_LOGIN_TIMES, time);
        return mEditor.commit();
    }

    public int getLoginTime() {
        // Defaults to 1, not 0, when no count has been saved.
        return mUserInfoSp.getInt(KEY_LOGIN_TIMES, 1);
    }

    public boolean saveFirstLogin_Version_1_6_5(boolean first) {

        // This key is a literal with a dot and is not one of the constants above, so code that
        // looks up the constants will not find it.
        mEditor.putBoolean("first_login_version_1_6.5", first);
        return mEditor.commit();
    }

    public boolean getFirstLogin_Version_1_6_5() {
        return mUserInfoSp.getBoolean("first_login_version_1_6.5", true);
    }

    public boolean saveListCache(int location, String cache) {
        mEditor.putString(KEY_LIST_CACHE + location, cache);
        return mEditor.commit();
    }

    /**
     * Returns null when nothing is saved for this position. Otherwise JsonParser turns the stored
     * JSON string into an object of ObjClass.
     */
    public <T> T getListCache(int location, Class<T> ObjClass) {
        String objString = mUserInfoSp.getString(KEY_LIST_CACHE + location, null);
        return objString != null ? JsonParser.getInstance().convertJsonToObj(objString, ObjClass) : null;
    }

    public boolean saveInstalledDelete(boolean delete) {
        mEditor.putBoolean(KEY_INSTALLED_DELETE, delete);
        return mEditor.commit();
    }

    public boolean getInstalledDelete() {
        return mUserInfoSp.getBoolean(KEY_INSTALLED_DELETE, true);
    }

    public boolean saveUserName(String name) {
        // A null or empty name returns true without writing, so the earlier saved name is kept.
        // saveUserToken, saveH5UserId and saveUserSid follow the same rule.
        if (StringUtil.isNullOrEmpty(name)) {
            return true;
        }
        mEditor.putString(KEY_USER_NAME, name);
        return mEditor.commit();
    }

    public String getUserName() {
        return mUserInfoSp.getString(KEY_USER_NAME, null);
    }

    public boolean saveUserNick(String name) {
        mEditor.putString(KEY_USER_NICK, name);
        return mEditor.commit();
    }

    public String getUserNick() {
        return mUserInfoSp.getString(KEY_USER_NICK, null);
    }

    public boolean saveUserCoin(String name) {
        mEditor.putString(KEY_USER_COIN, name);
        return mEditor.commit();
    }

    public String getUserCoin() {
        return mUserInfoSp.getString(KEY_USER_COIN, null);
    }

    public boolean saveHeadimgurl(String name) {
        mEditor.putString(KEY_USER_HEAD, name);
        return mEditor.commit();
    }

    public String getHeadimgurl() {
        return mUserInfoSp.getString(KEY_USER_HEAD, null);
    }

    public boolean saveGameLay(boolean name) {
        mEditor.putBoolean(KEY_USER_LAYA, name);
        return mEditor.commit();
    }

    public boolean getGameLay() {
        return mUserInfoSp.getBoolean(KEY_USER_LAYA, false);
    }

    public boolean saveUserMeituMoney(String name) {
        mEditor.putString(KEY_USER_MEITU_MONEY, name);
        return mEditor.commit();
    }

    public String getUserMeituMoney() {
        return mUserInfoSp.getString(KEY_USER_MEITU_MONEY, null);
    }

    public boolean saveUserToken(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return true;
        }
        mEditor.putString(KEY_USER_TOKEN, name);
        return mEditor.commit();
    }

    public String getUserToken() {
        return mUserInfoSp.getString(KEY_USER_TOKEN, null);
    }

    public boolean saveH5UserId(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return true;
        }
        mEditor.putString(KEY_H5_USERID, name);
        return mEditor.commit();
    }

    public String getH5UserId() {
        return mUserInfoSp.getString(KEY_H5_USERID, null);
    }

    public boolean saveUserSid(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return true;
        }
        mEditor.putString(KEY_USER_SID, name);
        return mEditor.commit();
    }

    public String getUserSid() {
        return mUserInfoSp.getString(KEY_USER_SID, null);
    }

    public boolean saveUserStatus(int name) {
        mEditor.putInt(KEY_USER_STATUS, name);
        return mEditor.commit();
    }

    public int getUserStatus() {
        // Returns 99 when no status has been saved, which tells an unset status apart from any
        // real value a caller stores.
        return mUserInfoSp.getInt(KEY_USER_STATUS, 99);
    }

    public boolean getIsLoginOut() {
        // Defaults to true, so a user is treated as logged out until false is saved.
        return mUserInfoSp.getBoolean(KEY_loginout_STATUS, true);
    }

    public boolean saveIsLoginOut(boolean name) {
        mEditor.putBoolean(KEY_loginout_STATUS, name);
        return mEditor.commit();
    }

    public boolean getSaveFlow() {
        return mUserInfoSp.getBoolean(KEY_SAVE_FLOW, false);
    }

    public boolean saveSaveFlow(boolean saveFlow) {
        mEditor.putBoolean(KEY_SAVE_FLOW, saveFlow);
        return mEditor.commit();
    }

    public boolean getAutoUpdate() {
        return mUserInfoSp.getBoolean(KEY_AUTO_UPDATE, true);
    }

    public boolean saveAutoUpdate(boolean autoUpdate) {
        mEditor.putBoolean(KEY_AUTO_UPDATE, autoUpdate);
        return mEditor.commit();
    }

    public boolean getNewDownload() {
        return mUserInfoSp.getBoolean(KEY_NEW_DOWNLOAD, false);
    }

    public boolean saveNewDownload(boolean newDownload) {
        mEditor.putBoolean(KEY_NEW_DOWNLOAD, newDownload);
        return mEditor.commit();
    }

    public boolean getFragmentTips() {
        return mUserInfoSp.getBoolean(KEY_FRAGMENT_TIPS, false);
    }

    public boolean saveFragmentTips(boolean newDownload) {
        mEditor.putBoolean(KEY_FRAGMENT_TIPS, newDownload);
        return mEditor.commit();
    }

    public boolean getDownloadFinish() {
        return mUserInfoSp.getBoolean(KEY_DOWNLOAD_FINISH, false);
    }

    public boolean saveDownloadFinish(boolean downloadFinish) {
        mEditor.putBoolean(KEY_DOWNLOAD_FINISH, downloadFinish);
        return mEditor.commit();
    }

    public boolean getFirstDownload() {
        return mUserInfoSp.getBoolean(KEY_FIRST_DOWNLOAD, false);
    }

    public boolean saveFirstDownload(boolean firstDownload) {
        mEditor.putBoolean(KEY_FIRST_DOWNLOAD, firstDownload);
        return mEditor.commit();
    }

    public boolean getDownloadNotice() {
        return mUserInfoSp.getBoolean(KEY_DOWNLOAD_NOTICE, true);
    }

    public boolean saveDownloadNotice(boolean firstDownload) {
        mEditor.putBoolean(KEY_DOWNLOAD_NOTICE, firstDownload);
        return mEditor.commit();
    }

    public int getDownloadType() {
        // The download type is stored under the "WAIT_WIFI" key and defaults to 0.
        return mUserInfoSp.getInt(KEY_WAIT_WIFI, 0);
    }

    public boolean saveDownloadType(int firstDownload) {
        mEditor.putInt(KEY_WAIT_WIFI, firstDownload);
        return mEditor.commit();
    }

    public boolean getCreatedDeskIcon(String iconName) {
        // One flag per icon, keyed "icon" plus the icon name. An unknown name reads as false.
        return mUserInfoSp.getBoolean("icon" + iconName, false);
    }

    public boolean setCreatedDeskIcon(String iconName, boolean created) {
        mEditor.putBoolean("icon" + iconName, created);
        return mEditor.commit();
    }

    public int getEverydayTime() {
        return mUserInfoSp.getInt(KEY_EVERYDAY_SHOW_TIME, 0);
    }

    public boolean saveEverydayTime(int time) {
        mEditor.putInt(KEY_EVERYDAY_SHOW_TIME, time);
        return mEditor.commit();
    }

    public int getAlreadyTime() {
        // The key carries today's date, so on a new day this reads a fresh key and returns 0.
        // Counts from earlier days remain in the file under their own keys.
        return mUserInfoSp.getInt(KEY_ALREADY_SHOW_TIME + DateUtil.getOnlyDateString(), 0);
    }

    public boolean saveAlreadyTime() {
        // Read, add one, write: a stored 2 becomes 3 under today's key, and with no entry yet the
        // first call stores 1.
        int time = getAlreadyTime();
        mEditor.putInt(KEY_ALREADY_SHOW_TIME + DateUtil.getOnlyDateString(), ++time);
        return mEditor.commit();
    }

    //气泡弹窗的流水数据获取  
    public int getBubbleEverydayTime() {
        return mUserInfoSp.getInt(KEY_EVERYDAY_SHOW_TIME_BUBBLE, 0);
    }

    public boolean saveBubbleEverydayTime(int time) {
        mEditor.putInt(KEY_EVERYDAY_SHOW_TIME_BUBBLE, time);
        return mEditor.commit();
    }

    //NEW弹窗的流水数据获取  
    public int getNewAlreadyTime() {
        return mUserInfoSp.getInt(KEY_ALREADY_SHOW_TIME_NEW + DateUtil.getOnlyDateString(), 0);
    }

    public boolean saveNewAlreadyTime() {
        // Same read-add-one-write steps as saveAlreadyTime, but for the NEW key prefix.
        int time = getNewAlreadyTime();
        mEditor.putInt(KEY_ALREADY_SHOW_TIME_NEW + DateUtil.getOnlyDateString(), ++time);
        return mEditor.commit();
    }

    //GIFT弹窗的流水数据获取  
    public int getGiftAlreadyTime() {
        return mUserInfoSp.getInt(KEY_ALREADY_SHOW_TIME_GIFT + DateUtil.getOnlyDateString(), 0);
    }

    public boolean saveGiftAlreadyTime() {
        // Same daily increment, for the gift prefix.
        int time = getGiftAlreadyTime();
        mEditor.putInt(KEY_ALREADY_SHOW_TIME_GIFT + DateUtil.getOnlyDateString(), ++time);
        return mEditor.commit();
    }

    //KIND弹窗的流水数据获取  
    public int getKindAlreadyTime() {
        return mUserInfoSp.getInt(KEY_ALREADY_SHOW_TIME_KIND + DateUtil.getOnlyDateString(), 0);
    }

    public boolean saveKindAlreadyTime() {
        // Same daily increment, for the kind prefix.
        int time = getKindAlreadyTime();
        mEditor.putInt(KEY_ALREADY_SHOW_TIME_KIND + DateUtil.getOnlyDateString(), ++time);
        return mEditor.commit();
    }

    public boolean saveBookIds(String name) {
        mEditor.putString(KEY_BOOK_IDS, name);
        return mEditor.commit();
    }

    public String getBookIds() {
        // Returns an empty string rather than null when nothing has been saved.
        return mUserInfoSp.getString(KEY_BOOK_IDS, "");
    }

    /**
     * General int storage under a key the caller supplies. The matching getter returns 0 when the
     * key is absent.
     */
    public boolean saveInfoByKeyValue(String key, int value) {
        mEditor.putInt(key, value);
        return mEditor.commit();
    }

    public int getInfoByKeyValue(String key) {
        return mUserInfoSp.getInt(key, 0);
    }

    public int getAlreadyTimeById(String key) {
        // The caller's key plus today's date gives a per-day counter for any id, starting at 0
        // each day.
        return mUserInfoSp.getInt(key + DateUtil.getOnlyDateString(), 0);
    }

    public boolean saveAlreadyTimeById(String key) {
        // Increments today's count for this key. A count of 4 becomes 5, and a first call on a new
        // day stores 1.
        int time = getAlreadyTimeById(key);
        mEditor.putInt(key + DateUtil.getOnlyDateString(), ++time);
        return mEditor.commit();
    }

    public boolean saveUserCreateTime(String time) {
        mEditor.putString(KEY_USER_CREATE_TIME, time);
        return mEditor.commit();
    }

    public String getUserCreateTime() {
        return mUserInfoSp.getString(KEY_USER_CREATE_TIME, null);
    }

    public boolean saveUserType(int time) {
        mEditor.putInt(KEY_USER_TYPE, time);
        return mEditor.commit();
    }

    public int getUserTypeIsNew() {
        // Returns -1 when no type has been saved, so callers can tell an unset type from a stored
        // one.
        int type = mUserInfoSp.getInt(KEY_USER_TYPE, -1);
        return type;
    }

    public boolean saveDownloadName(long gameid) {
        // The stored value is replaced with this one id followed by "&", so 42 is stored as "42&"
        // and only the latest id is kept.
        String temp = gameid + "&";
        mEditor.putString(KEY_EXIT_DOWNLOAD_NAME, temp);
        return mEditor.commit();

    }

    public boolean isExitDownloadName(long gameid) {
        String names = mUserInfoSp.getString(KEY_EXIT_DOWNLOAD_NAME, "");
        // Splits the stored value on "&": "42&" gives ["42"], and an empty stored value gives
        // [""], which matches no id.
        String[] gameids = names.split("&");

        for (String id : gameids) {
            // The id is compared as a decimal string, so 42 matches "42" but not "042".
            if (id.equals(Long.toString(gameid))) {
                return true;
            }
        }

        return false;
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners registered here are told about changes made by any setter in this class, since
        // all of them write to this one file.
        this.mUserInfoSp.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharePreferenceChageListerner(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.mUserInfoSp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setPushDate(String date) {
        this.mEditor.putString(KEY_PUSH_DATE, date);
        // Unlike most setters, this one and the other void setters below ignore the commit result,
        // so a failed write is not reported.
        this.mEditor.commit();
    }

    public String getPushDate() {
        return this.mUserInfoSp.getString(KEY_PUSH_DATE, "");
    }

    public void savePayPhone(String phone) {
        this.mEditor.putString(PAY_PHONE, phone);
        this.mEditor.commit();
    }

    public String getPayPhone() {
        // Returns an empty string when no phone has been saved.
        return this.mUserInfoSp.getString(PAY_PHONE, "");
    }

    public void setGiftBoxShowDate(String date) {
        this.mEditor.putString(GIFTBOXDATE, date);
        this.mEditor.commit();
    }

    public String getGiftBoxShowDate() {
        return this.mUserInfoSp.getString(GIFTBOXDATE, "");
    }

    public void setGiftGameIds(String gameids) {
        this.mEditor.putString(GAMEIDS, gameids);
        this.mEditor.commit();
    }

    public String getGiftGameIds() {
        return this.mUserInfoSp.getString(GAMEIDS, "");
    }

    public void setGiftBoxShowTimes(int times) {
        this.mEditor.putInt(GIFTBOXSHOWTIME, times);
        this.mEditor.commit();
    }

    public int getGiftBoxShowTimes() {
        // Defaults to 0 when nothing has been saved. This count has no date suffix, so it does not
        // reset each day.
        return this.mUserInfoSp.getInt(GIFTBOXSHOWTIME, 0);
    }

    public void setGiftBoxIsShow(boolean giftBoxIsShow) {
        this.mEditor.putBoolean(GIFTBOXISCHECKED, giftBoxIsShow);
        this.mEditor.commit();
    }

    public boolean getGiftBoxIsShow() {
        // Defaults to false when nothing has been saved.
        return this.mUserInfoSp.getBoolean(GIFTBOXISCHECKED, false);
    }

    public boolean getSignRemind() {
        // Sign reminders are off until true is saved.
        return this.mUserInfoSp.getBoolean(KEY_SIGN_REMIND, false);
    }

    public boolean saveSignRemind(boolean isSign) {
        this.mEditor.putBoolean(KEY_SIGN_REMIND, isSign);
        return mEditor.commit();
    }

    public String getSignTime() {
        // Returns an empty string when no sign time has been saved. The value is stored as given,
        // with no date parsing.
        return mUserInfoSp.getString(KEY_SIGN_TIME, "");
    }

    public boolean saveSignTime(String time) {
        this.mEditor.putString(KEY_SIGN_TIME, time);
        return mEditor.commit();
    }
}
