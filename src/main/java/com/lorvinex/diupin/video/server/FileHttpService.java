/*
 * Keeps one SocketServer alive that serves the files in the directory returned by
 * `MakeOne.getDir()`. The server is built in `onCreate`, started on the first start command that
 * finds it idle, and stopped in `onDestroy`.
 */
package com.lorvinex.diupin.video.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorvinex.diupin.video.concat.MakeOne;

public class FileHttpService extends Service {
 private SocketServer server;

  private boolean isRunning;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    server=new SocketServer(new MakeOne(this).getDir());
  }

  @Override
  public void onDestroy() {
    isRunning = false;
    server.stopWork();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Both the local flag and the server's static `running` flag must be false. Repeated start
    // commands therefore never call `start()` twice on the same thread.
    if (!isRunning&&!server.isRunning()) {
      isRunning=true;
      server.start();
    }
    return START_STICKY;
  }
}
