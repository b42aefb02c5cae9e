/*
 * An empty activity whose behavior all comes from AppCompatActivity.
 */
package com.lorvinex.diupin.talk;

import android.support.v7.app.AppCompatActivity;

public class TalkTagActivity extends AppCompatActivity {
}
