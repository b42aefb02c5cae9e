/*
 * Collects a cardholder name and a card number, looks up the bank name from the server while the
 * number is typed, and submits the new withdrawal card. The card-number watcher clears the
 * bank-name label on every edit and calls requestName once the trimmed number reaches 16
 * characters. A successful lookup refills that label. The confirm button treats a non-empty label
 * as proof that the number was recognised, so it refuses to submit while the label is empty. When
 * the server accepts the card, the activity returns it to the caller as a BankInfo under the
 * "bankInfo" extra with RESULT_OK.
 */
package com.lorvinex.diupin.my.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.AddBank;
import com.lorvinex.diupin.entity.BankList;
import com.lorvinex.diupin.entity.ShowBankName;
import com.lorvinex.diupin.http.OnHttpResponseListener;

public class AddBankActivity extends BaseActivity {

    EditText nameText;
    EditText cardNumText;
    /**
     * Only requestName fills this label. Its text is both the check that the current number was
     * recognised and the bank name that is submitted.
     */
    TextView bankNameText;

    Button confimBtn;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        nameText = (EditText) findViewById(R.id.nameText);
        cardNumText = (EditText) findViewById(R.id.cardNumText);
        bankNameText = (TextView) findViewById(R.id.bankNameText);
        confimBtn = (Button) findViewById(R.id.confimBtn);

        cardNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read trimmed, so spaces around the number do not count toward the
                // 16-character threshold.
                String bankCardText = cardNumText.getText().toString().trim();
                // Clearing first makes any edit void the earlier lookup, so confirm is refused
                // until a new lookup succeeds.
                bankNameText.setText("");
                // Every edit at 16 or more characters sends a fresh lookup. For example, typing a
                // 19-digit number sends four requests, at lengths 16, 17, 18 and 19.
                if (bankCardText.length() >= 16) {
                    requestName(bankCardText);
                }
            }
        });

        confimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = nameText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showMsg("请填写姓名");
                    return;
                }

                final String cardNum = cardNumText.getText().toString().trim();
                if (TextUtils.isEmpty(cardNum)) {
                    showMsg("请填写卡号");
                    return;
                }

                // An empty label here means the lookup has not succeeded for the current number:
                // it is too short, still pending or was rejected. That is why the message is about
                // the card number and not about the bank name.
                final String bankName = bankNameText.getText().toString().trim();
                if (TextUtils.isEmpty(bankName)) {
                    showMsg("卡号有误");
                    return;
                }

                // The owner name, card number and bank name sent here are the trimmed values that
                // passed the three checks above.
                WalletHttpManage.getInstance().addWithdrawBank(cardNum, bankName, name, new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object result, boolean shouldCache) {
                        AddBank addBank = (AddBank) result;
                        if (addBank.getS() != 1) {
                            showMsg(addBank.getErr_str());
                        } else {
                            // The new entry takes its id from the server reply and its other
                            // fields from the submitted values. This is the object
                            // BankListActivity puts at the top of its list.
                            BankList.BankInfo info = new BankList.BankInfo();
                            info.setId(addBank.getD().getId());
                            info.setBank_account(cardNum);
                            info.setBank_name(bankName);
                            info.setBank_owner_name(name);
                            hideInputMethod();
                            showMsg("添加成功");
                            // The result carries the card under "bankInfo", the key
                            // BankListActivity reads in onActivityResult.
                            Intent intent = new Intent();
                            intent.putExtra("bankInfo", info);
                            setResult(RESULT_OK, intent);
                            finish();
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
        });

    }

    public void requestName(String bankCard) {
        WalletHttpManage.getInstance().showBankname(bankCard, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object result, boolean shouldCache) {
                ShowBankName showBankName = (ShowBankName) result;
                // A rejected lookup leaves the label empty, which blocks submission until the
                // number changes and a later lookup succeeds.
                if (showBankName.getS() != 1) {
                    bankNameText.setText("");
                } else {
                    bankNameText.setText(showBankName.getD().getBank_name());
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
