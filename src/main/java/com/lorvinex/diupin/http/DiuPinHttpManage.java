/*
 * Wraps the app's server endpoints for posts, topics, comments, SMS codes, reports, videos, ad
 * income and share points. Each method puts its arguments into a parameter map, builds an action
 * URL through LorviNexUrl and hands the request to a request helper inherited from XyHttpManage.
 * Where the raw string needs a typed result, an inner listener runs DiuPinConfig.pareData on it
 * and passes the entity, or an error string, on to the caller's listener. Paged lists pass the URL
 * as cache key only for the first page (id or maxid 0, or page 1); later pages pass an empty
 * string.
 */
package com.lorvinex.diupin.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.ADIncome;
import com.lorvinex.diupin.entity.ADIncomeList;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.CheckCode;
import com.lorvinex.diupin.entity.Code;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiupinCheck;
import com.lorvinex.diupin.entity.MyVideoList;
import com.lorvinex.diupin.entity.SendDiupin;
import com.lorvinex.diupin.entity.TagList;
import com.lorvinex.diupin.entity.Talk;
import com.lorvinex.diupin.entity.TalkList;
import com.lorvinex.diupin.file.RootFile;

import java.util.HashMap;
import java.util.Map;

public class DiuPinHttpManage extends XyHttpManage {

	/**
	 * Shared instance, created lazily by getInstance and reused afterwards.
	 */
	private static DiuPinHttpManage mDiuPinHttpManage;

	/**
	 * The first call builds the instance from the inherited application reference; every later
	 * call returns that same object.
	 */
	public static DiuPinHttpManage getInstance() {
		if (mDiuPinHttpManage == null) {
			mDiuPinHttpManage = new DiuPinHttpManage(mApplication);
		}
		return mDiuPinHttpManage;

	}

	public DiuPinHttpManage(DiuPinApplication mApplication) {
		super(mApplication);
	}

	/**
	 * Loads the home feed for one feed type; id 0 marks a first load, any other id a follow-up
	 * load.
	 */
	public void homeList(final int type, final int id,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("type", type);
		paramMap.put("id", id);
		paramMap.put("fields", "+hot_comment");
		// Stored paging bounds are read per feed type, so type 2 reads the keys "maxId2" and
		// "minId2", and each type keeps its own window.
		paramMap.put("maxid", DiuPinConfig.getIntByKey("maxId" + type));
		paramMap.put("minid", DiuPinConfig.getIntByKey("minId" + type));

		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "index",
				paramMap);
		// The same URL-or-empty choice goes to the parser and to requestCacheHttp, so only a first
		// load (id 0) is handed a cache key.
		OnHttpResponseListener diupinListener = getDiupinListener(id == 0 ? url
				: "", listener);

		LorviNexStringRequest request = getStringRequest(url, diupinListener);
		// Volley policy: a 180000 ms (three minute) timeout, one retry, and a backoff multiplier
		// of 1.0, so the retry keeps the same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0F));
		requestCacheHttp(request, diupinListener, id == 0 ? url : "");
	}

	/**
	 * Builds a listener that parses the response string into DiuPinData. Feed, search, collection,
	 * topic-detail and my-posts requests all share it.
	 */
	public OnHttpResponseListener getDiupinListener(final String url,
			final OnHttpResponseListener listener) {
		OnHttpResponseListener diupinListener = new OnHttpResponseListener() {

			// The response is cast to String, so the request must deliver a string body. A cast or
			// parse failure becomes onError on the caller's listener, not an exception.
			public void onSucces(Object response, boolean isCache) {
				try {
					DiuPinData diuPinData = DiuPinConfig.pareData(url,
							(String) response, DiuPinData.class);
					listener.onSucces(diuPinData, isCache);
				} catch (Exception e) {
					listener.onError("parse requestAngelData error");
					e.printStackTrace();
				}
			}

			public void onError(String error) {
				listener.onError(error);
			}

			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		return diupinListener;

	}

	/**
	 * Collection, praise, report, share count, review, play note and delete all send a
	 * query-string request through requestBaseEntity and get back a plain BaseEntity.
	 */
	public void collection(int id, AbstractHttpRepsonse listener) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("dpid", id);
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "collection",
				paramMap);
		requestBaseEntity(url, listener);
	}

	public void praise(int dpid, AbstractHttpRepsonse listener) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("dpid", dpid);
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "praise",
				paramMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * Sends the post id and a report type to the report controller, not to the diupin one.
	 */
	public void report(int dpid, int type, AbstractHttpRepsonse listener) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("dpid", dpid);
		paramMap.put("type", type);
		String url = LorviNexUrl.getParamActionUrl(1, "report", "report",
				paramMap);
		requestBaseEntity(url, listener);

	}

	/**
	 * Asks the SMS endpoint to send a code to the phone; the typed Code result is parsed by
	 * requestGetHttp itself.
	 */
	public void requestCode(String phone, int type,
			OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("phone", phone);
		paramsMap.put("type", type);
		String url = LorviNexUrl.getParamActionUrl(1, "sms", "send", paramsMap);
		requestGetHttp(Code.class, url, listener);

	}

	/**
	 * Checks an SMS code against the vekey from the earlier send and parses the answer into
	 * CheckCode.
	 */
	public void checkCode(String vekey, String code, int ac,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("vekey", vekey);
		paramsMap.put("code", code);
		// ac goes in as a string, so ac 3 becomes "3", unlike the numeric values in other maps.
		paramsMap.put("ac", "" + ac);

		String url = LorviNexUrl.getParamActionUrl(1, "sms", "check", paramsMap);

		// The parse step runs with an empty key, so this result is never passed a cache key.
		LorviNexStringRequest checkCodeRequest = getStringRequest(
				Request.Method.GET, url, new OnHttpResponseListener() {

					public void onSucces(Object response, boolean isCache) {
						try {
							CheckCode checkCode = DiuPinConfig.pareData("",
									(String) response, CheckCode.class);
							listener.onSucces(checkCode, isCache);
						} catch (Exception e) {
							listener.onError("parse CheckCode error");
							e.printStackTrace();
						}
					}

					public void onNetDisconnect() {
						listener.onNetDisconnect();
					}

					public void onError(String error) {
						listener.onError(error);

					}

				});
		// requestHttp receives the caller's listener; the parsing wrapper is attached to the
		// request itself.
		requestHttp(checkCodeRequest, listener);

	}

	/**
	 * Discovery list for a tag; page 1 is the only page handed a cache key.
	 */
	public void found(String tag, final int page,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("tag", tag);
		paramsMap.put("page", page);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "found",
				paramsMap);
		OnHttpResponseListener diupinListener = getDiupinListener(page == 1 ? url
				: "", listener);
		LorviNexStringRequest request = getStringRequest(url, diupinListener);
		requestCacheHttp(request, diupinListener, page == 1 ? url : "");

	}

	/**
	 * The current user's collected posts, paged like found.
	 */
	public void getCollectionDiupin(final int page,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("page", page);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(1, "diupin",
				"getCollection", paramsMap);
		OnHttpResponseListener diupinListener = getDiupinListener(page == 1 ? url
				: "", listener);
		LorviNexStringRequest request = getStringRequest(url, diupinListener);
		requestCacheHttp(request, diupinListener, page == 1 ? url : "");

	}

	public void addShare(int dpid, AbstractHttpRepsonse listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("dpid", dpid);
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "addShare",
				paramsMap);
		requestBaseEntity(url, listener);

	}

	/**
	 * Feedback is posted as a form body to a URL with no query parameters.
	 */
	public void feedback(int type, String description, String pics,
			int relationType, String relationNum,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// type is sent as a string, while relationType stays an int.
		paramsMap.put("type", type + "");
		paramsMap.put("description", description);
		paramsMap.put("pics", pics);
		paramsMap.put("relationType", relationType);
		paramsMap.put("relationNum", relationNum);
		requestPostHttp(paramsMap, BaseEntity.class,
				LorviNexUrl.getActionUrl(1, "other", "feedback"), listener);

	}

	/**
	 * Topic list, parsed into TalkList instead of going through getDiupinListener.
	 */
	public void getTalkList(final int page, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		String url = LorviNexUrl.getParamActionUrl(1, "diupin",
				"getTopicList", paramsMap);
		OnHttpResponseListener talkListener = new OnHttpResponseListener() {
			public void onSucces(Object response, boolean isCache) {
				try {
					// The anonymous class reads url, which works because url is never reassigned
					// after it is built.
					TalkList talkList = DiuPinConfig.pareData(page == 1 ? url : "",
							(String) response, TalkList.class);
					listener.onSucces(talkList, isCache);
				} catch (Exception e) {
					listener.onError("parse TalkList error");
					e.printStackTrace();
				}
			}

			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}

		};
		LorviNexStringRequest request = getStringRequest(url, talkListener);
		requestCacheHttp(request, talkListener, page == 1 ? url : "");

	}

	/**
	 * Posts under one topic, paged like found and cached only on page 1.
	 */
	public void getDPTalk(int topicid, final int page,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("topicid", topicid);
		paramsMap.put("page", page);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(1, "diupin",
				"getTopicDetail", paramsMap);
		OnHttpResponseListener diupinListener = getDiupinListener(page == 1 ? url
				: "", listener);
		LorviNexStringRequest request = getStringRequest(url, diupinListener);
		requestCacheHttp(request, diupinListener, page == 1 ? url : "");

	}

	/**
	 * The user's own posts, 20 per page, paged by maxid. id 0 is the first page and the only one
	 * given a cache key.
	 */
	public void getMyDp(int type, final int id,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = LorviNexUrl.getParamsMap();
		paramsMap.put("type", type);
		paramsMap.put("maxid", id);
		paramsMap.put("pagesize", 20);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(1, "info", "getMyDP",
				paramsMap);
		OnHttpResponseListener diupinListener = getDiupinListener(id == 0 ? url
				: "", listener);
		LorviNexStringRequest request = getStringRequest(url, diupinListener);
		requestCacheHttp(request, diupinListener, id == 0 ? url : "");
	}

	/**
	 * A user's notes, paged by maxid with a caller-chosen page size. No cache key is passed on any
	 * page.
	 */
	public void getNoteList(final int viewUid, final int pagesize,
			int maxid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", viewUid);
		paramsMap.put("pagesize", pagesize);
		paramsMap.put("maxid", maxid);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(
				1, "info", "notelist", paramsMap);

		LorviNexStringRequest noteListResquest = getStringRequest(
				Request.Method.GET, url, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							DiuPinData data = DiuPinConfig.pareData("",
									(String) response, DiuPinData.class);
							listener.onSucces(data, isCache);
						} catch (Exception e) {
							listener.onError("parse CheckCode error");
							e.printStackTrace();
						}
					}

					@Override
					public void onNetDisconnect() {
						listener.onNetDisconnect();
					}

					@Override
					public void onError(String error) {

						listener.onError(error);
					}
				});
		// The caller's listener goes to requestHttp, and the parsing wrapper stays on the request.
		requestHttp(noteListResquest, listener);

	}

	/**
	 * Same shape as getNoteList, against the sharelist action.
	 */
	public void getShareList(final int viewUid, final int pagesize,
			int maxid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", viewUid);
		paramsMap.put("pagesize", pagesize);
		paramsMap.put("maxid", maxid);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(
				1, "info", "sharelist", paramsMap);

		LorviNexStringRequest shareListResquest = getStringRequest(
				Request.Method.GET, url, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							DiuPinData data = DiuPinConfig.pareData("",
									(String) response, DiuPinData.class);
							listener.onSucces(data, isCache);
						} catch (Exception e) {
							listener.onError("parse CheckCode error");
							e.printStackTrace();
						}
					}

					@Override
					public void onNetDisconnect() {
						listener.onNetDisconnect();
					}

					@Override
					public void onError(String error) {

						listener.onError(error);
					}
				});
		requestHttp(shareListResquest, listener);
	}

	/**
	 * Same shape as getNoteList, against the commentlist action.
	 */
	public void getCommentList(final int viewUid, final int pagesize,
			int maxid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("uid", viewUid);
		paramsMap.put("pagesize", pagesize);
		paramsMap.put("maxid", maxid);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(
				1, "info", "commentlist", paramsMap);

		LorviNexStringRequest shareListResquest = getStringRequest(
				Request.Method.GET, url, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							DiuPinData data = DiuPinConfig.pareData("",
									(String) response, DiuPinData.class);
							listener.onSucces(data, isCache);
						} catch (Exception e) {
							listener.onError("parse CheckCode error");
							e.printStackTrace();
						}
					}

					@Override
					public void onNetDisconnect() {
						listener.onNetDisconnect();
					}

					@Override
					public void onError(String error) {

						listener.onError(error);
					}
				});
		requestHttp(shareListResquest, listener);
	}

	/**
	 * Fetches an item for the review flow and parses it into DiupinCheck, with no caching.
	 */
	public void getCheck(final int type, int id,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type", type);
		paramsMap.put("id", id);
		paramsMap.put("fields", "");
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "getCheck",
				paramsMap);

		LorviNexStringRequest checkResquest = getStringRequest(
				Request.Method.GET, url, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							DiupinCheck data = DiuPinConfig.pareData("",
									(String) response, DiupinCheck.class);
							listener.onSucces(data, isCache);
						} catch (Exception e) {
							listener.onError("parse CheckCode error");
							e.printStackTrace();
						}
					}

					@Override
					public void onNetDisconnect() {

						listener.onNetDisconnect();
					}

					@Override
					public void onError(String error) {

						listener.onError(error);
					}
				});
		requestHttp(checkResquest, listener);
	}

	/**
	 * Sends a review decision (check) for one post.
	 */
	public void checkDiupin(int check, int dpid,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("check", check);
		paramsMap.put("dpid", dpid);

		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "check",
				paramsMap);

		requestBaseEntity(url, listener);
	}

	/**
	 * Tag search. The result is never cached, and tagListener both parses the body and is the one
	 * given to requestHttp.
	 */
	public void searchTag(String tag, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("tag", tag);

		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "searchTag",
				paramsMap);

		OnHttpResponseListener tagListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					TagList tagList = DiuPinConfig.pareData("",
							(String) response, TagList.class);
					listener.onSucces(tagList, isCache);
				} catch (Exception e) {
					listener.onError("parse TagList error");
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
		LorviNexStringRequest request = getStringRequest(url, tagListener);
		requestHttp(request, tagListener);
	}

	/**
	 * Publishes a post. The caller supplies all form fields as strings, and the answer is parsed
	 * into SendDiupin.
	 */
	public void sendDiupin(final Map<String, String> paramsMap,
			final OnHttpResponseListener listener) {
		final String url = LorviNexUrl
				.getActionUrl(1, "diupin", "add");
		OnHttpResponseListener sendListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					SendDiupin sendDiupin = DiuPinConfig.pareData("",
							(String) response, SendDiupin.class);
					listener.onSucces(sendDiupin, isCache);
				} catch (Exception e) {
					listener.onError("parse TagList error");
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
		LorviNexStringRequest request = getStringRequest(Request.Method.POST,
				url, sendListener);
		// The map becomes the POST form body, so the URL carries only the action.
		request.setParams(paramsMap);
		requestHttp(request, sendListener);
	}

	/**
	 * Reports a play of a post, with its duration when known.
	 */
	public void requestTakePlayNote(int dpid, int duration,
			final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("dpid", dpid);
		// duration is left out when it is 0 or negative, so the server gets only dpid in that
		// case.
		if (duration > 0) {
			paramsMap.put("duration", duration);
		}
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "playCallBack",
				paramsMap);
		requestBaseEntity(url, listener);
	}

	/**
	 * Removes one of the current user's own posts.
	 */
	public void deleteUserDiupin(int dpid, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("dpid", dpid);
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "rmMyDP",
				paramsMap);
		requestBaseEntity(url, listener);

	}

	/**
	 * Loads one topic's header. Its URL is always passed as the cache key, since this call has no
	 * paging.
	 */
	public void getTalkInfo(int talkId, final OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", talkId);
		String url = LorviNexUrl.getParamActionUrl(1, "diupin", "getTopic",
				paramsMap);
		OnHttpResponseListener talkListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					Talk talk = DiuPinConfig.pareData(url,
							(String) response, Talk.class);
					listener.onSucces(talk, isCache);
				} catch (Exception e) {
					listener.onError("parse Talk error");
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
		LorviNexStringRequest request = getStringRequest(url, talkListener);
		requestCacheHttp(request, talkListener,  url);
		
	}

	/**
	 * The user's videos, paged by maxvid and posted as a form.
	 */
	public void getMyVideoList(int maxvid, int limit, int type,
			String[] fields, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		paramsMap.put("maxid", maxvid);
		paramsMap.put("limit", limit);
		paramsMap.put("type", type);
		paramsMap.put("fields", makeFields(fields));
		// maxvid 0 or below is the first page and goes through the cached POST helper; any
		// positive maxvid skips the cache.
		if (maxvid <= 0) {
			requestPostCacheHttp(paramsMap, MyVideoList.class, LorviNexUrl.getActionUrl(1, "userCenter",
					"myVideos"), listener);
		} else {
			requestPostHttp(paramsMap, MyVideoList.class, LorviNexUrl.getActionUrl(1, "userCenter",
					"myVideos"), listener);
		}
		
	}

	/**
	 * Deletes a video by vid and expects a plain BaseEntity back.
	 */
	public void deleteMyVideo(int vid, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("vid", vid);
		requestGetHttp(BaseEntity.class, LorviNexUrl.getParamActionUrl(1,
				"userCenter", "deleteMyVideo", paramsMap), listener);

	}

	/**
	 * Ad income summary, always fetched through the cached GET helper.
	 */
	public void getAdincomeOverView(OnHttpResponseListener listener) {
		requestGetCacheHttp(ADIncome.class, LorviNexUrl.getActionUrl(1,
				"userCenter", "incomeOutline"), listener);

	}

	/**
	 * Daily ad income between sday and eday, paged by maxid.
	 */
	public void getAdincomeList(int maxid, int limit, int sday, int eday,
			String[] fields, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("maxid", maxid);
		paramsMap.put("limit", limit);
		paramsMap.put("sday", sday);
		paramsMap.put("eday", eday);
		paramsMap.put("fields", makeFields(fields));
		// Only the first page (maxid 0 or below) goes through the cache; later pages always hit
		// the network.
		if (maxid <= 0) {
			requestGetCacheHttp(ADIncomeList.class, LorviNexUrl.getActionUrl(
					1, "userCenter", "incomeDayList", paramsMap), listener);
		} else {
			requestGetHttp(ADIncomeList.class, LorviNexUrl.getActionUrl(1,
					"userCenter", "incomeDayList", paramsMap), listener);
		}

	}

	/**
	 * Tells the points service that a share happened. The result is ignored, since every callback
	 * below is empty.
	 */
	public void share(int type) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The key is the MD5 of the user id joined to a fixed string, so it differs per user.
		paramsMap.put("key", RootFile.md5(DiuPinConfig.getUserId()
				+ "YOUR_SHARE_SALT"));
		paramsMap.put("type", type);
		requestPostHttp(paramsMap, BaseEntity.class, LorviNexUrl.getActionUrl(1,
				"integral", "integralCallBack"), new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {

			}

			@Override
			public void onError(String error) {

			}

			@Override
			public void onNetDisconnect() {

			}
		});

	}

}
