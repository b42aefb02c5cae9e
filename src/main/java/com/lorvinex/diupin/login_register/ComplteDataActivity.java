/*
 * Shows the signed-in user's profile for editing and manages which login accounts are linked to
 * it. A working copy, changedUserInfo, is filled from DiuPinConfig's stored user in initialize,
 * shown in initView, and then changed by the sex menu, edit sub-screens and network callbacks.
 * confimData later sends only the fields that differ from the stored user. Linked accounts are
 * kept as bit flags in bind_status (phone 1, QQ 2, WeChat 4, Sina 8), while the server calls take
 * a separate type number (phone 0, QQ 1, WeChat 2, Sina 3). Linking or unlinking updates the
 * working copy and the stored user, then redraws the bind rows.
 */
package com.lorvinex.diupin.login_register;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.image.CropImageActivity;
import com.lorvinex.diupin.until.UserDataManager;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.userData.BindPhoneActivity;
import com.lorvinex.diupin.userData.UpdateUserDataActivity;
import com.lorvinex.diupin.userData.UpdateUserDataHelper;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;
import com.lorvinex.diupin.view.BottomMenu.SelectPicMenu;
import com.lorvinex.diupin.view.TextDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *编辑个人资料
 */
public class ComplteDataActivity extends BaseActivity {
	/**
	 * Keys for the params map built in confimData; AVATAR is also the key used to read the
	 * uploaded avatar URL from updateHeader's response map.
	 */
	public static final String NICKNAME = "nickname";
	public static final String AVATAR = "avatar";
	public static final String SEX = "sex";
	public static final String SIGN = "sign";
	/**
	 * Request codes for sub-screens started here; onActivityResult keeps results for these three
	 * away from UMShareAPI, while the crop screen is started with the literal 4.
	 */
	private static final int REQ_CODE_BIND_PHONE = 10;
	private static final int REQ_CODE_UPDATE_NAME = 11;
	private static final int REQ_CODE_UPDATE_SIGN = 12;
	TextView userName,userSex,userSign,confimBtn;
	ImageView userHead;
	/**
	 * Menu index 0 maps to sex value 1 and index 1 to value 2 in the sex menu listener; a stored
	 * value of 0 is shown as unselected.
	 */
	String [] sexs=new String[]{"男","女"};
	ScreenMenu sexMenu;
	/**
	 * Working copy edited on this screen; confimData compares it with DiuPinConfig's user to
	 * decide which fields to send.
	 */
	UserInfo changedUserInfo;
	private DisplayImageOptions mOptions;
	private UMShareAPI mShareAPI;
	private UpdateUserDataHelper mUpdateUserDataHelper;
	/**
	 * Set on the first onComplete of a third-party authorization so a repeated callback does not
	 * send a second bind request; it is cleared in the bind request's callbacks.
	 */
	private boolean mAuthFlag;
	//绑定的视图 start =============================================
	View weixinLayout,sinaLayout,qqLayout,phoneLayout;
	//绑定的视图 end =============================================
	private boolean isNewUser;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_complte;
	}
	/**
	 * initView reads changedUserInfo, so this must run first; with no stored user the copy keeps
	 * UserInfo's default field values.
	 */
	@Override
	protected void initialize() {
		mUpdateUserDataHelper=new UpdateUserDataHelper();
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.user_empty_icon).showImageOnFail(R.drawable.user_empty_icon)
		.showImageOnLoading(R.drawable.user_empty_icon).cacheInMemory(true).cacheOnDisk(true).build();
		changedUserInfo=new UserInfo();
		// Copying field by field into a new UserInfo keeps edits made here off the object returned
		// by getUserInfo until a callback or confimData writes them back.
		UserInfo currentUserInfo=DiuPinConfig.getUserInfo();
		if(currentUserInfo!=null){
			changedUserInfo.setAvatar(currentUserInfo.getAvatar());
			changedUserInfo.setUid(currentUserInfo.getUid());
			changedUserInfo.setNickname(currentUserInfo.getNickname());
			changedUserInfo.setSex(currentUserInfo.getSex());
			changedUserInfo.setBind_status(currentUserInfo.getBind_status());
			changedUserInfo.setSign(currentUserInfo.getSign());
			changedUserInfo.setIsNewUser(currentUserInfo.getIsNewUser());
		}
		// While true, goBack and onBackPressed refuse to leave and a successful confimData stores
		// autoLogin; it starts false here.
		isNewUser=false;
		sexMenu=new ScreenMenu(this);
		sexMenu.setAdapter(new SelectAdapter(this, sexs, true));
		// A pick updates the label and working copy at once and also sends the value to the
		// server; on success the stored user gets the same value, so confimData later sees no sex
		// difference. On failure nothing is undone, so the working copy still differs and
		// confimData would send the sex again.
		sexMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				if(position==0){//选择男
					userSex.setText("男");
					changedUserInfo.setSex(1);
					mUpdateUserDataHelper.updateSex(1, new UpdateUserDataHelper.UpdateUserDataListener() {
						@Override
						public void onSucceed(Map<String, Object> response) {
							UserInfo localUserInfo=DiuPinConfig.getUserInfo();
							localUserInfo.setSex(1);
							DiuPinConfig.setUserInfo(localUserInfo);
						}
						@Override
						public void onFaild(Exception e) {	}
					});
				}else if(position==1){//选择女
					userSex.setText("女");
					changedUserInfo.setSex(2);
					mUpdateUserDataHelper.updateSex(2, new UpdateUserDataHelper.UpdateUserDataListener() {
						@Override
						public void onSucceed(Map<String, Object> response) {
							UserInfo localUserInfo=DiuPinConfig.getUserInfo();
							localUserInfo.setSex(2);
							DiuPinConfig.setUserInfo(localUserInfo);
						}
						@Override
						public void onFaild(Exception e) {	}
					});
				}
			}
		}).create();
	}
	@Override
	protected void initView() {
		userName=(TextView) findViewById(R.id.userName);
		userHead=(ImageView) findViewById(R.id.userHead);
		userSex=(TextView) findViewById(R.id.userSex);
		userSign=(TextView) findViewById(R.id.userSign);
		confimBtn=(TextView) findViewById(R.id.confimBtn);
		//绑定的视图初始化===================================================================
		weixinLayout=findViewById(R.id.weixinLayout);
		sinaLayout=findViewById(R.id.sinaLayout);
		qqLayout=findViewById(R.id.qqLayout);
		phoneLayout=findViewById(R.id.phoneLayout);
		
		findViewById(R.id.userHeadLayout).setOnClickListener(onClick);
		findViewById(R.id.userNameLayout).setOnClickListener(onClick);
		findViewById(R.id.userSexLayout).setOnClickListener(onClick);
		findViewById(R.id.userSignLayout).setOnClickListener(onClick);
		findViewById(R.id.loginOutBtn).setOnClickListener(onClick);
		confimBtn.setOnClickListener(onClick);
		// Sex values other than 0, 1 and 2 leave the label at its layout text.
		switch(changedUserInfo.getSex()){
		case 0:
			userSex.setText("未选择");
			break;
		case 1:
			userSex.setText("男");
			break;
		case 2:
			userSex.setText("女");
			break;
		}
		userName.setText(changedUserInfo.getNickname());
		userSign.setText(changedUserInfo.getSign());
		// mOptions shows the empty-user icon while loading, on failure and for an empty URI, and
		// caches in memory and on disk.
		imageLoader.displayImage(changedUserInfo.getAvatar(), userHead, mOptions);
		initBindView();
	}
	/**
	 * Each row shows "取消绑定" in the content colour when its bit is set, otherwise "未绑定" in the
	 * shallow colour. It is called again after every bind change so the rows follow
	 * changedUserInfo.
	 */
	private void initBindView() {//绑定状态视图初始化
		TextView weixin=(TextView) weixinLayout.findViewById(R.id.weixinBindText);
		TextView sina=(TextView) sinaLayout.findViewById(R.id.sinaBindText);
		TextView qq=(TextView) qqLayout.findViewById(R.id.qqBindText);
		TextView phone=(TextView) phoneLayout.findViewById(R.id.phoneBindText);
		//初始化绑定微信的视图
		if(UserInfo.isBindWeixin(changedUserInfo.getBind_status())){
			weixin.setText("取消绑定");
			weixin.setTextColor(getResources().getColor(R.color.text_content_color));
		}else{
			weixin.setText("未绑定");
			weixin.setTextColor(getResources().getColor(R.color.text_shallow_content));
		}
		//初始化绑定新浪的视图
		if(UserInfo.isBindSina(changedUserInfo.getBind_status())){
			sina.setText("取消绑定");
			sina.setTextColor(getResources().getColor(R.color.text_content_color));
		}else{
			sina.setText("未绑定");
			sina.setTextColor(getResources().getColor(R.color.text_shallow_content));
		}
		//初始化绑定QQ的视图
		if(UserInfo.isBindQQ(changedUserInfo.getBind_status())){
			qq.setText("取消绑定");
			qq.setTextColor(getResources().getColor(R.color.text_content_color));
		}else{
			qq.setText("未绑定");
			qq.setTextColor(getResources().getColor(R.color.text_shallow_content));
		}
		//初始化绑定手机的视图
		if(UserInfo.isBindPhone(changedUserInfo.getBind_status())){
			phone.setText("取消绑定");
			phone.setTextColor(getResources().getColor(R.color.text_content_color));
		}else{
			phone.setText("未绑定");
			phone.setTextColor(getResources().getColor(R.color.text_shallow_content));
		}
		// All four rows route to onClick, which reads the current bit to decide between binding
		// and unbinding.
		weixinLayout.setOnClickListener(onClick);
		sinaLayout.setOnClickListener(onClick);
		qqLayout.setOnClickListener(onClick);
		phoneLayout.setOnClickListener(onClick);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The result returns to onActivityResult under REQ_CODE_BIND_PHONE, and only RESULT_OK sets
	 * the phone bit 1.
	 */
	private void bindPhone() {
		Intent intent=new Intent(this, BindPhoneActivity.class);
		startActivityForResult(intent, REQ_CODE_BIND_PHONE);
	}
	/**
	 * The listed values are 0 and each single bit, so unlinking is refused unless at least two
	 * accounts are linked; for example 5 (phone and WeChat) passes and 1 is blocked.
	 */
	private void unbindPhone(){
		//只绑定了一种账号时不允许解绑
		if(changedUserInfo.getBind_status()==0
				||changedUserInfo.getBind_status()==2
				||changedUserInfo.getBind_status()==4
				||changedUserInfo.getBind_status()==8
				||changedUserInfo.getBind_status()==1){
			showMsg("当前账号只绑定了一个账号，不能取消绑定");
		}else{
			// The positive button is labelled cancel and does nothing; the negative button,
			// labelled confirm, unlinks with phone type 0.
			TextDialog.Builder builder=new TextDialog.Builder(this);
			builder.setMessage("你要解绑手机号？");
			builder.setPositiveButton("取消", new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			builder.setNegativeButton("确定", new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unbindAccount(0);
				}
			});
			builder.create().show();
		}
	}
	private void bindWeixin(){//绑定微信
		bingThirdAccount(SHARE_MEDIA.WEIXIN);
	}
	private void unbindWeixin(){
		unbingThirdAccount(SHARE_MEDIA.WEIXIN);
	}
	private void bindSina(){//绑定微博
		bingThirdAccount(SHARE_MEDIA.SINA);
	}
	private void unbindSina(){
		unbingThirdAccount(SHARE_MEDIA.SINA);
	}
	private void bindQQ(){//绑定qq
		bingThirdAccount(SHARE_MEDIA.QQ);
	}
	private void unbindQQ(){
		unbingThirdAccount(SHARE_MEDIA.QQ);
	}
	/**
	 * Starts UMeng OAuth for the platform; the instance kept in mShareAPI is what onActivityResult
	 * forwards the login result to before nulling it, so it is fetched again here when needed.
	 */
	private void bingThirdAccount(final SHARE_MEDIA platform){
		if(mShareAPI==null){
			mShareAPI=UMShareAPI.get(this);
		}
		mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onCancel(SHARE_MEDIA shareMedia, int action) {}
			@Override
			public void onComplete(SHARE_MEDIA share_media, int action,final Map<String, String> map) {
				if(!mAuthFlag){
					mAuthFlag=true;
					// The account id key depends on the platform: "openid" by default (QQ), "uid"
					// for Sina and "unionid" for WeChat.
					String openId=map.get("openid");
					if(share_media==SHARE_MEDIA.SINA){
						openId=map.get("uid");
					}else if(share_media==SHARE_MEDIA.WEIXIN){
						openId=map.get("unionid");
					}
					// An empty id shows a failure message and no bind request is sent.
					if(TextUtils.isEmpty(openId)){
						showMsg("绑定失败");
					}else{
						progressDialog.DialogCreate();
						// Server bind type for each platform: WeChat 2, Sina 3, QQ 1.
						int bindType=-1;
						switch(platform){
						case WEIXIN:bindType=2;break;
						case SINA:bindType=3;break;
						case QQ:bindType=1;break;
						}
						UserHttpManage.getInstance().bindAccont(bindType, "", "", openId, new OnHttpResponseListener() {
							@Override
							public void onSucces(Object response, boolean isCache) {
								mAuthFlag=false;
								progressDialog.cancel();
								BaseEntity entity=(BaseEntity) response;
								// An s of 1 means success; any other value shows the server's
								// err_str and leaves the bits unchanged.
								if(entity.getS()==1){
									showMsg("绑定成功");
									switch(platform){
									case WEIXIN:
										// Bits are OR'ed in, so a status of 1 (phone only) becomes
										// 1|4 = 5 after a WeChat bind; binding an already-set bit
										// changes nothing.
										changedUserInfo.setBind_status(changedUserInfo.getBind_status()|4);
										break;
									case SINA:
										changedUserInfo.setBind_status(changedUserInfo.getBind_status()|8);
										break;
									case QQ:
										changedUserInfo.setBind_status(changedUserInfo.getBind_status()|2);
										break;
									}
									// Mirrors the new bits onto the object
									// DiuPinConfig.getUserInfo() returns, keeping it in step with
									// the working copy.
									DiuPinConfig.getUserInfo().setBind_status(changedUserInfo.getBind_status());
									initBindView();
								}else{
									showMsg(entity.getErr_str());
								}
							}
							@Override
							public void onNetDisconnect() {mAuthFlag=false;progressDialog.cancel();showMsg("绑定失败");}
							@Override
							public void onError(String errorMsg) {mAuthFlag=false;progressDialog.cancel();showMsg("绑定失败");}
						});
					}
				}
			}
			
			// An authorization error only shows a failure message; no bind request is made.
			@Override
			public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {
				showMsg("绑定失败");
			}
		});
	}
	/**
	 * Same single-account guard as unbindPhone; after it passes, the dialog text and the server
	 * unlink type are chosen per platform.
	 */
	private void unbingThirdAccount(final SHARE_MEDIA platform){
		//只绑定了一种账号时不允许解绑
		if(changedUserInfo.getBind_status()==0
				||changedUserInfo.getBind_status()==2
				||changedUserInfo.getBind_status()==4
				||changedUserInfo.getBind_status()==8
				||changedUserInfo.getBind_status()==1){
			showMsg("当前账号只绑定了一个账号，不能取消绑定");
		}else{
			int unbindType=-1;
			String message="";
			switch(platform){
			case WEIXIN:
				message="你要解绑微信账号？";
				unbindType=2;
				break;
			case SINA:
				unbindType=3;
				message="你要解绑新浪微博账号？";
				break;
			case QQ:
				unbindType=1;
				message="你要解绑腾讯QQ账号？";
				break;
			}
			TextDialog.Builder builder=new TextDialog.Builder(this);
			builder.setMessage(message);
			builder.setPositiveButton("取消", new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			// Copied into a final local so the anonymous dialog listener can capture it.
			final int finalUnbindType=unbindType;
			builder.setNegativeButton("确定", new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unbindAccount(finalUnbindType);
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Type 0 clears bit 1, type 1 clears 2, type 2 clears 4 and type 3 clears 8; for example
	 * unlinking Sina (3) from status 13 gives 13 & ~8 = 5. The stored user is then given the same
	 * status and the rows are redrawn.
	 */
	private void unbindAccount(final int unbindType) {
		UserHttpManage.getInstance().unbindAccount(unbindType, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity entity=(BaseEntity) response;
				if(entity.getS()==1){
					showMsg("已取消绑定");
					switch (unbindType) {
					case 0:
						changedUserInfo.setBind_status(changedUserInfo.getBind_status()&~1);
						break;
					case 1:
						changedUserInfo.setBind_status(changedUserInfo.getBind_status()&~2);
						break;
					case 2:
						changedUserInfo.setBind_status(changedUserInfo.getBind_status()&~4);
						break;
					case 3:
						changedUserInfo.setBind_status(changedUserInfo.getBind_status()&~8);
						break;
					}
					DiuPinConfig.getUserInfo().setBind_status(changedUserInfo.getBind_status());
					initBindView();
				}else{
					showMsg(entity.getErr_str());
				}
			}
			
			// Network loss and errors are ignored here, so the status and rows stay as they were.
			@Override
			public void onNetDisconnect() {}
			
			@Override
			public void onError(String errorMsg) {}
		});
	}
	
	/**
	 * A single listener serves every tappable row; an account row toggles between binding and
	 * unbinding because initBindView redraws it after each change.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userHeadLayout:
				showSelectPicMenu();
				break;
			case R.id.userNameLayout:
				changeName();
				break;
			case R.id.userSexLayout:
				sexMenu.show();
				break;
			case R.id.userSignLayout:
				changeSign();
				break;
			case R.id.confimBtn://保存个人信息
				confimData();
				break;
			case R.id.weixinLayout://微信
				if(UserInfo.isBindWeixin(changedUserInfo.getBind_status())){
					unbindWeixin();
				}else{
					bindWeixin();
				}
				break;
			case R.id.sinaLayout://新浪
				if(UserInfo.isBindSina(changedUserInfo.getBind_status())){
					unbindSina();
				}else{
					bindSina();
				}
				break;
			case R.id.qqLayout://qq
				if(UserInfo.isBindQQ(changedUserInfo.getBind_status())){
					unbindQQ();
				}else{
					bindQQ();
				}
				break;
			case R.id.phoneLayout://手机
				if(UserInfo.isBindPhone(changedUserInfo.getBind_status())){
					unbindPhone();
				}else{
					bindPhone();
				}
				break;
			case R.id.loginOutBtn://退出登陆
				loginOut();
				break;
			}
		}
	};
	/**
	 * The confirm button, here the positive one, clears the session through UserHelper, sets the
	 * application's menu id to the index tab, blanks the saved "loginPass" value and closes this
	 * screen.
	 */
	public void loginOut() {
		new TextDialog.Builder(this).setTitle("提示").setType(true)
		.setMessage(" 确定要退出当前登录 ？ ")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserHelper.loginOut();
				application.setMenuId(R.id.indexRadio);
				DiuPinConfig.setStringByKey("loginPass", "");
				finish();
			}
		})
		.create().show();
		
	}
	/**
	 * Avatar and nickname must be non-empty, each failure showing its own message. Sex is compared
	 * by value and sign only when non-empty, so an empty sign is never sent. Fields equal to the
	 * stored user are left out; if none changed, the stored user is marked not new and the screen
	 * closes without a request. For example, editing only the nickname sends a map holding just
	 * "nickname".
	 */
	public void confimData() {
		boolean isBasicChanged=false;
		HashMap<String, Object> params=new HashMap<String, Object>();
		UserInfo loginUser=DiuPinConfig.getUserInfo();
		if(TextUtils.isEmpty(changedUserInfo.getAvatar())){
			showMsg("头像不能为空");
		}else{
			if(!changedUserInfo.getAvatar().equals(loginUser.getAvatar())){
				params.put(AVATAR, changedUserInfo.getAvatar());
				isBasicChanged=true;
			}
			if(TextUtils.isEmpty(changedUserInfo.getNickname())){
				showMsg("昵称不能为空");
			}else{
				if(!changedUserInfo.getNickname().equals(loginUser.getNickname())){
					params.put(NICKNAME, changedUserInfo.getNickname());
					isBasicChanged=true;
				}
				if(changedUserInfo.getSex()!=loginUser.getSex()){
					params.put(SEX, changedUserInfo.getSex());
					isBasicChanged=true;
				}
				if(!TextUtils.isEmpty(changedUserInfo.getSign())&&!changedUserInfo.getSign().equals(loginUser.getSign())){
					params.put(SIGN, changedUserInfo.getSign());
					isBasicChanged=true;
				}
				if(!isBasicChanged){
					DiuPinConfig.getUserInfo().setIsNewUser(0);
					finish();
				}else{
					progressDialog.DialogCreate().show();
					UserHttpManage.getInstance().completAllUserData(params, new OnHttpResponseListener() {
						@Override
						public void onSucces(Object response, boolean isCache) {
							progressDialog.dismiss();
							BaseEntity baseEntity=(BaseEntity) response;
							if(baseEntity.getS()==1){
								// On success, all four fields are copied onto the stored user,
								// which is marked not new, before the working copy is passed to
								// UserDataManager.
								UserInfo localUserInfo=DiuPinConfig.getUserInfo();
								localUserInfo.setAvatar(changedUserInfo.getAvatar());
								localUserInfo.setNickname(changedUserInfo.getNickname());
								localUserInfo.setSex(changedUserInfo.getSex());
								localUserInfo.setSign(changedUserInfo.getSign());
								localUserInfo.setIsNewUser(0);
								if(isNewUser){
									showMsg("设置成功");
									DiuPinConfig.setBooleanByKey("autoLogin", true);
								}else{
									showMsg("修改成功");
								}
								UserDataManager.getInstance().updateUserData(changedUserInfo);
								finish();
							}else{
								showMsg(baseEntity.getErr_str());
							}
						}
						@Override
						public void onNetDisconnect() {progressDialog.dismiss();}
						@Override
						public void onError(String errorMsg) {	progressDialog.dismiss();}
					});
				}
			}
		}
	}
	/**
	 * The edit screen gets action 1 and the current nickname; on RESULT_OK the nickname is
	 * reloaded from DiuPinConfig rather than from the returned intent.
	 */
	public void changeName() {
		Intent intent=new Intent(this, UpdateUserDataActivity.class);
		intent.putExtra("update_action", 1);
		intent.putExtra("origin_content", changedUserInfo.getNickname());
		startActivityForResult(intent, REQ_CODE_UPDATE_NAME);
	}
	/**
	 * Same as changeName but with action 2 and the sign, reloaded from DiuPinConfig on RESULT_OK.
	 */
	public void changeSign() {
		Intent intent=new Intent(this, UpdateUserDataActivity.class);
		intent.putExtra("update_action", 2);
		intent.putExtra("origin_content", changedUserInfo.getSign());
		startActivityForResult(intent, REQ_CODE_UPDATE_SIGN);
	}
	/**
	 * A new menu is built on each tap and replaces the previous one; onActivityResult later asks
	 * this instance for the saved image file name.
	 */
	private void showSelectPicMenu(){
		if(changedUserInfo!=null){
			mSelectPicMenu=new SelectPicMenu(this);
			mSelectPicMenu.create();
			mSelectPicMenu.show();
		}
	}
	private SelectPicMenu mSelectPicMenu;//选择图片菜单
	/**
	 * Empty URLs are ignored; the display URL gets a size suffix while changedUserInfo keeps the
	 * bare URL that confimData compares.
	 */
	private void updateAvatar(String headUrl){
		if(!TextUtils.isEmpty(headUrl)){
			ImageLoader.getInstance().displayImage(headUrl+"@100w_100h_1", userHead, application.imageOption());
			changedUserInfo.setAvatar(headUrl);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Order matters here. After a third-party login, any result other than this screen's own
		// request codes goes only to UMShareAPI, which is then cleared so later results reach the
		// branches below. The request-code branches must stay ahead of the bare RESULT_OK branch,
		// because that branch catches every other OK result.
		if(mShareAPI!=null&&requestCode!=REQ_CODE_BIND_PHONE&&requestCode!=REQ_CODE_UPDATE_NAME&&requestCode!=REQ_CODE_UPDATE_SIGN){
			mShareAPI.onActivityResult(requestCode, resultCode, data);
			mShareAPI=null;
		}else if(requestCode==REQ_CODE_BIND_PHONE&&resultCode==RESULT_OK){
			// Sets the phone bit on the working copy and redraws the rows.
			changedUserInfo.setBind_status(changedUserInfo.getBind_status()|1);
			initBindView();
		}else if(requestCode==REQ_CODE_UPDATE_NAME&&resultCode==RESULT_OK){//昵称更改结果
			UserInfo localUserInfo=DiuPinConfig.getUserInfo();
			changedUserInfo.setNickname(localUserInfo.getNickname());
			userName.setText(changedUserInfo.getNickname());
		}else if(requestCode==REQ_CODE_UPDATE_SIGN&&resultCode==RESULT_OK){//签名更改结果
			UserInfo localUserInfo=DiuPinConfig.getUserInfo();
			changedUserInfo.setSign(localUserInfo.getSign());
			userSign.setText(changedUserInfo.getSign());
		}else if(resultCode==2&&data!=null){//返回的图片路径去裁剪
			debugInfo(data.getStringExtra("path"));
			Intent cropIntent=new Intent (this,CropImageActivity.class);
			cropIntent.putExtra("path", data.getStringExtra("path"));
			cropIntent.putExtra("maintainAspectRatio", true);
			startActivityForResult(cropIntent, 4);
		}else if(resultCode==RESULT_OK){//菜单保存的图片去裁剪
			Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", mSelectPicMenu.getFileImageName());
            intent.putExtra("maintainAspectRatio", true);
            startActivityForResult(intent, 4);
		}else if(resultCode==1&&data!=null){//裁剪完成
			String imgPath=data.getStringExtra("path");
			if(!TextUtils.isEmpty(imgPath)){
				progressDialog.DialogCreate();
				mUpdateUserDataHelper.updateHeader(imgPath, new UpdateUserDataHelper.UpdateUserDataListener() {
					@Override
					public void onSucceed(Map<String, Object> response) {
						progressDialog.cancel();
						String result=(String) response.get(AVATAR);
						UserInfo loginUserInfo=DiuPinConfig.getUserInfo();
						loginUserInfo.setAvatar(result);
						DiuPinConfig.setUserInfo(loginUserInfo);
						updateAvatar(result);
					}
					@Override
					public void onFaild(Exception e) {progressDialog.cancel();showMsg(e.getMessage());}
				});
			}
		}
	}
	/**
	 * goBack and onBackPressed share the same isNewUser guard, so neither the toolbar back nor the
	 * system back leaves while it is true.
	 */
	@Override
	public void goBack(View v) {
		if(isNewUser){
			showMsg("请先完善头像和昵称");
		}else{
			super.goBack(v);
		}
	}
	@Override
	public void onBackPressed() {
		if(isNewUser){
			showMsg("请先完善头像和昵称");
		}else{
			super.onBackPressed();
		}
	}
}
