/*
 * Runs the search screen. The user types keywords, or arrives with a tag in the TAG_TEXT extra
 * that is searched at once, and the confirm button sends them to VideoHttpManage.search. A
 * successful response clears the scroll area and rebuilds it with a people section and, when
 * videos came back, a video section; items highlight the keyword and open detail screens when
 * tapped. lastKeyWords is set at the start of each search and is shared by the highlighting, the
 * tag matching and the "more" links to SearchListActivity.
 */
package com.lorvinex.diupin.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.adapter.DiupinAdapter;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.SearchIndex;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.ComputingTime;

import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    LinearLayout scrollLayout;
    EditText searchEdit;
    View confirmSearch;
    View deleteView;
    View emptyView;
    /**
     * 上一次搜索的关键字
     */
    String lastKeyWords = "";
    /**
     * Holds the keyword handed in by the starting intent. After initialize it is never null, and a
     * non-empty value makes initView search straight away.
     */
    String tagText;

    /**
     * This is the intent extra key that initialize reads the starting tag from.
     */
    public static final String TAG_TEXT = "tagText";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initialize() {
        tagText = getIntent().getStringExtra(TAG_TEXT);
        // A missing extra becomes "" so the value is never null when initView checks it.
        if (tagText == null) {
            tagText = "";
        }
    }

    @Override
    protected void initView() {
        scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        confirmSearch = findViewById(R.id.confirmSearch);
        deleteView = findViewById(R.id.deleteView);
        emptyView = findViewById(R.id.emptyView);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The decision uses the trimmed length, so whitespace-only text keeps the clear
                // button hidden.
                if (s.toString().trim().length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);

                } else {
                    deleteView.setVisibility(View.GONE);
                }
            }
        });
        //回车键搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, so the null check guards the Enter-key
                // test, and returning true consumes the action. Both cases reuse the confirm
                // button's click, so the same empty-input check applies.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    confirmSearch.performClick();
                    return true;
                }
                return false;
            }
        });
        //清除文本
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });


        //搜索
        confirmSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored. Otherwise the untrimmed text is what search
                // receives and what becomes lastKeyWords.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    StatService.onEvent(that, "13", "eventLabel", 1);
                    hideInputMethod();
                    search(searchEdit.getText().toString());
                }
            }
        });

        // 自动搜索
        if (!TextUtils.isEmpty(tagText)) {
            // With a tag from the intent, the keyboard stays hidden, the text is filled with the
            // cursor at its end, and performClick takes the same path as a tap, so the search
            // starts at once. Without a tag, the keyboard is shown for typing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            searchEdit.setText(tagText);
            searchEdit.setSelection(tagText.length());
            confirmSearch.performClick();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * 搜索
     */
    public void search(String q) {
        // Stored before the request goes out, so the views built in the callback highlight and
        // match tags against this query.
        lastKeyWords = q;
        VideoHttpManage.getInstance().search(q, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Old results are cleared only on success; onError and onNetDisconnect do nothing,
                // so the screen keeps what it showed.
                scrollLayout.removeAllViews();
                SearchIndex search = (SearchIndex) response;
                // Any s other than 1 is a failure and err_str is shown. If s is 1 but d is null,
                // the area stays cleared and the empty view is left as it was.
                if (search.getS() != 1) {
                    showMsg(search.getErr_str());
                } else if (search.getD() != null) {
                    // 没有搜索结果时显示空视图
                    if ((search.getD().getUsers() != null && search.getD().getUsers().size() != 0)
                            || (search.getD().getVideos() != null && search.getD().getVideos().size() != 0)) {
                        // When either list has entries, the people section is always added and
                        // shows a placeholder if there are no users. addVideoLayout adds nothing
                        // for an empty list.
                        emptyView.setVisibility(View.GONE);
                        addPersonLayout(search.getD().getUsers());
                        addVideoLayout(search.getD().getVideos());
                    } else {
                        // Only when both lists are null or empty does the empty view appear, with
                        // no sections added.
                        emptyView.setVisibility(View.VISIBLE);
                    }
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

    /**
     * 添加丢品人布局
     *
     * @param users 丢品人
     */
    public void addPersonLayout(List<UserInfo> users) {
        // The section comes from search_item_layout, and its "more" link opens the full people
        // list as type 1. Each call appends a new section to scrollLayout, which search clears
        // first.
        View view = getLayoutView(R.layout.search_item_layout);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("丢品人");
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        View moreVideoText = view.findViewById(R.id.moreVideoText);
        View actionImage = view.findViewById(R.id.actionImage);

        moreVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearchList(1);
            }
        });

        // With no users, the more link and action image are hidden, and a one-pixel divider plus a
        // 120dp "no related users" text take the list's place.
        if (users == null || users.size() == 0) {
            moreVideoText.setVisibility(View.GONE);
            actionImage.setVisibility(View.GONE);
            View divider = new View(that);
            LinearLayout.LayoutParams viewLL = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(viewLL);
            divider.setBackgroundColor(getResources().getColor(R.color.user_radius_border));
            contentLayout.addView(divider);

            TextView textView = new TextView(that);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setText("无相关丢品人");
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.text_shallow_content));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DipToPx(120));
            textView.setLayoutParams(textParams);
            contentLayout.addView(textView);
        } else {
            for (int i = 0; i < users.size(); i++) {
                // The final copy lets the click listener below capture this user's uid.
                final UserInfo userInfo = users.get(i);
                View itemView = getLayoutView(R.layout.item_person_layout);
                ImageView userHead = (ImageView) itemView.findViewById(R.id.userHead);
                TextView userName = (TextView) itemView.findViewById(R.id.userName);
                TextView fansPlayNumText = (TextView) itemView.findViewById(R.id.fansPlayNumText);
                imageLoader.displayImage(users.get(i).getAvatar(), userHead, headOptions);


                // Nickname and sign are each passed with lastKeyWords through SearchUtils.getSpan,
                // and its result is what the views display.
                SearchUtils searchUtils = new SearchUtils(that);
                userName.setText(searchUtils.getSpan(users.get(i).getNickname(), lastKeyWords));
                fansPlayNumText.setText(searchUtils.getSpan(users.get(i).getSign(), lastKeyWords));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goUserInfo(userInfo.getUid());
                    }
                });

                contentLayout.addView(itemView);
            }
        }
        scrollLayout.addView(view);
    }

    /**
     * 添加视频布局
     *
     * @param videos 视频
     */
    public void addVideoLayout(List<VideoInfo> videos) {
        // With no videos, no section is added at all, unlike the people section, which always
        // appears.
        if (videos == null || videos.size() == 0) return;
        View view = getLayoutView(R.layout.search_item_layout);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("视频");

        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // Edits the title's existing LayoutParams in place to add a 10dp top margin above this
        // section.
        layoutParams.setMargins(0, (int) BitmapCondense.DIPtoPX(that, 10), 0, 0);

        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        View moreVideoText = view.findViewById(R.id.moreVideoText);
        moreVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearchList(2);
            }
        });

        for (int j = 0; j < videos.size(); j++) {
            View itemView = getLayoutView(R.layout.item_video_info_layout);

            ImageView videoTheme = (ImageView) itemView.findViewById(R.id.videoTheme);// 视频封面
            TextView videoTime = (TextView) itemView.findViewById(R.id.videoTime);// 视频时长
            TextView videoTitle = (TextView) itemView.findViewById(R.id.videoTitle);// 视频标题
            TextView videoPostTime = (TextView) itemView.findViewById(R.id.videoPostTime);// 视频发布时间
            TextView videoPostName = (TextView) itemView.findViewById(R.id.videoPostName);// 视频发布人
            LinearLayout tagLayout = (LinearLayout) itemView.findViewById(R.id.tagLayout);// 标签布局
            // A zero duration hides the time label, though its text is still set below.
            if (videos.get(j).getDuration() == 0) {
                videoTime.setVisibility(View.GONE);
            } else {
                videoTime.setVisibility(View.VISIBLE);
            }
            imageLoader.displayImage(videos.get(j).getPoster(), videoTheme, options);

            videoTime.setText(ComputingTime.secToTime(videos.get(j).getDuration()));

            SearchUtils searchUtils = new SearchUtils(that);
            videoTitle.setText(searchUtils.getSpan(videos.get(j).getTitle(), lastKeyWords));

            // The VideoInfo rides on the view tag; the listener reads it back from v and sends it
            // to DiupinInfoActivity as the dpInfo extra.
            itemView.setTag(videos.get(j));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(that, DiupinInfoActivity.class);
                    intent.putExtra("dpInfo", (VideoInfo) v.getTag());
                    startActivity(intent);
                }
            });

            tagLayout.removeAllViews();
            int textLength = 0;
            // Shows at most three tags and stops before the first one that pushes the running
            // character total over 15. For tags of 6, 7 and 3 characters the totals are 6, 13 and
            // 16, so only the first two appear.
            for (int i = 0; i < videos.get(j).getTag_str().size() && i < 3; i++) {
                textLength = textLength + videos.get(j).getTag_str().get(i).length();
                if (textLength > 15) break;
                // 查看搜索关键字是否与视频标签相同
                boolean isCheck = lastKeyWords.equals(videos.get(j).getTag_str().get(i)) ? true : false;
                // isCheck is true only when a tag equals the whole untrimmed keyword exactly, case
                // included, and createTagView receives it along with the tag text.
                DiupinAdapter.createTagView(that, isCheck, videos.get(j).getTag_str().get(i), tagLayout);
            }
            contentLayout.addView(itemView);
        }
        scrollLayout.addView(view);
    }

    /**
     * type is 1 from the people section's more link and 2 from the video section's; the current
     * keyword travels with it as KEY_WORDS.
     */
    public void goSearchList(int type) {
        Intent intent = new Intent(that, SearchListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("KEY_WORDS", lastKeyWords);
        startActivity(intent);
    }
}
