/*
 * Static helpers for app updates: one checks whether a named service is running, one whether a
 * downloaded APK has an expected version code, and one whether a given version is newer than the
 * installed one. Each reads system state through the given Context and keeps nothing between
 * calls.
 */
package com.lorvinex.diupin.until;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UpdateAppUtil {

    private static final String DESC_URL = "http://update.example/up.txt";

    public interface UpdateDescListener {
        void getDescSucceed(HashMap<String, Object> response);
    }

    private UpdateDescListener mUpdateDescListener;

    /**
     * @param context
     * @param serviceClassName
     * 判断服务是否启动
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services the system reports are examined, and a match requires
        // the exact fully qualified class name.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(30);
        boolean isRunning = false;
        if (services.size() != 0) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * @param context
     * @param filePath
     * @param versionCode
     * @return 检测文件是否存在，并比对版本号
     */
    public static boolean hasApkExist(Context context, String filePath, int versionCode) {
        // Returns true only when the file exists, the package manager can parse it as an archive,
        // and its versionCode equals the expected one. A missing file, an unreadable archive or
        // any other version gives false.
        boolean tag = true;
        File apk = new File(filePath);
        if (apk.exists()) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);//获取其版本信息
            if (info != null) {
                if (info.versionCode != versionCode)
                    tag = false;
            } else {
                tag = false;
            }
        } else {
            tag = false;
        }
        return tag;
    }
    
    /**
     * 检查是否存在新版本
     *
     * @param newVer
     * @return true 是，false 否
     * @throws PackageManager.NameNotFoundException
     */
    public static boolean isNeedUpdate(Context context, int newVer) throws PackageManager.NameNotFoundException {// 此处要传入一个context，主要是为了获得包管理器。
        PackageManager packageManager = context.getPackageManager();// 获得包管理器
        // NameNotFoundException from this lookup is thrown on to the caller instead of being
        // handled here.
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);// 获得包的信息
        int currentVer = packageInfo.versionCode;// 获得本地的版本信息

        // The test is strictly greater: with installed versionCode 12, newVer 13 gives true and 12
        // or lower gives false.
        return newVer > currentVer;// 找到新版本返回true
    }
}
