/*
 * Downloads an APK from the URL in the start intent, saves it under the download directory named
 * after the app, and shows progress in an ongoing notification. onStartCommand checks the network
 * first: on Wi-Fi it starts updateTask at once, and on a mobile network it asks through a
 * system-alert dialog. updateTask writes the file on a background thread. Meanwhile a Timer posts
 * the current percentage each second to a CustomHandler on a HandlerThread, which rewrites the
 * notification. A finished download offers the install intent through the notification and a
 * dialog, a cancelled one reports the error, and both paths stop the service.
 */
package com.lorvinex.diupin.services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.view.TextDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {

    /**
     * Intent extra key that must carry the download URL. Without it the service stops itself
     * before doing any work.
     */
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";

    private final String TAG = "UpdateService";
    /**
     * Compared against NetworkInfo.getType(), and these values equal ConnectivityManager.TYPE_WIFI
     * (1) and TYPE_MOBILE (0).
     */
    private final int NETWORK_TYPE_WIFI = 1;
    private final int NETWORK_TYPE_MOBILE = 0;
    // 创建通知
    private NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private String downloadUrl;
    /**
     * Created and started in updateTask.onPreExecute, and its looper is quit in doInBackground's
     * finally block. CustomHandler runs on it, so progress updates end with the download.
     */
    private HandlerThread mHandlerThread;
    // 创建通知的id
    private final int notificationId = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        Intent intent = new Intent();
        // The content intent wraps an empty Intent until onPostExecute replaces it with the
        // install intent.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Ongoing keeps the notification from being swiped away while downloading. The success and
        // error paths turn it off.
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText("正在下载...");
    }

    /**
     * 当组件通过 startService 启动服务时，调用它的 onStartCommand方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system may pass when it restarts the service, ends the service
        // without downloading.
        if (intent == null) {
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        downloadUrl = intent.getStringExtra(DOWNLOAD_URL);
        if (downloadUrl == null) {
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // getNetworkStatus returns -1 when offline, and any other type constant (for example
        // Ethernet) matches neither branch, so no download starts in those cases.
        if (getNetworkStatus() == NETWORK_TYPE_WIFI) {
            updateTask task = new updateTask();
            task.execute();
        } else if (getNetworkStatus() == NETWORK_TYPE_MOBILE) {

            TextDialog mTextDialog = new TextDialog.Builder(this).setTitle("提示").setMessage("当前处于手机网络，确定更新？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateTask task = new updateTask();
                            task.execute();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopSelf();
                        }
                    }).create();
            // A Service has no activity window to attach a dialog to, so the window is typed as a
            // system alert.
            mTextDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mTextDialog.show();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 描述：下载更新
     */
    public class updateTask extends AsyncTask<Void, Integer, Void> {
        /**
         * State shared between doInBackground and the callbacks. The read loop writes progress and
         * the timer reads it. responseCode and isDownloadHalfwayError decide which message
         * onCancelled shows.
         */
        private int totalLength;
        private Timer timer;
        private int progress = 0;
        private int responseCode = 0;
        private boolean isDownloadHalfwayError = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {//判断SD卡是否存在并且是可用的
                Toast.makeText(UpdateService.this, "SD卡不存在，下载失败", Toast.LENGTH_SHORT).show();
                // Cancelling marks the task so it ends through onCancelled rather than
                // onPostExecute. That path sets neither error flag, so only stopSelf runs there.
                cancel(true);//终止此任务
            }
            mNotificationManager.notify(notificationId, builder.build());
            // The thread must be running before doInBackground asks for its looper to build the
            // CustomHandler.
            mHandlerThread = new HandlerThread("handler_thread");
            mHandlerThread.start();
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // getInstallIntent returns null when the APK is missing. Only in that case does the
            // notification keep its ongoing state and empty content intent.
            Intent i = getInstallIntent(RootFile.getDownloadFiles().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + ".apk");
            if (i != null) {
                PendingIntent pi = PendingIntent.getActivity(UpdateService.this, 0, i, 0);
                builder.setContentIntent(pi);
                builder.setAutoCancel(true);
                builder.setOngoing(false);
            }
            builder.setContentText("下载完成");
            mNotificationManager.notify(notificationId, builder.build());
            if (timer != null) {
                timer.cancel();
            }

            // 弹出对话框，提示用户安装
            TextDialog mTextDialog = new TextDialog.Builder(UpdateService.this).setTitle("提示：")
                    .setMessage("下载完成，是否安装")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the finished notification before launching the installer.
                            // The path is rebuilt, so a file deleted since onPostExecute leads to
                            // no launch.
                            mNotificationManager.cancel(notificationId);
                            Intent i = getInstallIntent(RootFile.getDownloadFiles().getAbsolutePath() + "/"
                                    + getResources().getString(R.string.app_name) + ".apk");
                            if (i != null) {
                                startActivity(i);
                            }
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            mTextDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mTextDialog.show();

            // The service is stopped as soon as the dialog is shown, without waiting for the
            // user's answer.
            stopSelf();

        }

        /**
         * 任务被取消时调用：根据出错原因更新通知并提示用户，然后停止服务
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Both error branches make the notification dismissible and point it at an empty
            // activity intent. A 404 takes precedence over an IOException, so at most one toast
            // appears.
            PendingIntent pi = PendingIntent.getActivity(UpdateService.this, 0, new Intent(), 0);
            if (responseCode == 404) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setContentIntent(pi);
                builder.setContentText("下载出错，请重新下载");
                mNotificationManager.notify(notificationId, builder.build());
                Toast.makeText(UpdateService.this, "地址没有找到", Toast.LENGTH_SHORT).show();
            }
            if (isDownloadHalfwayError && responseCode != 404) {
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                builder.setContentIntent(pi);
                builder.setContentText("下载出错，请重新下载");
                mNotificationManager.notify(notificationId, builder.build());
                Toast.makeText(UpdateService.this, "下载中出错", Toast.LENGTH_SHORT).show();
            }
            stopSelf();
        }

        @Override
        protected Void doInBackground(Void... params) {
            FileOutputStream fos = null;
            InputStream is = null;
            // The label lets a null input stream skip the writing via break while the finally
            // block still runs.
            subTask:
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Waits up to 60 s to connect and 10 s for each read. A read timeout raises an
                // IOException, which marks a mid-download error.
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.connect();
                // 如果服务器资源文件没有找到
                if (conn.getResponseCode() == 404) {
                    responseCode = 404;
                    cancel(true);
                }

                totalLength = conn.getContentLength();
                is = conn.getInputStream();

                if (is == null) {
                    break subTask;
                }
                File file = RootFile.getDownloadFiles();
                if (!file.exists()) {
                    file.mkdir();
                }
                // The APK always has the same name, app_name plus ".apk". FileOutputStream
                // overwrites an earlier copy, and the fixed name lets onPostExecute rebuild the
                // path.
                File apkFile = new File(RootFile.getDownloadFiles(), getResources().getString(R.string.app_name) + ".apk");
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[1024];
                int temp;
                int bytesum = 0;
                final CustomHandler handler = new CustomHandler(mHandlerThread.getLooper());
                timer = new Timer();
                // Runs immediately and then every 1000 ms on the Timer's own thread. It samples
                // the latest progress value, not every change.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = progress;
                        handler.sendMessage(msg);
                    }
                }, 0, 1000);
                while ((temp = is.read(buf)) != -1) {
                    fos.write(buf, 0, temp);
                    bytesum += temp;
                    // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25. The float division
                    // keeps the ratio from truncating to 0 before the multiply.
                    progress = (int) (((float) bytesum / (float) totalLength) * 100);
                }
                conn.disconnect();
            } catch (IOException e) {
                Log.v(TAG, e.toString());
                isDownloadHalfwayError = true;
                cancel(true);
            } finally {
                // Stopping the timer and quitting the looper here ends progress updates on every
                // exit path: success, IOException, or the break.
                if (timer != null) {
                    timer.cancel();
                }
                mHandlerThread.getLooper().quit();
                try {

                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }
    }

    /**
     * 描述：获取安装APK的Intent，文件不存在时返回null
     */
    @SuppressLint("InlinedApi")
    private Intent getInstallIntent(String absPath) {
        Intent intent = null;
        if (!TextUtils.isEmpty(absPath)) {
            File apkfile = new File(absPath);
            if (apkfile.exists()) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + apkfile.getPath()),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * 备注：获取网络状态，无网络时返回-1
     */
    private int getNetworkStatus() {
        // Returns the active network's ConnectivityManager type constant, or -1 when there is no
        // active network.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null)
            return info.getType();
        else
            return -1;
    }

    private class CustomHandler extends Handler {
        public CustomHandler(Looper looper) {
            super(looper);
        }

        public CustomHandler() {
            super();
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A value of 0 is skipped, so the text stays at the plain downloading message
                    // until the first percent arrives.
                    int progress = (Integer) msg.obj;
                    if (progress != 0) {
                        builder.setContentText("正在下载..." + progress + "%");
                        mNotificationManager.notify(notificationId, builder.build());
                    }
                    break;
            }
        }
    }
}
