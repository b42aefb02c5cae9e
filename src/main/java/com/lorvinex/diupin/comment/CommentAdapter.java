/*
 * Renders a list of comments, each with an outer message read through getOutMsg and up to MAX_SIZE
 * reply floors, and handles praise, reply and expand actions on them. getView reads getOutMsg with
 * no null check, so every item needs an OutMsg before it is bound, which initList supplies by
 * copying the comment's own fields. Rows are recycled through ViewHolder: addList inflates the
 * floor slots once per holder, and createListItem fills or hides them on every bind. Actions
 * change the CommentInfo objects in place and then call notifyDataSetChanged to redraw.
 * showCommentMenu opens a CommentWindow, whose callback builds the new comment's floor chain,
 * inserts it into the list and sends a broadcast.
 */
package com.lorvinex.diupin.comment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.detail.ReportComment;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.CommentManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.until.ComputingTime;
import com.lorvinex.diupin.until.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的 adapter
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * Caches the view lookups of one row; commLayoutList holds the floor slot views in the same
	 * order addList appended them to commentListLayout, so index i is the i-th visible slot.
	 */
	class ViewHolder {
		LinearLayout commentListLayout;
		TextView userName;
		TextView timeText, commDesText;
		ImageView userHead;
		LinearLayout parseLayout;
		TextView parseNumText;
		TextView titleText;
		List<View> commLayoutList = new ArrayList<View>();
		TextView movieName;
		ImageView commentIcon;
		ImageView pariseIcon;
	}

	BaseActivity activity;
	List<CommentInfo> lists;
	ImageLoader loader;
	DisplayImageOptions options;
	int type;
	View emptyView;
	/**
	 * Number of floor slots inflated per row; createListItem reads commLayoutList up to this
	 * index, so it must match the count addList used, and floors past it are never shown.
	 */
	int MAX_SIZE = 10;
	/**
	 * When 1, each row shows its movie name, section headers are hidden, and new comments are
	 * inserted at position 0.
	 */
	int isShowMovieName;

	public void setType(int type) {
		this.type = type;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void setIsShowMovieName(int isShowMovieName) {
		this.isShowMovieName = isShowMovieName;
	}

	public CommentAdapter(BaseActivity activity, List<CommentInfo> lists) {
		this.activity = activity;
		this.lists = lists;
		loader = ImageLoader.getInstance();
		options = activity.application.imageOption();
		try {
			MAX_SIZE = DiuPinConfig.getDynamicConfig().getComm_max_num();
			MAX_SIZE = 10;
		} catch (Exception e) {
			MAX_SIZE = 10;
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Positions index lists directly and getCount returns its size, so every change to lists
		// is followed by notifyDataSetChanged.
		final CommentInfo commentInfo = lists.get(position);
		ViewHolder holder;
		// Only a new row inflates its layout and floor slots; a recycled row keeps both and only
		// rebinds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_comment_layout);
			holder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.commentListLayout);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.commDesText = (TextView) convertView.findViewById(R.id.commDesText);
			holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
			holder.parseNumText = (TextView) convertView.findViewById(R.id.parseNumText);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.parseLayout = (LinearLayout) convertView.findViewById(R.id.parseLayout);
			holder.movieName = (TextView) convertView.findViewById(R.id.movieName);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.commentIcon);
			holder.pariseIcon = (ImageView) convertView.findViewById(R.id.pariseIcon);
			addList(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An isTitle of 1 labels the row as the head of the latest section, and any other positive
		// value labels it as the head of the hottest section.
		if (commentInfo.getIsTitle() > 0 && isShowMovieName == 0) {
			holder.titleText.setVisibility(View.VISIBLE);
			if (commentInfo.getIsTitle() == 1) {
				holder.titleText.setText("最新评论");
			} else {
				holder.titleText.setText("最热评论");
			}
		} else {
			holder.titleText.setVisibility(View.GONE);
		}

		if (isShowMovieName == 1) {
			holder.movieName.setVisibility(View.VISIBLE);
			holder.movieName.setText(commentInfo.getTitle());
		} else {
			holder.movieName.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind because a recycled row may have belonged to
		// another comment; each closure captures this row's commentInfo.
		holder.movieName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setVid(commentInfo.getVid());
				DiuPinActionConfig.goInfoActiviity(activity, videoInfo, 0);
			}
		});
		
		// 头像
		if (TextUtils.isEmpty(commentInfo.getAvatar())) {
			holder.userHead.setImageResource(R.drawable.user_empty_icon);
		} else {
			loader.displayImage(commentInfo.getAvatar() + "@100w_100h_1", holder.userHead, options);
		}

		holder.userHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.goUserInfo(commentInfo.getOutMsg().getUid());
			}
		});

		holder.parseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parse(commentInfo.getOutMsg().getCommid(), commentInfo.getOutMsg());
			}
		});

		// A praised comment disables the praise area so it is not sent again; the enabled state is
		// reset here because recycled rows carry the previous state.
		if (commentInfo.getOutMsg().getIs_praise() == 1) {
			holder.pariseIcon.setImageResource(R.drawable.praise_true);
			holder.parseLayout.setEnabled(false);
		} else {
			holder.pariseIcon.setImageResource(R.drawable.list_parise_icon);
			holder.parseLayout.setEnabled(true);
		}

		holder.commentIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserHelper.isLogin(activity)) {
					showCommentMenu(commentInfo.getVid(), commentInfo.getCommid(), commentInfo, commentInfo.getNickname());
				}
			}
		});
		holder.userName.setText(commentInfo.getNickname());
		int up = commentInfo.getOutMsg().getUp();
		// A count of zero shows as blank instead of "0"; an up count of 3 shows "3".
		holder.parseNumText.setText(up == 0 ? "" : (up + ""));
		// The time is kept in seconds and is widened to long before multiplying, because a value
		// such as 1,700,000,000 seconds would overflow int when multiplied by 1000.
		holder.timeText.setText(ComputingTime.calculateInvalidTime(commentInfo.getOutMsg().getTime() * 1000L));
		holder.commDesText.setText(commentInfo.getOutMsg().getMsg());
		createListItem(holder, commentInfo);
		holder.titleText.setOnClickListener(null);
		return convertView;
	}

	/**
	 * Sends a praise request for commid. On success it marks floorMsg as praised, adds one to its
	 * count and redraws; errors and disconnects change nothing.
	 */
	public void parse(int commid, final CommentInfo.FloorMsg floorMsg) {
		if (UserHelper.isLogin(activity)) {
			if (floorMsg.getIs_praise() == 1) {
				activity.showMsg("您已经点过赞了");
			} else {
				CommentManage.getInstance().praise(commid, new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) response;
						// A status of 1 means success; any other value shows the server's error
						// text.
						if (baseEntity.getS() != 1) {
							activity.showMsg(baseEntity.getErr_str());
						} else {
							activity.showMsg("点赞成功");
							floorMsg.setIs_praise(1);
							floorMsg.setUp(floorMsg.getUp() + 1);
							notifyDataSetChanged();
						}
					}

					@Override
					public void onNetDisconnect() {
					}

					@Override
					public void onError(String error) {
					}
				});
			}
		}
	}

	/**
	 * Chooses which floors fill the row's slots. A collapsed comment with four or more floors
	 * shows three slots; otherwise up to MAX_SIZE floors are shown in order.
	 */
	public void createListItem(ViewHolder holder, final CommentInfo commentInfo) {
		int len = 0;
		if (commentInfo.getFloor_msg() == null || commentInfo.getFloor_msg().size() == 0) {
			holder.commentListLayout.setVisibility(View.GONE);
		} else {
			holder.commentListLayout.setVisibility(View.VISIBLE);
			len = commentInfo.getFloor_msg().size();
		}

		// 未展开且楼层较多时：只显示第一层、展开项和最后一层
		if (commentInfo.getIsOpen() == 0 && len >= 4) {
			len = 3;
			// The loop covers every slot so that slots left visible by a recycled row are hidden.
			for (int i = 0; i < MAX_SIZE; i++) {
				View view = holder.commLayoutList.get(i);
				if (i >= len) {
					view.setVisibility(View.GONE);
				} else {
					CommentInfo.FloorMsg floorMsg;
					if (i == 0) {
						floorMsg = commentInfo.getFloor_msg().get(i);
						floorMsg.setNum(i + 1);
					} else if (i == 1) {
						// The expand row is a new placeholder on each bind and is never added to
						// the floor list.
						floorMsg = new CommentInfo.FloorMsg();
						floorMsg.setIsOpenView(1);
					} else {
						floorMsg = commentInfo.getFloor_msg().get(commentInfo.getFloor_msg().size() - 1);
						floorMsg.setNum(commentInfo.getFloor_msg().size());
					}
					setCommData(view, floorMsg, commentInfo);
				}
			}
		} else {
			// Expanded or short comments number their floors from 1; with len 0 every slot is
			// hidden along with the layout.
			for (int i = 0; i < MAX_SIZE; i++) {
				View view = holder.commLayoutList.get(i);
				if (i >= len) {
					view.setVisibility(View.GONE);
				} else {
					commentInfo.getFloor_msg().get(i).setNum(i + 1);
					setCommData(view, commentInfo.getFloor_msg().get(i), commentInfo);
				}
			}
		}

	}

	/**
	 * Binds one slot either as the expand row, showing only openView, or as a numbered floor with
	 * its name and text.
	 */
	public void setCommData(View view, final CommentInfo.FloorMsg floorMsg, final CommentInfo commentInfo) {
		view.setVisibility(View.VISIBLE);
		TextView listNum = (TextView) view.findViewById(R.id.listNum);
		TextView userName = (TextView) view.findViewById(R.id.userName);
		final TextView listDesText = (TextView) view.findViewById(R.id.listDesText);
		View openView = view.findViewById(R.id.openView);
		if (floorMsg.getIsOpenView() == 1) {
			listDesText.setText("展开隐藏楼层");
			openView.setVisibility(View.VISIBLE);
			listNum.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
			listDesText.setVisibility(View.GONE);
		} else {
			openView.setVisibility(View.GONE);
			listNum.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			listDesText.setVisibility(View.VISIBLE);
			listNum.setText(floorMsg.getNum() + "");
			userName.setText(floorMsg.getNickname());
			listDesText.setText(floorMsg.getMsg());
		}

		view.setTag(floorMsg.getIsOpenView());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击展开项时展开全部楼层，否则回复该楼层
				if(floorMsg.getIsOpenView() == 1){
					commentInfo.setIsOpen(1);
					notifyDataSetChanged();
				}else{
					// Replying to a floor passes that floor's commid together with the parent
					// comment, so the reply callback can rebuild the chain up to this floor.
					showCommentMenu(commentInfo.getVid(), floorMsg.getCommid(), commentInfo, floorMsg.getNickname());
				}
			}
		});

	}

	/**
	 * 弹出对话框
	 * 
	 * @param commentInfo
	 * @param floorMsg
	 */
	public void showMenu(final CommentInfo commentInfo, final CommentInfo.FloorMsg floorMsg) {
		// Item 0 copies the floor text to the clipboard; item 1 opens a report dialog for a
		// logged-in user unless the floor's author is the current user.
		CommentDialog dialog = new CommentDialog.Builder(activity).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(floorMsg.getMsg());
					activity.showMsg("复制成功");
					break;

				case 1:
					if (UserHelper.isLogin(activity)) {
						if (floorMsg.getUid() == DiuPinConfig.getUserId()) {
							activity.showMsg("不能举报自己的评论哦");
							return;
						}
						ReportComment reportComment = new ReportComment(activity, floorMsg.getCommid());
						reportComment.create();
						reportComment.show();
					}

					break;

				default:
					break;
				}
			}
		}).create();

		dialog.show();
	}

	/**
	 * 评论
	 * 
	 * @param movieId
	 * @param commid
	 * @param replyCommInfo
	 *            被回复的评论
	 * @param name
	 */
	public void showCommentMenu(int movieId, final int commid, final CommentInfo replyCommInfo, final String name) {
		// Opens the reply window for movieId and commid. create must come before setComentInfo
		// because setComentInfo writes to the edit text that create builds.
		CommentWindow commentWindow = new CommentWindow(activity);
		CommentWindow.OnCommentCallBack mOnCommentCallBack = new CommentWindow.OnCommentCallBack() {

			@Override
			public void onComment(CommentInfo commentInfo) {
				// Copies existing floors up to and including the one whose commid matches. With
				// floors A, B, C, a reply to B gets [A, B]; a reply to the main comment runs
				// through all three and then appends its outer message, giving [A, B, C, outer].
				// With no floors the list is just [outer].
				if (replyCommInfo != null) {
					List<CommentInfo.FloorMsg> lists = new ArrayList<CommentInfo.FloorMsg>();
					if (replyCommInfo.getFloor_msg() != null && replyCommInfo.getFloor_msg().size() > 0) {

						for (CommentInfo.FloorMsg floorMsg : replyCommInfo.getFloor_msg()) {
							lists.add(floorMsg);
							if (floorMsg.getCommid() == commid) {
								break;
							}
						}

						// 回复的是主评论
						if (commid == replyCommInfo.getCommid()) {
							lists.add(replyCommInfo.getOutMsg());
						}
					} else {
						lists.add(replyCommInfo.getOutMsg());
					}
					commentInfo.setFloor_msg(lists);
				}

				// 插入到“最新评论”标题所在位置
				if (CommentAdapter.this.lists.size() > 0 && isShowMovieName == 0) {
					for (int i = 0; i < CommentAdapter.this.lists.size(); i++) {
						CommentInfo cInfo = CommentAdapter.this.lists.get(i);
						if (cInfo.getIsTitle() == 1) {
							cInfo.setIsTitle(0);
							commentInfo.setIsTitle(1);
							CommentAdapter.this.lists.add(i, commentInfo);
							break;
						}
					}
				} else {
					// In movie name mode, or when the list is empty, the new comment simply goes
					// first; the window has already set its isTitle to 1.
					CommentAdapter.this.lists.add(0, commentInfo);
				}

				// 通知更新
				notifyDataSetChanged();
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				// Tells other screens that a comment was added, after the local list has been
				// updated.
				Intent intent = new Intent("add_comment_action");
				activity.sendDiuPinBroadcast(intent);
			}
		};
		commentWindow.setOnCommentCallBack(mOnCommentCallBack);
		commentWindow.create();
		commentWindow.setComentInfo(movieId, commid, name);
		commentWindow.show();
	}

	/**
	 * Inflates MAX_SIZE floor slots into the row once; createListItem then only shows, hides or
	 * rebinds them.
	 */
	public void addList(ViewHolder holder) {
		for (int i = 0; i < MAX_SIZE; i++) {
			View view = LayoutInflater.from(activity).inflate(R.layout.comment_list_item_layout, null);
			holder.commLayoutList.add(view);
			holder.commentListLayout.addView(view);
		}
	}

	/**
	 * 用评论自身的字段生成主楼层信息
	 * 
	 * @param lists
	 */
	public static void initList(List<CommentInfo> lists) {
		// Copies each comment's own fields into a new FloorMsg stored as its OutMsg. Praise state
		// and praise count are then read and changed through OutMsg, not through the comment's own
		// fields.
		for (CommentInfo commentInfo : lists) {

			CommentInfo.FloorMsg floorMsg = new CommentInfo.FloorMsg();
			floorMsg.setCommid(commentInfo.getCommid());
			floorMsg.setNickname(commentInfo.getNickname());
			floorMsg.setAvatar(commentInfo.getAvatar());
			floorMsg.setMsg(commentInfo.getMsg());
			floorMsg.setUid(commentInfo.getUid());
			floorMsg.setUp(commentInfo.getUp());
			floorMsg.setDown(commentInfo.getDown());
			floorMsg.setTime(commentInfo.getTime());
			floorMsg.setTouid(commentInfo.getTouid());
			floorMsg.setVid(commentInfo.getVid());
			floorMsg.setTo_nickname(commentInfo.getTo_nickname());
			floorMsg.setIs_praise(commentInfo.getIs_praise());
			commentInfo.setOutMsg(floorMsg);
		}
	}
}
