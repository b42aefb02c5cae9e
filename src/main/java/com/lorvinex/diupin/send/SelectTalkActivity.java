/*
 * Shows a paged list of talks that can be pulled to refresh or extended by loading more, and
 * returns the tapped talk to the caller. page and flag are shared between the refresh listener,
 * requestEmit and onRequestFailed. flag records whether the running request came from a refresh
 * (1) or a load-more (2), so the matching completion call can be made and a failed load-more can
 * step the page back.
 */
package com.lorvinex.diupin.send;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.TalkList;
import com.lorvinex.diupin.home.FindTalkAdapter;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelectTalkActivity extends BaseActivity {


    List<TalkList.TalkInfo> lists;
    FindTalkAdapter adapter;
    RefreshListView listView;
    /**
     * Next page to request, starting at 1.
     */
    int page = 1;
    /**
     * 0 for the first automatic load, 1 for refresh, 2 for load-more.
     */
    int flag = 0;
    public static final int RESULT_CODE = 1041;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_talk;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
    }

    @Override
    protected void initView() {
        adapter = new FindTalkAdapter(this, lists);
        listView = (RefreshListView) findViewById(R.id.listView);
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one; the guard drops any position that maps outside
                // lists, e.g. position 0.
                if (position - 1 < 0 || position - 1 >= lists.size()) {
                    return;
                }
                Intent intent = new Intent();
                // The chosen talk goes back under "talkInfo" with RESULT_CODE.
                intent.putExtra("talkInfo",adapter.getItem(position-1));
                setResult(RESULT_CODE,intent);
                finish();
            }
        });
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                flag = 1;
                requestEmit();
            }

            @Override
            public void onLeadMore() {
                page++;
                flag = 2;
                requestEmit();
            }
        });
        requestEmit();
    }


    /**
     * Requests the current page. A page 1 response replaces the list, and later pages are
     * appended. An empty or missing data list sets the footer text instead.
     */
    public void requestEmit() {
        DiuPinHttpManage.getInstance().getTalkList(page, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                if (page == 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                if (flag == 2) {
                    listView.onLeadMoreComplete();
                } else if (flag == 1) {
                    listView.onRefreshComplete();
                }
                TalkList talkList = (TalkList) response;
                if (talkList.getS() == 1) {
                    if (talkList.getD() != null && talkList.getD().getData() != null && talkList.getD().getData().size() != 0) {
                        lists.addAll(talkList.getD().getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setFooterText("没有更多数据");
                    }
                } else {
                    showMsg(talkList.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
                onRequestFailed();
                showMsg(error);
            }

            @Override
            public void onNetDisconnect() {
                onRequestFailed();
            }
        });
    }

    private void onRequestFailed() {
        if (flag == 2) {
            // Undoes the increment from onLeadMore so the next load-more asks for the same page
            // again, e.g. a failed request for page 3 leaves page at 2.
            page--;
            listView.onLeadMoreComplete();
        } else if (flag == 1) {
            listView.onRefreshComplete();
        }
    }
}
