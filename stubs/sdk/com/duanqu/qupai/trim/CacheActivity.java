// Stand-in for the Qupai SDK's gallery base activity (com.duanqu.qupai.trim), which is not served here: a plain Activity.
package com.duanqu.qupai.trim;

import android.app.Activity;

public class CacheActivity extends Activity {
}
