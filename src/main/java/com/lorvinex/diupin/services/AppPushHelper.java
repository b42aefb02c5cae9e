package com.lorvinex.diupin.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.auth.AutnActivity;
import com.lorvinex.diupin.comment.UserCommentAcitivty;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.my.wallet.WalletActivity;
import com.lorvinex.diupin.sql.model.PushModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppPushHelper {

    private static final String TAG = "AppPushHelper";

    public static void appPush(String title, String content) {
        if (DiuPinConfig.isDebug())
            Log.d(TAG, "推送内容：" + content);
        /*
         * 数据格式：{"en":事件名, "data":{"summary":摘要内容, ...}, ...}
		 */
        try {
            JSONObject jsonObject = new JSONObject(content);
            String eventModule = jsonObject.getString("en");
            JSONObject data = jsonObject.getJSONObject("data");
            String dateContent = data.getString("summary");

            if (isHandlePush(eventModule)) {
                int pushType = PushMessage.getPushType(eventModule);
                distributeMessages(pushType, eventModule, dateContent, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "AppPushHelper", e);
        }

    }

    private static boolean isHandlePush(String event) {
        return true;
    }

    private static void distributeMessages(int type, String event, String content, JSONObject data) {
        switch (type) {
            case 1:
                handleComment(type, event, content, data);
                break;
            case 2:
                handleNewVideo(type, event, content, data);
                break;
            case 3:
                handleOfflineVideo(type, event, content, data);
                break;
            case 4:
                handleSystem(type, event, content, data);
                break;
        }
    }

    private static void handleComment(int type, String event, String content, JSONObject data) {
        handleDefaultPushMessage(type, event, content);
    }

    private static void handleNewVideo(int type, String event, String content, JSONObject data) {
        handleDefaultPushMessage(type, event, content);
    }

    private static void handleOfflineVideo(int type, String event, String content, JSONObject data) {
        handleDefaultPushMessage(type, event, content);
    }

    private static void handleSystem(int type, String event, String content, JSONObject data) {
        handleDefaultPushMessage(type, event, content);
    }

    private static void handleDefaultPushMessage(int type, String event, String content) {

        PushModel pushDbModel = new PushModel(DiuPinApplication.getInstance(), DiuPinConfig.getUserId());
        int unreadNum = pushDbModel.getUnreadCount(type) + 1;
        PushMessage item = new PushMessage(type, event, content);
        item.setUnreadNum(unreadNum);
        updatePushUnreadNum(item);
        EventBus.getDefault().post(item);
    }

    private static void updatePushUnreadNum(PushMessage item) {
        PushModel pushDbModel = new PushModel(DiuPinApplication.getInstance(), DiuPinConfig.getUserId());
        pushDbModel.updataMessage(item);
    }

    //点击推送通知后跳转到对应的页面
    public static void handlePushNotification(Context context, String title, String summary, String extraMap) {

        Intent intent = new Intent();
        PushExtra pushExtra = new PushExtra(extraMap);

        //根据推送类型，选择相应的页面
        switch (pushExtra.getType()) {
            case PushExtra.TYPE_WALLET:
                intent.setClass(context, WalletActivity.class);
                break;

            case PushExtra.TYPE_COMMENT:
                intent.setClass(context, UserCommentAcitivty.class);
                break;
            case PushExtra.TYPE_AUTH:
                intent.setClass(context, AutnActivity.class);
                break;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DiuPinConfig.getConfigContext().startActivity(intent);
    }

    public static class PushExtra {

        public static final String TYPE_WALLET = "wallet";
        public static final String TYPE_COMMENT = "comment";
        public static final String TYPE_AUTH = "auth";

        private String type;

        private String data;

        private Map<String, Object> mDataMap;

        public PushExtra(String jsonExtra) {
            try {
                JSONObject object = new JSONObject(jsonExtra);
                if (!object.isNull("type")) {
                    setType(object.getString("type"));
                }
                if (!object.isNull("data")) {
                    setData(object.getString("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private void setData(String data) {
            this.data = data;
        }

        public Map<String, Object> getDataMap() {
            if (mDataMap == null) {
                mDataMap = new HashMap<>();
                try {
                    JSONObject object = new JSONObject(data);

                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = object.get(key);
                        mDataMap.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mDataMap;
        }
    }
}
