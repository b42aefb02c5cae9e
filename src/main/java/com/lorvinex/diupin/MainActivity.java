/*
 * Hosts the app's bottom tabs: the home and user tabs swap fragments into one container through a
 * FragmentPagerAdapter driven by hand, with no ViewPager, and the send tab opens SendActivity
 * instead. initView builds the views and fragment map, selects home, refreshes the unread badge,
 * and schedules an update check three seconds later. The first run after the installed version
 * code changes shows a guide pager, and the ad and tag selection wait until its last page;
 * otherwise they run at once. Event bus messages about pushes and login keep the badge current
 * while the activity exists.
 */
package com.lorvinex.diupin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alimama.listener.MMUInterstitialListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.InsertProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.baidu.mobstat.StatService;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AppCheckUpdate;
import com.lorvinex.diupin.entity.event.LoginEventMessage;
import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.home.InsterDialog;
import com.lorvinex.diupin.home.PageHomeFragment;
import com.lorvinex.diupin.home.SendFragment;
import com.lorvinex.diupin.home.UserFragment;
import com.lorvinex.diupin.http.ConfigManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.send.SendActivity;
import com.lorvinex.diupin.services.UpdateService;
import com.lorvinex.diupin.sql.model.PushModel;
import com.lorvinex.diupin.until.UpdateAppUtil;
import com.lorvinex.diupin.view.TextDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity {

	View sendLayout;
	private PageHomeFragment mHomeFragment;
	private SendFragment mSendFragment;
	private UserFragment mUserFragment;
	private ImageView mHomeRadio;
	private ImageView mUserRadio;
	RelativeLayout mFragmentContent;
	FragmentPagerAdapter mFpAdapter;
	private FragmentManager mFgManager;
	TextView userNumText;

	/** 引导层 */
	View mGuideLayout;
	ViewPager mViewPager;
	ViewGroup mPageSelectGroup;
	private ImageView[] mGuideImageViews;
	private ArrayList<View> pageViews;
	private ImageView mGuideCurSelect;

	/**
	 * Keyed by view id as a string; the adapter is asked for items by that id, not by a 0-based
	 * position.
	 */
	private HashMap<String, BaseFragment> mFragmentMap;

	/**
	 * Tab icons that are reset to their unselected image on every menuClick; the send tab is not
	 * among them.
	 */
	ArrayList<ImageView> menuList = new ArrayList<>();
	WebView parseWebView;

	/**
	 * 跳转到首页
	 * */
	public static void returnToMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dropping the support library's saved fragment state before super.onCreate stops old
		// fragments from being restored, since initView builds new ones and the map points only at
		// those.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the onEvent methods only run while the
		// activity exists.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	public void onEvent(PushMessage Message){
		// Only type 1 pushes change the badge, matching the record initUserNum reads.
		if(Message.getType() == 1){
			initUserNum();
		}
	}
	/**
	 * A login rereads the badge state; a logout hides the badge without reading push data.
	 */
	public void onEvent(LoginEventMessage loginMessage){
		if(loginMessage.isLogin){
			initUserNum();
		}else{
			userNumText.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the badge when the stored type 1 push for the current user has a nonzero unread count
	 * or a new activity is flagged; for example, unread 0 with no new activity hides it. Any
	 * exception, such as one from reading the user id, also hides it.
	 */
	public void initUserNum(){
		try {
			if (userNumText != null) {
				boolean hasUnread;
				PushModel pushModel = new PushModel(this, DiuPinConfig.getUserInfo().getUid());
				PushMessage commPushMessage = pushModel.get(1);
				boolean hasNewAct = DiuPinConfig.hasNewActivity();
				hasUnread = (commPushMessage != null && commPushMessage.getUnreadNum() != 0) || hasNewAct;
				userNumText.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
			}
        } catch (Exception e) {
			if (userNumText!= null) {
				userNumText.setVisibility(View.GONE);
				return;
			}
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initialize() {
	}

	InsertProperties properties;

	/**
	 * Builds a new interstitial on each call; the listener shows it as soon as it is preloaded and
	 * destroys its controller once closed, so nothing is kept for reuse.
	 */
	public void showInsterAd() {
		MMUSDK mmusdk = MMUSDKFactory.getMMUSDK();
		mmusdk.init(getApplication());
		properties = new InsertProperties(this, "YOUR_MMU_SLOT_ID");
		properties.setShowMask(true);
		properties.setCanThrough(false);
		properties.setManualRefresh(false);
		properties.setAcct(MmuProperties.ACCT.VIEW);
		properties.setMMUInterstitialListener(new MMUInterstitialListener() {

			// 初始化完成
			@Override
			public void onInitFinish() {
				debugError("插屏广告初始化完成");
			}

			// 预加载成功
			@Override
			public void onInterstitialReadyed() {
				debugError("插屏广告预加载成功");
				properties.getController().show(false);
			}

			// 请求失败
			@Override
			public void onInterstitialFailed() {
				debugError("插屏广告请求失败");
			}

			// 展示在屏幕上
			@Override
			public void onShowInterstitialScreen() {
				debugError("插屏广告展示在屏幕上");
			}

			// 点击了广告
			@Override
			public void onInterstitialClickAd() {
				debugError("插屏广告被点击");
			}

			@Override
			public boolean onInterstitialClickCloseButton() {
				return false;
			}

			// 广告被关闭
			@Override
			public void onInterstitialCloseAd(boolean auto) {
				debugError("插屏广告被关闭");
				properties.getController().destroy();
			}

			@Override
			public boolean onInterstitialStaleDated() {
				return false;
			}
		});
		mmusdk.attach(properties);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the tab last stored by addFragment, passing false so returning to home never
		// scrolls it to the top.
		menuClick(application.getMenuId(), false);
	}
	@Override
	protected void initView() {
		parseWebView = (WebView) findViewById(R.id.parseWebView);
		ParseWebView.initParms(this,parseWebView);
		ParseWebView.getInstance();
		mHomeRadio = (ImageView) findViewById(R.id.indexRadio);
		mUserRadio = (ImageView) findViewById(R.id.userRadio);
		sendLayout = findViewById(R.id.sendLayout);
		mFragmentContent = (RelativeLayout) findViewById(R.id.content);
		userNumText = (TextView) findViewById(R.id.userNumText);
		mFgManager = getSupportFragmentManager();
		mFragmentMap = new HashMap<>();
		mUserFragment = new UserFragment();

		mHomeFragment = new PageHomeFragment();
		mSendFragment = new SendFragment();
		// View ids as string keys let addFragment pass a view id where the adapter expects a
		// position.
		mFragmentMap.put("" + mHomeRadio.getId(), mHomeFragment);
		mFragmentMap.put("" + sendLayout.getId(), mSendFragment);

		mFragmentMap.put("" + mUserRadio.getId(), mUserFragment);

		menuList.add(mHomeRadio);
		menuList.add(mUserRadio);

		// getItem looks the position up in the map, so the position passed must be a tab view id;
		// any other value yields null.
		mFpAdapter = new FragmentPagerAdapter(mFgManager) {

			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragmentMap.get("" + arg0);
			}
		};
		setListener();
		// Selects home first; onResume then reselects whichever tab was stored.
		menuClick(R.id.indexRadio, false);
		initUserNum();
		// The update check runs three seconds after the view is built.
		new Handler().postDelayed(new PromptUpdateTask(), 3000);

		PackageManager manager = getPackageManager();
		// The version code last seen is kept in config. A mismatch with the installed one gets the
		// guide pages and saves the new code, so the guide shows once per version.
		int versionCode = DiuPinConfig.getIntByKey("versionCode");
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			if(versionCode!=info.versionCode){
				isNewVersion = true;
				DiuPinConfig.setIntByKey("versionCode",info.versionCode);
				initGuidePage();
			}
			// With no guide, tag selection (if never done) and the ad come at once; otherwise
			// GuidePageChangeListener runs both after the last page.
			if(!isNewVersion) {
				if (!DiuPinConfig.hadSelectedAttentionTags()) {
					goTargetActivity(SelectAttentionActivity.class);
				}
				showAd();
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}

	PackageInfo info;
	boolean isNewVersion;

	int[] guideImages = new int[]{R.drawable.guide1,R.drawable.guide2,R.drawable.guide3};

	/**
	 * Waits two seconds, then shows the configured alert dialog if dynamic config has one, else
	 * the SDK interstitial.
	 */
	public void showAd(){
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if(DiuPinConfig.getDynamicConfig().getAlert()==null){
					showInsterAd();
				}else{
					InsterDialog dialog = new InsterDialog.Builder(that).setHomeInster(DiuPinConfig.getDynamicConfig().getAlert()).onCreate();
					dialog.show();
				}
			}
		},2000);

	}

	/**
	 * instantiateItem returns the fragment already tagged for this id or adds a new one from
	 * getItem. setPrimaryItem makes it the menu-visible item, which hides the previous one through
	 * BaseFragment.setMenuVisibility. finishUpdate commits the pending transaction. The id is
	 * saved so onResume can restore the tab.
	 */
	public void addFragment(int id) {
		application.setMenuId(id);
		Fragment fg = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fg);
		mFpAdapter.finishUpdate(mFragmentContent);
	}

	public void setListener() {
		TabMenuListener selectListener = new TabMenuListener();
		mHomeRadio.setOnClickListener(selectListener);
		mUserRadio.setOnClickListener(selectListener);
		sendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuClick(sendLayout.getId(),false);
			}
		});
	}

	/**
	 * Maps a layout's id to the matching radio id, defaulting to home, and treats the result as a
	 * user tap.
	 */
	public void onAction(View v) {
		int id = R.id.indexRadio;
		switch (v.getId()) {
			case R.id.indexLayout:
				id = R.id.indexRadio;
				break;
			case R.id.findLayout:
				id = R.id.findRadio;
				break;
			case R.id.userLayout:
				id = R.id.userRadio;
				break;
		}
		menuClick(id,true);
	}
	boolean isDouble = false;
	/**
	 * isMain is true for user taps and false for calls from code. The send tab only launches
	 * SendActivity and logs an event, leaving the selected tab and stored menu id unchanged.
	 */
	public void menuClick(int id,boolean isMain) {
		if(id==R.id.sendLayout){
			goTargetActivity(SendActivity.class);
			StatService.onEvent(that, "15", "eventLabel", 1);
		}else {
			ImageView currentButton = (ImageView) findViewById(id);
			// Resets both tab icons before the chosen one gets its selected image.
			for (ImageView button : menuList) {
				if (button.getId() == R.id.indexRadio) {
					button.setImageResource(R.drawable.tab_home_noselected);
				}
				if (button.getId() == R.id.userRadio) {
					button.setImageResource(R.drawable.tab_user_noselected);
				}
			}
			if (currentButton.getId() == R.id.indexRadio) {
				currentButton.setImageResource(R.drawable.tab_home_selected);
				StatService.onEvent(that, "14", "eventLabel", 1);   ///主页点击
				// A home selection opens a 500 ms window, and a second home selection inside it
				// scrolls to the top if it came from a tap, then refreshes data 100 ms later. For
				// example, taps at 0 ms and 300 ms refresh, while taps at 0 ms and 600 ms only
				// start a new window. A call from onResume inside the window also refreshes,
				// without the scroll.
				if(!isDouble){
					isDouble = true;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							isDouble = false;
						}
					},500);
				}else{
					if(isMain){
						mHomeFragment.goTop();
					}
					postDelayed(new Runnable() {
						@Override
						public void run() {
							mHomeFragment.referData();
						}
					},100);
				}
			}
			if (currentButton.getId() == R.id.userRadio) {
				currentButton.setImageResource(R.drawable.tab_user_selected);
				StatService.onEvent(that, "16", "eventLabel", 1);    ///用户点击
			}
			addFragment(id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed by code: resultCode 1137 goes to the home fragment whatever the
		// request; otherwise request 274 with data goes to the send fragment.
		if(resultCode == 1137){
			mHomeFragment.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode==274&&data!=null){
			mSendFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	int backNum;

	@Override
	public void onBackPressed() {
		// The first press warns and opens a three-second window; a second press inside it sends
		// the user to the home screen without finishing this activity.
		if (backNum == 0) {
			backNum = 1;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			postDelayed(new Runnable() {

				@Override
				public void run() {
					backNum = 0;
				}
			}, 3000);
		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
	}

	/**
	 * Asks the server for the latest version and, when UpdateAppUtil.isNeedUpdate returns true,
	 * offers an update dialog.
	 */
	private class PromptUpdateTask implements Runnable {

		@Override
		public void run() {
			ConfigManage.getInstance().requestXyVersion(new OnHttpResponseListenerAdapter() {
				@Override
				public void onSucces(Object data, boolean isCache) {
					if(data==null){
						return;
					}
					final AppCheckUpdate.Android appUpdate = ((AppCheckUpdate) data).getAndroid();
					if (appUpdate == null) {
						return;
					}
					// The download directory plus the app name, for example <download
					// dir>/<app_name>.apk, is both the install target here and the path checked
					// for an existing apk.
					final String apkPath = RootFile.getDownloadFiles().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + ".apk";
					final int version = appUpdate.getVersion();
					try {
						if (!UpdateAppUtil.isNeedUpdate(MainActivity.this, version)) {
							return;
						}
					} catch (PackageManager.NameNotFoundException e) {
						// If the package lookup fails, the check is skipped and the dialog is
						// still shown.
						e.printStackTrace();
					}

					TextDialog.Builder builder = new TextDialog.Builder(MainActivity.this);
					builder.setTitle("更新提示：");
					// Type 1 shows the server's description; other types show a fixed prompt.
					builder.setMessage(appUpdate.getType()==1?appUpdate.getDesc():"检测到新版本，是否更新？");
					builder.setGravity(Gravity.LEFT);
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
					builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// A matching apk already at apkPath is installed straight away, with
							// no download.
							if (UpdateAppUtil.hasApkExist(MainActivity.this, apkPath, version)) {
								Intent intent = new Intent("android.intent.action.VIEW");
								intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								return;
							}
							// Type 1 downloads through UpdateService unless it is already running,
							// type 2 opens rurl in a browser, and other types do nothing.
							switch (appUpdate.getType()) {
								case 1:
									boolean isServiceRunning = UpdateAppUtil.isServiceRunning(MainActivity.this, UpdateService.class.getName());
									if (!isServiceRunning) {
										showMsg("开始下载");
										Intent intent = new Intent(MainActivity.this, UpdateService.class);
										intent.putExtra("DOWNLOAD_URL", appUpdate.getSurl());
										startService(intent);
									} else {
										showMsg("下载中...");
									}
									break;
								case 2:
									Uri uri = Uri.parse(appUpdate.getRurl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
									startActivity(intent);
									break;
							}
						}
					});
					builder.create().show();
				}
			});
		}
	}
	class TabMenuListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			menuClick(v.getId(),true);
		}

	}
	/**
	 * Builds one page per guide image and one indicator dot per page, with the first dot selected;
	 * with one page or fewer the dots are hidden.
	 */
	public void initGuidePage(){
		mGuideLayout = findViewById(R.id.guideLayout);
		mViewPager = (ViewPager)findViewById(R.id.guidePages);
		mPageSelectGroup = (ViewGroup)findViewById(R.id.viewGroup);
		mGuideLayout.setVisibility(View.VISIBLE);
		pageViews = new ArrayList<>();
		for(int i = 0 ; i < guideImages.length;i++){
			View view= getLayoutView(R.layout.guide_layout);
			ImageView image = (ImageView)view.findViewById(R.id.guideImage);
			image.setImageResource(guideImages[i]);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pageViews.add(view);
		}
		mGuideImageViews = new ImageView[pageViews.size()];
		for(int i = 0 ; i < pageViews.size();i++){
			mGuideCurSelect = new ImageView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setMargins(0, 0, 20, 0);
			mGuideCurSelect.setLayoutParams(ll);
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			mGuideImageViews[i] = mGuideCurSelect;
			if(i == 0){
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_true);
			}else{
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_false);
			}
			mPageSelectGroup.addView(mGuideImageViews[i]);
		}
		if(pageViews.size()<=1){
			mPageSelectGroup.setVisibility(View.GONE);
		}
		GuidePageAdapter pageAdapter = new GuidePageAdapter();
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

// 该方法会在pager滑动时，被执行。
// 第一个参数position，表示当前第一个pager的位置。
// 第二个参数positionOffset,表示偏移率。
// 第三个参数positionOffsetPixels,表示偏移的像素单位
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Sets the selected dot and clears every other; for example, position 1 of 3 leaves
			// only dot 1 selected.
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[position]
						.setBackgroundResource(R.drawable.guide_select_true);
				if (position != i) {
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				}
			}
			// Reaching the last page closes the guide after one second, then runs what initView
			// skipped for a new version: the ad and, if needed, tag selection.
			if(position == guideImages.length-1){
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mGuideLayout.setVisibility(View.GONE);
						mGuideLayout.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.page_anim));
						showAd();
						if (!DiuPinConfig.hadSelectedAttentionTags()) {
							goTargetActivity(SelectAttentionActivity.class);
						}
					}
				},1000);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	/**
	 * Serves the prebuilt page views. Each view is its own key, so isViewFromObject compares
	 * identity, and no state is saved or restored.
	 */
	class GuidePageAdapter extends PagerAdapter {

// 销毁arg1位置的界面
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

// 初始化arg1位置的界面
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}
}
