/*
 * Account security screen whose two public methods take the tapped View, the signature a layout's
 * android:onClick needs, and each starts a follow-up screen and then finishes this one.
 */
package com.lorvinex.diupin.setting;

import android.content.Intent;
import android.view.View;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.userData.ResettingPasswordActivity;

public class AccountSecurityActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }

    public void updatePhone(View view){
        Intent intent = new Intent(this, ChangePhoneActivity.class);
        startActivity(intent);
        this.finish();
    }

    public void updatePassword(View view){

        Intent intent = new Intent(this, ResettingPasswordActivity.class);
        // The reset screen reads password_action as 2; finishing here means going back from that
        // screen skips this one.
        intent.putExtra("password_action", 2);
        startActivity(intent);
        this.finish();


    }
}
