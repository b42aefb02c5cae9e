/*
 * Runs a remote parsing script inside a shared WebView and connects it to Java callbacks. After
 * initParms supplies the activity and WebView, the first getInstance configures the WebView, and
 * load fetches the page, decodes it with KEY, caches it to FILE_NAME and loads it; onPageFinished
 * then calls the script's init. request calls the script's parse with a signed vid and stores the
 * caller's wrapper in mListeners under that vid, and the script answers through
 * clientCallback_parse. A script console error, a 15-second timeout or a failed parse sends the
 * waiting caller to its OnJsErrorListener, and isWebError tells callers to skip the WebView.
 */
package com.lorvinex.diupin;

import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.FunctionUrls;
import com.lorvinex.diupin.entity.ParseUrl;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.CodeUtil;
import com.lorvinex.diupin.http.ConfigManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.ParseRespone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class ParseWebView {

	/**
	 * Key given to CodeUtil.decode, both for the downloaded page and for callback messages the
	 * script flags as needing decoding.
	 */
	public static final String KEY = "PARSE_KEY_PLACEHOLDER";
	private static ParseWebView mParseWebView;
	public static final String FILE_NAME = "/parse.html";
	/**
	 * Static because initParms sets it before the singleton exists. init dereferences webView, so
	 * calling getInstance before initParms makes init throw and leaves isWebError set.
	 */
	private static WebView webView;
	private static BaseActivity baseActivity;
	/**
	 * Set when init throws, when the page download fails or when a request times out. Only init
	 * clears it, so RequestPlaySource keeps using the server fallback until then.
	 */
	private boolean isWebError;
	OnUrlRexListener mOnUrlRexListener;
	/**
	 * Pending requests keyed by vid. A second request for the same vid overwrites the first
	 * wrapper, so only the latest one gets the script's answer.
	 */
	private ConcurrentHashMap<Integer, OnWebResponseListenerWrapper> mListeners = new ConcurrentHashMap<Integer, OnWebResponseListenerWrapper>();

	private ParseWebView() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			isWebError=true;
		}

	}

	/**
	 * Creates the instance, and so runs init, only on the first call.
	 */
	public static ParseWebView getInstance() {
		if (mParseWebView == null) {
			mParseWebView = new ParseWebView();
		}
		return mParseWebView;
	}

	public static void initParms(BaseActivity baseActivity, WebView pwebView) {
		webView = pwebView;
		ParseWebView.baseActivity = baseActivity;
	}

	public boolean isWebError() {
		return isWebError;
	}


	public void init() {
		isWebError=false;
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		// Exposes WebParseInterface to page scripts under the name outInterface; the script uses
		// it for logging, caching, HTTP and returning results.
		webView.addJavascriptInterface(new WebParseInterface(), "outInterface");

		webView.setWebViewClient(new WebViewClient() {
			// Runs after the cached page loads. The script's init receives the app version, the
			// constant 1 and the function URL config as JSON, escaped so it stays inside the
			// single-quoted literal.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				FunctionUrls function_urls = DiuPinConfig.getDynamicConfig().
						getFunction_urls();
				Gson gson = new Gson();

				// init('<version>',<is http>,'<request url config>')
				String js = "javascript:" + "init('"
						+ DiuPinConfig.version  + "',"
						+ 1 + ",'"
						+ StringEscapeUtils.escapeJavaScript(gson.toJson(function_urls)) + "')";

				baseActivity.debugError("js = " + js);
				webView.loadUrl(js);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view,
					int newProgress) {
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				super.onConsoleMessage(consoleMessage);
				baseActivity.debugError("onConsoleMessage = " + consoleMessage.message() + " -> "
						+ consoleMessage.messageLevel());
				// a script error fails every pending request
				if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
					for (Integer key : mListeners.keySet()) {
						mListeners.get(key).mJsListener.onError();
					}
					// Cleared after notifying, so a later clientCallback_parse or timeout for
					// these vids finds nothing and does not notify a second time.
					mListeners.clear();
				}
				// Returning true marks the message as handled, so WebView does not log it itself.
				return true;
			}

		});
		load();
	}

	/**
	 * Downloads the page, decodes it with KEY, writes it to the cache file and loads it from there
	 * with a file URL. A download error or lost connection only sets isWebError and leaves the
	 * WebView as it was. The script can also trigger this through update.
	 */
	public void load() {
		baseActivity.postDelayed(new Runnable() {

			@Override
			public void run() {
				String rmote = "https://cdn.static.example/jscode/client.html";
				ConfigManage.getInstance().requestParse(rmote,
						new OnHttpResponseListener() {

							@Override
							public void onSucces(Object response, boolean isCache) {
								String data = CodeUtil.decode(KEY,
										response.toString());
								RootFile.wirteCacheFiles(
										FILE_NAME, data,false);
								webView.loadUrl("file:///"
										+ RootFile.getXyCacheFiles()
										+ FILE_NAME);
							}

							@Override
							public void onError(String error) {
								isWebError=true;
							}

							@Override
							public void onNetDisconnect() {
								isWebError=true;
							}
						});
			}

		}, 0);
	}

	/**
	 * Without a network the listener only gets onNetDisconnect and is never registered. Otherwise
	 * the parameters go to the script's parse as escaped JSON plus the user params, and the answer
	 * arrives in clientCallback_parse.
	 */
	public void request(final int vid, String source_url, String source_type,
			final OnWebResponseListenerWrapper listener) {
		if (!baseActivity.checkNetState()) {
			if (listener != null) {
				listener.mHttpListener.onNetDisconnect();
			}
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("vid", "" + vid);
			map.put("source_url", source_url);
			map.put("source_type", source_type);
			// The key field is the MD5 of the vid's decimal text followed by a fixed salt; for vid
			// 42 the text "42" plus the salt is hashed.
			String sign = RootFile.md5(vid + "SIGN_SALT_PLACEHOLDER");
			map.put("key", sign);
			JSONObject jsonObject = new JSONObject(map);
			String userParam = DiuPinConfig.getUserParams();
			String js = "javascript:" + "parse('" + StringEscapeUtils.escapeJavaScript(jsonObject.toString())
					+ "','" + userParam + "')";
			// Registered before loadUrl, so the callback can find it however soon it arrives.
			mListeners.put(vid, listener);
			baseActivity.debugError("js = " + js);
			webView.loadUrl(js);
			// treat an unanswered request as a script failure after the timeout
			baseActivity.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The two-argument remove succeeds only if this exact wrapper is still
					// pending. A request that was already answered, failed by a console error, or
					// replaced by a newer request for the same vid is not failed again.
					if(mListeners.remove(vid, listener)){
						isWebError=true;
						listener.mJsListener.onError();
					}
				}

			}, 15000);
		}
	}

	public interface OnUrlRexListener {
		public void onUrl(String url);
	}

	/**
	 * Flattens a JSON object's top-level fields into strings with String.valueOf, so
	 * {"a":1,"b":{"c":2}} gives a→"1" and b→"{"c":2}". Malformed JSON gives an empty map.
	 */
	public static HashMap<String, String> toHashMap(String object) {
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(object);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = String.valueOf(it.next());
				String value = String.valueOf(jsonObject.get(key));
				data.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Keeps one listener slot: a later call replaces the earlier listener, and
	 * clientCallback_urlRex hands each result to whichever listener is current.
	 */
	public void urlRex(String url, OnUrlRexListener onUrlRexListener) {
		mOnUrlRexListener = onUrlRexListener;
		String js = "javascript:" + "urlRex('" + StringEscapeUtils.escapeJavaScript(url) + "')";
		webView.loadUrl(js);
		baseActivity.debugError("js = " + js);
	}

	/**
	 * Methods called by page scripts. WebView invokes them on its own bridge thread, so the
	 * callbacks pass their work to baseActivity.postDelayed with no delay before touching
	 * listeners or the WebView.
	 */
	class WebParseInterface {
		@JavascriptInterface
		public void log(String msg) {
			baseActivity.debugError("client log = " + msg);
		}

		@JavascriptInterface
		public String cacheRead(String key) {
			baseActivity.debugError("client log cacheRead = " + key);
			return RootFile.readCacheFiles(key);
		}

		@JavascriptInterface
		public void cacheWrite(String key, String value) {
			baseActivity.debugError("client log cacheWrite = " + key);
			RootFile.wirteCacheFiles(key, value);
		}

		@JavascriptInterface
		public void clientCallback_urlRex(final String url) {
			baseActivity.debugError("urlRex = " + url);
			baseActivity.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mOnUrlRexListener != null) {
						mOnUrlRexListener.onUrl(url);
					}
				}

			}, 0);
		}

		/**
		 * isNeedDecode tells whether message is KEY-encoded. vid arrives as text and is parsed
		 * back to the integer map key.
		 */
		@JavascriptInterface
		public void clientCallback_parse(final boolean isNeedDecode,
				final String vid, final String message) {
			baseActivity.debugError("isNeedDecode = " + isNeedDecode);
			baseActivity.debugError("vid = " + vid);
			baseActivity.debugError("message = " + message);
			baseActivity.postDelayed(new Runnable() {

				@Override
				public void run() {
					String response = "";
					if (isNeedDecode) {
						response = CodeUtil.decode(KEY,
								String.valueOf(message));
					} else {
						response = message;
					}
					try {
						ParseUrl parseUrl = (ParseUrl) DiuPinConfig.pareData(
								"", response, ParseUrl.class);

						OnWebResponseListenerWrapper listener = mListeners
								.get(Integer.valueOf(vid));
						// Only s == 1 counts as success; a null result or any other status sends
						// the caller to its fallback.
						if (parseUrl != null && parseUrl.getS() == 1) {

							if (listener != null) {
								listener.mHttpListener.onSucces(parseUrl, false);
							}
						} else {
							if (listener != null) {
								listener.mJsListener.onError();
							}
						}
						// Removed in every outcome, so the pending timeout finds nothing and does
						// not also fire onError.
						mListeners.remove(Integer.valueOf(vid));
					} catch (Exception e) {
						OnWebResponseListenerWrapper listener = mListeners
								.get(Integer.valueOf(vid));
						if (listener != null) {
							listener.mJsListener.onError();
							mListeners.remove(Integer.valueOf(vid));
						}
						e.printStackTrace();
					}
				}

			}, 0);
		}

		@JavascriptInterface
		public void update() {
			load();
		}

		/**
		 * Performs HTTP for the script, then calls the script function named by function with the
		 * response as JSON. On an error or disconnect the script is not called back.
		 */
		@JavascriptInterface
		public void http(final String url, final String heads,
				final int timeout, final String postData,
				final String function) {
			baseActivity.debugError("url = " + url);
			baseActivity.debugError("heads = " + heads);
			baseActivity.debugError("timeout = " + timeout);
			baseActivity.debugError("postData = " + postData);
			baseActivity.debugError("function = " + function);
			baseActivity.postDelayed(new Runnable() {

				@Override
				public void run() {
					ConfigManage.getInstance().requestParseHttp(url, heads,
							postData, timeout, new OnHttpResponseListener() {

								@Override
								public void onSucces(final Object response, boolean isCache) {
									baseActivity.postDelayed(new Runnable() {

										@Override
										public void run() {
											try {
												ParseRespone parseRespone = (ParseRespone) response;
												String js = "javascript:" + function + "('" + ParseRespone.toJson(parseRespone)+ "')";
												baseActivity.debugError("http = " + js);
												webView.loadUrl(js);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}, 0);
								}

								@Override
								public void onError(String error) {

								}

								@Override
								public void onNetDisconnect() {

								}
							});
				}

			}, 0);
		}
	}

	/**
	 * Pairs the sink for a parsed result with the fallback to run when the script fails or times
	 * out.
	 */
	public static class OnWebResponseListenerWrapper {
		public OnHttpResponseListener mHttpListener;
		public OnJsErrorListener mJsListener;
		public boolean isSucc;

		public OnWebResponseListenerWrapper(
				OnHttpResponseListener httpListener,
				OnJsErrorListener jsListener) {
			mHttpListener = httpListener;
			mJsListener = jsListener;
		}
	}

	public interface OnJsErrorListener {
		public void onError();
	}

}
