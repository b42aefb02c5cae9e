/*
 * Shows a gift's image, name and required points, along with the user's points from the intent.
 * The exchange button is enabled only when the points cover the cost. Tapping it passes the same
 * Gift on to GiftAddrActivity, which collects the delivery details.
 */
package com.lorvinex.diupin.gift;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.Gift;

/**
 * 积分兑换
 */
public class GiftInfoActivity extends BaseActivity {
    public static final String GIFT_INFO = "giftInfo";
    public static final String HAVE_POINT = "havePoint";
    ImageView giftImage;
    TextView giftName;
    TextView nPointText;
    TextView hPointText;
    Button button;
    Gift gift;
    int havePoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_info;
    }

    @Override
    protected void initialize() {
        gift = (Gift) getIntent().getSerializableExtra(GIFT_INFO);
        // A missing extra counts as 0 points, which disables the button for any gift with a
        // positive cost.
        havePoint = getIntent().getIntExtra(HAVE_POINT, 0);
    }

    @Override
    protected void initView() {
        // A missing gift only shows a message; the screen stays open with no views bound.
        if (gift == null) {
            showMsg("数据错误");
        } else {
            giftImage = (ImageView) findViewById(R.id.giftImage);
            giftName = (TextView) findViewById(R.id.giftName);
            nPointText = (TextView) findViewById(R.id.nPointText);
            hPointText = (TextView) findViewById(R.id.hPointText);
            button = (Button) findViewById(R.id.button);
            imageLoader.displayImage(gift.getPic(), giftImage, options);
            giftName.setText(gift.getName());
            nPointText.setText("" + gift.getNeed_integral());
            hPointText.setText("" + havePoint);

            // Equal counts are enough: 100 owned against a cost of 100 enables the button.
            if (havePoint >= gift.getNeed_integral()) {
                button.setEnabled(true);
                button.setText("兑换");
            } else {
                button.setEnabled(false);
                button.setText("当前积分不足");
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(that,GiftAddrActivity.class);
                    intent.putExtra("giftInfo",gift);
                    startActivity(intent);
                }
            });
        }


    }
}
