/*
 * Lets the user report an item by choosing one of the report categories from the dynamic config,
 * typing a reason, or both. The item id comes from the intent, and without one the screen closes
 * at once. Tapping a row stores that category's type, the inner adapter checkmarks the rows with
 * that type, and the confirm button sends the type (0 when none is chosen) with the trimmed text,
 * closing the screen only when the server returns status 1.
 */
package com.lorvinex.diupin.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.Report;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    public static final String DIUPIN_ID = "diupinID";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    ListView listView;

    EditText reportEdit;

    /**
     * Item id from the intent; 0 means none was passed.
     */
    int vid;

    View confirmBtn;

    List<Report> lists = new ArrayList<>();

    /**
     * Holds the chosen category's type value, not its row position; -1 means nothing is chosen.
     */
    int selectIndex = -1;

    ReportAdapter adapter;

    @Override
    protected void initialize() {
        vid = getIntent().getIntExtra(DIUPIN_ID, 0);
        // With no report categories configured the list stays empty and only the typed reason can
        // be sent.
        if (DiuPinConfig.getDynamicConfig().getReport() != null) {
            lists.addAll(DiuPinConfig.getDynamicConfig().getReport());
        }
    }

    @Override
    protected void initView() {
        if (vid == 0) {
            showMsg("ID错误");
            // The views are never set up in this case, so nothing else here may touch them.
            finish();
        } else {
            listView = (ListView) findViewById(R.id.listView);
            reportEdit = (EditText) findViewById(R.id.reportEdit);
            confirmBtn = findViewById(R.id.confirmBtn);
            adapter = new ReportAdapter();
            listView.setAdapter(adapter);
            listView.setDividerHeight(1);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Stores the type rather than the position, so getView compares against each
                    // row's type.
                    selectIndex = lists.get(position).getType();
                    adapter.notifyDataSetChanged();
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming needs a chosen category or a reason that is not blank after
                    // trimming.
                    if (selectIndex == -1
                            && reportEdit.getText().toString().trim().length() == 0) {
                        showMsg("请选择举报类型或填写原因");
                    } else {
                        report();
                    }

                }
            });

        }
    }

    public void report() {
        // With no category chosen, type 0 is sent and the text carries the report.
        VideoHttpManage.getInstance().reportDiupin(vid, selectIndex == -1 ? 0 : selectIndex, reportEdit.getText().toString().trim(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean cache) {
                BaseEntity entity = (BaseEntity) object;
                // A status other than 1 shows the server's error and keeps the screen open so the
                // user can retry.
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                } else {
                    showMsg("举报成功");
                    finish();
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

    class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView.
            View itemView = getLayoutView(R.layout.item_report_layout);
            ImageView reportSelect = (ImageView) itemView.findViewById(R.id.reportSelect);
            TextView reportText = (TextView) itemView.findViewById(R.id.reportText);
            reportText.setText(lists.get(position).getName());
            // Every row whose type equals the chosen one gets a checkmark, so categories sharing a
            // type are marked together.
            if (selectIndex == lists.get(position).getType()) {
                reportSelect.setVisibility(View.VISIBLE);
            } else {
                reportSelect.setVisibility(View.GONE);
            }
            return itemView;
        }
    }
}
