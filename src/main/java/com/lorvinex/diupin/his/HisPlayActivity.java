/*
 * Lists play history from one of two sources, chosen by UserHelper.isLogin. Logged-in users page
 * through VideoHttpManage.playHistroyList. Other users read every row at once from the local
 * HisPlayModel table, with the refresh header and footer removed. Deletes follow the same split,
 * going either to deletePlayHistroy on the server or to the local table, and then update lists and
 * the adapter. emptyView is shown whenever lists is empty after a load or delete. Because the
 * header is removed only when logged out, list positions map to lists indices differently in the
 * two modes.
 */
package com.lorvinex.diupin.his;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.OtherVideoData;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.provider.DiuPinActionConfig;
import com.lorvinex.diupin.sql.model.HisPlayModel;
import com.lorvinex.diupin.until.OnDpItemClickListener;
import com.lorvinex.diupin.until.UserHelper;
import com.lorvinex.diupin.view.DPContextMenu;
import com.lorvinex.diupin.view.RefreshListView;
import com.lorvinex.diupin.view.TextDialog;
import com.lorvinex.diupin.view.slidelist.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录
 */
public class HisPlayActivity extends BaseActivity {
    SlideListView listView;
    HisPlayAdapter adapter;
    List<VideoInfo> lists = new ArrayList<>();
    HisPlayModel hisPlayModel;
    /**
     * Paging cursor for the server request: 0 asks for the first page, and any other value is the
     * id of the last loaded item.
     */
    int maxid;
    View emptyView, clearBtn;
    /**
     * 1 while a refresh is pending and 2 while load-more is pending, so the callbacks know which
     * indicator to stop; 0 for the first load.
     */
    int flag = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_his_play;
    }

    @Override
    protected void initialize() {
        adapter = new HisPlayAdapter(that, lists);
        hisPlayModel = new HisPlayModel(that);
    }

    @Override
    protected void initView() {
        listView = (SlideListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        clearBtn = findViewById(R.id.clearBtn);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                flag = 1;
                // Resetting maxid to 0 also makes the success callback clear lists before adding
                // the new page.
                maxid = 0;
                requestEmit();
            }

            @Override
            public void onLeadMore() {
                flag = 2;
                // With an empty list, maxid keeps its previous value.
                if (lists.size() > 0) {
                    maxid = lists.get(lists.size() - 1).getId();
                }
                requestEmit();
            }
        });
        listView.setOnItemClickListener(new OnDpItemClickListener() {
            @Override
            public void OnDpItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When logged in the list keeps its refresh header, so position 1 is lists index
                // 0. When logged out the header is removed and position equals the index.
                if(!UserHelper.isLogin()) {
                    DiuPinActionConfig.goInfoActiviity(that, lists.get(position), position);
                }else{
                    DiuPinActionConfig.goInfoActiviity(that, lists.get(position - 1), position - 1);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final DPContextMenu menu = new DPContextMenu(getFragmentManager());
                menu.add(1, "删除");
                menu.setOnMenuItemClickListener(new DPContextMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuClick(Object tag, int id) {
                        // Uses the same mapping as item clicks: the position is shifted back by
                        // one only when logged in.
                        int postionInLists=position;
                        if(!UserHelper.isLogin()) {
                            postionInLists = position;
                        }else{
                            postionInLists = position - 1;
                        }
                        delete(lists.get(postionInLists).getVid());
                        menu.dismiss();
                    }
                });
                // The tapped row's item is handed to the menu as its tag. The click handler uses
                // the captured position instead.
                menu.show(parent.getItemAtPosition(position));
                return true;
            }
        });
        adapter.setOnDeleteListener(new HisPlayAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The adapter's delete callback passes an index into lists directly, with no
                // header offset.
                delete(lists.get(position).getVid());
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lists.size()!=0){
                    TextDialog mAlertDialog = new TextDialog.Builder(that)
                            .setTitle("提示")
                            .setMessage("确定要清空播放记录吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A vid of 0 makes delete clear every record rather than one.
                                    delete(0);
                                }
                            }).create();
                    mAlertDialog.show();
                }
            }
        });
        // Logged-out users get the local table loaded once. Refresh and load-more are disabled by
        // removing the header and footer views.
        if (!UserHelper.isLogin()) {
            loadData();
            listView.removeHeaderView();
            listView.removeFooterView();
        } else {
            requestEmit();
        }
    }

    /**
     * Fetches the page after maxid. Network errors and disconnects stop the indicator and show a message.
     */
    public void requestEmit() {
        VideoHttpManage httpManage = VideoHttpManage.getInstance();
        httpManage.playHistroyList(maxid, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                OtherVideoData entity = (OtherVideoData) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                } else {
                    // A response without data keeps the current rows and only updates emptyView;
                    // even with maxid 0, nothing is cleared in this case.
                    if (entity.getD() == null || entity.getD().getData() == null) {
                        if (lists.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
                        // A maxid of 0 means a first or refreshed page, so it replaces the list;
                        // any other value appends.
                        if (maxid == 0) {
                            lists.clear();
                        }
                        lists.addAll(entity.getD().getData());
                    }
                    adapter.notifyDataSetChanged();
                    if (lists.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNetDisconnect() {
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                showMsg("网络连接失败");
            }

            @Override
            public void onError(String error) {
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                showMsg(error);
            }
        });
    }

    public void loadData() {
        // Rows are appended, so calling this again without clearing lists would show them twice.
        lists.addAll(hisPlayModel.select());
        adapter.notifyDataSetChanged();
        if (lists.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * vid selects the record to remove, and 0 means all records. When logged in, the list changes
     * only after the server answers with s equal to 1. When logged out, the local table and the
     * list change at once.
     */
    public void delete(final int vid) {
        if (UserHelper.isLogin()) {
            VideoHttpManage httpManage = VideoHttpManage.getInstance();
            httpManage.deletePlayHistroy(vid, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity entity = (BaseEntity) response;
                    if (entity.getS() != 1) showMsg(entity.getErr_str());
                    else {
                        if (vid != 0) {
                            // Only the first item with a matching vid is removed. The loop breaks
                            // right after remove, so the list is not iterated after it changes.
                            for (VideoInfo info : lists) {
                                if (info.getVid() == vid) {
                                    lists.remove(info);
                                    break;
                                }
                            }
                        } else {
                            lists.clear();
                        }
                        adapter.notifyDataSetChanged();
                        if (lists.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Disconnects and errors are ignored here: no message is shown and the list is
                // left as it was.
                @Override
                public void onNetDisconnect() {

                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            if (vid != 0) {
                // The local row is deleted by vid before the in-memory copy is removed, so both
                // sources drop the same record.
                hisPlayModel.delete(vid);
                for (VideoInfo info : lists) {
                    if (info.getVid() == vid) {
                        lists.remove(info);
                        break;
                    }
                }
            } else {
                hisPlayModel.clearTable();
                lists.clear();
            }
            if (lists.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
