/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat), which is not served here: events are only logged in debug mode, nothing is sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static boolean debug;

    public static void setDebugOn(boolean on) {
        debug = on;
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        if (debug) {
            Log.d("StatService", "event " + eventId + " " + label + " x" + acc);
        }
    }
}
