/*
 * Shows another user's profile header above a pull-to-refresh list of that user's videos, with
 * follow and share actions in the header area. initialize creates the list and adapter and reads
 * the uid. initView then wires the header, the buttons, refresh and load-more, and item clicks,
 * and finally fires both requests. The flag field records whether the running video request came
 * from refresh (1) or load more (2), so the matching indicator is stopped. maxvid is the paging
 * cursor: 0 rebuilds the list, and any other value appends after that video. A follow action sent
 * with REQUEST_CODE that comes back with RESULT_OK refetches the header.
 */
package com.lorvinex.diupin.userData;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.adapter.DiupinAdapter;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.OtherData;
import com.lorvinex.diupin.entity.OtherVideoData;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.DiupinShare;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.until.ShareMenu;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDataActivity extends BaseActivity {
    public static final String USER_ID = "userId";
    ImageView userHead;
    TextView userName;

    TextView attentionText;

    UserInfo userInfo;
    RefreshListView listView;
    TextView fansPlayNumText;
    View headView;
    DiupinAdapter adapter;
    List<VideoInfo> lists;
    int uid;
    /**
     * Request code passed to the follow action; a RESULT_OK coming back with it reloads the header
     * data.
     */
    public static final int REQUEST_CODE = 0x121;
    /**
     * Vid of the last loaded video, sent as the paging cursor; 0 asks for the first page and makes
     * the response replace the list.
     */
    int maxvid = 0;
    /**
     * Source of the running video request: 0 for the first load, 1 for pull-to-refresh, 2 for load
     * more.
     */
    int flag = 0;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_user_info_data;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<VideoInfo>();
        adapter = new DiupinAdapter(that, lists);
        // A missing extra leaves uid at 0, which initView treats as an invalid id.
        uid = getIntent().getIntExtra(USER_ID, 0);
    }

    @Override
    protected void initView() {

        // uid is set in initialize, so initialize must run before this method or every screen
        // would report the ID error. With uid 0 no views are wired and no request is made.
        if (uid == 0) {
            showMsg("ID错误");
        } else {
            listView = (RefreshListView) findViewById(R.id.listView);
            headView = getLayoutView(R.layout.user_info_attention_layout);
            headView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });
            userHead = (ImageView) headView.findViewById(R.id.userHead);
            userName = (TextView) headView.findViewById(R.id.userName);
            fansPlayNumText = (TextView) headView.findViewById(R.id.fansPlayNumText);
            attentionText = (TextView) headView.findViewById(R.id.attentionText);
            LinearLayout layoutParent = (LinearLayout) headView.findViewById(R.id.layoutParent);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) layoutParent.getLayoutParams();
            // Adds a 10dp bottom margin, converted to pixels, below the header content.
            ll.setMargins(0, 0, 0, (int) BitmapCondense.DIPtoPX(that, 10));
            attentionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Before the first successful header response the follow button does nothing.
                    if (userInfo != null) {
                        DiuPinActionConfig.setAttention(that, attentionText, uid, REQUEST_CODE);
                    }

                }
            });
            listView.addHeaderView(headView);
            listView.setAdapter(adapter);
            findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userInfo != null) {
                        DiupinShare diupinShare = new DiupinShare();
                        // The share link is the configured user-share URL with the uid appended.
                        diupinShare.setUrl(DiuPinConfig.getDynamicConfig().getShare_urls().getUser() + uid);
                        diupinShare.setContent("推荐【" + userInfo.getNickname() + "】" + userInfo.getSign());
                        diupinShare.setTitle("丢品视频");
                        diupinShare.setImageUrl(userInfo.getAvatar());
                        ShareMenu shareMenu = new ShareMenu(that);
                        shareMenu.setIsShowReport(false);
                        shareMenu.setDiupinShare(diupinShare);
                        shareMenu.create();
                        shareMenu.show();
                    }

                }
            });
            listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    flag = 1;
                    // Resetting the cursor to 0 makes getVideoData clear the old list before it
                    // adds the first page.
                    maxvid = 0;
                    requestOtherData();
                    getVideoData();
                }

                @Override
                public void onLeadMore() {
                    flag = 2;
                    // With an empty list the cursor keeps its previous value.
                    if (lists.size() > 0) {
                        maxvid = lists.get(lists.size() - 1).getVid();
                    }
                    getVideoData();
                }
            });
            listView.setOnItemClickListener(new OnDpItemClickListener() {

                @Override
                public void OnDpItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Subtracts 2 to skip the rows above the data, so position 2 opens
                        // lists.get(0). A tap on a row above the data gives a negative index, and
                        // the exception it throws is swallowed.
                        DiuPinActionConfig.goInfoActiviity(that, lists.get(position - 2), position);
                    } catch (Exception e) {
                    }

                }
            });
            requestOtherData();
            getVideoData();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            requestOtherData();
        }
    }

    public void initHeadData() {
        if (userInfo != null) {
            imageLoader.displayImage(userInfo.getAvatar(), userHead, headOptions);
            userName.setText(userInfo.getNickname());
            String fansPlayText = "粉丝" + userInfo.getFans_num();
            fansPlayNumText.setText(fansPlayText + "  |  视频" + userInfo.getVideo_num() + "个");
            // Puts the follow state on the button as its tag, next to the matching text, color and
            // background.
            attentionText.setTag(userInfo.getIs_attentioned());
            if (userInfo.getIs_attentioned() == 0) {
                attentionText.setText("+ 关注");
                attentionText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                attentionText.setBackgroundResource(R.drawable.attention_bg_true);
            } else {
                attentionText.setText("已关注");
                attentionText.setBackgroundResource(R.drawable.attention_bg_false);
                attentionText.setTextColor(getResources().getColor(R.color.text_shallow_content));
            }
            // The follow button is hidden when the profile is the signed-in user's own.
            if (userInfo.getUid() == DiuPinConfig.getUserId()) {
                attentionText.setVisibility(View.GONE);
            } else {
                attentionText.setVisibility(View.VISIBLE);
            }
        }

    }

    public void requestOtherData() {
        UserHttpManage.getInstance().getOtherData(uid, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object object, boolean isCache) {
                OtherData otherData = (OtherData) object;
                if (otherData.getS() != 1) {
                    showMsg(otherData.getErr_str());
                } else {
                    // On success the header is redrawn from the new data.
                    userInfo = otherData.getD();
                    initHeadData();
                }

            }

            @Override
            public void onError(String errorString) {


            }

            @Override
            public void onNetDisconnect() {


            }
        });

    }

    public void getVideoData() {
        VideoHttpManage.getInstance().getUserVideos(uid, maxvid, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object object, boolean isCache) {
                // The indicator is stopped before the status is checked, so it ends on both
                // success and failure.
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                OtherVideoData otherVideoData = (OtherVideoData) object;
                if (otherVideoData.getS() != 1) {
                    showMsg(otherVideoData.getErr_str());
                } else {
                    // Example: a refresh sets maxvid to 0, so the old rows are dropped and only
                    // the new page remains; during load more, maxvid is a vid and the page is
                    // appended.
                    if (maxvid == 0) {
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (otherVideoData.getD().getData() != null) {
                        lists.addAll(otherVideoData.getD().getData());
                        // Every item in the list gets the profile's uid as its poster, including
                        // the items loaded earlier.
                        for (VideoInfo v : lists) {
                            v.setPost_uid(uid);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(String errorString) {
                closeIndicator();
                showMsg(errorString);
            }

            @Override
            public void onNetDisconnect() {
                closeIndicator();
                showMsg("网络连接失败");
            }
        });
    }

    private void closeIndicator() {
        // With flag still 0, as on the first load, there is no indicator to stop.
        if (flag == 1) {
            listView.onRefreshComplete();
        } else if (flag == 2) {
            listView.onLeadMoreComplete();
        }
    }

}
