/*
 * Collects the recipient's name, phone and, when the gift needs one, an address, then submits the
 * exchange through GiftHttpManage. The Gift arrives in the giftInfo extra and is filled with the
 * entered values before the request, so the same object can be forwarded to GiftResultActivity. On
 * success this screen and any open GiftInfoActivity are closed, and a GiftExchangeEventMessage is
 * posted on the default EventBus.
 */
package com.lorvinex.diupin.gift;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.Gift;
import com.lorvinex.diupin.entity.event.GiftExchangeEventMessage;
import com.lorvinex.diupin.http.GiftHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;

import de.greenrobot.event.EventBus;

public class GiftAddrActivity extends BaseActivity {
    Gift gift;
    EditText nameEditText, phoneEditText, addrEditText;
    View buttn, addrLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_addr;
    }

    @Override
    protected void initialize() {
        // This is read without a null check, and initView calls methods on gift directly, so the
        // starting intent must carry it.
        gift = (Gift) getIntent().getSerializableExtra("giftInfo");
    }

    @Override
    protected void initView() {
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        addrEditText = (EditText) findViewById(R.id.addrEditText);
        addrLayout = findViewById(R.id.addrLayout);
        buttn = findViewById(R.id.buttn);
        // An is_need_addr of 1 shows the address field. Any other value hides it and also skips
        // the address check below.
        if (gift.getIs_need_addr() == 1) {
            addrLayout.setVisibility(View.VISIBLE);
        } else {
            addrLayout.setVisibility(View.GONE);
        }
        buttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty.
                final String name = nameEditText.getText().toString().trim();
                final String phone = phoneEditText.getText().toString().trim();
                final String addr = addrEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showMsg("请填写收货人姓名");
                } else if (TextUtils.isEmpty(phone)) {
                    showMsg("请填写收货人电话");
                } else if (gift.getIs_need_addr() == 1 && TextUtils.isEmpty(addr)) {
                    showMsg("请填写收货人地址");
                } else {
                    // The fields are stored on gift before the server answers, so they stay set
                    // even if the exchange fails.
                    gift.setNickName(name);
                    gift.setPhone(phone);
                    // addr is stored and sent even when the address field is hidden.
                    gift.setAddr(addr);
                    GiftHttpManage httpManage = GiftHttpManage.getInstance();
                    httpManage.exchangeGift(gift.getId(), name, phone, addr, new OnHttpResponseListener() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            BaseEntity entity = (BaseEntity) response;
                            if (entity.getS() != 1) {
                                showMsg(entity.getErr_str());
                            } else {
                                Intent intent = new Intent(that, GiftResultActivity.class);
                                intent.putExtra("giftInfo", gift);
                                startActivity(intent);
                                finish();
                                // GiftInfoActivity is looked up by its simple class name in the
                                // application's activity map and is finished only if an entry is
                                // present.
                                if(application.getActivityMap().get(GiftInfoActivity.class.getSimpleName()) != null){
                                    ((Activity) application.getActivityMap().get(GiftInfoActivity.class.getSimpleName())).finish();
                                }
                                // The event is posted only after a response with s equal to 1.
                                // Failures just show a message.
                                EventBus.getDefault().post(new GiftExchangeEventMessage(true));
                            }
                        }

                        @Override
                        public void onNetDisconnect() {
                            showMsg("网络连接失败，请检查网络后重试");
                        }

                        @Override
                        public void onError(String error) {
                            showMsg("兑换失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }
}
