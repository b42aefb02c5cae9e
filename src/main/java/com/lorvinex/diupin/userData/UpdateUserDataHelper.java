/*
 * Sends profile edits (avatar, nickname, signature, sex) to the server and reports the outcome
 * through UpdateUserDataListener. Each public method checks its input, builds a map keyed by the
 * constants below and hands it to updateUserData. That method calls
 * UserHttpManage.completAllUserData and turns its three callbacks into onSucceed or onFaild.
 * Avatar changes take an extra first step: the local image is uploaded through MediaService into a
 * time-based directory under a hashed name. Only when that upload completes is the returned URL
 * put in the map and the profile request made. All results arrive asynchronously, and a null
 * listener is allowed and simply receives nothing.
 */
package com.lorvinex.diupin.userData;

import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.until.ComputingTime;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateUserDataHelper {

    /*头像*/
    public static final String AVATAR = "avatar";
    /*昵称*/
    public static final String NICKNAME = "nickname";
    /*签名*/
    public static final String SIGN = "sign";
    /*性别*/
    public static final String SEX = "sex";

    /**
     * Holds the id returned by the latest upload started in updateHeader or updateAll; each new
     * upload overwrites it.
     */
    private String mUploadTaskId;

    /**
     * 修改用户 头像
     * @param headerLocalPath 本地图片 绝对路径
     * @param listener UpdateUserDataListener
     */
    public void updateHeader(final String headerLocalPath, final UpdateUserDataListener listener){
        // A null or empty path fails at once through the listener, and no upload is started.
        if (TextUtils.isEmpty(headerLocalPath)){
            if (null != listener){
                listener.onFaild(new NullPointerException("本地图片路径为空"));
            }
            return;
        }

        // 配置图片上传参数
        UploadOptions options = new UploadOptions.Builder()
                .dir(getUploadDir())
                .aliases(getUploadFileName())
                .build();

        // 获取图片上传服务
        MediaService imageService = AlibabaSDK.getService(MediaService.class);
        // A null service ends the call with a failure report instead of an upload.
        if(null == imageService){
            if (listener != null) {
                listener.onFaild(new Exception("SDK初始化失败"));
            }
            return;
        }
        // The upload runs asynchronously, and the profile request is made only from
        // onUploadComplete, so a failed upload leaves the server profile unchanged.
        mUploadTaskId = imageService.upload(new File(headerLocalPath),
                "diupin", options, new UploadListener.BaseUploadListener() {
            @Override
            public void onUploadComplete(UploadTask task) {
                // This map holds only the avatar URL, so no other profile field travels with this
                // request.
                Map<String,Object> map = new HashMap<>();

                // 获取头像上传后 线上地址
                map.put(AVATAR,task.getResult().url);
                updateUserData(map,listener);
            }

            @Override
            public void onUploadFailed(UploadTask task, FailReason error) {
                if(listener != null)
                    listener.onFaild(new Exception(error.getMessage()));
            }

            @Override
            public void onUploadCancelled(UploadTask task) {
            }
        });
    }

    /**
     * 修改用户 昵称
     * @param newName
     * @param listener
     */
    public void updateName(String newName,final UpdateUserDataListener listener){
        // Only null and empty names are rejected here; the 2-10 character rule is applied in
        // UserChangeDataActivity, not in this method.
        if (TextUtils.isEmpty(newName)){
            if (null != listener){
                listener.onFaild(new NullPointerException("要修改的昵称为空"));
            }
            return;
        }

        Map<String,Object> map = new HashMap<String, Object>();
        map.put(NICKNAME,newName);

        updateUserData(map,listener);
    }

    /**
     * 更新签名
     * @param newSign
     * @param listener
     */
    public void updateSign(String newSign,final UpdateUserDataListener listener){


        Map<String,Object> map = new HashMap<String, Object>();
        map.put(SIGN,newSign);

        updateUserData(map,listener);
    }

    /**
     * 修改性别
     * @param sex 1 或 2
     * @param listener
     */
    public void updateSex(int sex , final UpdateUserDataListener listener){

        // Only 1 and 2 pass. For example, 0 or 3 reports a failure and sends nothing.
        if (sex != 1 && sex != 2){
            if (null != listener){
                listener.onFaild(new IllegalAccessException("要修改的性别有误"));
            }
            return;
        }

        Map<String,Object> map = new HashMap<String, Object>();
        map.put(SEX,sex);

        updateUserData(map,listener);
    }

    /**
     * 同时修改全部个人资料
     */
    public void updateAll(final Map<String, Object> map, final UpdateUserDataListener listener){
        // A null or empty map fails before any upload or request is attempted.
        if (null == map || map.size() == 0){
            if (null != listener){
                listener.onFaild(new IllegalAccessException("要修改的资料为空"));
            }
            return;
        }
        // If present, the avatar entry must be a String local path, because any other type makes
        // this cast throw.
        String headerLocalPath = (String) map.get(AVATAR);
        // Without an avatar path there is nothing to upload, so the other fields are sent directly.
        if (TextUtils.isEmpty(headerLocalPath)){
            updateUserData(map,listener);
            return;
        }

        // 配置图片上传参数
        UploadOptions options = new UploadOptions.Builder()
                .dir(getUploadDir())
                .aliases(getUploadFileName())
                .build();

        // 获取图片上传服务
        MediaService imageService = AlibabaSDK.getService(MediaService.class);
        if(null == imageService){
            if (listener != null) {
                listener.onFaild(new Exception("SDK初始化失败"));
            }
            return;
        }
        // On completion the caller's own map is changed: its local avatar path is replaced by the
        // uploaded URL before the request, so onSucceed receives the URL and not the path.
        mUploadTaskId = imageService.upload(new File(headerLocalPath),
                "diupin", options, new UploadListener.BaseUploadListener() {
            @Override
            public void onUploadComplete(UploadTask task) {
                // 获取头像上传后 线上地址
                map.put(AVATAR,task.getResult().url);
                updateUserData(map,listener);
            }

            @Override
            public void onUploadFailed(UploadTask task, FailReason error) {
                if(listener != null)
                    listener.onFaild(new Exception(error.getMessage()));
            }

            @Override
            public void onUploadCancelled(UploadTask task) {
            }
        });
    }

    //================================================= private =============================================


    /**
     * 获取上传目录
     */
    private String getUploadDir(){
        // Joins "/avatar/" with the current time in whole seconds, passed to
        // ComputingTime.getInitTime with the pattern yyyyMM/dd.
        String dir = "/avatar/" + ComputingTime.getInitTime("yyyyMM/dd", (int) (System.currentTimeMillis() / 1000));
        return dir;
    }

    /**
     * 根据当前时间生成上传文件名
     */
    private String getUploadFileName(){
        // Hashes the current millisecond timestamp into the upload alias, so two uploads started
        // in the same millisecond get the same name.
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        String name = fileNameGenerator.generate("" + System.currentTimeMillis());
        return name;
    }

    private void updateUserData(final Map<String,Object> map, final UpdateUserDataListener listener){
        if (null == map || map.size() == 0){
            if (null != listener){
                listener.onFaild(new Exception("参数错误"));
            }
            return;
        }

        // The whole map goes into one request, so a single call carries however many fields the
        // caller supplied.
        UserHttpManage.getInstance().completAllUserData(
                map,
                new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object object, boolean isCache) {

                        // The response is cast to BaseEntity. Only a getS() value of 1 counts as
                        // success; any other value reports getErr_str() as the failure message.
                        BaseEntity baseEntity = (BaseEntity) object;
                        if (baseEntity.getS() == 1){
                            if (null != listener){
                                // The listener gets back the same map that was sent, including any
                                // uploaded avatar URL.
                                listener.onSucceed(map);
                            }
                        }else {
                            if (null != listener){
                                listener.onFaild(new Exception(baseEntity.getErr_str()));
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // Server errors and a lost connection both end in onFaild, so callers
                        // handle just two outcomes.
                        if (null != listener){
                            listener.onFaild(new Exception(s));
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        if (null != listener){
                            listener.onFaild(new Exception("网络链接已断开"));
                        }
                    }
                }
        );
    }

    /**
     * 修改返回监听
     */
    public interface UpdateUserDataListener {
        /**
         * Receives the submitted map once the server has accepted it.
         */
        void onSucceed(Map<String,Object> map);
        /**
         * Receives failures from input checks, a missing upload service, a failed upload, a server
         * refusal or a network error.
         */
        void onFaild(Exception e);
    }
}
