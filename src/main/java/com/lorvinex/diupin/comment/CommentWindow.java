/*
 * Shows a full-width dialog for writing a comment or reply and keeps unsent drafts in a static map
 * keyed by video id and reply id. The expected order is setOnCommentCallBack, create,
 * setComentInfo, then show. Sending posts the text through CommentManage; on success it builds a
 * local CommentInfo for the callback, clears the draft and dismisses. While shown, the window is
 * registered on EventBus so that a login event retries the send.
 */
package com.lorvinex.diupin.comment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.AddComment;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.event.LoginEventMessage;
import com.lorvinex.diupin.http.CommentManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.until.UserHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 用于发表评论
 */
public class CommentWindow {

	/**
	 * Keys join dpid and commId as decimal text, so 12 and 345 give "12345". The map is static, so
	 * drafts outlive each window for the life of the process.
	 */
	public static HashMap<String, String> textMap = new HashMap<String, String>();

	BaseActivity activity;
	View mView;
	String commentMsg;
	int dpid, commId;
	Dialog dialog;
	EditText commentEditText;
	Button commentSendBtn;
	OnCommentCallBack mOnCommentCallBack;

	/**
	 * Sets the reply target and restores any saved draft with the cursor at its end; this must run
	 * after create because it uses commentEditText.
	 */
	public void setComentInfo(int dpid, int commId, String name) {
		this.dpid = dpid;
		this.commId = commId;
		if (!TextUtils.isEmpty(name)) {
			commentEditText.setHint("回复" + name + "(100字以内)");
		}
		// 初始化文字
		if (textMap.get("" + dpid + commId) != null) {
			commentEditText.setText(textMap.get("" + dpid + commId));
			commentEditText.setSelection(textMap.get("" + dpid + commId).length());
		}
	}

	public static void clear() {
		textMap.clear();
	}

	public static void remove(int dpid, int commId) {
		textMap.remove("" + dpid + commId);
	}
	
	public static String getText(int dpid, int commId){
		return textMap.get("" + dpid + commId);
	}
	
	public static void putText(int dpid, int commId, String text){
		textMap.put("" + dpid + commId, text);
	}

	public CommentWindow(BaseActivity activity) {
		this.activity = activity;
	}

	public void setOnCommentCallBack(OnCommentCallBack mOnCommentCallBack) {
		this.mOnCommentCallBack = mOnCommentCallBack;
	}

	public void create() {
		mView = LayoutInflater.from(activity).inflate(R.layout.comment_window_layout, null);
		commentEditText = (EditText) mView.findViewById(R.id.commentEditText);
		commentSendBtn = (Button) mView.findViewById(R.id.commentSendBtn);
		dialog = new Dialog(activity, R.style.commentDialog);
		dialog.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// The keyboard opens when the dialog appears and the window resizes around it.
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// 当dialog消失时保存编辑信息
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				String text = commentEditText.getText().toString();
				textMap.put("" + dpid + commId, text);
			}
		});
		
		// 当dialog取消时保存编辑信息
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				String text = commentEditText.getText().toString();
				textMap.put("" + dpid + commId, text);
				EventBus.getDefault().unregister(CommentWindow.this);
			}
		});

		// A tap on the root view closes the window through dismiss(), which also unregisters from
		// EventBus.
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		commentSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text is trimmed, so input made only of whitespace counts as empty and is
				// rejected.
				commentMsg = commentEditText.getText().toString().trim();
				if (TextUtils.isEmpty(commentMsg)) {
					activity.showMsg("请输入评论内容");
				} else {
					if (UserHelper.isLogin(activity, true)) {
						// The button stays disabled until a response arrives so the same text is
						// not posted twice; each of the three listener callbacks enables it again.
						commentSendBtn.setEnabled(false);
						CommentManage.getInstance().addComment(dpid, commId, commentMsg, mOnHttpResponseListener);
					}
				}
			}
		});

		commentEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		});

	}

	/**
	 * Called by EventBus while the window is registered; after a successful login it repeats the
	 * send with the current text.
	 */
	public void onEvent(LoginEventMessage loginEventMessage) {
		if (loginEventMessage.isLogin) {
			commentSendBtn.performClick();
		}
	}

	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {

		@Override
		public void onSucces(Object response, boolean isCache) {

			commentSendBtn.setEnabled(true);
			AddComment addComment = (AddComment) response;
			if (addComment.getS() != 1) {
				activity.showMsg(addComment.getErr_str());
			} else {
				activity.showMsg("评论成功");

				CommentInfo commentInfo = new CommentInfo();
				commentInfo.setCommid(addComment.getD().getCommid());
				commentInfo.setVid(dpid);
				commentInfo.setNickname(DiuPinConfig.getUserInfo().getNickname());
				commentInfo.setUid(DiuPinConfig.getUserId());
				
				CommentInfo.FloorMsg floorMsg = new CommentInfo.FloorMsg();
				// The new comment is marked as a latest section header, and its time is stored in
				// seconds, the unit the adapter multiplies by 1000.
				commentInfo.setIsTitle(1);
				commentInfo.setAvatar(DiuPinConfig.getUserInfo().getAvatar());
				floorMsg.setUid(DiuPinConfig.getUserId());
				floorMsg.setTime((int) (System.currentTimeMillis() / 1000));
				floorMsg.setMsg(commentMsg);
				floorMsg.setVid(dpid);
				floorMsg.setNickname(DiuPinConfig.getUserInfo().getNickname());
				floorMsg.setCommid(addComment.getD().getCommid());
				commentInfo.setOutMsg(floorMsg);

				if (mOnCommentCallBack != null) {
					mOnCommentCallBack.onComment(commentInfo);
				}
				// 清空文本
				commentEditText.setText("");
				textMap.remove("" + dpid + commId);
				dismiss();
			}
		}

		@Override
		public void onError(String error) {
			commentSendBtn.setEnabled(true);
		}

		@Override
		public void onNetDisconnect() {
			commentSendBtn.setEnabled(true);
		}
	};

	/**
	 * Registration follows show, and every show needs a later dismiss or cancel to unregister.
	 */
	public void show() {
		dialog.show();
		EventBus.getDefault().register(this);
	}

	public void dismiss() {
		dialog.dismiss();
		EventBus.getDefault().unregister(this);
	}

	public interface OnCommentCallBack {
		public void onComment(CommentInfo commentInfo);
	}

}
