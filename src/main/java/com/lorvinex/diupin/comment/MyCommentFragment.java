/*
 * Shows a paged list of comment entries for one mode, which the owning activity picks through
 * setType, loaded with CommentManage.replyAndSendList(type, id, listener). initialize builds the
 * adapter over the shared lists, and initView wires pull-to-refresh, load-more and item clicks,
 * then fires the first request. Every request reports to the single listener field, which reads
 * two shared fields: id, the paging cursor, and flag, which gesture started the request. An
 * "add_comment_action" broadcast resets both and reloads from the first page. setType must be
 * called before the fragment initializes, because the adapter copies the type in initialize.
 */
package com.lorvinex.diupin.comment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.CommentList;
import com.lorvinex.diupin.http.CommentManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFragment extends BaseFragment {
    RefreshListView listView;
    CommentAdapter adapter;
    List<CommentInfo> lists;
    View emptyView;
    /**
     * Paging cursor sent with every request; 0 asks for the first page and makes the next success
     * replace the list, otherwise it holds the commid of the last loaded entry.
     */
    int id = 0;
    /**
     * Gesture that started the pending request: 1 refresh, 2 load-more, 0 initial or broadcast
     * load; the callbacks end only the matching list indicator, and none for 0.
     */
    int flag;
    TextView emptyText;
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_comment;
    }

    @Override
    protected void initialize() {
        // Any broadcast with this action arrives in onDiuPinFragmentReceive, which reloads the
        // list from the first page.
        registerDiuPinFragmentBroadcast(
                "add_comment_action");
        lists = new ArrayList<>();
        adapter = new CommentAdapter(baseActivity, lists);
        adapter.setIsShowMovieName(1);
        adapter.setType(type);
    }

    @Override
    protected void onDiuPinFragmentReceive(Context context, Intent intent) {
        super.onDiuPinFragmentReceive(context, intent);
        // With id reset to 0 the next success clears the list before adding the reloaded page;
        // flag 0 means no refresh or load-more indicator is closed.
        id = 0;
        flag = 0;
        requestEmit();
    }

    @Override
    protected void initView() {
        emptyText = (TextView) findViewById(R.id.emptyText);
        // Only the reply-mode instance cancels every notification the app has posted and shows its
        // own empty-state text.
        if (type == UserCommentAcitivty.REPLY) {
            NotificationManager notificationManager = (NotificationManager) baseActivity.getSystemService(baseActivity.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            emptyText.setText("您还没有任何回复~");
        }
        listView = (RefreshListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        listView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.setIsShowMovieName(1);
        listView.setDividerHeight(1);
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                flag = 1;
                id = 0;
                requestEmit();
            }

            @Override
            public void onLeadMore() {
                flag = 2;
                // If the list is empty, id keeps its earlier value, which is 0 after a refresh.
                // For example, with a last entry whose commid is 4521, the next request passes
                // 4521 as the cursor.
                if (lists.size() > 0) {
                    id = lists.get(lists.size() - 1).getCommid();
                }
                requestEmit();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List positions are offset by one from indexes in lists; a click on position
                    // 0 gives index -1, and the exception it throws is swallowed so the click is
                    // ignored.
                    CommentInfo commentInfo = lists.get(position - 1);
                    adapter.showCommentMenu(commentInfo.getVid(), commentInfo.getCommid(), commentInfo, commentInfo.getNickname());
                } catch (Exception e) {
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CommentInfo commentInfo = lists.get(position - 1);
                    adapter.showMenu(commentInfo, commentInfo.getOutMsg());
                } catch (Exception e) {
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        // First load: id is 0 and flag is 0, so the result fills an empty list and no indicator is
        // ended.
        requestEmit();
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object response, boolean isCache) {
            // A first-page response replaces the list rather than appending, whichever gesture or
            // broadcast requested it.
            if (id == 0) {
                lists.clear();
                adapter.notifyDataSetChanged();
            }
            if (flag == 1) {
                listView.onRefreshComplete();
            } else if (flag == 2) {
                listView.onLeadMoreComplete();
            }
            CommentList commentList = (CommentList) response;
            // Any getS() other than 1 is treated as failure: only the error string is shown, and
            // the list stays as it is (already emptied if id was 0).
            if (commentList.getS() != 1) {
                baseActivity.showMsg(commentList.getErr_str());
            } else {
                // An empty page marks the end of data in the footer; the empty view appears only
                // when nothing at all is loaded.
                if (commentList.getD() == null || commentList.getD().getData() == null || commentList.getD().getData().size() == 0) {
                    listView.setFooterText("没有更多数据");
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    if (commentList.getD().getData() != null && commentList.getD().getData().size() > 0) {
                        // New entries pass through CommentAdapter.initList before being appended,
                        // so the adapter sees them in prepared form.
                        CommentAdapter.initList(commentList.getD().getData());
                        lists.addAll(commentList.getD().getData());
                    }
                    adapter.notifyDataSetChanged();
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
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
            }
            baseActivity.showMsg(error);
        }

        @Override
        public void onNetDisconnect() {
            if (flag == 1) {
                listView.onRefreshComplete();
            } else if (flag == 2) {
                listView.onLeadMoreComplete();
            }
        }
    };

    public void requestEmit() {
        CommentManage.getInstance().replyAndSendList(type, id, listener);
    }
}
