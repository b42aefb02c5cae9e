/*
 * Shows the user's saved bank cards, adds a card through AddBankActivity, deletes several cards at
 * once, and keeps bankId on a card that is still in the list. The list `lists` is shared by the
 * activity and its inner adapter. requestEmit fills it from the server, onActivityResult puts a
 * new card at the top, and the delete callback removes the selected entries. isDelete switches the
 * menu button between two roles. Outside selection mode it turns on the selection icons and hides
 * the add button. Inside selection mode, row taps toggle each card's isSelect flag and the menu
 * button sends the selected ids for deletion. After a delete, if the card in bankId is gone, the
 * first remaining card is set as the withdrawal card on the server.
 */
package com.lorvinex.diupin.my.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BankList;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.http.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends BaseActivity {
    public static final int REQUEST_CODE = 325;    //添加银行卡的请求码
    /**
     * Intent extra key for the id of the current withdrawal card. If the extra is absent, bankId
     * starts at 0.
     */
    public static final String BANK_ID = "bankId";
    /**
     * Id of the withdrawal card, or 0 when none is known. It is updated after deletions and when
     * the first card is added to an empty list.
     */
    int bankId;
    TextView menuBtn;
    View addBtn;
    ListView listView;
    /**
     * BankCardAdapter renders this list directly by position, so every change here is followed by
     * notifyDataSetChanged.
     */
    List<BankList.BankInfo> lists = new ArrayList<>();
    BankCardAdapter adapter;
    /**
     * True while in selection mode. In this mode row taps toggle selection and the menu button
     * deletes.
     */
    boolean isDelete;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void initialize() {
        bankId = getIntent().getIntExtra(BANK_ID,0);
    }

    @Override
    protected void initView() {
        addBtn = findViewById(R.id.addBtn);
        menuBtn = (TextView) findViewById(R.id.menuBtn);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new BankCardAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Outside selection mode, row taps do nothing.
                if (isDelete) {
                    if (lists.get(i).getIsSelect() == 1) {
                        lists.get(i).setIsSelect(0);
                    } else {
                        lists.get(i).setIsSelect(1);
                    }
                    adapter.notifyDataSetChanged();
                    // The menu button is highlighted only while at least one card is selected, so
                    // a delete would act on something.
                    if (check()) {
                        menuBtn.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    } else {
                        menuBtn.setTextColor(getResources().getColor(R.color.text_content_color));
                    }
                }
            }
        });

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cards, the menu button neither enters selection mode nor deletes.
                if (lists.size() == 0) {
                    return;
                }

                if (isDelete) {
                    // Builds the ids with a trailing comma and strips the last character before
                    // sending. For example, selected ids 12 and 15 give "12,15,", which is sent as
                    // "12,15".
                    String deleteList = "";
                    int len = lists.size();
                    for (int i = 0 ; i < len ; i++) {
                        if (lists.get(i).getIsSelect() == 1) {
                            deleteList = deleteList + lists.get(i).getId() + ",";
                        }
                    }

                    // When nothing is selected, no request is sent and selection mode stays on.
                    if (!TextUtils.isEmpty(deleteList)) {
                        WalletHttpManage.getInstance().deleteBank(deleteList.substring(0, deleteList.length() -1).trim(), new OnHttpResponseListener() {
                            @Override
                            public void onSucces(Object result, boolean shouldCache) {
                                BaseEntity entity = (BaseEntity) result;
                                if (entity.getS() != 1) {
                                    showMsg(entity.getErr_str());
                                } else {
                                    // Removes the selected cards in place. After each removal, i
                                    // steps back and len shrinks, so the card that slid into slot
                                    // i is checked too. For example, [A*, B*, C] loses A, then B,
                                    // and keeps C.
                                    int len = lists.size();
                                    for (int i = 0; i < len; i++) {
                                        if (lists.get(i).getIsSelect() == 1) {
                                            lists.remove(i);
                                            i--;
                                            len--;
                                        }
                                    }
                                    // Leaves selection mode: the menu text and colour are restored
                                    // and the add button shows again.
                                    adapter.setIsShowSelect(false);
                                    menuBtn.setText("管理");
                                    menuBtn.setTextColor(getResources().getColor(R.color.text_deep_content));
                                    addBtn.setVisibility(View.VISIBLE);
                                    isDelete = false;
                                    adapter.notifyDataSetChanged();

                                    // Only runs when cards remain. An emptied list leaves bankId
                                    // as it was.
                                    if (lists.size() != 0) {
                                        boolean isHave = false;
                                        for (int i = 0; i < lists.size(); i++) {
                                            if (lists.get(i).getId() == bankId) {
                                                isHave = true;
                                                break;
                                            }
                                        }
                                        if (!isHave) {
                                            // Cleared before the request, so if the server
                                            // refuses, no card id is held.
                                            bankId = 0;
                                            WalletHttpManage.getInstance().setWithdrawBank(lists.get(0).getId(), new OnHttpResponseListener() {
                                                @Override
                                                public void onSucces(Object result, boolean shouldCache) {
                                                    BaseEntity entity = (BaseEntity) result;
                                                    if (entity.getS() != 1) {
                                                        showMsg(entity.getErr_str());
                                                    } else {
                                                        // bankId takes the first card only after the server
                                                        // accepts it.
                                                        bankId = lists.get(0).getId();
                                                    }
                                                }

                                                @Override
                                                public void onError(String str) {

                                                }

                                                @Override
                                                public void onNetDisconnect() {

                                                }
                                            });
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onError(String str) {

                            }

                            @Override
                            public void onNetDisconnect() {

                            }
                        });
                    }

                } else {
                    // Entering selection mode clears every earlier flag, so a previous round
                    // cannot add cards to the next delete.
                    adapter.setIsShowSelect(true);
                    for (BankList.BankInfo info : lists) {
                        info.setIsSelect(0);
                    }
                    adapter.notifyDataSetChanged();

                    menuBtn.setText("删除");
                    menuBtn.setTextColor(getResources().getColor(R.color.text_content_color));
                    addBtn.setVisibility(View.GONE);
                    isDelete = true;
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new card comes back in onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(that, AddBankActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        // Loading starts after the adapter is attached, because the reply writes straight into the
        // list the adapter reads.
        requestEmit();
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK with no data.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // isNone is true when cards already existed. Only when the list was empty does the
            // added card become bankId.
            boolean isNone = lists.size() == 0 ? false : true;
            BankList.BankInfo info = (BankList.BankInfo) data.getSerializableExtra("bankInfo");
            lists.add(0, info);
            if (!isNone) {
                bankId = info.getId();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true as soon as any card has isSelect 1. An empty list gives false.
     */
    public boolean check() {
        for (BankList.BankInfo info : lists) {
            if (info.getIsSelect() == 1) {
                return true;
            }
        }
        return false;
    }

    public void requestEmit() {
        WalletHttpManage.getInstance().bankList(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object result, boolean shouldCache) {
                BankList bankList = (BankList) result;
                if (bankList.getS() != 1) {
                    showMsg(bankList.getErr_str());
                } else {
                    // A successful reply replaces the whole list, so any local selection flags are
                    // dropped.
                    lists.clear();
                    lists.addAll(bankList.getD().getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String str) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    class BankCardAdapter extends BaseAdapter {

        /**
         * Controls whether the selection icons are shown. Setting it also redraws the rows.
         */
        boolean isShowSelect;

        public void setIsShowSelect(boolean isShowSelect) {
            this.isShowSelect = isShowSelect;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            BankList.BankInfo info = lists.get(position);
            // Recycled rows keep their views in the ViewHolder tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutView(R.layout.item_bank_card_layout);
                holder.bankTitle = (TextView) convertView.findViewById(R.id.bankTitle);
                holder.bankCardTitle = (TextView) convertView.findViewById(R.id.bankCardTitle);
                holder.bankNumText = (TextView) convertView.findViewById(R.id.bankNumText);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bankTitle.setText(info.getBank_name());
            // Masks all but the last four characters. For example, account 1234567890123456 shows
            // as **** **** **** 3456. The account needs at least four characters for this
            // substring.
            holder.bankNumText.setText("**** **** **** " + info.getBank_account().substring(info.getBank_account().length() - 4 , info.getBank_account().length()));
            // The icon's visibility follows the mode, while its image follows the card's own flag.
            if (isShowSelect) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            if (info.getIsSelect() == 1) {
                holder.selectIcon.setImageResource(R.drawable.bank_select_true);
            } else {
                holder.selectIcon.setImageResource(R.drawable.bank_select_false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView bankTitle;
            TextView bankCardTitle;
            TextView bankNumText;
            ImageView selectIcon;
        }
    }
}
