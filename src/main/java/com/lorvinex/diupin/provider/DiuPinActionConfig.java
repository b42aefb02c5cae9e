/*
 * Shared helpers for feed rows: liking a post, opening its detail or info screen, merging the
 * edited post that the detail screen returns back into the list, formatting play counts and
 * toggling a follow button. parise and setAttention send a request and change local state only
 * when the response's getS() is 1; otherwise they show getErr_str(). goDetailActivity and
 * goInfoActiviity both start the next screen with request code 1 and send the position minus one.
 * changeList is meant to take the result of that launch and swap the returned post into the list.
 */
package com.lorvinex.diupin.provider;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.detail.DiuPinDetailActivity;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.AbstractHttpRepsonse;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.video.DiuVideoView2;

import java.util.List;

public class DiuPinActionConfig {

	public interface OnPariseListener {
		void onParise();
	}

	/**
	 * Does nothing unless the user is logged in. A post already marked liked (is_praise 1) only
	 * shows a message and sends no request.
	 */
	public static void parise(final BaseActivity activity,final DiuPinInfo diuPinInfo,final OnPariseListener onPariseListener){
		if (UserHelper.isLogin(activity)) {
			if (diuPinInfo.getIs_praise() == 1) {
				activity.showMsg("您已经赞过啦");
			} else {
				DiuPinHttpManage.getInstance().praise(diuPinInfo.getId(), new AbstractHttpRepsonse() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						// On success the object is marked liked and its count goes up by one here,
						// so the row can refresh from it without fetching again; the listener runs
						// last, after these changes.
						BaseEntity baseEntity = (BaseEntity) response;
						if (baseEntity.getS() != 1) {
							activity.showMsg(baseEntity.getErr_str());
						} else {
							activity.showMsg("点赞成功");
							diuPinInfo.setIs_praise(1);
							diuPinInfo.setPraise_num(diuPinInfo.getPraise_num() + 1);
							if(onPariseListener != null){
								onPariseListener.onParise();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Sends the post and position minus one (adapter position 3 goes out as 2) and then stops the
	 * video that is currently playing, so it does not keep playing behind the detail screen.
	 */
	public static void goDetailActivity(BaseActivity activity,DiuPinInfo diuPinInfo,int position) {
		Intent intent = new Intent(activity, DiuPinDetailActivity.class);
		intent.putExtra("dpInfo", diuPinInfo);
		intent.putExtra("dpPosition", position-1);
		activity.startActivityForResult(intent, 1);
		DiuVideoView2.getPlayingVideo().stopPrevVideo();
	}
	
	/**
	 * Same launch pattern as goDetailActivity but for a VideoInfo, and it does not stop the
	 * playing video.
	 */
	public static void goInfoActiviity(BaseActivity activity,VideoInfo videoInfo,int position){
		Intent intent = new Intent(activity, DiupinInfoActivity.class);
		intent.putExtra("dpInfo", videoInfo);
		intent.putExtra("dpPosition", position-1);
		activity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Finds the entry whose id matches the post under "dpInfo" and replaces it at the same index,
	 * so list order is kept. The loop stops at the first match. If no id matches, the list stays
	 * the same but the adapter is still told to refresh.
	 */
	public static void changeList(Intent data,List<DiuPinInfo> lists,BaseAdapter adapter){
		DiuPinInfo diuPinInfo = (DiuPinInfo) data.getSerializableExtra("dpInfo");
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getId() == diuPinInfo.getId()) {
				lists.remove(i);
				lists.add(i, diuPinInfo);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts below 10000 are shown whole, as in 9999 becoming "播放9999次". Larger counts are divided
	 * by 10000 as a float with no rounding, so 15000 becomes "播放1.5万次".
	 */
	public static String initPlayTime(int num) {
		String str = "";
		if (num < 10000) {
			str = "播放" + num + "次";
		} else {
			float f = (float) num / 10000.0f;
			str = "播放" + f + "万次";
		}
		return str;
	}
	
	/**
	 * The button's tag holds the follow state: 1 means followed, and 0 or no tag means not
	 * followed. The request follows when the state is 0 and unfollows otherwise.
	 */
	public static void setAttention(final BaseActivity context, final TextView attentionText,int uid,int requestCode) {
		if (UserHelper.isLogin(context,requestCode)) {
			if(attentionText == null)
				return ;
			// The state is read once, before the request, and captured, so the success branch
			// flips the state seen at click time.
			final int isAttention = attentionText.getTag() == null ? 0 : (Integer)attentionText.getTag();
			UserHttpManage.getInstance().followUsers(new int[]{uid}, isAttention == 0, new OnHttpResponseListener() {

				@Override
				public void onSucces(Object response, boolean isCache) {
					BaseEntity baseEntity = (BaseEntity) response;
					if (baseEntity.getS() != 1) {
						context.showMsg(baseEntity.getErr_str());
					} else {
						// Was following, so this resets the button to the "+ 关注" look with tag 0;
						// the else branch sets tag 1 and the followed look.
						if (isAttention == 1) {
							attentionText.setTag(0);
							attentionText.setText("+ 关注");
							attentionText.setTextColor(context.getResources().getColor(R.color.home_tab_selected));
							attentionText.setBackgroundResource(R.drawable.attention_bg_true);
							context.showMsg("取消成功");
						} else {
							attentionText.setTag(1);
							attentionText.setText("已关注");
							attentionText.setBackgroundResource(R.drawable.attention_bg_false);
							attentionText.setTextColor(context.getResources().getColor(R.color.text_shallow_content));
							context.showMsg("关注成功");
						}
					}
				}

				// Errors and lost connections are ignored, so the button and tag stay as they
				// were.
				@Override
				public void onError(String error) {
				}

				@Override
				public void onNetDisconnect() {
				}
			});
		}
	}
}
