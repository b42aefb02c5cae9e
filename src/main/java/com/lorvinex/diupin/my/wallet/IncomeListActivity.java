/*
 * Screen that only inflates activity_income_list, with no extras read and no views wired.
 */
package com.lorvinex.diupin.my.wallet;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

public class IncomeListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_list;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }
}
