/*
 * Acts as the splash screen: it either forwards a deep link or, on a normal start, sets up
 * analytics, loads a default config, starts auto-login and shows a splash ad before moving on to
 * MainActivity. A Baidu SplashAd is tried first, and a GDT SplashAD is used as the fallback when
 * it fails. A runnable posted for 10 seconds finishes the screen if no ad callback ends it first.
 * The overridden finish() opens the next screen, and isClick, set on an ad click and cleared in
 * onResume, holds the screen open while the user is away at the ad.
 */
package com.lorvinex.diupin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobstat.StatService;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.http.AbstractHttpRepsonse;
import com.lorvinex.diupin.http.ConfigManage;
import com.lorvinex.diupin.until.InvokeDiupinControler;
import com.lorvinex.diupin.until.ReadTextFile;
import com.lorvinex.diupin.until.UserHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
    /**
     * Used only in onActivityResult, where it gets the first chance to consume account-service
     * results.
     */
    MMUSDK mmuSDK = MMUSDKFactory.getMMUSDK();
    View skipBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }


    @Override
    protected void initialize() {

    }

    private Uri mIntentUri;

    @Override
    protected void initView() {
        // Kept in a field so gotoNextActivity can choose between reopening this link and going to
        // MainActivity.
        mIntentUri = getIntent().getData();
        if (mIntentUri != null) {
            try {
                InvokeDiupinControler.startActivity(this, mIntentUri, true);
                // super.finish() bypasses the overridden finish(), so the link is opened once here
                // and MainActivity is not also started.
                super.finish();
            } catch (Exception e) {
                // A link that can't be opened goes on to the main screen, as a start without one.
                mIntentUri = null;
                finish();
            }
            // This path returns before any ad is requested or the 10-second fallback is posted, so
            // it clears any pending copy of that runnable before leaving.
            mHandler.removeCallbacks(runnable);
            return;
        } else {
            // If MainActivity is already in the application's activity map, the splash closes
            // through super.finish() without starting another MainActivity or showing an ad.
            if (application.getActivityMap().get(MainActivity.class.getSimpleName()) != null) {
                super.finish();
                return;
            }
        }
        StatService.setDebugOn(true);
        MobclickAgent.setDebugMode(false);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.updateOnlineConfig(this);
        //尝试从 assets 读取默认配置
        if (TextUtils.isEmpty(DiuPinConfig.getStringByKey("configKey"))) {
            String assetsText = null;
            try {
                // Runs only when nothing is stored under configKey. The assets file config.txt
                // becomes the default; if reading it fails, the key stays empty and only the stack
                // trace is printed.
                assetsText = ReadTextFile.readTextFile(getAssets().open("config.txt"));
                DiuPinConfig.setStringByKey("configKey", assetsText);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
            }
        });
        //登录
        UserHelper.autoLogin();
        // Fallback: after 10000 ms the runnable calls the overridden finish(), which opens the
        // next screen unless isClick is set. Every ad callback that navigates removes the runnable
        // first, so the next screen is not opened twice.
        mHandler.postDelayed(runnable, 10000);
        final RelativeLayout adsParent = (RelativeLayout) this.findViewById(R.id.adsRl);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Log.i("RSplashActivity", "onAdDismissed");
                mHandler.removeCallbacks(runnable);
                goTargetAndFinish(MainActivity.class);
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.i("RSplashActivity", "onAdFailed");
                // The Baidu ad failed, so the same container is handed to the GDT splash ad.
                gdt(adsParent);
            }

            @Override
            public void onAdPresent() {
                Log.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        // adsParent 为广告载体
        SplashAd splashAd = new SplashAd(this, adsParent, listener,
                "YOUR_BAIDU_SPLASH_AD_ID", true);
    }

    public void gdt(final RelativeLayout adsParent) {
        new SplashAD(this, adsParent, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                mHandler.removeCallbacks(runnable);
                goTargetAndFinish(MainActivity.class);
            }

            @Override
            public void onNoAD(int i) {
                debugError("广告加载失败 = " + i);
                mHandler.removeCallbacks(runnable);
                goTargetAndFinish(MainActivity.class);
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
                // The fallback runnable is dropped because this click path now decides when the
                // splash ends.
                mHandler.removeCallbacks(runnable);
                isClick = true;
                Log.i("RSplashActivity", "onAdClick");
                // A timer from an earlier click is cancelled so that two counters never run at
                // once.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Ticks every second, starting at once. Each tick raises curIndex while isClick is
                // true or the count is under 2. The first tick after onResume has cleared isClick,
                // with curIndex at 2 or more, ends the splash. For example, with a click at t=0,
                // curIndex goes 0→1→2 by t=1 s; if the user returns at t=5 s, the next tick
                // finishes the screen.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        debugError("curIndex = " + curIndex);
                        if (!isClick && curIndex >= 2) {
                            if (timer != null) {
                                cancel();
                                timer.cancel();
                            }
                            // The Timer thread does not navigate itself. The message has tHandler
                            // finish the splash, which opens the next screen.
                            tHandler.sendEmptyMessage(0);
                        } else {
                            curIndex++;
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void onADTick(long l) {
            }
        });
    }

    Timer timer = new Timer();
    /**
     * Counts timer ticks since an ad click and is never reset, so a later click can end the splash
     * sooner.
     */
    int curIndex = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // does not close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // While the user is away at a clicked ad, calls to finish, including the 10-second
        // runnable's, are ignored. tHandler clears isClick before calling, so its own call goes
        // through.
        if (isClick) return;
        gotoNextActivity();
        super.finish();
    }

    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Handler's thread, not the Timer thread. It clears the click hold so that
            // the finish() that follows opens the next screen.
            isClick = false;
            finish();
        }
    };
    boolean isClick = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the ad clears the hold, which lets the click timer end the splash on a
        // later tick.
        isClick = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the account service does not consume fall through to the normal handling.
        if (!mmuSDK.accountServiceHandleResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void gotoNextActivity() {
        if (mIntentUri == null) {
            // With no link, or after a link failed to open and was cleared, the next screen is
            // MainActivity; otherwise the link is opened again.
            goTargetActivity(MainActivity.class);
        } else {
            InvokeDiupinControler.startActivity(this, mIntentUri, true);
        }
    }

}
