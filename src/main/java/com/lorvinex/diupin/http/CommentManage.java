/*
 * Builds comment requests for listing, adding, reply or sent lists and praising, and routes their
 * responses through wrapper listeners. Each method fills a parameter map, asks LorviNexUrl for a
 * URL, wraps the caller's listener so the raw response text is parsed into an entity before
 * delivery, and hands the request to the inherited XyHttpManage request methods. List requests go
 * through requestCacheHttp and pass the URL as the cache key only for the first page (maxid 0), so
 * later pages are not stored under a key. The shared instance is created lazily from the inherited
 * application field.
 */
package com.lorvinex.diupin.http;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AddComment;
import com.lorvinex.diupin.entity.CommentList;

import java.util.HashMap;
import java.util.Map;

public class CommentManage extends XyHttpManage{
	
	/**
	 * Lazily created shared instance; getInstance builds it on the first call, with no locking.
	 */
	private static CommentManage mCommentManage;
	
	public static CommentManage getInstance(){
		if (null == mCommentManage) {
			mCommentManage = new CommentManage(mApplication);
		}
		return mCommentManage;
	}
	
	public CommentManage(DiuPinApplication mApplication) {
		super(mApplication);
	}
	
	/**
	 * 请求评论列表
	 * @param maxid
	 * @param dpid
	 * @param listener
	 */
	public void infoCommentList(int maxid,int dpid,OnHttpResponseListener listener){
		// Starts from LorviNexUrl's base parameter map, then adds the paging fields; pagesize is
		// fixed at 30 and fields is sent empty.
		Map<String, Object> parmaMap = LorviNexUrl.getParamsMap();
		parmaMap.put("maxid", maxid);
		parmaMap.put("dpid", dpid);
		parmaMap.put("pagesize", 30); 
		parmaMap.put("fields", ""); 
		String url = LorviNexUrl.getParamActionUrl(1, "comment", "list",parmaMap);
		// maxid 0 means the first page, and only then is the URL used as the parse and cache key.
		// For example, maxid 0 caches under the URL, while maxid 57 passes an empty key.
		OnHttpResponseListener commentListener = getCommentListener(maxid == 0 ? url: "", listener);
		LorviNexStringRequest request = getStringRequest(url, commentListener);
		requestCacheHttp(request, commentListener, maxid == 0 ? url : "");
	}
	
	/**
	 * 添加评论
	 * @param dpid
	 * @param commid
	 * @param msg
	 * @param listener 
	 * 
	 */
	public void addComment(int dpid,int commid,String msg,final OnHttpResponseListener listener){
		Map<String, String> parmaMap = new HashMap<String, String>();
		// POST form values must be strings, so the ids are converted by string concatenation.
		parmaMap.put("dpid", dpid+"");
		parmaMap.put("commid", commid+"");
		parmaMap.put("msg", msg);
		String url = LorviNexUrl.getActionUrl(1, "comment", "add");
		// Parses the response into AddComment with an empty key, and parse failures reach the
		// caller as onError. onError and onNetDisconnect are forwarded directly, so listener must
		// be non-null on those paths.
		OnHttpResponseListener commListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					AddComment addComment = (AddComment)DiuPinConfig.pareData("", String.valueOf(response), AddComment.class);
					if (null != listener) {
						listener.onSucces(addComment, isCache);
					}
				} catch (Exception e) {
					if (null != listener) {
						listener.onError("parse movieInfo error");
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();				
			}
		};
		// 1 = POST
		LorviNexStringRequest request = getStringRequest(1, url, commListener);
		// The parameters go into the request body instead of the URL, unlike the list requests.
		request.setParams(parmaMap);
		System.out.println("添加评论参数"+parmaMap.toString());
		requestHttp(request, commListener);
		
	}
	
	/**
	 * Shared by both list methods: it parses the response into CommentList, passing url to
	 * pareData as its key (empty for later pages), and reports parse exceptions to the caller as
	 * onError.
	 */
	public OnHttpResponseListener getCommentListener(final String url,final OnHttpResponseListener listener){
		OnHttpResponseListener commentListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					CommentList commentList = (CommentList) DiuPinConfig.pareData(url, String.valueOf(response), CommentList.class);
					if (null != listener) {
						listener.onSucces(commentList, isCache);
					}
				} catch (Exception e) {
					if (null != listener) {
						listener.onError("parse movieInfo error");
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();				
			}
		};
		return commentListener;
	}
	
	/**
	 * 回复和评论获取列表
	 * @param type 2 为回复列表，其他为发送列表
	 * @param maxid
	 * @param listener
	 */
	public void replyAndSendList(final int type,int maxid,OnHttpResponseListener listener){
		Map<String, Object> parmaMap = new HashMap<String, Object>();
		parmaMap.put("maxid", maxid);
		// type 2 selects the replyList action; any other value selects sendList.
		String url = type == 2 ? LorviNexUrl.getParamActionUrl(1, "comment", "replyList", parmaMap) : LorviNexUrl.getParamActionUrl(1, "comment", "sendList", parmaMap);
		OnHttpResponseListener commListener = getCommentListener(maxid == 0 ? url : "", listener);
		LorviNexStringRequest request = getStringRequest(url, commListener);
		requestCacheHttp(request, commListener, maxid == 0 ? url : ""); 
	}
	
	/**
	 * 点赞
	 * @param commid
	 * @param listener
	 */
	public void praise(int commid,OnHttpResponseListener listener){
		Map<String, Object> parmaMap = new HashMap<String, Object>();
		parmaMap.put("commid", commid);
		String url = LorviNexUrl.getParamActionUrl(1, "comment", "praise",parmaMap);
		// Hands parsing to the inherited requestBaseEntity, so no wrapper listener is built here.
		requestBaseEntity(url, listener);
	}

}
