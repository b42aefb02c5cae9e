/*
 * Builds the parameters for each account and social action, namely login, registration, account
 * binding, password and phone changes, profile reads and edits, follow lists and real-name checks.
 * It passes them, with an action URL and usually a response entity class, to request helpers from
 * the parent class. Results reach callers through the listener they pass in. The two user-info
 * lookups put their own listener in front, which parses the raw response before passing it on.
 * Apart from the lazily created shared instance, no state is kept between calls.
 */
package com.lorvinex.diupin.http;

import android.text.TextUtils;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AuthInfo;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.FansUsers;
import com.lorvinex.diupin.entity.FindPwdFirstStep;
import com.lorvinex.diupin.entity.FollowUsers;
import com.lorvinex.diupin.entity.LoginData;
import com.lorvinex.diupin.entity.MyUserData;
import com.lorvinex.diupin.entity.OtherData;
import com.lorvinex.diupin.entity.RecomUsers;
import com.lorvinex.diupin.entity.UpdatePhoneFirstStep;
import com.lorvinex.diupin.entity.UserDataRes;
import com.lorvinex.diupin.entity.UserInfoData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description：用户的网络请求类
 */

public class UserHttpManage extends XyHttpManage {
    /**
     * Shared instance returned by getInstance; null until the first call.
     */
    private static UserHttpManage mUserHttpManage;

    /**
     * Builds the instance on first use from the application reference it reads, then returns that
     * same object on every later call.
     */
    public static UserHttpManage getInstance() {
        if (mUserHttpManage == null) {
            mUserHttpManage = new UserHttpManage(mApplication);
        }
        return mUserHttpManage;
    }

    /**
     * Public, so separate instances can also be built; these do not replace the shared one.
     */
    public UserHttpManage(DiuPinApplication mApplication) {
        super(mApplication);
    }

    /**
     * 登录请求
     * @param userName 用户名
     * @param password 密码
     * @param device_id 设备id
     */
    public void login(String userName, String password,int login_type, String device_id, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("p1", userName);
        paramsMap.put("p2", password);
        // login_type is sent as its decimal text, so for example 2 becomes "2".
        paramsMap.put("login_type", login_type+"");
        // device_id is added only when it is neither null nor empty, so a missing id leaves the
        // key out instead of sending a blank value.
        if (!TextUtils.isEmpty(device_id)) {
            paramsMap.put("device_id", device_id);
        }
        requestPostHttp(paramsMap, LoginData.class, LorviNexUrl.getActionUrl(1, "user", "login"), listener);
    }

    /**
     * 短信验证码注册
     * @param vc_key 短信验证码key
     * @param phone 用户手机号
     * @param password 密码
     * @param verify_code 验证码
     * @param device_id 设备id
     */
    public void register(String vc_key, String phone, String password, String verify_code, String device_id, OnHttpResponseListener listener) {
        // Unlike login, every value is put as given, including a null or empty device_id.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("vc_key", vc_key);
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        paramsMap.put("verify_code", verify_code);
        paramsMap.put("device_id", device_id);
        requestPostHttp(paramsMap, UserInfoData.class, LorviNexUrl.getActionUrl(1, "user", "reg"), listener);
    }

    /**
     * 一次性完善所有用户数据
     * @param mapData
     * @param listener
     */
    public void completAllUserData(Map<String, Object> mapData,OnHttpResponseListener listener){
        // An empty map returns at once, with no request and no listener callback, so the caller
        // gets no reply in that case; a null map throws at size().
        if (mapData.size()==0) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // All edits travel as one JSON text under the single key editdata, so a map holding
        // nickname "a" and sex 1 becomes a value such as {"nickname":"a","sex":1}.
        paramsMap.put("editdata", new org.json.JSONObject(mapData).toString());
        String url = LorviNexUrl.getActionUrl(1, "userCenter", "updateMyInfo");
        requestBaseEntity(1,paramsMap, url , listener);
    }
    /**
     * 退出登录
     */
    public void loginOut() {
        // Passes null for both the entity class and the listener, so no callback is given to
        // report how the logout went.
        requestGetHttp(null,LorviNexUrl.getActionUrl(1, "user", "logout"),null);
    }

    /**
     * 绑定账户
     * @param bindType
     * @param cekey
     * @param password
     * @param openid
     * @param listener
     */
    public void bindAccont(int bindType,String cekey,String password,String openid, OnHttpResponseListener listener){
        Map<String, String> paramsMap = new HashMap<>();
        // All four keys are always sent. Type 0 carries cekey and password and leaves openid
        // blank. Any other type, for example 1, carries only openid and blanks cekey and password,
        // so the arguments for the other branch are ignored.
        if (bindType==0) {
            paramsMap.put("bind_type",bindType+"");
            paramsMap.put("cekey", cekey);
            paramsMap.put("password", password);
            paramsMap.put("openid", "");
        }else {
            paramsMap.put("bind_type",bindType+"");
            paramsMap.put("cekey", "");
            paramsMap.put("password", "");
            paramsMap.put("openid", openid);
        }
        String url = LorviNexUrl.getActionUrl(1, "user", "bind");
        requestBaseEntity(1,paramsMap, url , listener);
    }
    /**
     * 取消绑定
     * @param bindType
     * @param listener
     */
    public void unbindAccount(int bindType, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", bindType);
        // The type is given to the URL builder that takes parameters rather than sent as a form
        // body, and the requestBaseEntity overload without a form map is used.
        String url = LorviNexUrl.getParamActionUrl(1, "user", "cancelBind" , paramsMap );
        requestBaseEntity(url , listener);
    }

    /**
     * 修改密码
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public void changePassword(String oldPwd, String newPwd, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("old_pass", oldPwd);
        paramsMap.put("new_pass", newPwd);
        // Only a BaseEntity is expected back, unlike the steps below that return an entity holding
        // data for a next step.
        requestPostHttp(paramsMap, BaseEntity.class, LorviNexUrl.getActionUrl(1, "user", "updatePass"), listener);
    }

    /**
     * 找回密码的第一步, 图片验证码校验、生成验证码校验码
     * @param phone 手机号
     * @param verify_code 验证码
     * @param vc_key 验证码校验Key
     * @param listener
     */
    public void findPasswordFirstStep(String phone, String verify_code, String vc_key, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("verify_code", verify_code);
        paramsMap.put("vc_key", vc_key);
        // First of two steps; the second takes a next_key instead of the phone and verification
        // values.
        requestPostHttp(paramsMap, FindPwdFirstStep.class, LorviNexUrl.getActionUrl(1, "user", "forgetPass1"), listener);
    }

    /**
     * 找回密码的第二步，修改密码
     * @param next_key
     * @param newpass
     * @param listener
     */
    public void findPasswordSecondStep(String next_key, String newpass, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("next_key", next_key);
        paramsMap.put("newpass", newpass);
        requestPostHttp(paramsMap, BaseEntity.class, LorviNexUrl.getActionUrl(1, "user", "forgetPass2"), listener);
    }

    /**
     * 获得用户数据的详细数据
     * @param uid
     * @param listener
     */
    public void getUserDataDetail(int uid,OnHttpResponseListener listener) {
        // Starts from the map the URL helper supplies instead of a new HashMap. The fields list
        // asks for the full profile, while getUserDataBasic asks only for id, avatar and nickname.
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("uid",uid);
        paramsMap.put("fields", "id,nickname,phone,avatar,sex,bind_status,sign,regtime,diupin_num");
        // Final so the anonymous listener below can use it when parsing.
        final String url    = LorviNexUrl.getParamActionUrl(1, "info", "get", paramsMap);
        // Wraps the caller's listener. The raw response is turned into text with String.valueOf,
        // parsed into UserDataRes and only then passed on. Error and disconnect callbacks go
        // straight through, and a null caller listener makes each callback do nothing.
        OnHttpResponseListener listener2    = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                try {
                    UserDataRes userData    = (UserDataRes) DiuPinConfig.pareData(url, String.valueOf(response), UserDataRes.class);
                    if (listener != null) {
                        listener.onSucces(userData, isCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onNetDisconnect();
                }
            }
        };
        // The request is built with the wrapper, not the caller's listener, so every response goes
        // through the parsing above.
        LorviNexStringRequest request   =   getStringRequest(0, url, listener2);
        requestHttp(request, listener2);
    }

    /**
     * 获得用户的基本数据信息
     * @param uid
     * @param listener
     */
    public void getUserDataBasic(int uid,OnHttpResponseListener listener) {
        // Same flow as getUserDataDetail; only the requested fields differ.
        Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
        paramsMap.put("uid",uid);
        paramsMap.put("fields",  "id,avatar,nickname");
        final String url    = LorviNexUrl.getParamActionUrl(1, "info", "get", paramsMap);
        OnHttpResponseListener listener2    = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                try {
                    UserDataRes userData    = (UserDataRes) DiuPinConfig.pareData(url, String.valueOf(response), UserDataRes.class);
                    if (listener != null) {
                        listener.onSucces(userData, isCache);
                    }
                } catch (Exception e) {
                    // As in getUserDataDetail, a parse failure is printed and the caller gets no
                    // callback.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onNetDisconnect();
                }
            }
        };
        LorviNexStringRequest request   =   getStringRequest(0, url, listener2);
        requestHttp(request , listener2 );
    }
    /**
     * Web端扫描二维码登录
     * @param token
     * @param listener
     */
    public void QRCodeScanLogin(String token, OnHttpResponseListener listener) {
        Map<String, String> paramsMap = new HashMap<>();
        // The scanned token is the only form value, sent through the base-entity helper.
        paramsMap.put("token", token);
        String url = LorviNexUrl.getActionUrl(1, "user", "bindKey2Token");
        requestBaseEntity(1, paramsMap, url, listener);
    }
    /**
     * 获取他人数据
     * @param uid
     */
    public void getOtherData(int uid, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        // fields is sent as an empty string. This call uses the caching POST helper, unlike the
        // other POST requests here.
        paramsMap.put("fields", "");
        requestPostCacheHttp( paramsMap, OtherData.class, LorviNexUrl.getActionUrl(1, "user", "others"), listener);
    }

    /**
     * 获得推荐关注的人
     * @param offset
     * @param limit
     * @param fields
     * @param listener
     */
    public void getRecomFollowUsers(int offset, int limit, String[] fields, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Pages by offset, while the follow and fans lists page by maxid.
        paramsMap.put("offset", offset);
        paramsMap.put("limit", limit);
        paramsMap.put("fields", makeFields(fields));
        requestPostHttp( paramsMap, RecomUsers.class, LorviNexUrl.getActionUrl(1, "list", "recomAttentionUsers"), listener);
    }

    /**
     * 关注一个用户/关注多个用户
     * @param uids 用户id
     * @param listener
     * @param isFollow 是否是关注
     */
    public void followUsers(int[] uids, boolean isFollow, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        // All ids travel as one comma-joined string, so a single call covers one user or many.
        paramsMap.put("uids", makeUids(uids));
        String url;
        // The same parameters go to one of two actions: attention when isFollow is true,
        // cancelAttention otherwise, both sent through the GET helper.
        if (isFollow) {
            url = LorviNexUrl.getParamActionUrl(1, "user", "attention", paramsMap);
        } else {
            url = LorviNexUrl.getParamActionUrl(1, "user", "cancelAttention", paramsMap);
        }
        requestGetHttp(BaseEntity.class, url, listener);
    }
    /**
     * 生成uids字符串
     * @param uids
     * @return
     */
    private String makeUids(int[] uids) {
        // Appends each id with a trailing comma, then strips the last one: {3, 7, 12} builds
        // "3,7,12," and returns "3,7,12".
        String result		=	"";
        // A null array gives the empty string. So does an empty array, since the loop adds nothing
        // and the trim below is skipped.
        if (uids == null) return result;
        for (int uid : uids) {
            result += uid + ",";
        }
        // The empty check stops substring from running on an empty string, where length() - 1
        // would be -1 and throw.
        if (!TextUtils.isEmpty(result)) {
            result	= result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 获得关注用户列表
     * @param maxid
     * @param limit
     * @param fields
     * @param listener
     */
    public void getFollowUsers(int maxid, int limit, String[] fields, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        // maxid and limit page the list; getFansUsers uses the same parameter shape for the fans
        // action.
        paramsMap.put("maxid", maxid);
        paramsMap.put("limit", limit);
        paramsMap.put("fields", makeFields(fields));
        requestPostHttp( paramsMap, FollowUsers.class, LorviNexUrl.getActionUrl(1, "userCenter", "attentionList"), listener);
    }

    /**
     * 获得粉丝列表
     * @param maxid
     * @param limit
     * @param fields
     * @param listener
     */
    public void getFansUsers(int maxid, int limit, String[] fields, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("maxid", maxid);
        paramsMap.put("limit", limit);
        paramsMap.put("fields", makeFields(fields));
        requestPostHttp( paramsMap, FansUsers.class, LorviNexUrl.getActionUrl(1, "userCenter", "fansList"), listener);
    }
    /**
     * 获得我的信息
     * @param listener
     */
    public void getMyUserData( OnHttpResponseListener listener) {
        // Sends no parameters and expects MyUserData back.
        requestGetHttp(MyUserData.class, LorviNexUrl.getActionUrl(1, "userCenter", "getMyInfo"), listener);
    }
    /**
     * 修改绑定手机第一步, 输入新手机号和登录密码
     * @param new_phone 新手机号
     * @param password 登录密码
     */
    public void updatePhoneFirstStep(String new_phone, String password, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("new_phone", new_phone);
        paramsMap.put("password", password);
        // First of two phone-change steps; the second sends the SMS code with its key and a
        // next_key rather than the phone and password.
        requestPostHttp( paramsMap, UpdatePhoneFirstStep.class, LorviNexUrl.getActionUrl(1, "user", "updatePhone1"), listener);
    }
    /**
     * 修改绑定手机第二步, 输入收到的短信验证码
     * @param verify_code 短信验证码
     * @param vc_key 短信验证码Key
     * @param next_key 修改绑定key
     */
    public void updatePhoneSecondStep(String verify_code, String vc_key, String next_key, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("verify_code", verify_code);
        paramsMap.put("vc_key", vc_key);
        paramsMap.put("next_key", next_key);
        requestPostHttp( paramsMap, BaseEntity.class, LorviNexUrl.getActionUrl(1, "user", "updatePhone2"), listener);
    }

    /**
     * 获取实名认证信息
     * @param listener
     */
    public void getAuthResult(OnHttpResponseListener listener) {
        // Uses the caching variant of the GET helper, unlike getMyUserData.
        requestGetCacheHttp(AuthInfo.class, LorviNexUrl.getActionUrl(1, "wallet", "getRealnameCheckInfo"), listener);
    }

    /**
     * 招募天使，提交实名认证信息
     * @param name 姓名
     * @param id_code 身份证号码
     * @param inverse_pic 反面照
     * @param face_pic 正面照
     * @param work_pic 工作照
     * @param listener
     */
    public void recruitAngle(String name, String id_code, String inverse_pic, String face_pic, String work_pic,OnHttpResponseListener listener) {
        // Values are Strings here because the base-entity helper takes a String map, and the
        // request is sent as form data.
        Map<String,String> paramsMap=new HashMap<>();
        paramsMap.put("realname",name);
        paramsMap.put("idcard_num",id_code);
        paramsMap.put("idcard_front_pic",inverse_pic);
        paramsMap.put("idcard_back_pic",face_pic);
        // A null work photo is sent as an empty string, so this key always has a non-null value;
        // the other four values are put as given.
        paramsMap.put("idcard_by_handed_pic",(work_pic==null?"":work_pic));
        String url=LorviNexUrl.getActionUrl(1, "wallet", "realnameCheck");
        requestBaseEntity(1,paramsMap,url,listener);
    }
}
