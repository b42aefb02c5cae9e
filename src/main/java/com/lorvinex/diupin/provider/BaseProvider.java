/*
 * Binds one DiuPinInfo post onto a recycled list row for a list adapter. It fills the shared parts
 * of the row (topic and description text, tag links, counters, praise icon, hot comment, author)
 * and wires click handlers for share, comment, praise, report, collect and delete. Subclasses
 * supply getType(), which picks the media area to show, and initData(), which fills that area
 * after the shared binding. Flags added through setIsDetail reshape the row for detail screens.
 * Delete, collect and report results come back through DiuPinHttpManage callbacks, are shown with
 * activity.showMsg, and successful delete and collect results are passed on to the registered
 * listeners.
 */
package com.lorvinex.diupin.provider;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.comment.CommentAdapter;
import com.lorvinex.diupin.detail.DiuPinDetailActivity;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.found.ListTagActivty;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.http.AbstractHttpRepsonse;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.talk.TalkActivity;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.ComputingTime;
import com.lorvinex.diupin.until.DiupinShare;
import com.lorvinex.diupin.until.ShareMenu;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.userData.UserDataActivity;
import com.lorvinex.diupin.video.DiuVideoView2;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;
import com.lorvinex.diupin.view.TextDialog;
import com.lorvinex.diupin.view.TextViewFixTouchConsume;

import pl.droidsonroids.gif.GifImageView;

/**
 * Each instance is bound to one activity and one adapter, and keeps per-adapter state (isDetail,
 * isUser) that every row it renders reads.
 */
public  abstract class BaseProvider {

    /**
     * getView switches on getType() against these codes; ERROR_TYPE has no case there, so only
     * videoLayout is reset for it.
     */
    public static final int  IMAGE_TYPE = 2;

    public static final int VIDOE_TYPE = 1;

    public static final  int ERROR_TYPE = 0;

    public static final  int TEXT_TYPE = 3;

    public static final  int GIF_TYPE = 4;

    /**
     * Used to inflate rows, load avatars, start activities, show messages and send broadcasts.
     */
    BaseActivity activity;
    /**
     * Optional; when set, it is told about a post after its collection state flips on the server.
     */
    private DiupinFunction mDiupinFunction;

    /**
     * getView reads isUser from it when it is a VideoAdapter, and clickComment casts it to
     * CommentAdapter in detail mode.
     */
    BaseAdapter baseAdapter;
    /**
     * Display width in pixels minus 20 dp, worked out once in the constructor; this class only
     * stores it.
     */
    int screenWidth;
    // bit flags combined by setIsDetail
    int isDetail;

    /**
     * May be left unset; collectionDiupin checks for null before calling it.
     */
    public void setDiupinFunction(DiupinFunction mDiupinFunction) {
        this.mDiupinFunction = mDiupinFunction;
    }

    /**
     * Flags are ORed in, so they can be added but never cleared: setIsDetail(1) then
     * setIsDetail(2) leaves 3, and both detail branches in getView apply.
     */
    public  void  setIsDetail(int isDetail){
        this.isDetail |= isDetail;
    }

    /**
     * The activity's window manager must be ready here, because the display metrics are read once
     * during construction.
     */
    public BaseProvider(BaseActivity activity, BaseAdapter baseAdapter){
        this.activity = activity;
        this.baseAdapter = baseAdapter;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // For example, a 1080-pixel-wide display where DIPtoPX(activity, 20) returns 60 gives
        // screenWidth = 1020.
        screenWidth = metric.widthPixels- (int)BitmapCondense.DIPtoPX(activity,20);
    }

    /**
     * Follows the adapter getView pattern: convertView is reused when the adapter supplies one,
     * and every visibility is set both ways because a recycled row still shows the state of the
     * post it held before.
     */
    public View getView(int position, View convertView, final DiuPinInfo diuPinInfo){
        try {
            ViewHolder holder;
            // Child views are looked up only when a row is first inflated, then cached in a
            // ViewHolder stored as the view's tag.
            if (convertView == null){
                convertView = activity.getLayoutView(R.layout.item_video_layout);
                holder=new ViewHolder();
                holder.menuBtn = convertView.findViewById(R.id.menuBtn);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
                holder.tagsText = (TextView) convertView.findViewById(R.id.tagsText);
                holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.shareLayout);
                holder.shareText = (TextView) convertView.findViewById(R.id.shareText);
                holder.commentNumLayout = (LinearLayout) convertView.findViewById(R.id.commentNumLayout);
                holder.commentNumText = (TextView) convertView.findViewById(R.id.commentNumText);
                holder.pariseLayout = (LinearLayout) convertView.findViewById(R.id.pariseLayout);
                holder.pariseText = (TextView) convertView.findViewById(R.id.pariseText);
                holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
                holder.contentImage = (ImageView) convertView.findViewById(R.id.contentImage);
                holder.checkImageText = (TextView) convertView.findViewById(R.id.checkImageText);
                holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
                holder.itemLayout = convertView.findViewById(R.id.itemLayout);
                holder.pariseIcon = (ImageView) convertView.findViewById(R.id.pariseIcon);

                holder.gifLayout = (RelativeLayout) convertView.findViewById(R.id.gifLayout);

                holder.gifView = (GifImageView) convertView.findViewById(R.id.gif_view);
                holder.gifProgress = (ProgressBar) convertView.findViewById(R.id.gif_progress);


                holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.videoLayout);
                holder.diuVideoView = (DiuVideoView2) convertView.findViewById(R.id.diuVideoView);
                holder.hotLayout = (LinearLayout)convertView.findViewById(R.id.hotLayout);
                holder.hotCommtText = (TextView) convertView.findViewById(R.id.hotCommtText);
                holder.lineView = convertView.findViewById(R.id.lineView);
                holder.reportBtn = (TextView) convertView.findViewById(R.id.report_btn);

                holder.menuImage = (ImageView) convertView.findViewById(R.id.menuImage);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                convertView.setTag(holder);

            } else {
                // The tag is assumed to be the ViewHolder set when this row was inflated; a row
                // from another layout would fail the cast, and the catch below would return null.
                holder = (ViewHolder) convertView.getTag();
            }
            // Plain description is used when the post has no topic id or the topic name is empty,
            // and the text view is hidden when the description is empty too.
            if (diuPinInfo.getTopic_id() == 0 || TextUtils.isEmpty(diuPinInfo.getTopic_name())) {
                if (TextUtils.isEmpty(diuPinInfo.getDescription())){
                    holder.contentText.setVisibility(View.GONE);
                }else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText(diuPinInfo.getDescription());
                }
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                // For example, topic name "abc" gives talkName "#abc#", so the clickable
                // CustomSpan covers characters 0 to 5 and the description follows without a link.
                String talkName = "#" + diuPinInfo.getTopic_name() + "#";
                SpannableString spanString = new SpannableString(talkName + diuPinInfo.getDescription());
                spanString.setSpan(new CustomSpan(diuPinInfo.getTopic_id()), 0, talkName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentText.setText(spanString);
            // A movement method is needed for the ClickableSpan to receive taps; this one is set
            // only on rows that carry a topic.
            holder.contentText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            }
            
            // Reset first so that a recycled video row does not keep its video area on a non-video
            // post; only the video case turns it back on.
            holder.videoLayout.setVisibility(View.GONE);
            switch (getType()){
                case VIDOE_TYPE:
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.gifLayout.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    break;
                case TEXT_TYPE:
                    holder.gifLayout.setVisibility(View.GONE);
                    holder.imageLayout.setVisibility(View.GONE);
                    break;
                case IMAGE_TYPE:
                    holder.gifLayout.setVisibility(View.GONE);
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    break;
                case GIF_TYPE:
                    holder.gifLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout.setVisibility(View.GONE);
                    break;


            }
            // isUser is refreshed only from a VideoAdapter; with any other adapter it keeps its
            // current value, which is false unless set elsewhere.
            if (baseAdapter instanceof VideoAdapter){
                isUser = ((VideoAdapter)baseAdapter).isUser();
            }

            if (isUser){
                holder.menuImage.setVisibility(View.GONE);
                holder.deleteImage.setVisibility(View.VISIBLE);
            }else{
                holder.menuImage.setVisibility(View.VISIBLE);
                holder.deleteImage.setVisibility(View.GONE);
            }
            // The listener reads the isUser field when the button is clicked, not when the row is
            // bound, so it follows the latest value the provider holds.
            holder.menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUser){
                        delete(diuPinInfo);
                    }else {
                        showMenu(diuPinInfo);
                    }
                }
            });
            
            // The post time is formatted as a year-month-day date by ComputingTime.
            holder.timeText.setText(ComputingTime.getInitTime("yyyy-MM-dd",diuPinInfo.getTime()));
            holder.userName.setText(diuPinInfo.getNickname());
            ((BaseActivity)activity).imageLoader.displayImage(diuPinInfo.getAvatar(),holder.userHead, activity.options);
            // The tag spans need LinkMovementMethod, set on the next line, to react to taps.
            holder.tagsText.setText(initTag(diuPinInfo));
            holder.tagsText.setMovementMethod(LinkMovementMethod.getInstance());
            // A zero count shows the label instead of a number: share_num 0 shows "分享", and 12
            // shows "12"; the comment and praise counters below work the same way.
            holder.shareText.setText(diuPinInfo.getShare_num()==0?"分享":diuPinInfo.getShare_num()+"");
            holder.commentNumText.setText(diuPinInfo.getComment_num()==0?"评论":diuPinInfo.getComment_num()+"");
            holder.pariseText.setText(diuPinInfo.getPraise_num()==0?"赞":diuPinInfo.getPraise_num()+"");

            // Only the value 1 counts as already praised; any other value shows the plain icon.
            if (diuPinInfo.getIs_praise() == 1){
                holder.pariseIcon.setImageResource(R.drawable.praise_true);
            }else {
                holder.pariseIcon.setImageResource(R.drawable.list_parise_icon);
            }

            // Without a hot comment the block is hidden; otherwise it shows the nickname and
            // message joined by a full-width colon.
            if (diuPinInfo.getHot_comment() == null){
                holder.hotLayout.setVisibility(View.GONE);

            }else {
                holder.hotLayout.setVisibility(View.VISIBLE);

                holder.hotCommtText.setText(diuPinInfo.getHot_comment().getNickname()+"："+diuPinInfo.getHot_comment().getMsg());
            }

            // Each layout gets its own OnClick holding this post, holder and position; OnClick
            // tells the three apart by view id.
            holder.shareLayout.setOnClickListener(new OnClick(diuPinInfo,holder,position));
            holder.commentNumLayout.setOnClickListener(new OnClick(diuPinInfo,holder,position));
            holder.pariseLayout.setOnClickListener(new OnClick(diuPinInfo,holder,position));
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserDataActivity.class);
                    intent.putExtra("uid",diuPinInfo.getUid());
                    intent.putExtra("nickname",diuPinInfo.getNickname());
                    activity.startActivity(intent);
                }
            });
            // Report from the row button does not check login, unlike the report path inside
            // showMenu.
            holder.reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ScreenMenu reportMenu = new ScreenMenu(activity);
                    String [] reportArr = activity.getResources().getStringArray(R.array.report);
                    final SelectAdapter reportAdapter = new SelectAdapter(activity,reportArr,true);
                    reportMenu.setAdapter(reportAdapter);
                    reportMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            if (!reportAdapter.getItemText(position).equals("取消")){
                                // The report type is the menu position plus one: the first reason
                                // sends 1, the third sends 3, and an entry whose text is "取消"
                                // sends nothing.
                                reportDiupin(diuPinInfo,position+1);
                            }
                        }
                    });
                    reportMenu.create();
                    reportMenu.show();
                }
            });
            // The subclass fills its media area after the shared fields are bound, and before the
            // detail flags below, so those flags override anything initData sets on the views they
            // touch.
            initData(holder, convertView, diuPinInfo);
            // Restored on every bind because detail mode hides it and the row may be recycled.
            holder.lineView.setVisibility(View.VISIBLE);
            // Bit 1 (detail view): hides the report and menu buttons, the hot comment and the
            // separator, uses a white background and allows up to 100 content lines.
            if ((isDetail &  1) == 1){
                holder.reportBtn.setVisibility(View.GONE);
                holder.menuBtn.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.color.white);
                holder.contentText.setMaxLines(100);
                holder.hotLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }

            // When the post asks to hide sharing, all three action layouts are hidden, not only
            // share.
            if(diuPinInfo.getIsDisShowShare() == 1){
                holder.shareLayout.setVisibility(View.GONE);
                holder.commentNumLayout.setVisibility(View.GONE);
                holder.pariseLayout.setVisibility(View.GONE);
            }else {
                holder.shareLayout.setVisibility(View.VISIBLE);
                holder.commentNumLayout.setVisibility(View.VISIBLE);
                holder.pariseLayout.setVisibility(View.VISIBLE);
            }

            // Bit 2 hides the whole container that holds the share layout and shows the report
            // button again, even when bit 1 has just hidden it.
            if ((isDetail &  2) == 2 ){
                ((ViewGroup)holder.shareLayout.getParent()).setVisibility(View.GONE);
                holder.reportBtn.setVisibility(View.VISIBLE);
            }
            return convertView;
        }  catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers who is told the id of a post after the server confirms its deletion; null disables
     * the callback.
     */
    public void setOnDeleteDPListener(OnDeleteDPListener onDeleteDPListener) {
        this.mOnDeleteDPListener = onDeleteDPListener;
    }
     OnDeleteDPListener mOnDeleteDPListener;
     /**
      * Chooses between delete (own posts) and the collect/report menu for the row menu button.
      */
     boolean isUser;
    /**
     * Asks for confirmation first, and sends the delete request only from the positive button; the
     * negative button does nothing.
     */
    public void delete(final DiuPinInfo diuPinInfo){
        TextDialog dialog = new TextDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要删除该帖子？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Network loss and error callbacks are empty, so in those cases the user
                        // sees no message and the listener is not called.
                        DiuPinHttpManage.getInstance().deleteUserDiupin(diuPinInfo.getId(), new OnHttpResponseListener() {
                            @Override
                            public void onNetDisconnect() {

                            }

                            @Override
                            public void onError(String errorMsg) {

                            }

                            @Override
                            public void onSucces(Object object, boolean cache) {
                                BaseEntity entity = (BaseEntity) object;
                                // The server result field s must be 1 for success; any other value
                                // shows the server's err_str, and the listener is not called.
                                if (entity.getS() != 1){
                                    activity.showMsg(entity.getErr_str());
                                }else {
                                    if (mOnDeleteDPListener != null){
                                        mOnDeleteDPListener.onDelete(diuPinInfo.getId());
                                    }
                                }
                            }
                        });
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Builds one clickable span per space-separated tag, each followed by a plain space: "a b"
     * becomes "a b " with links on "a" and on "b". Consecutive spaces produce empty tags that add
     * only a space.
     */
    public SpannableStringBuilder initTag(final DiuPinInfo diuPinInfo)
    {
        SpannableStringBuilder newmstr = new SpannableStringBuilder();
        String [] tags = diuPinInfo.getTag().trim().split(" ");
        // A no-op listener shared by all tag spans; each span calls it after starting the tag list
        // screen.
        final View.OnClickListener he_myclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        for (int i = 0; i < tags.length; i++) {
            final String tag = tags[i];
            final SpannableString spanString = new SpannableString(tag + " ");
            spanString.setSpan(new onclikspan(he_myclick, tag, activity), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            newmstr.append(spanString);
        }

        return newmstr;
    }

    /**
     * Called from getView after the shared fields are bound; implementations fill the media area
     * chosen by getType().
     */
    public abstract void initData(ViewHolder holder , View convertView, DiuPinInfo diuPinInfo);

    /**
     * The first item toggles collection, and its label follows the post's current is_collection
     * flag, so it reads "取消收藏" when the flag is 1.
     */
    public  void  showMenu(final DiuPinInfo diuPinInfo){
        final ScreenMenu screenMenu = new ScreenMenu(activity);
        String s = diuPinInfo.getIs_collection() == 1 ? "取消收藏" : "收藏";

        final SelectAdapter adapter = new SelectAdapter(activity, new String[]{s,"举报"},true);
        screenMenu.setAdapter(adapter);
        screenMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is always the collect item; collect and report run only when
                // UserHelper.isLogin returns true for the activity.
                if (position == 0){
                    if (UserHelper.isLogin(activity)){
                        collectionDiupin(diuPinInfo);
                    }
                }else {
                    if (adapter.getItem(position).equals("举报")){
                        if (UserHelper.isLogin(activity)){
                            final ScreenMenu reportMenu = new ScreenMenu(activity);
                            String [] reportArr = activity.getResources().getStringArray(R.array.report);
                            final SelectAdapter reportAdapter = new SelectAdapter(activity,reportArr,true);
                            reportMenu.setAdapter(reportAdapter);
                            reportMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    if (reportAdapter.getItemText(position).equals("取消")){
                                    }else {
                                        // As in the row report button, the report type is the menu
                                        // position plus one.
                                        reportDiupin(diuPinInfo,position+1);
                                    }

                                }
                            });
                            reportMenu.create();
                            reportMenu.show();
                        }
                    }
                }
            }
        });
        screenMenu.create();
        screenMenu.show();
    }
    /**
     * type is the one-based reason index picked from the report menu; a result s of 1 shows a
     * success message, and any other value shows the server's err_str.
     */
    private void reportDiupin(DiuPinInfo diuPinInfo , int type ){
        DiuPinHttpManage.getInstance().report(diuPinInfo.getId(), type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean cache) {
                BaseEntity entity = (BaseEntity) object;
                if (entity.getS() != 1){
                    activity.showMsg(entity.getErr_str());
                }else {
                    activity.showMsg("举报成功");
                }
            }
        });
    }

    /**
     * The same collection request toggles in both directions. Only after the server returns s == 1
     * is the local flag flipped, so the next showMenu shows the opposite label.
     */
    private void collectionDiupin(final DiuPinInfo diuPinInfo){
        DiuPinHttpManage.getInstance().collection(diuPinInfo.getId(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean cache) {
                BaseEntity entity = (BaseEntity) object;
                if (entity.getS() != 1){
                    activity.showMsg(entity.getErr_str());
                }else {
                    if(diuPinInfo.getIs_collection() == 1){
                        activity.showMsg("取消成功");
                        diuPinInfo.setIs_collection(0);
                    }else {
                        activity.showMsg("收藏成功");
                        diuPinInfo.setIs_collection(1);
                    }
                    // The local callback runs before the broadcast; both carry the post with its
                    // flag already flipped.
                    if (mDiupinFunction != null){
                        mDiupinFunction.onFav(diuPinInfo);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("dpInfo",diuPinInfo);
                    // Receivers get the updated post under "dpInfo" and DP_FAV_TYPE set to 1, sent
                    // through the activity's sendDiuPinBroadcast.
                    intent.setAction("DP_FAV_ACTION");
                    intent.putExtra("DP_FAV_TYPE",1);
                    activity.sendDiuPinBroadcast(intent);
                }
            }
        });
    }

    /**
     * Opens a share menu built from the post; the count and server update happen only when
     * ShareMenu reports success, and they use the holder that was passed in.
     */
    public void share(final DiuPinInfo diuPinInfo, final ViewHolder holder){
        ShareMenu shareMenu = new ShareMenu(activity);
        shareMenu.setDiupinShare(DiupinShare.infoToShare(diuPinInfo));
        shareMenu.setOnShareSuccess(new ShareMenu.OnShareSuccess() {
            @Override
            public void onSucc() {
                // The share count is raised by one in memory and on the holder passed in, and the
                // share is recorded on the server.
                diuPinInfo.setShare_num(diuPinInfo.getShare_num()+1);
                holder.shareText.setText(diuPinInfo.getShare_num()+"");
                // The server's reply is ignored; the count shown on screen has already been
                // raised.
                DiuPinHttpManage.getInstance().addShare(diuPinInfo.getId(), new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean cache) {
                    }
                });
            }
        });
        shareMenu.create();
        shareMenu.show();
    }
    /**
     * Returns one of the type constants above; getView uses it to choose which of the video, image
     * and gif areas are shown.
     */
    public abstract int getType();

    /**
     * Only an isDetail value of exactly 1 opens the comment menu in place, and that case requires
     * baseAdapter to be a CommentAdapter; with 3 (both flags) or 0, the detail activity is started
     * instead.
     */
    public void clickComment(DiuPinInfo diuPinInfo){
        if (isDetail == 1){
            CommentAdapter adapter = (CommentAdapter)baseAdapter;
            adapter.showCommentMenu(diuPinInfo.getId(),0,null,"");
        }else {
            Intent intent = new Intent(activity,DiuPinDetailActivity.class);
            intent.putExtra("dpInfo",diuPinInfo);
            // showComment=1 asks the detail screen to open at comments, and it is started for
            // result with request code 1.
            intent.putExtra("showComment",1);
            activity.startActivityForResult(intent,1);
        }
    }
    /**
     * Holds the child views of one inflated row so that rebinding skips findViewById; it is stored
     * as the row view's tag.
     */
    class ViewHolder{

        View menuBtn;
        TextView userName;
        ImageView userHead;
        TextView tagsText;
        LinearLayout shareLayout;
        TextView shareText;
        LinearLayout commentNumLayout;
        TextView commentNumText;
        LinearLayout pariseLayout;
        TextView pariseText;
        TextView contentText;

        RelativeLayout gifLayout;
        GifImageView gifView;

        ProgressBar gifProgress;



        ImageView contentImage;
        TextView checkImageText;

        RelativeLayout imageLayout;

        DiuVideoView2 diuVideoView;

        RelativeLayout videoLayout;
        ImageView pariseIcon;
        View itemLayout;

        LinearLayout hotLayout;
        TextView hotCommtText;

        View lineView;

        TextView reportBtn;

        ImageView menuImage;
        TextView timeText;
        ImageView deleteImage;
    }

    /**
     * One instance is created per action layout per bind, so each click sees the post and position
     * it was bound with.
     */
    class OnClick implements View.OnClickListener{

        DiuPinInfo diuPinInfo;
        ViewHolder holder;
        int position;
        public OnClick(DiuPinInfo diuPinInfo, ViewHolder holder, int position) {
            this.diuPinInfo = diuPinInfo;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.shareLayout:
                    share(diuPinInfo,holder);
                    break;
                case R.id.contentText:
                    DiuPinActionConfig.goDetailActivity(activity,diuPinInfo,position);
                    break;

                case R.id.commentNumLayout:
                    clickComment(diuPinInfo);
                    break;
                case R.id.pariseLayout:
                    // On success the praise count text is refreshed from the post and the icon
                    // switches to praised; the praise request itself is left to
                    // DiuPinActionConfig.parise.
                    DiuPinActionConfig.parise(activity, diuPinInfo, new DiuPinActionConfig.OnPariseListener() {
                        @Override
                        public void onParise() {
                            holder.pariseText.setText(diuPinInfo.getPraise_num()+"");
                            holder.pariseIcon.setImageResource(R.drawable.praise_true);
                        }
                    });
                    break;
            }
        }
    }


    /**
     * A tag link: tapping it opens ListTagActivty titled with the tag and then calls the wrapped
     * listener; it is drawn without underline in the shallow content color.
     */
    class onclikspan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        private String tag;
        private BaseActivity baseActivity;

        public void onClick(View v) {
            Intent intent = new Intent(baseActivity, ListTagActivty.class);
            intent.putExtra("title", tag);
            baseActivity.startActivity(intent);
            mListener.onClick(v);
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            ds.setUnderlineText(false);
        }

        public onclikspan(View.OnClickListener l, String tag, BaseActivity baseActivity) {
            mListener = l;
            this.tag = tag;
            this.baseActivity = baseActivity;
        }
    }

    /**
     * Implemented by the list owner to remove a post by id once the server confirms deletion.
     */
    public interface  OnDeleteDPListener {
        public void onDelete (int id);
    }
    
    /**
     * A topic link over the "#name#" prefix: tapping it opens TalkActivity with the topic id under
     * the extra key "taklId", spelled as shown; it is drawn without underline in the topic name
     * color.
     */
    private class CustomSpan extends ClickableSpan implements View.OnClickListener {

        int taklId;
        public CustomSpan(int talkId) {
            this.taklId = talkId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, TalkActivity.class);
            intent.putExtra("taklId", taklId);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.talk_name_color));
        }
    }


}
