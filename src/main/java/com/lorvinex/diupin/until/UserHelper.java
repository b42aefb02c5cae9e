/*
 * Logs a user in through UserHttpManage. On success it stores the returned UserInfo, the session
 * key and the credentials in DiuPinConfig, switches the UserSpace user, fetches recent data for
 * the uid and posts EventBus messages. autoLogin replays the stored credentials on the branch
 * picked by the saved login_type, and loginOut clears the session key and posts logged-out
 * messages. The isLogin variants treat a non-empty session key as logged in; otherwise they may
 * open LoginActivity. All state is static, so the single instance only gives callers something to
 * set the listener on.
 */
package com.lorvinex.diupin.until;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.google.gson.Gson;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.IndexRecent;
import com.lorvinex.diupin.entity.LoginData;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.event.LoginEventMessage;
import com.lorvinex.diupin.entity.event.RecengMessage;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.AbstractHttpRepsonse;
import com.lorvinex.diupin.http.ConfigManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.login_register.LoginActivity;
import com.lorvinex.diupin.video.qupai.UserSpace;

import de.greenrobot.event.EventBus;

public class UserHelper {
	public static final String LOGIN_OUT_ACTION = "diupin_login_out";
	public static DiuPinApplication application;
	public static UserHelper mUserHelper;
	/**
	 * Time in milliseconds of the last autoLogin attempt, used as a throttle. Starting at 0 means
	 * the first call always passes the 2000 ms check.
	 */
	public static long longinTime = 0;
	/**
	 * Shared by every caller because it is static. autoLogin passes it to login, so whichever
	 * listener was set last gets the auto-login result.
	 */
	public static OnLoginListener listener;

	public interface OnLoginListener {
		public void onLogin(UserInfo info);
	}

	public static void init(DiuPinApplication application) {
		UserHelper.application = application;
	}

	/**
	 * Creates the instance on first use. It has no fields of its own, so every instance sees the
	 * same static state.
	 */
	public static UserHelper getInstance() {
		if (mUserHelper == null) {
			mUserHelper = new UserHelper();
		}
		return mUserHelper;
	}

	public void setLoginListener(OnLoginListener listener) {
		UserHelper.listener = listener;
	}

	/** 登录 */
	public static void login(final String userName, final String password,
			final int login_type, String device_id,
			final OnLoginListener listener) {
		// Every outcome calls the listener exactly once: with the UserInfo when s is 1, and with
		// null on a server-side failure, an error or a disconnect. The listener parameter shadows
		// the static field of the same name.
		UserHttpManage.getInstance().login(userName, password, login_type,
				device_id, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object httpResponse, boolean ResCache) {
						final LoginData mData = (LoginData) httpResponse;
						if (mData.getS() == 1) {
							final UserInfo userInfo = mData.getD();
							// 接口登录 返回接口

							if (listener != null) {
								// Runs before setUserData, so isLogin() called from inside onLogin
								// still sees the previously stored user.
								listener.onLogin(userInfo);
							}

							// 账号和 DiuPinApplication.getInstance()云通账号 一致
							UserSpace us = new UserSpace(DiuPinApplication.getInstance());
							us.changeUser(""+userInfo.getUid(),userInfo.getNickname());


							UserHelper.setUserData(userInfo);

							// Persisted so that autoLogin later reads the credentials back from
							// the same keys chosen below.
							DiuPinConfig.setIntByKey("login_type", login_type);

							// Type 0 stores the two arguments as loginName and loginPass. Any
							// other type stores them as access_token and openid. These are exactly
							// the keys autoLogin reads back.
							switch (login_type) {
								case 0:
									DiuPinConfig.setStringByKey("loginName",
											userName);
									DiuPinConfig.setStringByKey("loginPass",
											password);
									break;
								default:
									DiuPinConfig.setStringByKey("access_token",
											userName);
									DiuPinConfig
											.setStringByKey("openid", password);
									break;
							}
							// Only onSucces is overridden, so a failed recent-data request does
							// nothing here. LoginEventMessage below is posted regardless of this
							// response.
							ConfigManage.getInstance().receng(
									new AbstractHttpRepsonse() {
										@Override
										public void onSucces(
												Object httpResponse,
												boolean ResCache) {
											IndexRecent data = (IndexRecent) httpResponse;
											if (data.getS() == 1) {
												// With a non-empty list, the server timestamp is
												// saved under RECENT_TIME_<uid>. The whole response,
												// stamped with the uid, is written as JSON to the
												// cache entry named by the literal
												// "RECENT_FILE_NAME".
												if (data.getD() != null
														&& data.getD().getData() != null
														&& data.getD().getData().size() != 0) {
													data.setUid(userInfo.getUid());
													DiuPinConfig
															.setIntByKey(
																	"RECENT_TIME_"+userInfo.getUid(),
																	data.getD()
																			.getTimestamp());
													Gson gson = new Gson();
													String json = gson.toJson(
															data,
															IndexRecent.class);
													RootFile.wirteCacheFiles(
															"RECENT_FILE_NAME",
															json);
													EventBus.getDefault().post(
															new RecengMessage(true));
												} else {
													// With an empty list, only the timestamp is updated
													// (when D exists) and the cache file is left as it
													// was. Both branches still post RecengMessage(true).
													if (data.getD() != null)
													DiuPinConfig
															.setIntByKey(
																	"RECENT_TIME_"+userInfo.getUid(),
																	data.getD()
																			.getTimestamp());
													EventBus.getDefault().post(
															new RecengMessage(true));
												}
											}
										}
									}, userInfo.getUid());
							EventBus.getDefault().post(new LoginEventMessage(true));
						} else {
							if (listener != null) {
								listener.onLogin(null);
							}
							// The server's error text is shown to the user. The listener has
							// already received null.
							DiuPinConfig.showMsg(mData.getErr_str());
						}
					}

					@Override
					public void onError(String exception) {
						if (listener != null) {
							listener.onLogin(null);
						}
					}

					@Override
					public void onNetDisconnect() {
						if (listener != null) {
							listener.onLogin(null);
						}
					}
				});
	}

	/** 退出 */
	public static void loginOut() {
		// Sets autoLogin to false so autoLogin stops replaying. The stored credentials and
		// login_type are left in place; only the session and user info are cleared.
		UserHttpManage.getInstance().loginOut();
		DiuPinConfig.setBooleanByKey("autoLogin", false);
		DiuPinConfig.setStringByKey("session_key", "");
		DiuPinConfig.setUserInfo(null);
		DiuPinConfig.setStringByKey("session_key", "");

		EventBus.getDefault().post(new LoginEventMessage(false));
		EventBus.getDefault().post(new RecengMessage(false));

	}

	/** 登录成功 保存对象到内存和 文件 */
	public static void setUserData(UserInfo userInfo) {
		// 更新已有记录
		DiuPinConfig.setUserInfo(userInfo);
		// Enables later autoLogin calls. The session key saved next is what isLogin checks.
		DiuPinConfig.setBooleanByKey("autoLogin", true);
		DiuPinConfig.setStringByKey("session_key", userInfo.getKey());

	}

	/** 自动登录 */
	public static void autoLogin() {
		if (DiuPinConfig.getBooleanByKey("autoLogin")) {
			// Drops calls made within 2000 ms of the previous attempt. For example, calls at 10000
			// and 11500 ms: the second is ignored, while one at 12000 would pass.
			if (System.currentTimeMillis() - longinTime >= 2000) {
				longinTime = System.currentTimeMillis();
				String device_id = "";
				// Prefers the push service's device id and caches it. When the service is
				// unavailable, the last cached id is used instead.
				CloudPushService pushService = AlibabaSDK
						.getService(CloudPushService.class);
				if (pushService == null) {
					device_id = DiuPinConfig.getStringByKey("device_id");
				} else {
					device_id = pushService.getDeviceId();
					DiuPinConfig.setStringByKey("device_id", device_id);
				}
				int login_type = DiuPinConfig.getIntByKey("login_type");
				switch (login_type) {
				case 0:
					login(DiuPinConfig.getStringByKey("loginName"),
							DiuPinConfig.getStringByKey("loginPass"),
							login_type, device_id, listener);
					break;
				default:
					login(DiuPinConfig.getStringByKey("access_token"),
							DiuPinConfig.getStringByKey("openid"), login_type,
							device_id, listener);
					break;
				}
			}
		}
	}

	/** 是否登录 */
	public static boolean isLogin() {
		// Logged in means the stored user's key is non-empty. TextUtils.isEmpty also treats a null
		// key as logged out.
		String key = DiuPinConfig.getUserInfo().getKey();
		return !TextUtils.isEmpty(key);
	}

	/** 是否登录 */
	public static boolean isLogin(final BaseActivity activity) {
		return isLogin(activity, false);
	}

	/** 是否登录 */
	public static boolean isLogin(final BaseActivity activity,
			boolean isHideSoft) {
		if (isLogin()) {
			return true;
		} else {
			if (activity != null) {
				if (isHideSoft) {
					// Returns false at once, before either runnable runs. The keyboard is toggled
					// after 50 ms and the login screen opens after 300 ms, so the keyboard goes
					// away before the navigation.
					activity.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
						}

					}, 50);
				}
				activity.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.goTargetActivity(LoginActivity.class);

					}
				}, 300);

			}
			return false;
		}
	}

	/** 是否登录 */
	public static boolean isLogin(final BaseActivity activity, int reqCode) {
		if (isLogin()) {
			return true;
		} else {
			if (activity != null) {
				// The login result comes back to the activity's onActivityResult with reqCode.
				// Unlike the other overload, there is no delay and no keyboard handling.
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, reqCode);
			}
			return false;
		}
	}

}
