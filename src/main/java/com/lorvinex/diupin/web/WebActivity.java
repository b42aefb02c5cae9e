/*
 * Shows one web page in an in-app WebView, taking the address from the launching intent, and gives
 * the page's script two bridge objects for inviting, sharing, opening native screens and logging
 * in. onCreate wires the toolbar buttons and, only when an address is present, sets up the WebView
 * clients, which keep the progress bar, title and close button in step with loading. When the
 * current page's host contains the checked substring, the user parameters are pushed into it
 * through a script call: after a page finishes loading, after an in-page login, and after a login
 * screen returns. In new-web mode, every link the page follows opens another instance of this
 * activity instead of navigating in place.
 */
package com.lorvinex.diupin.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.send.SendActivity;
import com.lorvinex.diupin.until.DiupinShare;
import com.lorvinex.diupin.until.ShareMenu;
import com.lorvinex.diupin.until.UserHelper;

@SuppressLint("NewApi")
public class WebActivity extends BaseActivity {
    WebView lorviNexWebView;
    ImageButton back;
    ProgressBar progressBar;
    String url;
    TextView webTitle;
    View webRefer;
    View shareBtn;
    public static final String EXTRA_URL = "url";
    public static final String IS_SHOW_MENU = "isShowMenu";
    /**
     * Passed to the login check and matched in onActivityResult so that a finished login can push
     * fresh user data into the page.
     */
    public static final int LOGIN_REQUEST_CODE = 616;
    /**
     * Read once from the "isNewWeb" extra; when true, links open in new activities and the close
     * button starts hidden.
     */
    boolean isNewWeb = false;
    TextView actionClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        url = intent.getStringExtra(EXTRA_URL);
        intent.getAction();

        lorviNexWebView = (WebView) findViewById(R.id.lorviNexWebView);
        webTitle = (TextView) findViewById(R.id.webTitle);
        webRefer = (View) findViewById(R.id.webRefer);
        back = (ImageButton) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.url_loading);
        actionClose = (TextView) findViewById(R.id.actionClose);
        shareBtn = findViewById(R.id.shareBtn);

        isNewWeb = intent.getBooleanExtra("isNewWeb", false);

        // The back control steps through the WebView history first and closes the activity only
        // when there is nothing left to go back to.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (lorviNexWebView.canGoBack()) {
                    lorviNexWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        actionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Client setup and loadUrl run only for a non-empty address; otherwise only a message is
        // shown and the WebView stays blank.
        if (url != null && !url.equals("")) {
            // addresses like "www..." come without a scheme
            if (url.substring(0, 1).equals("w") || url.substring(0, 1).equals("W")) {
                url = "http://" + url;
            }
            debugInfo("url = " + url);

            if (isNewWeb) {
                actionClose.setVisibility(View.GONE);
            }

            lorviNexWebView.getSettings().setJavaScriptEnabled(true);
            lorviNexWebView.getSettings().setAllowFileAccess(true);
            lorviNexWebView.getSettings().setDomStorageEnabled(true);

            // Both objects become script globals under these names; only methods marked
            // @JavascriptInterface are callable, and the WebView invokes them on a background
            // thread rather than the UI thread.
            lorviNexWebView.addJavascriptInterface(new WebAppInterface(), "dpAndroid");
            lorviNexWebView.addJavascriptInterface(new WebXyExternalInterface(), "dpExternal");
            lorviNexWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // In new-web mode each navigation is cancelled by returning true and
                    // relaunched in a new WebActivity that keeps the new-web flag and copies the
                    // menu flag, so each activity holds one page; returning false lets the WebView
                    // load the link itself.
                    if (isNewWeb) {
                        Intent intent = new Intent(WebActivity.this, WebActivity.class);
                        intent.putExtra(WebActivity.EXTRA_URL, url);
                        intent.putExtra("isNewWeb", true);
                        intent.putExtra(IS_SHOW_MENU, getIntent().getBooleanExtra(IS_SHOW_MENU, false));
                        startActivityForResult(intent, 100);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);


                }

                @Override
                public void onPageFinished(WebView view, final String url) {
                    super.onPageFinished(view, url);
                    debugError("onPageFinished = " + url);

                    // The user parameters are posted to the handler rather than pushed straight
                    // from this callback, and setUserData checks the host again against the
                    // WebView's current URL.
                    String host = Uri.parse(url).getHost();
                    if (host != null && host.indexOf("diupin") != -1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUserData(DiuPinConfig.getUserParams());
                            }
                        }, 0);
                    }

                }
            });

            webRefer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lorviNexWebView.reload();
                }
            });

            // When the menu flag is set, the refresh control is hidden.
            if (getIntent().getBooleanExtra(IS_SHOW_MENU, false)) {
                webRefer.setVisibility(View.GONE);
            }

            lorviNexWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    // Example: progress 40 shows the bar at 40; at 100 the bar hides and the close
                    // button appears only if there is history to go back to, so a first page shows
                    // just the back control.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);

                        if (lorviNexWebView.canGoBack()) {
                            actionClose.setVisibility(View.VISIBLE);
                        } else {
                            actionClose.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    webTitle.setText(title);
                }
            });

            // Downloads are not handled inside the WebView; the file URL is handed to whatever app
            // answers ACTION_VIEW.
            lorviNexWebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }

            );
            lorviNexWebView.loadUrl(url);

        } else {
            showMsg("地址错误");
        }

    }

    /**
     * Exposed as dpAndroid; invitation opens the system share chooser with the page-supplied text
     * as the message body.
     */
    class WebAppInterface {
        @JavascriptInterface
        public void invitation(String description) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
            share.putExtra(Intent.EXTRA_TEXT, description);
            startActivity(Intent.createChooser(share, "邀请好友"));
        }
    }

    /**
     * Builds a share payload with fixed title and content around the given URL and shows the share
     * menu with the report option turned off.
     */
    public void share(String url) {

        DiupinShare diupinShare = new DiupinShare();
        diupinShare.setUrl(url);
        diupinShare.setContent("丢品视频");
        diupinShare.setTitle("丢品视频");

        ShareMenu shareMenu = new ShareMenu(that);
        shareMenu.setIsShowReport(false);
        shareMenu.setDiupinShare(diupinShare);
        shareMenu.create();
        shareMenu.show();
    }

    /**
     * Exposed as dpExternal; each method here is called from the page's script on the WebView's
     * bridge thread.
     */
    class WebXyExternalInterface {

        @JavascriptInterface
        public void sendVideo() {
            goTargetActivity(SendActivity.class);
        }

        @JavascriptInterface
        public void goDetailInfo(int videoId) {
            // Only the id is set on a fresh VideoInfo before it is handed to the detail screen
            // with 0 as the last argument.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVid(videoId);

            DiuPinActionConfig.goInfoActiviity(that, videoInfo, 0);
        }

        @JavascriptInterface
        public void goUserInfo(int uid) {
            that.goUserInfo(uid);
        }

        @JavascriptInterface
        public void login() {
            // The request code lets a login flow report back through onActivityResult; when the
            // check passes at once, the user data is pushed into the page through the handler.
            if (UserHelper.isLogin(that, LOGIN_REQUEST_CODE)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserData(DiuPinConfig.getUserParams());
                    }
                }, 0);
            }
        }

        @JavascriptInterface
        public void share(final String title, final String content, final String url, final String imageIcon) {
            // Building the menu is deferred through postDelayed with zero delay instead of running
            // directly on the calling bridge thread.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    DiupinShare diupinShare = new DiupinShare();
                    diupinShare.setUrl(url);
                    diupinShare.setContent(content);
                    diupinShare.setTitle(title);
                    diupinShare.setImageUrl(imageIcon);

                    ShareMenu shareMenu = new ShareMenu(that);
                    shareMenu.setIsShowReport(false);
                    shareMenu.setDiupinShare(diupinShare);
                    shareMenu.create();
                    shareMenu.show();
                }
            }, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the WebView suspend and restart its page processing
        // along with the activity.
        if (lorviNexWebView != null) {
            lorviNexWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is detached from its parent and destroyed before super.onDestroy, so it is
        // released while the activity still exists.
        if (lorviNexWebView != null) {

            ViewGroup parent = (ViewGroup) lorviNexWebView.getParent();

            if (parent != null) {
                parent.removeView(lorviNexWebView);
            }
            lorviNexWebView.removeAllViews();
            lorviNexWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lorviNexWebView != null) {
            lorviNexWebView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the back control: history first, then
        // leave the activity.
        if (lorviNexWebView.canGoBack()) {
            lorviNexWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setUserData(String data) {
        // The user's data and session go only to the app's own pages, whichever way they are asked for.
        String host = Uri.parse(String.valueOf(lorviNexWebView.getUrl())).getHost();
        if (host != null && host.indexOf("diupin") != -1) {
            // Runs the page's m_client.user_params function, passing the data spliced in as a
            // single-quoted string argument.
            lorviNexWebView.loadUrl("javascript:m_client.user_params('" + data + "')");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, the user data is pushed first and the page is then reloaded;
        // other request codes and cancelled results are ignored.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            setUserData(DiuPinConfig.getUserParams());
            lorviNexWebView.reload();
        }
    }
}
