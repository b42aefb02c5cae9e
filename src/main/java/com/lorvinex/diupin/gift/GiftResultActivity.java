/*
 * Displays the confirmation for a completed gift exchange, using the Gift that GiftAddrActivity
 * filled with name, phone and address and passed in the giftInfo extra.
 */
package com.lorvinex.diupin.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.Gift;

public class GiftResultActivity extends BaseActivity {
    TextView nameText,phoneText,addrText;
    ImageView giftImage;
    Gift gift;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_result;
    }

    @Override
    protected void initialize() {
        gift = (Gift) getIntent().getSerializableExtra("giftInfo");
    }

    @Override
    protected void initView() {
        // A missing gift only shows a message and leaves the views empty.
        if (gift == null) {
            showMsg("数据错误");
        } else {
            nameText = (TextView) findViewById(R.id.nameText);
            phoneText = (TextView) findViewById(R.id.phoneText);
            addrText = (TextView) findViewById(R.id.addrText);
            giftImage = (ImageView) findViewById(R.id.giftImage);
            nameText.setText("姓名：" + gift.getNickName());
            phoneText.setText(gift.getPhone());
            // The address line appears only for gifts with is_need_addr equal to 1, matching the
            // case where GiftAddrActivity asked for it.
            if (gift.getIs_need_addr() == 1) {
                addrText.setVisibility(View.VISIBLE);
                addrText.setText("地址：" + gift.getAddr());
            } else {
                addrText.setVisibility(View.GONE);
            }
            imageLoader.displayImage(gift.getPic(), giftImage, options);
        }
    }
}
