/*
 * Process-wide cache of user profiles, kept in a SparseArray and a local database and refreshed
 * over HTTP when an entry is missing or older than a day. getUserData answers from the cache when
 * it is fresh; otherwise getLastUserData queues the listener and, for the first waiter on a uid,
 * starts one request. When that request ends, resUserResponse stores any result, notifies every
 * queued listener and clears the queue. Listeners are held by SoftReference, so one collected
 * before the reply is skipped.
 */
package com.lorvinex.diupin.until;

import android.util.SparseArray;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.entity.UserDataRes;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.sql.model.UserDataModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserDataManager {
	
	private static UserDataManager mInstance;
	/**
	 * In seconds: 60*60*24 = 86400, one day.
	 */
	private static final int MAX_USER_CACHE_TIME = 60*60*24;//用户数据缓存时间
	/**
	 * 单例
	 */
	public static UserDataManager getInstance(){
		if(mInstance == null){
			mInstance = new UserDataManager();
		}
		return mInstance;
	}
	
	/**
	 * Keyed by uid; updateUserData replaces entries and nothing here removes them.
	 */
	private SparseArray<UserInfo> mUserDataCache = new SparseArray<UserInfo>();
	
	/**
	 * A uid is present here only while a request for it is in flight; later callers for that uid
	 * just append their listener.
	 */
	private SparseArray<List<SoftReference<OnUserResponse>>> mUserResponseLink = new SparseArray<List<SoftReference<OnUserResponse>>>();
	
	/**
	 * 从数据缓存获取用户数据
	 */
	public UserInfo getAccountFromCache(int uid)
	{
		UserInfo userData = mUserDataCache
				.get(uid);
		// 如果在内存缓存获取不到，就在数据库里面找
		if (userData == null)
		{
			UserDataModel userModel = new UserDataModel(DiuPinApplication.getInstance());
			userData = userModel.findAccount(uid);
		}
		// 查询到的结果放入内存缓存
		if (userData == null)
		{
			userData = null;
		} else{
			// A database hit is copied into memory so the next lookup skips the database.
			if(mUserDataCache.get(uid) == null){
				mUserDataCache.put(uid, userData);
			}
		}
		return userData;
	}
	
	/**
	 * 获取用户数据
	 * 
	 */

	public void getUserData(int uid,OnUserResponse listener){
		UserInfo userData = getAccountFromCache(uid);
		if(userData != null){
			if(isUserCacheTimeout(userData)){//缓存过期,重新获取最近用户数据
				getLastUserData(uid, listener);
			}else{//缓存还在，直接响应
				if(listener != null)
					listener.onUserData(userData);			
			}
		}else{//无缓存，获取最近用户数据
			getLastUserData(uid, listener);
		}
	}
	
	/**
	 * 获取用户数据
	 * 
	 */
	public void getLastUserData(final int uid,final OnUserResponse listener) {
		// firstRes is true only for the caller that created the queue, so two calls for uid 5
		// before the reply send one request and get two callbacks.
		boolean firstRes = addUserResponse(uid,listener);
		if (firstRes) { //建立连接
			UserHttpManage.getInstance().getUserDataBasic(uid, new OnHttpResponseListener() {

				@Override
				public void onSucces(Object response, boolean isCache) {
					UserDataRes userDataRes = (UserDataRes) response;
					if (userDataRes.getS() == 1 && userDataRes.getD() != null){//成功获取用户信息
						UserInfo userData = userDataRes.getD();
						if (userData != null) {// 找到对应用户，响应其他异步请求
							resUserResponse(uid, userData);
						}
					}else{//未获取到用户信息，获取缓存数据
						// On a failed status, an error or a disconnect, listeners get the cached
						// profile instead, which may be stale or null.
						resUserResponse(uid, getAccountFromCache(uid));
					}
				}

				@Override
				public void onError(String reason) {
					resUserResponse(uid, getAccountFromCache(uid));
				}

				@Override
				public void onNetDisconnect() {
					resUserResponse(uid, getAccountFromCache(uid));
				}

			});
		}
	}
	

	
	/**
	 * 把响应结果加入队列
	 */
	private synchronized boolean addUserResponse(int uid,OnUserResponse response)
	{
		// 同一时间只能发送一次请求
		List<SoftReference<OnUserResponse>> list = mUserResponseLink.get(uid);
		boolean res = false;
		if (list == null)
		{
			res = true;
			// 第一次发送请求
			list = new ArrayList<SoftReference<OnUserResponse>>();
			list.add(new SoftReference<OnUserResponse>(response));
			mUserResponseLink.put(uid, list);
		}else{
			list.add(new SoftReference<OnUserResponse>(response));
		}
		return res;
	}
	/**
	 * 响应上一次相同的用户资料请求
	 */
	private synchronized void resUserResponse(int uid,UserInfo userData)
	{
		if(userData != null)
			updateUserData(userData);// 更新用户资料
		List<SoftReference<OnUserResponse>> listResponse = mUserResponseLink.get(uid);
		Iterator<SoftReference<OnUserResponse>> iterator = listResponse.iterator();
		while (iterator.hasNext())
		{
			SoftReference<OnUserResponse> listenerReference = iterator.next();
			OnUserResponse listener = listenerReference.get();
			if (listener != null)
			{
				listener.onUserData(userData);
			}
		}
		// Removing the queue after notifying lets the next getLastUserData for this uid start a
		// fresh request.
		mUserResponseLink.remove(uid);// 将用户资料请求移出请求列表
	}
	
	/**
	 * 数据缓存执行写入操作
	 * 
	 */
	public void updateUserData(UserInfo userData)
	{
		// 更新内存缓存并写入数据库
		if (userData != null)
		{
			// Every write stamps the cache time in seconds, and isUserCacheTimeout measures age
			// from it.
			int currentTiem = (int) (System.currentTimeMillis() / 1000);
			userData.setCacheTime(currentTiem);

			mUserDataCache.put(userData.getUid(), userData);
			UserDataModel userModel = new UserDataModel(DiuPinApplication.getInstance());
			// Updates the stored row when the uid already exists, otherwise inserts a new one.
			if (userModel.isAccountExist(userData.getUid()))
			{
				userModel.updateAccount(userData);// 更新用户数据
			}
			else
			{
				userModel.insertAccount(userData);// 插入用户数据
			}
		}
	}
	
	/**
	 * 监听用户数据
	 */
	public interface OnUserResponse{
		public void onUserData(UserInfo userData);
	}

	/**
	 * 判断用户资料是否过期
	 */
	public boolean isUserCacheTimeout(UserInfo account)
	{
		boolean isTimeout = true;
		if (account != null)
		{
			int currentTime = (int) (System.currentTimeMillis() / 1000);
			// The boundary is inclusive: with cacheTime 1000, a current time of 87400 (age 86400)
			// is still fresh and 87401 is expired. A null account always counts as expired.
			if (currentTime - account.getCacheTime() <= MAX_USER_CACHE_TIME)
			{
				isTimeout = false;
			}
		}
		return isTimeout;
	}
}
