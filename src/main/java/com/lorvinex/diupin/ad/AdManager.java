/*
 * Loads native ads into a caller's container for a BaseActivity, with AdMob tried first and InMobi
 * as the fallback. The constructor initialises both SDKs, so the request methods rely on an
 * instance having been built. requestAdmob puts a full-width, 80 dp native express view into the
 * container. If that view fails to load, the container is cleared and showInmobiAd is called with
 * the large or regular InMobi position. showInmobiAd waits one second, loads an InMobi native ad,
 * fills a layout from the ad's JSON content and appends it to the container, opening the landing
 * page in WebActivity on click.
 */
package com.lorvinex.diupin.ad;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.DiupinUtil;
import com.lorvinex.diupin.web.WebActivity;

import org.json.JSONObject;

public class AdManager {
    public static final String INMOBI_APP_ID = "YOUR_INMOBI_APP_ID";
    /**
     * The two InMobi positions used by the fallback: the BIG one is chosen when requestAdmob's
     * isBig is true.
     */
    public static final long INMOBI_POSITION_ID = 1482433714950L;
    public static final long INMOBI_POSITION_BIG_ID = 1483937895523L;
    long testInmobiId = 1475885688720L;
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    private static final String ADMOB_NATIVE_AD_UNIT_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    private static final String ADMOB_NATIVE_SMALL_AD_UNIT_ID = "YOUR_ADMOB_NATIVE_SMALL_AD_UNIT_ID";
    private static final String ADMOB_TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/3986624511";
    /**
     * Supplies the context, layout inflation, screen width, image loader, display options and
     * delayed posting for every ad shown here.
     */
    BaseActivity baseActivity;
    String TAG = "NATIVE";

    public AdManager(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        init();
    }

    private void init() {
        // 初始化 InMobi 与 Mobile Ads SDK.
        InMobiSdk.init(baseActivity, INMOBI_APP_ID);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        // Both SDKs are initialised again each time an AdManager is constructed.
        MobileAds.initialize(baseActivity, ADMOB_APP_ID);
    }

    /**
     * layoutId and isBig are used only if AdMob fails and the InMobi fallback runs. Any views
     * already in the container are replaced by the AdMob view.
     */
    public void requestAdmob(final ViewGroup viewGroup, final int layoutId, final boolean isBig) {
        NativeExpressAdView mAdView = new NativeExpressAdView(viewGroup.getContext());
        mAdView.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.white));
        mAdView.setAdUnitId(ADMOB_NATIVE_SMALL_AD_UNIT_ID);
        // The ad height of 80 matches the 80 dp height given to the container view when it is
        // added below.
        mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failed AdMob view is cleared first because showInmobiAd appends its view
                // rather than replacing the container's content.
                viewGroup.removeAllViews();
                baseActivity.debugError("errorCode = " + errorCode);
                showInmobiAd(viewGroup, layoutId, isBig ? INMOBI_POSITION_BIG_ID : INMOBI_POSITION_ID);
            }
        });
        viewGroup.removeAllViews();
        viewGroup.addView(mAdView, ViewGroup.LayoutParams.MATCH_PARENT, DiupinUtil.dp2Px(viewGroup.getContext(), 80));
        // Loading starts only after the view is attached to the container.
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {

    }

    /**
     * adId selects the InMobi position, and a layoutId of 0 means the default inmobi_ad_layout.
     * The resulting view is appended, so a reused container keeps its earlier views unless the
     * caller clears it.
     */
    public void showInmobiAd(final ViewGroup viewGroup, final int layoutId, final long adId) {
        baseActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad object is created and loaded 1000 ms after this call, through
                // baseActivity.postDelayed.
                final InMobiNative inMobiNative = new InMobiNative(baseActivity, adId, new InMobiNative.NativeAdListener() {
                    @Override
                    public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
                        Log.e(TAG, "Native==== onAdLoadSucceeded==" + inMobiNative.getAdContent().toString());
                        try {
                            // The chosen layout must contain titleText, adImage and adAppName; a
                            // missing view leads to an exception here, which the catch below only
                            // logs.
                            View adView = baseActivity.getLayoutView(layoutId == 0 ? R.layout.inmobi_ad_layout : layoutId);

                            TextView titleText = (TextView) adView.findViewById(R.id.titleText);
                            ImageView adImage = (ImageView) adView.findViewById(R.id.adImage);
                            TextView adAppName = (TextView) adView.findViewById(R.id.adAppName);
                            JSONObject json = new JSONObject((String) inMobiNative.getAdContent());

                            String title = null;
                            String description = null;
                            String url = "";
                            String landingURL = null;
                            // title, cta and landingURL are read with getString, which throws
                            // JSONException when a key is missing, so such an ad is never shown.
                            // description may be null or absent and then becomes an empty string.
                            title = json.getString("title");
                            String cta = json.getString("cta");
                            //可能为null
                            description = json.isNull("description") ? "" : json.getString("description");

                            landingURL = json.getString("landingURL");

                            // A screenshot is preferred and stretched with FIT_XY; ads with only
                            // an icon use the icon with CENTER_CROP.
                            if (json.isNull("screenshots")) {
                                adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                JSONObject jsonIcon = json.getJSONObject("icon");
                                url = jsonIcon.getString("url");
                            } else {
                                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                JSONObject jsonScreenshots = json.getJSONObject("screenshots");
                                url = jsonScreenshots.getString("url");
                            }
                            // Only the height is set, at roughly 16:9 of the width. For a
                            // MATCH_PARENT image on a 1080 px screen at density 3, width is 1080 −
                            // 60 = 1020. Because the division comes first, 1020 / 16 = 63 and the
                            // height is 63 × 9 = 567.
                            int width = adImage.getLayoutParams().width;
                            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                                width = baseActivity.getScreenWidth() - (int) BitmapCondense.DIPtoPX(baseActivity, 20);
                            }
                            adImage.getLayoutParams().height = width / 16 * 9;

                            baseActivity.debugError("adImage width = " + adImage.getLayoutParams().width);
                            baseActivity.debugError("adImage height = " + adImage.getLayoutParams().height);

                            // The ad's title goes into adAppName and its description into
                            // titleText.
                            adAppName.setText(title);
                            titleText.setText(description);
                            final String landingURLa = landingURL;
                            baseActivity.imageLoader.displayImage(url, adImage, baseActivity.options);
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click is reported to InMobi before the landing URL is
                                    // opened in WebActivity under the "url" extra.
                                    inMobiNative.reportAdClick(null);
                                    Intent intent = new Intent(baseActivity, WebActivity.class);
                                    intent.putExtra("url", landingURLa);
                                    baseActivity.startActivity(intent);
                                }
                            });
                            viewGroup.addView(adView);
                            // Binding happens after the view is attached, tying this view to the
                            // loaded ad object.
                            InMobiNative.bind(adView, inMobiNative);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus
                            inMobiAdRequestStatus) {
                        // A failed InMobi load is only logged, with no further fallback, so after
                        // an AdMob failure the container stays empty.
                        Log.e(TAG, "Native==== onAdLoadFailed==load failed" + inMobiAdRequestStatus.getMessage());
                    }

                    @Override
                    public void onAdDismissed(InMobiNative inMobiNative) {
                        Log.e(TAG, "Native==== onAdDismissed==ad dismissed" + inMobiNative.getAdContent().toString());
                    }

                    @Override
                    public void onAdDisplayed(InMobiNative inMobiNative) {
                        Log.e(TAG, "Native==== onAdDisplayed==ad displaued" + inMobiNative.getAdContent().toString());
                    }

                    @Override
                    public void onUserLeftApplication(InMobiNative inMobiNative) {
                        Log.e(TAG, "Native==== onUserLeftApplication==user left" + inMobiNative.getAdContent().toString());
                    }
                });
                inMobiNative.load();
                Log.e(TAG, "Native====  Native  done-------");
            }
        }, 1000);
    }

}
