/*
 * Wraps the video API endpoints as one method per call, each building a parameter map, turning it
 * into a URL through LorviNexUrl, and handing it to a request helper of the base class together
 * with the entity class that the response is parsed into. GET calls put the parameters in the
 * query string, while POST calls send the map separately to a URL carrying only c and a. First
 * pages of list calls go through the cached variants, and later pages bypass the cache. Most calls
 * use the core URL pool, and the parse endpoints use the parse pool.
 */
package com.lorvinex.diupin.http;

import com.android.volley.DefaultRetryPolicy;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.OtherVideoData;
import com.lorvinex.diupin.entity.ParseUrl;
import com.lorvinex.diupin.entity.ParseVideo;
import com.lorvinex.diupin.entity.SearchIndex;
import com.lorvinex.diupin.entity.SearchUser;
import com.lorvinex.diupin.entity.SearchVideo;
import com.lorvinex.diupin.entity.SendVideo;
import com.lorvinex.diupin.entity.VideoData;
import com.lorvinex.diupin.entity.VideoInfoData;
import com.lorvinex.diupin.file.RootFile;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频接口请求类
 */
public class VideoHttpManage extends XyHttpManage {
	
	/**
	 * Appended to the vid before hashing to form the key parameter in parseShareUrl.
	 */
	public static final String KEY = "YOUR_SHARE_SIGN_KEY";
	
	private static VideoHttpManage mVideoHttpManage;
	
	/**
	 * Lazily creates one shared instance from the application reference in mApplication; later
	 * calls return that same object.
	 */
	public static VideoHttpManage getInstance(){
		if (mVideoHttpManage == null) {
			mVideoHttpManage = new VideoHttpManage(mApplication);
		}
		return mVideoHttpManage;
	}

	public VideoHttpManage(DiuPinApplication mApplication) {
		super(mApplication);
	}
	/**
	 * 推荐视频
	 * @param maxvid 
	 * @param cate
	 * @param listener
	 */
	public void recommed(int maxvid,int cate,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("maxvid", maxvid);
		// The bounds come from config entries named per category, so cate 3 reads dpmaxId3 and
		// dpminId3.
		paramMap.put("maxid", DiuPinConfig.getIntByKey("dpmaxId"+cate));
		paramMap.put("minid", DiuPinConfig.getIntByKey("dpminId"+cate));
		paramMap.put("limit", 20);
		paramMap.put("fields", "");
		// The keys are sorted into the query, giving
		// ...?c=list&a=recommed&fields=&limit=20&maxid=..&maxvid=..&minid=..
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "list", "recommed", paramMap);
		// The URL serves both as parse key and cache key only on the first page (maxvid 0); later
		// pages pass an empty key.
		OnHttpResponseListener listener_ = getDiupinListener(maxvid == 0 ? recommend : "", listener);
		LorviNexStringRequest stringRequest = getStringRequest(recommend, listener_);
		// Volley retry policy: 180000 ms timeout, one retry, and backoff multiplier 1.0, so the
		// retry also waits 180 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
		requestCacheHttp(stringRequest, listener_, maxvid == 0 ? recommend : "");
	}
	
	public void cateList(int cate,int maxvid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("maxvid", maxvid);
		paramMap.put("limit", 20);
		paramMap.put("cate", cate);
		paramMap.put("fields", "");
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "list", "cate", paramMap);
		OnHttpResponseListener listener_ = getDiupinListener(maxvid == 0 ? recommend : "", listener);
		LorviNexStringRequest stringRequest = getStringRequest(recommend, listener_);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
		requestCacheHttp(stringRequest, listener_, maxvid == 0 ? recommend : "");
	}
	
	/**
	 * Adapts a raw string listener into one that delivers VideoData. Both the success and error
	 * paths reach the caller's listener, and the isCache flag is passed through unchanged.
	 * recommed, cateList and recEngSearch share this wrapper.
	 */
	public OnHttpResponseListener getDiupinListener(final String url,final OnHttpResponseListener listener){
		OnHttpResponseListener listener_ = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object result, boolean isCache) {
				try {
					// Any exception here, including a ClassCastException when result is not a
					// String, is reported to the caller as onError("parse videoData error")
					// instead of onSucces.
					VideoData videoData = (VideoData) DiuPinConfig.pareData(url, (String)result, VideoData.class);
					listener.onSucces(videoData,isCache);
				} catch (Exception e) {
					listener.onError("parse videoData error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String result) {
				listener.onError(result);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		return listener_;
	}
	
	/**
	 * 搜索video
	 * @param wordSearch
	 * @param listener
	 */
	public void search(String wordSearch,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("q", wordSearch);
		// Search results are neither cached nor given the long retry policy, and they are parsed
		// with an empty URL argument.
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "search", "index", paramMap);
		OnHttpResponseListener listener_ = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object result, boolean isCache) {
				try {
					SearchIndex searchResult = (SearchIndex) DiuPinConfig.pareData("", (String)result, SearchIndex.class);
					listener.onSucces(searchResult,isCache);
				} catch (Exception e) {
					listener.onError("parse videoData error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String result) {
				listener.onError(result);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		LorviNexStringRequest stringRequest = getStringRequest(recommend, listener_);
		requestHttp(stringRequest, listener_);
	}
	
	public void searchUser(String wordSearch, int page,
			OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("q", wordSearch);
		paramMap.put("page", page);
		paramMap.put("pagesize", 20);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "search", "user", paramMap);
		// requestGetHttp receives the target class, so parsing into SearchUser is done by the base
		// class rather than by a wrapper listener here.
		requestGetHttp(SearchUser.class, recommend, listener);
	}
	
	public void searchVideo(String wordSearch, int page,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("q", wordSearch);
		paramMap.put("page", page);
		paramMap.put("pagesize", 20);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "search", "video", paramMap);
		requestGetHttp(SearchVideo.class, recommend, listener);
	}
	
	/**
	 * 视频详情
	 * @param vid
	 * @param listener
	 */
	public void videoInfo(int vid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		paramMap.put("fields", "+all_playtime");
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "video", "detail", paramMap);
		// Detail requests always use the cached GET path, whatever the vid.
		requestGetCacheHttp(VideoInfoData.class, recommend, listener);
	}
	
	/**
	 * 个人视频列表（别人）
	 * @param uid
	 */
	public void getUserVideos(int uid, int maxid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("maxvid", maxid);
		paramMap.put("limit", 10);
		paramMap.put("fields", "+post_nickname,post_avatar");
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "list", "others", paramMap);
		// maxid 0 marks the first page, which is requested through the cache; any other value
		// fetches fresh data.
		if (maxid == 0) {
			requestGetCacheHttp(OtherVideoData.class, recommend, listener);
		}else{
			requestGetHttp(OtherVideoData.class, recommend, listener);
		}
	}
	
	/**
	 * 举报视频
	 * @param vid
	 * @param type
	 * @param desc
	 * @param listener
	 */
	public void reportDiupin(int vid, int type,String desc,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		paramMap.put("type", type);
		paramMap.put("desc", desc);
		// The report parameters are not placed in this URL; requestPostHttp sends paramMap
		// separately.
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.CORE_URL, "other", "report");
		requestPostHttp(paramMap, BaseEntity.class, recommend, listener);
	}
	
	/**
	 * 解析url
	 * @param videoUrl
	 * @param listener
	 */
	public void parseVideoUrl(String videoUrl,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("url", videoUrl);
		// Goes to the parse URL pool, so it yields an empty URL when that list is missing or
		// empty.
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.PARSE_URL, "app", "parseUrl");
		requestPostHttp(paramMap, ParseVideo.class, recommend, listener);
	}
	
	/**
	 * 上传video
	 * @param paramMap
	 * @param listener
	 */
	public void sendVideo(Map<String, Object> paramMap,OnHttpResponseListener listener){
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.CORE_URL, "video", "publish");
		requestPostHttp(paramMap, SendVideo.class, recommend, listener);
	}
	
	/**
	 * 通过 pushNeedZM 接口发布视频
	 * @param paramMap
	 * @param listener
	 */
	public void sendYaShuoVideo(Map<String, Object> paramMap,OnHttpResponseListener listener){
		// Unlike sendVideo, which POSTs the same kind of map, this encodes every caller-supplied
		// entry into the query string and sends a GET.
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "video", "pushNeedZM", paramMap);
		requestGetHttp(SendVideo.class, recommend, listener);
	}
	
	/**
	 * 校验视频是否存在
	 * @param file_key
	 * @param listener
	 */
	public void checkVideoExists(String file_key,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("file_key", file_key);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "video", "checkVideoExists", paramMap);
		requestGetHttp(BaseEntity.class, recommend, listener);
	}
	
	/**
	 * 视频顶踩
	 * @param vid
	 * @param action
	 * @param listener
	 */
	public void upDown(int vid,int action,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		paramMap.put("action", action);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "video", "upDown", paramMap);
		requestGetHttp(BaseEntity.class, recommend, listener);
	}
	
	/**
	 * 收藏列表 
	 * @param listener
	 */
	public void favoriteList(int maxid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("maxid", maxid);
		paramMap.put("limit", 10);
		paramMap.put("fields", "");
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.CORE_URL, "userCenter", "favoriteList");
		// Same first-page rule as getUserVideos, but parameters travel as a POST body on both
		// paths.
		if (maxid == 0) {
			requestPostCacheHttp(paramMap, OtherVideoData.class, recommend, listener);
		}else{
			requestPostHttp(paramMap, OtherVideoData.class, recommend, listener);
		}
	}
	
	/**
	 * 收藏视频
	 * @param vid
	 * @param action
	 * @param listener
	 */
	public void favorite(int vid,int action,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		paramMap.put("action", action);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "user", "favorite", paramMap);
		requestGetHttp(BaseEntity.class, recommend, listener);
	}
	
	/**
	 * 上报视频播放
	 * @param vid
	 */
	public void recordPlaytime(int vid){
		// Seconds since the epoch, truncated to int.
		int time = (int) (System.currentTimeMillis() / 1000);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		paramMap.put("time", time);
		// The key is the MD5 of the vid digits, then the time digits, then a fixed suffix; vid 42
		// and time 1000 hash the text 421000 followed by the suffix.
		paramMap.put("key", RootFile.md5(""+vid+time+"YOUR_PLAYTIME_SIGN_KEY"));
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "video", "recordPlaytime", paramMap);
		// The listener does nothing, so the outcome of the report is ignored.
		requestGetHttp(BaseEntity.class, recommend, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object result, boolean isCache) {
				
			}
			
			@Override
			public void onError(String result) {
				
			}

			@Override
			public void onNetDisconnect() {
				
			}
		});
	}
	
	/**
	 * 获取播放历史 
	 * @param maxid
	 * @param listener
	 */
	public void playHistroyList(int maxid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("maxid", maxid);
		paramMap.put("limit", 20);
		paramMap.put("fields", "");
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.CORE_URL, "userCenter", "playHistroyList");
		// maxid 0 loads the first page through the cached POST path.
		if (maxid == 0) {
			requestPostCacheHttp(paramMap, OtherVideoData.class, recommend, listener);
		}
		else{
			requestPostHttp(paramMap, OtherVideoData.class, recommend, listener);
		}
	}
	
	/**
	 * 删除播放历史
	 * @param vid
	 * @param listener
	 */
	public void deletePlayHistroy(int vid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "userCenter", "deletePlayHistroy", paramMap);
		requestGetHttp(BaseEntity.class, recommend, listener);
	}
	
	/**
	 * 关注列表
	 * @param maxvid
	 * @param listener
	 */
	public void attentionVideo(int maxvid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("maxvid", maxvid);
		paramMap.put("limit", 10);
		paramMap.put("fields", "");
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "list", "attention", paramMap);
		// Returns VideoData directly through the base class parser instead of the
		// getDiupinListener wrapper.
		if (maxvid == 0) {
			requestGetCacheHttp(VideoData.class, recommend, listener);
		}else{
			requestGetHttp(VideoData.class, recommend, listener);
		}
	}
	
	/**
	 * 解析分享链接
	 * @param vid
	 * @param listener
	 */
	public void parseShareUrl(int vid,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vid);
		// The key is MD5 of the vid followed by KEY, so vid 7 hashes the text 7 followed by KEY.
		paramMap.put("key", RootFile.md5(vid + KEY));
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.PARSE_URL, "app", "parse");
		requestPostHttp(paramMap,ParseUrl.class, recommend, listener);
	}
	
	public void parseShareUrlByKey(String key,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("key", key);
		// Takes a ready-made key rather than deriving one from a vid, and posts it to the
		// parsePlayData action on the parse pool.
		String recommend = LorviNexUrl.getActionUrl(LorviNexUrl.PARSE_URL, "app", "parsePlayData");
		requestPostHttp(paramMap,ParseUrl.class, recommend, listener);
	}
	
	/**
	 * 举报留言
	 * @param commId
	 * @param reason
	 * @param listener
	 */
	public void reportComment(int commId,String reason,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("commid", commId);
		paramMap.put("content", reason);
		// Comment reports use GET with the reason in the query string, whereas reportDiupin POSTs
		// its fields.
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "other", "reportComm", paramMap);
		requestGetHttp(BaseEntity.class, recommend, listener);
	}
	
	/**
	 * 推荐引擎视频列表，第一页使用缓存
	 * @param page
	 * @param listener
	 */
	public void recEngSearch(int page,OnHttpResponseListener listener){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("page", page);
		String recommend = LorviNexUrl.getParamActionUrl(LorviNexUrl.CORE_URL, "recEng", "search", paramMap);
		// Here page 1, not a zero id, marks the first page that is cached and keyed by URL.
		OnHttpResponseListener listener_ = getDiupinListener(page == 1 ? recommend : "", listener);
		LorviNexStringRequest stringRequest = getStringRequest(recommend, listener_);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
		requestCacheHttp(stringRequest, listener_, page == 1 ? recommend : "");
	}
}
