package com.lorvinex.diupin.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @ClassName: WBShareActivity
 * @Description: 新浪微博分享
 * 
 */
public class WBShareActivity extends WBShareCallBackActivity{
}
