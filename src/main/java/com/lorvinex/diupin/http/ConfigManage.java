/*
 * Fetches app-wide configuration and related data, and stores the parsed results in DiuPinConfig
 * for other code to read. Most methods build a string request through the inherited XyHttpManage
 * helpers and parse the body into an entity inside a wrapper listener; the dynamic configuration
 * and the found data are also saved as raw text under a key. requestParseHttp instead runs its own
 * HttpClient call on a new thread with caller-supplied headers and optional form data, and always
 * replies through onSucces with a ParseRespone. The shared instance is created lazily from the
 * inherited application field.
 */
package com.lorvinex.diupin.http;

import android.text.TextUtils;

import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.ParseWebView;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AppCheckUpdate;
import com.lorvinex.diupin.entity.AttentionTags;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.DynamicConfig;
import com.lorvinex.diupin.entity.Found;
import com.lorvinex.diupin.entity.IndexRecent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ConfigManage extends  XyHttpManage{
    public static final String RECENT_FILE_NAME = "RECENT_FILE_NAME";
    /**
     * Combined with an underscore and a user id to form a DiuPinConfig key, e.g. uid 42 gives
     * RECENT_TIME_42, which receng reads.
     */
    public static final String RECENT_TIME = "RECENT_TIME";
	private static ConfigManage mConfigManage;

	public static ConfigManage getInstance() {
		if (null == mConfigManage) {
			mConfigManage = new ConfigManage(mApplication);
		}
		return mConfigManage;
	}	

	public ConfigManage(DiuPinApplication mApplication) {
		super(mApplication);
	}  

	public void reuqestConfig(final AbstractHttpRepsonse listener) {
		// Parses the config body into DynamicConfig, publishes it through DiuPinConfig and stores
		// the raw text under configKey. It then notifies the caller before checkNewActivity
		// compares versions. Any exception while parsing or storing is only printed, so in that
		// case the caller receives no callback at all.
		LorviNexStringRequest configRequest = getStringRequest(0, DiuPinConfig.getConfigUrl(), new OnHttpResponseListener() {
				@Override 
				public void onSucces(Object response, boolean isCache) {
					try {
						DynamicConfig dynamicConfig = (DynamicConfig) DiuPinConfig.pareData(DiuPinConfig.getConfigUrl(), (String) response, DynamicConfig.class);
						DiuPinConfig.setDynamicConfig(dynamicConfig);
						DiuPinConfig.setStringByKey("configKey", (String) response);
						System.out.println(dynamicConfig.toString());
						if (null != listener) {
							listener.onSucces(dynamicConfig, isCache);
						}
						checkNewActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNetDisconnect() {
					if (null != listener) {
						listener.onNetDisconnect();
					}
				}

				@Override
				public void onError(String error) {
					if (null != listener) {
						listener.onError(error);
					}
				}
			});
		// The caller's listener is also handed to requestHttp, alongside the request that carries
		// the wrapper.
		requestHttp(configRequest, listener);
	}
	
	/**
	 * Raises the new-activity flag when the configured uc_activity version differs from the last
	 * stored one, then stores the new version. For example, stored 3 and new 4 sets the flag and
	 * stores 4, and a later call with 4 leaves the flag as it is. getLastActivityVersion must be
	 * non-null because equals is called on it.
	 */
	private void checkNewActivity(){
		DynamicConfig config = DiuPinConfig.getDynamicConfig();
		if (config != null && config.getUc_activity() != null) {
			String newVersion = config.getUc_activity().getVersion();
			if (!DiuPinConfig.getLastActivityVersion().equals(newVersion)) {
				DiuPinConfig.setNewActivity(true);
			}
			DiuPinConfig.setLastActivityVersion(newVersion);
		}
	}  
	
	public void requestXyVersion(OnHttpResponseListener listener) {
		// The update-check URL's body is parsed into AppCheckUpdate through the inherited
		// requestGetHttp.
		requestGetHttp(AppCheckUpdate.class, DiuPinConfig.getAppUpdateUrl(), listener);
	}
	
	
	public void requestFound() {
		// Fire-and-forget fetch: the parsed Found goes into DiuPinConfig and the raw body is
		// stored with the request URL as its key. Errors and disconnects are only printed, and no
		// caller listener is involved.
		LorviNexStringRequest request = getStringRequest(0, "http://app.vendor.example/cfg/found.txt", new OnHttpResponseListener() {
				@Override
				public void onSucces(Object response, boolean isCache) {
					try {
						Found found = (Found) DiuPinConfig.pareData("http://app.vendor.example/cfg/found.txt", (String) response, Found.class);
						DiuPinConfig.setFound(found);
						DiuPinConfig.setStringByKey("http://app.vendor.example/cfg/found.txt", (String) response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String error) {
					System.out.println("error");
				}

				@Override
				public void onNetDisconnect() {
					System.out.println("onNetDisconnect");
				}
			});
		requestHttp(request, null);
	}
	
	public void requestParse(String url,final OnHttpResponseListener listener) {
		// Passes the raw response through unparsed and always reports it as not cached, whatever
		// isCache says.
		LorviNexStringRequest versionRequest = getStringRequest(0, url, new OnHttpResponseListener() {
				@Override
				public void onSucces(Object response, boolean isCache) {
					try {
						listener.onSucces(response, false);
					} catch (Exception e) {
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
			});
		requestHttp(versionRequest, listener);
	}
	
	public void requestAttentionTags(OnHttpResponseListener listener){
		Class<AttentionTags> c=AttentionTags.class;
		String url = LorviNexUrl.getActionUrl(1, "other", "getTags");
		requestGetHttp(c, url, listener);
	}
	
	/**
	 * A null array sends nothing and calls no listener. Otherwise the ids are joined with commas,
	 * e.g. {3, 7, 9} becomes 3,7,9, and an empty array sends an empty tag_ids.
	 */
	public void postAttentionTags(int[] tagIds, OnHttpResponseListener listener) {
		if (null != tagIds) {
			StringBuilder tags = new StringBuilder();
			for (int i=0; i < tagIds.length; i++) {
				tags.append(tagIds[i]);
				if (i != tagIds.length - 1) {
					tags.append(",");
				}
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("tag_ids", tags.toString());
			// getActionUrl receives the parameter map, so the tags travel in the GET URL; the
			// reply is parsed as BaseEntity.
			requestGetHttp(BaseEntity.class, LorviNexUrl.getActionUrl(1, "other", "setTags", params), listener);
		}
	}

	/**
	 * 解析jsonStr请求HTTP
	 * @param postData:post key value 键值对
	 * @param url	:请求地址
	 * @param json		:http 请求头 json
	 * @param timeout:请求超时时间(秒)
	 * @param listener 
	 */
	public void requestParseHttp(final String url, final String json,final String postData, final int timeout, final OnHttpResponseListener listener) {
		// Runs on a new thread, so listener callbacks arrive off the calling thread.
		new Thread(new Runnable() {
				@Override
				public void run() {
					// Starts as a network error with status 0; these values remain unless a
					// response with an accepted status arrives.
					boolean networkError = true;
					int statusCode = 0;
					String result = "";
					Map<String, String>  heads = new HashMap<String, String>();// key_name :value   
					HttpClient httpclient = HttpClientHelper.getHttpClient();
					HttpRequestBase httpRequest = null;
					// An empty or null postData means GET. Otherwise it sends a POST, with
					// postData parsed by ParseWebView.toHashMap into UTF-8 form fields. If
					// building the form fails, the error is printed and the POST goes out without
					// a body.
					if(TextUtils.isEmpty(postData)) {
						httpRequest = new HttpGet(url);
					}else {
						httpRequest = new HttpPost(url);
						ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>(); 
						try {
							Map<String, String> postMap = ParseWebView.toHashMap(postData);
							for(String key : postMap.keySet()) {
								postParams.add(new BasicNameValuePair(key, postMap.get(key)));	 
							}
							((HttpPost)httpRequest).setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					try {
						// The header JSON is parsed the same way and each entry is added as a
						// request header. A parse failure skips the whole request, which leaves
						// networkError true and statusCode 0.
						Map<String, String> headMap = ParseWebView.toHashMap(json);
						for(String key : headMap.keySet()) {
							httpRequest.addHeader(key, headMap.get(key));
						}
						HttpParams httpParameters = httpclient.getParams();
						// Redirects are not followed, so 301 and 302 come back as they are. The
						// timeout is given in seconds and converted to milliseconds, e.g. 15
						// becomes 15000 for both the connect and socket waits.
						httpParameters.setParameter("http.protocol.handle-redirects", false);
						httpParameters.setParameter("http.connection.timeout", timeout * 1000);
						httpParameters.setParameter("http.socket.timeout", timeout * 1000);
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						statusCode = httpResponse.getStatusLine().getStatusCode();
						// Only 200, 301 and 302 have their body read. Other statuses keep an empty
						// body but still record statusCode and headers.
						if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
							result = EntityUtils.toString(httpResponse.getEntity());
							networkError = false;
						}else {
							networkError = true;
						}
						// Header values are escaped for JavaScript before being stored, and
						// repeated header names keep only the last value.
						for(int i = 0; i < httpResponse.getAllHeaders().length; i++) {
							String value = httpResponse.getAllHeaders()[i].getValue();
							heads.put(httpResponse.getAllHeaders()[i].getName(), StringEscapeUtils.escapeJavaScript(value));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every outcome, failures included, is delivered through onSucces as a
					// ParseRespone; this method never calls onError or onNetDisconnect. The body
					// is also escaped for JavaScript.
					ParseRespone parseRespone = new ParseRespone();
					parseRespone.setNetworkError(networkError);
					parseRespone.setResBody(StringEscapeUtils.escapeJavaScript(result));
					JSONObject jsonObject = new JSONObject(heads);
					parseRespone.setResHeaders(jsonObject);
					parseRespone.setStatusCode(statusCode);
					System.out.println("client log networkError = "+networkError);
					System.out.println("client log statusCode = "+statusCode);
					if(listener!=null){
						listener.onSucces(parseRespone, false);
					}
					
				}
			}).start();
	}
	
	public void receng(OnHttpResponseListener listener, int uid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the integer stored under RECENT_TIME_uid as key and parses the reply as
		// IndexRecent; this method only reads that value and never updates it.
		params.put("key", DiuPinConfig.getIntByKey(RECENT_TIME+"_" + uid));
		requestGetHttp(IndexRecent.class, LorviNexUrl.getParamActionUrl(1, "recEng", "receng", params), listener);
	}
	
	
}
