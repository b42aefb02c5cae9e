/*
 * Shows paged search results for a keyword taken from the launching Intent: users when type is 1,
 * videos for any other type. initialize builds the shared list and adapter before initView binds
 * them to the RefreshListView and fires the first request. Each request sends q and the current
 * page. One response listener ends whichever pull gesture flag records, clears the list when page
 * is 1, then appends the returned items. Row clicks read the same list back, so its elements must
 * be of the class that matches type.
 */
package com.lorvinex.diupin.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.detail.DiupinInfoActivity;
import com.lorvinex.diupin.entity.SearchUser;
import com.lorvinex.diupin.entity.SearchVideo;
import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity {
    /**
     * Intent extra key for the search keyword, read into q and also handed to the adapter for
     * highlighting.
     */
    public static final String KEY_WORDS = "KEY_WORDS";
    /**
     * Intent extra key for the result type; it defaults to 1 (users), and any other value is
     * handled as videos.
     */
    public static final String TYPE = "type";
    TextView actionTitleText;
    RefreshListView listView;
    String q;
    int type = 1;
    int page = 1;
    SearchListAdapter adapter;
    /**
     * Shared by reference with the adapter, so changes here appear on screen after
     * notifyDataSetChanged.
     */
    List<Object> list;
    /**
     * Records which gesture started the pending request: 0 for the first load, 1 for
     * pull-to-refresh, 2 for load-more. The response listener uses it to close the matching
     * indicator.
     */
    int flag = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initialize() {
        q = getIntent().getStringExtra(KEY_WORDS);
        type = getIntent().getIntExtra(TYPE, 1);
        list = new ArrayList<>();
        // The adapter receives type here, so type must already be read from the Intent on the line
        // above.
        adapter = new SearchListAdapter(that, list, type);
        adapter.setLastKeyWords(q);
    }

    @Override
    protected void initView() {
        actionTitleText = (TextView) findViewById(R.id.actionTitleText);
        listView = (RefreshListView) findViewById(R.id.listView);
        actionTitleText.setText(type == 1 ? "丢品人" : "视频");
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // Both gestures reuse requestEmit. flag and page are set first because the response
        // listener reads them when the reply arrives.
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                flag = 1;
                page = 1;
                requestEmit();
            }

            @Override
            public void onLeadMore() {
                flag = 2;
                page += 1;
                requestEmit();
            }
        });
        listView.setOnItemClickListener(new OnDpItemClickListener() {
            @Override
            public void OnDpItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // Click positions are one ahead of list indices, so position 1 maps to
                    // list.get(0).
                    goUserInfo(((UserInfo) list.get(position - 1)).getUid());
                } else {
                    Intent intent = new Intent(that, DiupinInfoActivity.class);
                    intent.putExtra("dpInfo", (VideoInfo) list.get(position - 1));
                    startActivity(intent);
                }
            }
        });
        // The first load runs with flag 0 and page 1, so its response replaces the list and closes
        // no refresh indicator.
        requestEmit();
    }

    /**
     * Sends q with the current page to the user or video search, chosen by type. Results arrive at
     * onHttpResponseListener.
     */
    public void requestEmit() {
        if (type == 1) {
            VideoHttpManage.getInstance().searchUser(q, page, onHttpResponseListener);
        } else {
            VideoHttpManage.getInstance().searchVideo(q, page, onHttpResponseListener);
        }
    }

    OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object dataObject, boolean isCache) {
            if (flag == 1) {
                listView.onRefreshComplete();
            } else if (flag == 2) {
                listView.onLeadMoreComplete();
            }
            // Page 1 means a fresh result set, so old rows are dropped before the status is
            // checked, even when the server then reports an error.
            if (page == 1) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            if (type == 1) {
                SearchUser searchUser = (SearchUser) dataObject;
                // An S of 1 marks success. Any other value shows the server's error string and
                // adds nothing.
                if (searchUser.getS() != 1) {
                    showMsg(searchUser.getErr_str());
                } else {
                    if (searchUser.getD() != null) {
                        list.addAll(searchUser.getD().getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                SearchVideo searchVideo = (SearchVideo) dataObject;
                if (searchVideo.getS() != 1) {
                    showMsg(searchVideo.getErr_str());
                } else {
                    if (searchVideo.getD() != null) {
                        list.addAll(searchVideo.getD().getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            if (flag == 1) {
                listView.onRefreshComplete();
            } else if (flag == 2) {
                listView.onLeadMoreComplete();
                // A failed load-more rolls page back so the next attempt asks for the same page.
                // For example, if page 3 fails, page returns to 2 and the next onLeadMore requests
                // 3 again.
                page -= 1;
            }
        }

        @Override
        public void onNetDisconnect() {
            // A lost connection is handled like any error, with a null message.
            onError(null);
        }
    };
}
