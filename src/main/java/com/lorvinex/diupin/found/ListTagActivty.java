/*
 * Shows a paged list of videos for one tag title taken from the intent, fetched through
 * DiuPinHttpManage.found and shown by a VideoAdapter in a RefreshListView. Refresh resets page to
 * 1 and load-more advances it. Both set flag so the shared response callback knows which indicator
 * to stop. A page-1 response replaces the list and later pages append to it. Item taps open the
 * detail screen, and a result coming back from it can update the list in place.
 */
package com.lorvinex.diupin.found;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.DiuPinData;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.home.VideoAdapter;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTagActivty extends BaseActivity {
    /**
     * Shared by all instances. initView puts the current title in with an empty value and
     * onDestroy removes it, so the keys track tag screens that are still alive.
     */
    public static Map<String, String> tagMap = new HashMap<>();
    public final static String TITLE = "title";
    TextView actionTitle;
    RefreshListView listView;
    VideoAdapter adapter;
    List<DiuPinInfo> lists;
    String title;
    int page = 1;
    /**
     * 0 for the first load from initView, 1 for a refresh and 2 for load-more. It picks which
     * RefreshListView completion call is made.
     */
    int flag = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_tag;
    }

    @Override
    protected void initialize() {
        title = getIntent().getStringExtra(TITLE);
        lists = new ArrayList<>();
        adapter = new VideoAdapter(this, lists);
    }

    @Override
    protected void initView() {
        // Without a title there is nothing to request, so the screen closes before any view lookup
        // or request.
        if (TextUtils.isEmpty(title)) {
            showMsg("数据异常");
            finish();
        } else {
            tagMap.put(title, "");
            actionTitle = (TextView) findViewById(R.id.action_title);
            actionTitle.setText("#" + title + "#");
            listView = (RefreshListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    flag = 1;
                    requestEmit();
                }

                @Override
                public void onLeadMore() {
                    page = page + 1;
                    flag = 2;
                    requestEmit();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions are one ahead of lists indices, so tapping position 1 opens
                    // lists.get(0) and passes index 0.
                    DiuPinActionConfig.goDetailActivity(ListTagActivty.this, lists.get(position - 1), position - 1);
                }
            });
            requestEmit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tagMap.remove(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1137 that carries data reaches changeList, which edits lists and
        // refreshes the adapter.
        if (resultCode == 1137 && data != null) {
            DiuPinActionConfig.changeList(data, lists, adapter);
        }
    }

    private void onRequestFailed() {
        if (flag == 1) {
            listView.onRefreshComplete();
        } else if (flag == 2) {
            listView.onLeadMoreComplete();
            // Undo the increment from onLeadMore so the next load-more asks for the same page
            // again. For example, a failed request for page 3 leaves page at 2.
            page = page - 1;
        }
    }

    public void requestEmit() {
        DiuPinHttpManage httpManage = DiuPinHttpManage.getInstance();
        httpManage.found(title, page, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Clearing happens before the status is checked, so a page-1 response with an
                // error still leaves the list empty.
                if (page == 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                DiuPinData entity = (DiuPinData) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                } else {
                    // A missing or empty data list returns without adding anything. A page-1 clear
                    // has already been drawn above.
                    if (entity.getD() == null || entity.getD().getData() == null || entity.getD().getData().size() == 0) {
                        return;
                    } else {
                        lists.addAll(entity.getD().getData());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNetDisconnect() {
                onRequestFailed();
            }

            @Override
            public void onError(String error) {
                onRequestFailed();
            }
        });
    }
}
