/*
 * Reports start before the task runs, then success, because the background step always returns
 * true. Per AsyncTask, both callbacks reach the listener on the UI thread.
 */
package com.lorvinex.diupin.video;

import android.content.Context;
import android.os.AsyncTask;

public class VitamioInitializer extends AsyncTask<Void, Void, Boolean> {
    
    private Context cContext;
    private OnInitFinishListener cOnInitFinishListener;
   
    public VitamioInitializer(Context context, OnInitFinishListener listener) {
        cContext = context;
        cOnInitFinishListener = listener;
    }
    
    @Override
    protected void onPreExecute() {
        cOnInitFinishListener.onInitStart();
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean initRet) {
        // A false result would report failure instead of finish.
        if (initRet) {
            cOnInitFinishListener.onInitFinish();
        } else {
            cOnInitFinishListener.onInitFail();
        }
    }

}
