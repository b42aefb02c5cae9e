/*
 * Starts the Alibaba SDK asynchronously in the online environment. Once it succeeds, the helper
 * registers the cloud push channel. When registration succeeds it sets the success flag, saves the
 * push device id in DiuPinConfig and calls UserHelper.autoLogin. One eagerly created instance
 * holds the flag, which stays false until the last callback runs. getDevicesId reads the live push
 * id once the flag is set, and before that falls back to the saved id or an empty string.
 */
package com.lorvinex.diupin.until;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.lorvinex.diupin.config.DiuPinConfig;

/**
 * onesdk初始化工具类
 */
public class OneSDKInitHelper {
    private static final String TAG = "OneSDKInitHelper";
    /**
     * Set only in the push-register success callback and never reset.
     */
    private boolean isCloudPushInitSucceed;

    private static OneSDKInitHelper instance = new OneSDKInitHelper();

    /**
     * 初始化onesdk，启动云推送服务
     *
     * @param application Application
     */
    public static void init(Application application) {
    	OneSDKInitHelper.getInstance().initOneSDK(application);
    }

    public static OneSDKInitHelper getInstance(){
        return instance;
    }

    /**
     * 云推送Service是否初始化成功
     *
     * @return
     */
    public static boolean isPushSDKInitSucceed(){
        return OneSDKInitHelper.getInstance().isCloudPushInitSucceed;
    }

    public static String getDevicesId(){
        String deviceId = null;
        // Until registration succeeds, the value saved by an earlier successful run is used, so
        // the result is never null.
        if(OneSDKInitHelper.isPushSDKInitSucceed()){
            CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
            deviceId = pushService.getDeviceId();
        }else{
            deviceId=DiuPinConfig.getStringByKey("device_id");
            if(TextUtils.isEmpty(deviceId)){
                deviceId="";
            }
        }
        return deviceId;
    }

    private void initOneSDK(final Context applicationContext) {
        AlibabaSDK.setEnvironment(Environment.ONLINE);
        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override public void onSuccess() {
                Log.d(TAG, "init onesdk success");
                initCloudChannel(applicationContext);
            }

            @Override public void onFailure(int code, String message) {
                Log.e(TAG, "init onesdk failed : " + message);
            }
        });
    }

    /**
     * 初始化云推送通道
     *
     * @param applicationContext
     */
    private void initCloudChannel(final Context applicationContext) {
        final CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        pushService.register(applicationContext, new CommonCallback() {
            @Override public void onSuccess() {
                isCloudPushInitSucceed = true;
                // The id is saved so that later calls, and later launches, can read it before push
                // registration finishes.
                DiuPinConfig.setStringByKey("device_id", pushService.getDeviceId());
                //获取到devicesId自动注册
                UserHelper.autoLogin();
            }

            @Override public void onFailed(String errorCode, String errorMessage) {
            	
                // A failure only logs the error: the flag stays false, no id is stored and
                // autoLogin is not called.
                Log.d(TAG, "init cloudchannel failed === errorMessage:" + errorMessage + ",errorCode:" + errorCode);
            }
        });
    }

}
