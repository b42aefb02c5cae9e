/*
 * Shows income and expense records in a pull-to-refresh list that pages by the id of the last
 * loaded record. The activity is both the RefreshListView listener and the HTTP callback.
 * onRefresh resets cLastId to 0 and asks for the first page, and onLeadMore asks for records after
 * cLastId. onSucces and endLoading then use cLastId to tell which kind of request finished. Each
 * non-cached successful page moves cLastId to the id of its last record.
 */
package com.lorvinex.diupin.my.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 收支明细;
 */
public class InOutListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, OnHttpResponseListener {
    /**
     * 钱包网络请求操作类;
     */
    private WalletHttpManage cHttpManage;
    /**
     * 收支明细数据集合;
     */
    private LinkedList<HForExp.IItem> cListData;
    /**
     * 收支明细列表;
     */
    private RefreshListView cListView;
    /**
     * 收支明细列表适配器;
     */
    private BaseAdapter cAdapter = new BaseAdapter() {
        // Created on the first getView call and reused for every later row.
        private SimpleDateFormat cDateFormat;

        @Override
        public int getCount() {
            return cListData.size();
        }
        @Override
        public Object getItem(int position) {
            return cListData.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Row ids are the record ids from the server.
            return cListData.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutView(R.layout.item_in_out);
            }
            if (cDateFormat == null) {
                cDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            TextView labDesc = (TextView) convertView.findViewById(R.id.in_out_desc);
            TextView labDate = (TextView) convertView.findViewById(R.id.in_out_date);
            TextView labAmount = (TextView) convertView.findViewById(R.id.in_out_amount);

            HForExp.IItem itemData = cListData.get(position);
            labDesc.setText(itemData.getType_str());
            // Record times are in seconds. Multiplying by the long 1000L gives milliseconds
            // without int overflow.
            labDate.setText(cDateFormat.format(new Date(itemData.getTime() * 1000L)));
            // Type 0 shows a plain amount, and any other type shows an explicit sign. For example,
            // money 1250 shows as "12.50" for type 0, "+12.50" for type 1 and "-12.50" for type
            // -1.
            String format = itemData.getType() == 0 ? "%1$.2f" : "%1$+.2f";
            // Negative types flip the sign, and the float factor makes the division by 100 keep
            // the fen, so 1250 becomes 12.50.
            labAmount.setText(String.format(format, itemData.getMoney() * ((itemData.getType() < 0) ? -1 : 1) * 1.f / 100));
            return convertView;
        }
    };
    /**
     * 最后的ID;
     */
    private int cLastId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_in_out_list;
    }

    @Override
    protected void initView() {
        cListView = (RefreshListView) findViewById(R.id.in_out_list);
        cListView.setonRefreshListener(this);
        cListView.setAdapter(cAdapter);
        cListView.setEmptyView(findViewById(R.id.in_out_empty));
        cListView.autoRefresh();
    }

    @Override
    protected void initialize() {
        // Both must exist before the list first asks the adapter for its count.
        cHttpManage = new WalletHttpManage();
        cListData = new LinkedList<>();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 marks the pending reply as a refresh, which onSucces and endLoading rely
        // on.
        cLastId = 0;
        cHttpManage.rFortuneExpensesList(0, this);
    }

    @Override
    public void onLeadMore() {
        cHttpManage.rFortuneExpensesList(cLastId, this);
    }

    @Override
    public void onSucces(Object result, boolean shouldCache) {
        HForExp data = (HForExp) result;
        // cLastId is 0 only while a refresh is pending, so it decides whether the refresh or the
        // load-more indicator is ended.
        if (cLastId == 0 && data.getS() == 1) {
            cListView.onRefreshComplete();
        } else if (cLastId == 0) {
            cListView.onRefreshFail();
        } else {
            cListView.onLeadMoreComplete();
        }
        // Cached replies for later pages are dropped. A cached first page is still shown.
        if (cLastId != 0 && shouldCache) {
            return;
        }
        if (data.getS() == 1) {
            if (cLastId == 0) {
                cListData.clear();
            }
            // A missing payload counts as no more records. After a refresh, the cleared list is
            // redrawn so the empty view can appear.
            if (data.getD() == null || data.getD().getData() == null) {
                cListView.setFooterText(getString(R.string.load_more_empty));
                if (cLastId == 0) {
                    cAdapter.notifyDataSetChanged();
                }
                return;
            }
            if (data.getD().getData().size() > 0) {
                cListView.setFooterText(getString(R.string.load_more_success));
            } else {
                cListView.setFooterText(getString(R.string.load_more_empty));
            }
            cListData.addAll(data.getD().getData());
            // Only a fresh reply moves the cursor, so a cached first page still leaves the next
            // reply on the refresh path. For example, a page ending with id 87 makes the next
            // onLeadMore ask for records after 87.
            if (cListData.size() > 0 && !shouldCache) {
                cLastId = cListData.getLast().getId();
            }
            cAdapter.notifyDataSetChanged();
        } else {
            cListView.setFooterText(getString(R.string.load_more_error));
            // Server errors are shown only for fresh replies, so a cached failure stays silent.
            if (!shouldCache) {
                showMsg(data.getErr_str());
            }
        }
    }

    @Override
    public void onError(String str) {
        endLoading();
        showMsg(str);
    }

    @Override
    public void onNetDisconnect() {
        endLoading();
    }

    /**
     * Ends whichever indicator the pending request started, using the same cLastId test as
     * onSucces.
     */
    private void endLoading() {
        if (cLastId == 0) {
            cListView.onRefreshFail();
        } else {
            cListView.onLeadMoreComplete();
        }
        cListView.setFooterText(getString(R.string.load_more_error));
    }
}
