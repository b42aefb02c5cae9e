/*
 * Drives the settings screen. initView binds the views, wires the click and checkbox listeners,
 * shows or hides the account items by login state, fills in the version name and starts a cache
 * size count on another thread. Clicks route through onClick to four actions: opening account
 * security, clearing the image disk cache, asking the server for a newer build, and logging out.
 * Checkbox changes write straight to DiuPinConfig, which also supplies their starting values, and
 * background work hands its results back with runOnUiThread.
 */
package com.lorvinex.diupin.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AppCheckUpdate;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.ConfigManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.services.UpdateService;
import com.lorvinex.diupin.until.UpdateAppUtil;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.TextDialog;

import de.greenrobot.event.util.AsyncExecutor;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	// 帐号安全
	@Bind(R.id.parent_account_safe)
	RelativeLayout mParentAccountSafe;
	// 清除缓存
	@Bind(R.id.tv_cache_size)
	TextView mCacheSize;
	@Bind(R.id.parent_cache)
	RelativeLayout mParentCache;
	// 消息推送
	@Bind(R.id.cb_push)
	CheckBox mPushCb;
	@Bind(R.id.parent_push)
	RelativeLayout mParentPush;
	// 视频
	@Bind(R.id.cb_video_wifi)
	CheckBox mVideoWifiCb;
	@Bind(R.id.parent_video_wifi)
	RelativeLayout mParentVideoWifi;
	// 版本更新
	@Bind(R.id.tv_version_name)
	TextView mVersionName;
	@Bind(R.id.parent_check_update)
	RelativeLayout mParentCheckUpdate;
	// 帐号退出
	@Bind(R.id.btn_longout)
	Button mLogoutBtn;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_setting;
	}

	@Override
	protected void initialize()
	{

	}

	@Override
	protected void initView()
	{
		// Binding must happen before any field below is used, or they would all still be null.
		ButterKnife.bind(this);
		mParentAccountSafe.setOnClickListener(this);
		mParentCache.setOnClickListener(this);
		mParentCheckUpdate.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		// The push and video rows are made non-clickable, so only their checkboxes react to
		// touches.
		mParentPush.setClickable(false);
		mParentVideoWifi.setClickable(false);
		if (UserHelper.isLogin())
		{// 已经登录
			mLogoutBtn.setVisibility(View.VISIBLE);
			// The account security entry is shown only for login type 0; any other type hides it
			// even while logged in.
			if (DiuPinConfig.getLoginType() != 0)
			{
				mParentAccountSafe.setVisibility(View.GONE);
			} else
			{
				mParentAccountSafe.setVisibility(View.VISIBLE);
			}
		} else
		{
			mParentAccountSafe.setVisibility(View.GONE);
			mLogoutBtn.setVisibility(View.GONE);
		}
		initVersionName();
		initCacheSize();
		mPushCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				DiuPinConfig.setReceivePushMessage(isChecked);
			}
		});
		// 这里必须要是我们的业务逻辑反着来的
		mVideoWifiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The checkbox means the opposite of the stored flag: checking it stores false for
				// watch-video-only-on-Wi-Fi, and unchecking it stores true.
				DiuPinConfig.setWatchVideoOnlyWifi(!isChecked);
				// The hasWindowFocus check keeps the data-usage warning from appearing when
				// setChecked below fires this listener during setup, before the window has focus.
				if (isChecked && hasWindowFocus())
				{
					showMsg("请注意流量");
				}
			}
		});
		// 设置默认值
		mPushCb.setChecked(DiuPinConfig.isReceivePushMessage());
		// The listeners are attached first, so when a stored value differs from the layout's
		// initial state, setChecked fires them and writes the same value back. The inversion here
		// matches the one in the listener.
		mVideoWifiCb.setChecked(!DiuPinConfig.isWatchVideoOnlyWifi());
	}

	private void initVersionName()
	{ // 获取包管理器
		try
		{
			// Flag 0 asks for no extra package details, since only versionName is read. If the
			// lookup fails, the version text is left unchanged.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionName.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化缓存大小
	 */
	public void initCacheSize()
	{
		AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx()
		{
			@Override
			public void run() throws Exception
			{
				// The folder size is counted on the executor's thread, and only the text update is
				// posted to the UI thread, because views may only be touched there.
				final long size = RootFile.getFileObj().getFolderSize(null);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mCacheSize.setText(RootFile.getFormatSize(size));
					}
				});
			}
		});
	}

	/**
	 * 切换到账号安全界面
	 */
	private void gotoAccountSafe()
	{
		Intent intent = new Intent(this, AccountSecurityActivity.class);
		startActivity(intent);
	}

	/**
	 * 检测版本是否为最新
	 */
	private void checkNewVersion()
	{
		ConfigManage.getInstance().requestXyVersion(new OnHttpResponseListenerAdapter()
		{
			@Override
			public void onSucces(Object data, boolean localCache)
			{
				if (data != null)
				{
					final AppCheckUpdate.Android android = ((AppCheckUpdate) data).getAndroid();
					if (android != null)
					{
						// The target file is the app name plus .apk in the download folder; with a
						// download folder /d and the app name App, the path is /d/App.apk.
						final String filePath = RootFile.getDownloadFiles().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + ".apk";
						final int version = android.getVersion();
						// 需要更新
						try
						{
							// Returns only when the installed build is known to be current; if the
							// package lookup throws, the code carries on and still offers the
							// update.
							if (UpdateAppUtil.isNeedUpdate(SettingActivity.this, version) == false)
							{
								showMsg("当前已是最新版本！");
								return;
							}
						} catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
						TextDialog.Builder builder = new TextDialog.Builder(SettingActivity.this);
						builder.setTitle("更新提示：");
						// For type 1 the server's description is shown; every other type gets a
						// fixed prompt.
						builder.setMessage(android.getType() == 1 ? android.getDesc() :  "检测到新版本，是否更新？");
						builder.setGravity(Gravity.LEFT);
						builder.setNegativeButton("否", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

							}
						});
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// A file already downloaded for this version is installed directly
								// instead of being fetched again.
								if (UpdateAppUtil.hasApkExist(SettingActivity.this, filePath, version))
								{ // 安装最新版本
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} else
								{
									// Type 1 downloads through UpdateService from getSurl, type 2
									// opens getRurl in a browser, and any other type does nothing.
									switch (android.getType())
									{
										case 1:
											// Checking for a running UpdateService stops a second
											// tap from starting a parallel download.
											if (!UpdateAppUtil.isServiceRunning(SettingActivity.this, UpdateService.class.getName()))
											{
												showMsg("开始下载");
												Intent intent = new Intent(SettingActivity.this, UpdateService.class);
												intent.putExtra("DOWNLOAD_URL", android.getSurl());
												startService(intent);
											} else
											{
												showMsg("下载中...");
											}
											break;
										case 2:
											Uri uri = Uri.parse(android.getRurl());
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											intent.putExtra(Browser.EXTRA_APPLICATION_ID,
													getPackageName());
											startActivity(intent);
											break;
									}
								}
							}
						});
						builder.create().show();
					}
				}
			}
		});
	}

	/***
	 * 清除缓存
	 */
	private void clearCache()
	{
		TextDialog.Builder builder = new TextDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要清空缓存吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The progress dialog stays up until the background clear and recount finish and
				// cancel it on the UI thread.
				progressDialog.DialogCreate();
				AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx()
				{
					@Override
					public void run() throws Exception
					{
						ImageLoader.getInstance().clearDiskCache();
						// The size is measured again after clearing, so the label shows what
						// actually remains.
						final long size = RootFile.getFileObj().getFolderSize(null);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								progressDialog.cancel();
								mCacheSize.setText(RootFile.getFormatSize(size));
							}
						});
					}
				});
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.parent_account_safe:
				gotoAccountSafe();
				break;
			case R.id.parent_cache:
				clearCache();
				break;
			case R.id.parent_check_update:
				checkNewVersion();
				break;
			case R.id.btn_longout:
				TextDialog.Builder xBuilder = new TextDialog.Builder(this);
				xBuilder.setTitle("提示").setType(true).setMessage(" 确定要退出当前登录 ？ ");
				xBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				xBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Besides logging out, the saved password is overwritten with an empty
						// string before the screen closes.
						UserHelper.loginOut();
						DiuPinConfig.setStringByKey("loginPass", "");
						finish();
					}
				}).create().show();
				break;
		}
	}
}
