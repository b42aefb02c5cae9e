package com.lorvinex.diupin;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享页面
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
