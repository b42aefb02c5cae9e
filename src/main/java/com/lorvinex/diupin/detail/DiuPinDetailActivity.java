/*
 * Shows one item in full as a list header built by the provider matching its content type, with
 * its comments paged in below and a comment entry point. initialize must run before initView,
 * since initView relies on the providers, adapter and item it sets up. requestComment serves both
 * the first load and each load-more, and the shared flag tells its callback whether to replace or
 * append the list. On finish the possibly changed item goes back to the caller with its list
 * position.
 */
package com.lorvinex.diupin.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.comment.CommentAdapter;
import com.lorvinex.diupin.entity.CommentInfo;
import com.lorvinex.diupin.entity.CommentList;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.http.CommentManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.provider.BaseProvider;
import com.lorvinex.diupin.provider.ErrorPrivoder;
import com.lorvinex.diupin.provider.GifProvider;
import com.lorvinex.diupin.provider.ImageProvider;
import com.lorvinex.diupin.provider.TextPrivoder;
import com.lorvinex.diupin.provider.VideoProvider;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiuPinDetailActivity extends BaseActivity {

    public static final String DP_FAV_TYPE = "DP_FAV_TYPE";

    public static final String DP_FAV_ACTION = "DP_FAV_ACTION";

    public static final String DPINFO = "dpInfo";

    public static final String SHOW_COMMENT = "showComment";

    public static final String ADD_COMMENT_ACTION = "add_comment_action";

    /**
     * Returned through setResult in finish whenever an item is present.
     */
    public static final int RESULT_CODE = 0x471;

    public static final String IS_DELETE = "isDelete";

    /**
     * Sent by the caller and echoed back unchanged in the result, defaulting to 0.
     */
    public static final String DP_POSITION = "dpPosition";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diupin_detail;
    }

    /**
     * 0 makes the next successful load replace the list, 1 makes it append; onLeadMore sets 1 and
     * every successful load resets it to 0.
     */
    int flag = 0;

    boolean isUser = false;

    boolean isDelete = false;

    RefreshListView listView;

    CommentAdapter adapter;

    List<CommentInfo> lists;

    DiuPinInfo diuPinInfo;

    /**
     * Keyed by each provider's getType(), which is matched against the item's content type in
     * initDatailView.
     */
    Map<Integer, BaseProvider> providerMap;


    @Override
    protected void initialize() {
        // Broadcasts sent under ADD_COMMENT_ACTION reach onDiuPinReceive.
        registerDiuPinBroadcast(ADD_COMMENT_ACTION);
        // May be null if the caller sent no item; requestComment, finish and the comment button
        // then do nothing.
        diuPinInfo = (DiuPinInfo) getIntent().getSerializableExtra(DPINFO);
        lists = new ArrayList<>();
        // The adapter shares this list, so later changes to lists show up after
        // notifyDataSetChanged.
        adapter = new CommentAdapter(this, lists);
        ImageProvider imageProvider = new ImageProvider(this, adapter);
        TextPrivoder textPrivoder = new TextPrivoder(this, adapter);
        VideoProvider videoProvider = new VideoProvider(this, adapter);
        GifProvider gifProvider = new GifProvider(this, adapter);
        ErrorPrivoder errorPrivoder = new ErrorPrivoder(this, adapter);
        addProvider(imageProvider);
        addProvider(textPrivoder);
        addProvider(videoProvider);
        addProvider(gifProvider);
        addProvider(errorPrivoder);
    }

    @Override
    protected void onDiuPinReceive(Context context, Intent intent) {
        super.onDiuPinReceive(context, intent);
        // A missing type extra counts as 0, which also hides the empty view.
        int type = intent.getIntExtra("type", 0);
        if (type == 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void addProvider(BaseProvider baseProvider) {
        if (providerMap == null) {
            providerMap = new HashMap<>();
        }
        // Marks every provider as rendering for the detail screen before it is stored.
        baseProvider.setIsDetail(1);
        // A second provider with the same type replaces the first.
        providerMap.put(baseProvider.getType(), baseProvider);
    }

    View detailMenuBtn;

    View commentLayout;

    View emptyView;

    View mDiupinDetailView;

    ImageView detailImageMenu, detailDeleteMenu;

    @Override
    protected void initView() {
        detailMenuBtn = findViewById(R.id.detailMenuBtn);
        listView = (RefreshListView) findViewById(R.id.listView);
        // Clears the refresh header so only the detail view added below sits at the top.
        listView.removeHeaderView();
        commentLayout = findViewById(R.id.commentLayout);
        emptyView = findViewById(R.id.emptyView);
        adapter.setEmptyView(emptyView);
        detailImageMenu = (ImageView) findViewById(R.id.detailImageMenu);
        detailDeleteMenu = (ImageView) findViewById(R.id.detailDeleteMenu);

        // Any failure while building the header, such as no provider for the content type, is only
        // logged, and the list then shows comments without a header.
        try {
            initDatailView();

        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setDividerHeight(1);

        if (mDiupinDetailView != null) {
            listView.addHeaderView(mDiupinDetailView);
        }

        listView.setAdapter(adapter);

        if (isUser) {
            detailImageMenu.setVisibility(View.GONE);
            detailDeleteMenu.setVisibility(View.VISIBLE);
        } else {
            detailImageMenu.setVisibility(View.VISIBLE);
            detailDeleteMenu.setVisibility(View.GONE);
        }
        detailMenuBtn.setOnClickListener(v -> {
            if (isUser) {

            }
        });
        // Pull-to-refresh does nothing here; only load-more fetches, by setting flag to 1 so the
        // new page is appended.
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLeadMore() {
                flag = 1;
                requestComment();
            }
        });
        listView.setOnItemClickListener(new OnDpItemClickListener() {
            @Override
            public void OnDpItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
                // position 0 is the detail header
                if (position != 0) {
                    try {
                        // List positions are offset by one for the header, so position 3 maps to
                        // lists.get(2); a bad index is caught and logged.
                        CommentInfo commentInfo = lists.get(position - 1);
                        adapter.showMenu(commentInfo, commentInfo.getOutMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Silently ignored when no item is loaded or the user is not logged in.
                if (diuPinInfo != null && UserHelper.isLogin(DiuPinDetailActivity.this)) {
                    adapter.showCommentMenu(diuPinInfo.getId(), 0, null, "");
                }
            }
        });

        requestComment();
        // Opening with SHOW_COMMENT set to 1 runs the comment button at once, after the first
        // comment request has been sent.
        if (getIntent().getIntExtra(SHOW_COMMENT, 0) == 1) {
            commentLayout.performClick();
        }
    }

    public void initDatailView() {
        // getView is called with position 0 and no recycled view, so the header is always newly
        // built.
        mDiupinDetailView = providerMap.get(diuPinInfo.getContent_type()).getView(0, null, diuPinInfo);
    }


    @Override
    public void finish() {
        // No result is set without an item, so the caller then receives its default result.
        if (diuPinInfo != null) {
            Intent intent = new Intent();
            intent.putExtra(DPINFO, diuPinInfo);
            intent.putExtra(DP_POSITION, getIntent().getIntExtra(DP_POSITION, 0));
            if (isDelete) {
                intent.putExtra(IS_DELETE, true);
            }
            setResult(RESULT_CODE, intent);
        }
        super.finish();
    }

    /**
     * Paging cursor: the commid of the last loaded comment, so if the last one has commid 57 the
     * next page is requested from 57; it stays 0 until a comment is loaded.
     */
    int commentId = 0;

    public void requestComment() {
        if (diuPinInfo == null) {
            return;
        }
        if (lists.size() > 0) {
            commentId = lists.get(lists.size() - 1).getCommid();
        }
        CommentManage.getInstance().infoCommentList(commentId, diuPinInfo.getId(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Called first in every callback so the load-more indicator stops even on an error
                // or a failed status.
                listView.onLeadMoreComplete();
                CommentList commentList = (CommentList) response;
                // A status other than 1 shows the server's error text and leaves the list
                // untouched.
                if (commentList.getS() != 1) {
                    showMsg(commentList.getErr_str());
                    return;
                }
                List<CommentInfo> data = commentList.getD().getData();
                CommentAdapter.initList(data);
                if (flag == 0) {
                    lists.clear();
                    // The newest comment heads the latest ones, where the adapter puts a new one.
                    if (!data.isEmpty()) {
                        data.get(0).setIsTitle(1);
                    }
                }
                flag = 0;
                lists.addAll(data);
                adapter.notifyDataSetChanged();
                // The empty view follows the whole list, not just this page, so an empty later
                // page keeps earlier comments visible.
                emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                // An empty page means the end was reached, so the footer shows an end-of-list
                // message.
                if (data.isEmpty()) {
                    listView.setFooterText("没有更多了");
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

}
