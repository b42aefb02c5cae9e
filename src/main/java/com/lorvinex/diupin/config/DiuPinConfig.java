/*
 * Holds process-wide static settings over the "diupinData" SharedPreferences file, with typed
 * get/set helpers and lazily restored caches for DynamicConfig, Found, IndexRecent and the
 * logged-in UserInfo. initConfig must first run with a Context. Every typed accessor except
 * getLongByKey calls it again with the saved context, reloading the preferences before use.
 * pareData is the common JSON path: it parses with Gson and, when given a key, mirrors the raw
 * JSON to a cache file through RootFile. The class also builds the comma-separated user parameter
 * string from the app version, a CRC32 device value and the session key, and can checksum files.
 */
package com.lorvinex.diupin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvinex.diupin.entity.DynamicConfig;
import com.lorvinex.diupin.entity.Found;
import com.lorvinex.diupin.entity.IndexRecent;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.file.RootFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class DiuPinConfig {

    public static final String CONFIG_KEY = "configKey";
    private static DynamicConfig diuPindynamicConfig;
    public static Found dFound;
    public static IndexRecent mIndexRecent;
    private static DiuPinConfig mDiupinConfig;
    private static SharedPreferences diuPinConfig;
    private static SharedPreferences.Editor diuPinConfigEditor;
    public static final String DATA_NAME = "diupinData";
    public static final String USER_INFO = "userInfo";
    public static final String HEAD_KEY = "user-param";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String OPEN_ID = "openid";
    public static final String SESSION_KEY = "session_key";
    public static final String DEVICE_ID = "device_id";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_PASS = "loginPass";
    public static final String AUTO_LOGIN = "autoLogin";
    public static final String LOGIN_TYPE = "login_type";
    private static UserInfo loginUserInfo;
    private static Context configContext;
    public static final String TITLE_IMAGE_W_H = "@100w_100h_1";
    public static boolean isDebug = true;
    private static Toast mToast;
    public static final boolean isLocal = false;
    public static final String FOUND_URL = "http://app.appvendor.example/cfg/found.txt";
    private static final String KEY_WATCH_VIDEO_ONLY_WIFI = "watch_the_video_only_wifi";
    private static final String KEY_IS_SHOW_ADINCOME_INTRODUCTION = "first_view_adincome";
    private static final String KEY_RECEIVE_PUSH_MESSAGE = "receive_push_message";
    private static final String KEY_HAS_NEW_ACTIVITY = "has_new_activity";
    private static final String KEY_HAD_SELECTED_ATTENTION_TAGS = "had_selected_attention_tags";
    private static final String KEY_ATTENTION_TAGS = "attention_tags";
    private static final String KEY_LAST_ACTIVITY_VERSION = "last_new_activity_version";
    public static String version = "2.2";
    /**
     * Captured once when the class loads, so the MAC fallback in getMacAddress stays the same for
     * the whole process.
     */
    private static long time = System.currentTimeMillis();


    public static void initConfig(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences re-check the file for changes, so calling
        // this again reloads values written by other processes.
        diuPinConfig = context
                .getSharedPreferences(DATA_NAME,
                        Context.MODE_PRIVATE
                                | Context.MODE_MULTI_PROCESS);
        diuPinConfigEditor = diuPinConfig.edit();
        configContext = context;
    }

    public static Context getConfigContext() {
        return configContext;
    }

    /**
     * 保存动态接口返回的data
     *
     * @return
     */
    public static DynamicConfig getDynamicConfig() {

        // The cache is restored from the JSON stored under CONFIG_KEY. If nothing is stored,
        // pareData returns null and the next call tries again.
        if (diuPindynamicConfig == null) {
            try {
                setDynamicConfig((DynamicConfig) pareData(getConfigUrl(), getStringByKey(CONFIG_KEY), DynamicConfig.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return diuPindynamicConfig;
    }


    public static void setDynamicConfig(DynamicConfig diuPindynamicConfigs) {
        diuPindynamicConfig = diuPindynamicConfigs;
    }


    /**
     * 保存发现接口返回的data
     *
     * @param dFon
     */
    public static void setFound(Found dFon) {
        dFound = dFon;
    }


    public static Found getFound() {
        if (dFound == null) {
            try {
                // The stored JSON is read from preferences under the FOUND_URL key; pareData then
                // writes the same JSON to the cache file with that key.
                setFound((Found) pareData(FOUND_URL, getStringByKey(FOUND_URL), Found.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dFound;
    }

    public static void setIndexRecent(IndexRecent indexRecent) {
        mIndexRecent = indexRecent;
    }

    /**
     * 获取最近播放记录
     *
     * @return
     */
    public static IndexRecent getIndexRecent() {
        if (mIndexRecent == null) {
            try {
                // An empty urlKey parses the cache file's contents without writing them back.
                setIndexRecent((IndexRecent) pareData("", RootFile.readCacheFiles("RECENT_FILE_NAME"),
                        IndexRecent.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mIndexRecent;
    }

    public static boolean isDebug() {
        return isDebug;
    }


    public static void setUserInfo(UserInfo userInfo) {
        loginUserInfo = userInfo;
        // Clearing the user stores "" and nulls the in-memory copy, so the next getUserInfo reads
        // storage again.
        setStringByKey(USER_INFO, userInfo == null ? "" : UserInfo.tojson(userInfo));
    }

    /**
     * 获取缓存userInfo
     *
     * @return
     */
    public static UserInfo getUserInfo() {
        // Never returns null: when stored JSON is missing or doesn't parse to a user, a new empty
        // UserInfo is cached and returned.
        if (loginUserInfo == null) {
            loginUserInfo = UserInfo
                    .toUserinfo(getStringByKey(USER_INFO));
            if (loginUserInfo == null) {
                loginUserInfo = new UserInfo();
            }
        }
        return loginUserInfo;
    }

    /**
     * 获取uid
     *
     * @return
     */
    public static int getUserId() {
        return getUserInfo() != null ? getUserInfo().getUid() : 0;
    }



    /**
     * 解析数据
     *
     * @param json
     * @param cla
     * @param <T>
     * @return
     */
    public static <T> T pareData(String urlKey, String json, Class<T> cla) {
        // Empty or null JSON returns null and writes no cache file. Malformed JSON throws from
        // Gson, and the callers catch it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        T object = gson.fromJson(json, cla);
        if (!TextUtils.isEmpty(urlKey)) {
            // The raw input string is cached, not a reserialized object, and the write happens
            // only after parsing succeeds.
            RootFile.wirteCacheFiles(urlKey, json);
        }
        if (isDebug()) {

        }
        return object;
    }






    public static void showMsg(Object msg) {
        // Null or "" is ignored. Any visible toast is cancelled first, so quick successive
        // messages replace each other instead of queueing.
        if (msg == null || msg.equals(""))
            return;
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(DiuPinConfig.getConfigContext(),
                String.valueOf(msg), Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CLIP_HORIZONTAL, 0, 0);
        mToast.show();
    }





    public static void setSessionKey(String key) {
        // Null is stored as "", and getSessionKey then reports the fixed "abcd" value.
        key = TextUtils.isEmpty(key) ? "" : key;
        setStringByKey(SESSION_KEY, key);
    }

    public static String getConfigUrl() {
        return "http://cfg.appvendor.example/cfg/cfg.txt";
    }

    public static void setBooleanByKey(String key, boolean value) {
        initConfig(configContext);
        // commit writes synchronously; its success result is ignored.
        diuPinConfigEditor.putBoolean(key, value).commit();
    }

    public static boolean getBooleanByKey(String key) {
        initConfig(configContext);
        return diuPinConfig.getBoolean(key, false);
    }

    public static boolean getBooleanByKey(String key, boolean defaultValue) {
        initConfig(configContext);
        return diuPinConfig.getBoolean(key, defaultValue);
    }

    public static void setStringByKey(String key, String value) {
        initConfig(configContext);
        diuPinConfigEditor.putString(key, value).commit();
    }

    public static String getStringByKey(String key) {
        initConfig(configContext);
        return diuPinConfig.getString(key, "");
    }

    public static void setIntByKey(String key, int value) {
        initConfig(configContext);
        diuPinConfigEditor.putInt(key, value).commit();
    }

    public static int getIntByKey(String key) {
        initConfig(configContext);
        return diuPinConfig.getInt(key, 0);
    }

    public static void setFloatByKey(String key, float value) {
        initConfig(configContext);
        diuPinConfigEditor.putFloat(key, value).commit();
    }

    public static float getFloatByKey(String key) {
        initConfig(configContext);
        return diuPinConfig.getFloat(key, 0f);
    }

    public static void setLongByKey(String key, long value) {
        initConfig(configContext);
        diuPinConfigEditor.putLong(key, value).commit();
    }

    public static long getLongByKey(String key) {
        // Reads the preferences instance last loaded without calling initConfig, so it relies on
        // an earlier call having run.
        return diuPinConfig.getLong(key, 0);
    }

    public static String getMacAddress(boolean isCRC32) {
        WifiManager wifi = (WifiManager) configContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            // With no MAC available, the class-load timestamp is used instead, e.g.
            // "1700000000000", and stays fixed for the process.
            macAddress = time + "";
        }
        if (isCRC32) {
            // CRC32.getValue is an unsigned 32-bit value held in a long, so the result is a
            // decimal string from 0 to 4294967295. The bytes come from the platform default
            // charset.
            CRC32 crc32 = new CRC32();
            crc32.update(macAddress.getBytes());
            macAddress = crc32.getValue() + "";
        }
        return macAddress;
    }

    public static String getUserParams() {
        String session_key = getSessionKey();
        // Produces "1,<version>,<CRC32 of MAC>,<session key>". For example, version "2.2",
        // checksum 305419896 and the default session give "1,2.2,305419896,abcd".
        String params = "1,";
        params += version;
        params += ",";
        params += getMacAddress(true);
        params += ",";
        params += TextUtils.isEmpty(session_key) ? "" : "" + session_key;
        return params;
    }

    public static String getSessionKey() {
        String sessionKey = getStringByKey(SESSION_KEY);
        // An unset or empty session key becomes "abcd", so callers always get a non-empty value.
        sessionKey = TextUtils.isEmpty(sessionKey) ? "abcd" : sessionKey;
        return sessionKey;
    }

    public static int getLoginType() {
        return getIntByKey(LOGIN_TYPE);
    }

    public static void setLoginType(int type) {
        setIntByKey(LOGIN_TYPE, type);
    }

    public static void setWatchVideoOnlyWifi(boolean isOnlyWifi) {
        setBooleanByKey(KEY_WATCH_VIDEO_ONLY_WIFI, isOnlyWifi);
    }

    public static boolean isWatchVideoOnlyWifi() {
        // Defaults to true when never set, as does isReceivePushMessage.
        return getBooleanByKey(KEY_WATCH_VIDEO_ONLY_WIFI, true);
    }

    public static void setReceivePushMessage(boolean isReceive) {
        setBooleanByKey(KEY_RECEIVE_PUSH_MESSAGE, isReceive);
    }

    public static boolean isReceivePushMessage() {
        return getBooleanByKey(KEY_RECEIVE_PUSH_MESSAGE, true);
    }

    public static boolean isShowAdincomeIntroduction(int uid) {
        // Stored per user under the key plus "_" and the uid, e.g. "first_view_adincome_42"; it
        // defaults to true.
        return getBooleanByKey(KEY_IS_SHOW_ADINCOME_INTRODUCTION + "_" + uid, true);
    }

    public static void setShowAdincomeIntroduction(int uid, boolean isShow) {
        setBooleanByKey(KEY_IS_SHOW_ADINCOME_INTRODUCTION + "_" + uid, isShow);
    }

    public static void setNewActivity(boolean newActivity) {
        setBooleanByKey(KEY_HAS_NEW_ACTIVITY, newActivity);
    }

    public static boolean hasNewActivity() {
        return getBooleanByKey(KEY_HAS_NEW_ACTIVITY, false);
    }

    public static boolean hadSelectedAttentionTags() {
        return getBooleanByKey(KEY_HAD_SELECTED_ATTENTION_TAGS, false);
    }

    public static void setSelectedAttentionTags(boolean isSelected) {
        setBooleanByKey(KEY_HAD_SELECTED_ATTENTION_TAGS, isSelected);
    }


    public static String getAttentionTags() {
        return getStringByKey(KEY_ATTENTION_TAGS);
    }

    public static void setAttentionTags(String tags) {
        setStringByKey(KEY_ATTENTION_TAGS, tags);
    }

    public static void setLastActivityVersion(String version) {
        setStringByKey(KEY_LAST_ACTIVITY_VERSION, version);
    }

    public static String getLastActivityVersion() {
        return getStringByKey(KEY_LAST_ACTIVITY_VERSION);
    }

    public static String getAppUpdateUrl() {
        return "http://app.appvendor.example/cfg/up.txt";
    }



    public static String crc32(String file) {
        String retStr = "";
        try {

            //校验类
            CRC32 check = new CRC32();
            File sourceFile = new File(file);
            FileInputStream fis = new FileInputStream(sourceFile);
            // CheckedInputStream updates the checksum on every read, so draining the stream in 64
            // KiB chunks until read returns -1 covers the whole file.
            CheckedInputStream csis = new CheckedInputStream(fis, check);
            final int size = 65536;
            byte buf[] = new byte[size];

            //读取文件内容，通过校验类
            while (csis.read(buf) >= 0) {
            }
            // Lowercase hex without leading zeros; a checksum of 0x0a1b2c3d becomes "a1b2c3d".
            retStr = Long.toHexString(csis.getChecksum().getValue());
            csis.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns "" when the file can't be found or an I/O error occurs.
        return retStr;
    }


}
