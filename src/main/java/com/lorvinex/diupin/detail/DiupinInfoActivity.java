/*
 * Starts from the VideoInfo in the intent and shows it at once. It then asks the server for the
 * full detail and first comments and replaces videoInfo with the answer. Playback starts, at most
 * once, when that request ends in any way except a cached answer. Votes and favourites change
 * videoInfo and redraw through showInfo. A logged-out user's favourites and play history go to
 * local database models. More comments are paged by the last comment id.
 */
package com.lorvinex.diupin.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.RequestPlaySource;
import com.lorvinex.diupin.comment.CommentAdapter;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.CommentList;
import com.lorvinex.diupin.entity.FavVideo;
import com.lorvinex.diupin.entity.HisPlay;
import com.lorvinex.diupin.entity.ParseUrl;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.entity.VideoInfoData;
import com.lorvinex.diupin.http.CommentManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.sql.model.FavModel;
import com.lorvinex.diupin.sql.model.HisPlayModel;
import com.lorvinex.diupin.sql.model.VideoInfoModel;
import com.lorvinex.diupin.until.DiupinShare;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.until.ShareMenu;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.video.DiuVideoView2;
import com.lorvinex.diupin.video.OnPlayStart;
import com.lorvinex.diupin.video.OnShareVideo;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's detail page: it plays the video, shows its details and comments, and holds the video's
 * actions (like or dislike, favourite, share, report through the share menu). On finish it hands
 * the video and its list position back with RESULT_CODE.
 */
public class DiupinInfoActivity extends BaseActivity {
    /**
     * Extra key of the VideoInfo, used both in the starting intent and in the result.
     */
    public static final String DPINFO = "dpInfo";
    /**
     * Read from the starting intent (0 when absent) and returned unchanged with the result.
     */
    public static final String DP_POSITION = "dpPosition";
    public static final int RESULT_CODE = 1137;
    /** Request code of the login the share menu's report asks for. */
    private static final int LOGIN_REQUEST = 1;
    /** VideoInfo.type of a video shared by link, whose play source has to be found. */
    private static final int TYPE_LINK = 2;

    VideoInfo videoInfo;
    DiuVideoView2 videoView;
    RefreshListView listView;
    TextView titleText, playNumText, postNameText, upBtn, downBtn, favBtn;
    List<CommentInfo> lists = new ArrayList<>();
    CommentAdapter adapter;
    /**
     * Set by play(), so the video starts at most once, however many responses arrive.
     */
    boolean played;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diupin_info;
    }

    @Override
    protected void initialize() {
        videoInfo = (VideoInfo) getIntent().getSerializableExtra(DPINFO);
        adapter = new CommentAdapter(this, lists);
    }

    @Override
    protected void initView() {
        videoView = (DiuVideoView2) findViewById(R.id.diuVideoView);
        listView = (RefreshListView) findViewById(R.id.listView);
        // The list's own header is removed and the detail header is added as a header view, so
        // list positions are offset by getHeaderViewsCount.
        listView.removeHeaderView();
        View header = getLayoutView(R.layout.diupin_info_header);
        titleText = (TextView) header.findViewById(R.id.videoTitle);
        playNumText = (TextView) header.findViewById(R.id.playNum);
        postNameText = (TextView) header.findViewById(R.id.postName);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        upBtn = (TextView) findViewById(R.id.upBtn);
        downBtn = (TextView) findViewById(R.id.downBtn);
        favBtn = (TextView) findViewById(R.id.favBtn);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDown(1);
            }
        });
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDown(2);
            }
        });
        favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite();
            }
        });
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.commentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(that)) {
                    // Passes comment id 0 and no comment or nickname, unlike a tap on a comment
                    // row, which passes that comment.
                    adapter.showCommentMenu(videoInfo.getVid(), 0, null, null);
                }
            }
        });
        listView.setonRefreshListener(new RefreshListView.SimpleRefreshListener() {
            @Override
            public void onLeadMore() {
                requestComment();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header, so it is shifted and range-checked; a long press on
                // the header is consumed without a menu.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < lists.size()) {
                    adapter.showMenu(lists.get(index), lists.get(index).getOutMsg());
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new OnDpItemClickListener() {
            @Override
            public void OnDpItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < lists.size() && UserHelper.isLogin(that)) {
                    CommentInfo commentInfo = lists.get(index);
                    adapter.showCommentMenu(videoInfo.getVid(), commentInfo.getCommid(), commentInfo, commentInfo.getNickname());
                }
            }
        });
        videoView.setOnPlayStart(new OnPlayStart() {
            @Override
            public void onStart(long videoId, VideoInfo info) {
                recordPlay();
            }
        });
        videoView.setOnShareVideo(new OnShareVideo() {
            @Override
            public void onShare(VideoInfo info) {
                share();
            }
        });
        // Shows the intent's data right away, then refreshes it from the server.
        showInfo();
        requestInfo();
    }

    private void showInfo() {
        titleText.setText(videoInfo.getTitle());
        playNumText.setText(DiuPinActionConfig.initPlayTime(videoInfo.getAll_playtime()));
        postNameText.setText(videoInfo.getPost_nickname());
        upBtn.setText("顶 " + videoInfo.getUp());
        downBtn.setText("踩 " + videoInfo.getDown());
        // up_down_action is 1 for up, 2 for down and 0 for none; only the matching button is
        // selected.
        upBtn.setSelected(videoInfo.getUp_down_action() == 1);
        downBtn.setSelected(videoInfo.getUp_down_action() == 2);
        favBtn.setSelected(videoInfo.getIs_favorited() == 1);
        favBtn.setText(videoInfo.getIs_favorited() == 1 ? "已收藏" : "收藏");
    }

    /** video/detail: the video, the user's vote and favourite, the hottest and latest comments. */
    private void requestInfo() {
        VideoHttpManage.getInstance().videoInfo(videoInfo.getVid(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                VideoInfoData data = (VideoInfoData) response;
                // On a failed answer the intent's data stays and the video still plays.
                if (data.getS() != 1 || data.getD() == null) {
                    showMsg(data.getErr_str());
                    play();
                    return;
                }
                // The server's video replaces the one from the intent. Vote and favourite come
                // from separate fields of the response and are copied onto it.
                videoInfo = data.getD().getVideo();
                videoInfo.setUp_down_action(data.getD().getUp_down_action());
                // Marked favourite when the server says so or, for a logged-out user, when the
                // local FavModel holds the vid.
                videoInfo.setIs_favorited(data.getD().getIs_favorited() == 1
                        || (!UserHelper.isLogin() && new FavModel(that).isExit(videoInfo.getVid())) ? 1 : 0);
                showInfo();
                // Cleared so that a cached answer followed by a fresh one does not list the
                // comments twice.
                lists.clear();
                VideoInfoData.Comments comments = data.getD().getComments();
                if (comments != null) {
                    // Hot comments come first, then the latest. The first item of each group gets
                    // isTitle 2 for hot or 1 for latest.
                    addComments(comments.getHot(), 2);
                    addComments(comments.getLast(), 1);
                }
                adapter.notifyDataSetChanged();
                // Only a non-cached answer starts playback; played prevents a second start.
                if (!isCache) {
                    play();
                }
            }

            @Override
            public void onError(String error) {
                play();
            }

            @Override
            public void onNetDisconnect() {
                play();
            }
        });
    }

    private void addComments(List<CommentInfo> comments, int title) {
        if (comments != null && comments.size() > 0) {
            CommentAdapter.initList(comments);
            comments.get(0).setIsTitle(title);
            lists.addAll(comments);
        }
    }

    /** comment/list: the comments older than the last one shown. */
    private void requestComment() {
        // Uses 0 when the list is empty, otherwise the commid of the last row. After the first
        // load, that row is the last of the latest comments.
        int maxid = lists.isEmpty() ? 0 : lists.get(lists.size() - 1).getCommid();
        CommentManage.getInstance().infoCommentList(maxid, videoInfo.getVid(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                listView.onLeadMoreComplete();
                CommentList commentList = (CommentList) response;
                if (commentList.getS() != 1) {
                    showMsg(commentList.getErr_str());
                } else if (commentList.getD().getData() == null || commentList.getD().getData().isEmpty()) {
                    // An empty page changes the footer to say there is nothing more.
                    listView.setFooterText("没有更多了");
                } else {
                    addComments(commentList.getD().getData(), 0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                listView.onLeadMoreComplete();
            }

            @Override
            public void onNetDisconnect() {
                listView.onLeadMoreComplete();
            }
        });
    }

    /** Plays the video; one shared by link plays from the source the parser finds. */
    private void play() {
        // Skipped once playback has started, or when the video has no source url.
        if (played || videoInfo.getSource_url() == null) {
            return;
        }
        played = true;
        videoView.setCoverLoader(imageLoader, options, videoInfo.getPoster());
        videoView.setVideoInfo(videoInfo);
        // Other types play source_url directly; TYPE_LINK asks RequestPlaySource for the real
        // urls.
        if (videoInfo.getType() != TYPE_LINK) {
            videoView.setVideoPathNoPrepare(videoInfo.getSource_url());
            videoView.playStart();
            return;
        }
        new RequestPlaySource(videoInfo, this).requestPlaySource(new RequestPlaySource.OnSourceListenr() {
            @Override
            public void onSource(Object object) {
                ParseUrl parseUrl = (ParseUrl) object;
                if (parseUrl.getS() != 1 || parseUrl.getD() == null) {
                    showMsg(parseUrl.getErr_str());
                    return;
                }
                ParseUrl.PlaySource source = parseUrl.getD().getPlay_source();
                // Takes the first non-empty list in the order normal, sd, high and passes all its
                // urls to the view. If every list is empty, nothing plays.
                for (List<String> urls : new List[]{source.getNormal(), source.getSd(), source.getHigh()}) {
                    if (urls != null && !urls.isEmpty()) {
                        videoView.setVideoPathNoPrepare(urls.toArray(new String[urls.size()]));
                        videoView.playStart();
                        return;
                    }
                }
            }
        });
    }

    /** A play counts on the server; a logged-out user's history is kept on the device. */
    private void recordPlay() {
        VideoHttpManage.getInstance().recordPlaytime(videoInfo.getVid());
        // For a logged-out user, the video row is stored once. The old history row for the vid is
        // deleted before the new one is inserted, so each video keeps one row with the latest time
        // in epoch seconds.
        if (!UserHelper.isLogin()) {
            saveVideoLocally();
            HisPlayModel hisPlayModel = new HisPlayModel(this);
            hisPlayModel.delete(videoInfo.getVid());
            HisPlay hisPlay = new HisPlay();
            hisPlay.setVid(videoInfo.getVid());
            hisPlay.setTime((int) (System.currentTimeMillis() / 1000));
            hisPlayModel.insert(hisPlay);
        }
    }

    private void saveVideoLocally() {
        VideoInfoModel videoInfoModel = new VideoInfoModel(this);
        if (!videoInfoModel.isExit(videoInfo.getVid())) {
            videoInfoModel.insert(videoInfo);
        }
    }

    /** 1 up, 2 down; one vote a video. */
    private void upDown(final int action) {
        // Any earlier vote, whether loaded from the server or made here, blocks a new one.
        if (videoInfo.getUp_down_action() != 0) {
            showMsg("您已经评价过了");
            return;
        }
        VideoHttpManage.getInstance().upDown(videoInfo.getVid(), action, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                // Counts change locally after a successful vote, with no new request.
                videoInfo.setUp_down_action(action);
                if (action == 1) {
                    videoInfo.setUp(videoInfo.getUp() + 1);
                } else {
                    videoInfo.setDown(videoInfo.getDown() + 1);
                }
                showInfo();
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
    }

    /** Adds or removes the favourite: on the server when logged in, else in the local FavModel. */
    private void favorite() {
        // Captured before the request, so the callback flips the state that was shown when the
        // button was tapped.
        final boolean isFavorited = videoInfo.getIs_favorited() == 1;
        if (!UserHelper.isLogin()) {
            FavModel favModel = new FavModel(this);
            if (isFavorited) {
                favModel.delete(videoInfo.getVid());
            } else {
                // The video row is saved along with the favourite, as recordPlay does for history.
                saveVideoLocally();
                FavVideo favVideo = new FavVideo();
                favVideo.setVid(videoInfo.getVid());
                favVideo.setTime((int) (System.currentTimeMillis() / 1000));
                // A non-positive insert result counts as failure and leaves the favourite state
                // unchanged.
                if (favModel.insert(favVideo) <= 0) {
                    showMsg("收藏失败");
                    return;
                }
            }
            favorited(!isFavorited);
            return;
        }
        // Server action 2 removes the favourite and 1 adds it.
        VideoHttpManage.getInstance().favorite(videoInfo.getVid(), isFavorited ? 2 : 1, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                } else {
                    favorited(!isFavorited);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
    }

    private void favorited(boolean favorited) {
        videoInfo.setIs_favorited(favorited ? 1 : 0);
        showMsg(favorited ? "收藏成功" : "已取消收藏");
        showInfo();
    }

    private void share() {
        ShareMenu shareMenu = new ShareMenu(this);
        shareMenu.setDiupinShare(DiupinShare.infoToShare(videoInfo));
        shareMenu.setRequestCode(LOGIN_REQUEST);
        shareMenu.create();
        shareMenu.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void finish() {
        // Returns videoInfo, with any changed vote and favourite, to the caller along with its
        // list position; when videoInfo is null, no result is set.
        if (videoInfo != null) {
            Intent intent = new Intent();
            intent.putExtra(DPINFO, videoInfo);
            intent.putExtra(DP_POSITION, getIntent().getIntExtra(DP_POSITION, 0));
            setResult(RESULT_CODE, intent);
        }
        videoView.restore();
        super.finish();
    }
}
