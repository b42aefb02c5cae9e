/*
 * Reads the duration of every URL given to setUrls on a thread pool, then writes them through
 * MakeOne as one concat list file. It reports that file's path and name to the listener on the
 * main thread. start launches the ExecuteThread made in the constructor, which splits the URLs
 * into tasks of five, gathers results in URL order and posts HMSG_COMPLETE to cHandler. isRunning
 * and breaking are shared between the caller and that thread. stop sets breaking, so pending reads
 * end early, and a run that sees it after invokeAll writes nothing.
 */
package com.lorvinex.diupin.video.concat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 获取时长，生成文件列表
 */
public class DurationReader {
    private MakeOne cMake;
    private String[] cUrls;
    private OnReadCompleteListener completeListener;

    public DurationReader(Context context) {
        cMake = new MakeOne(context);
        executeThread = new ExecuteThread();
    }

    public void setOnCompleteListener(OnReadCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setUrls(String[] urls) {
        this.cUrls = urls;
    }

    /**
     * Finds a list file left by an earlier run. MakeOne names the file after the first URL added,
     * so passing that run's first URL finds it; otherwise this returns null.
     */
    public String getPath(String url) {
        File one = new File(cMake.getDir(), cMake.name(url));
        return one.exists() ? one.getPath() : null;
    }

    public String getName(String url) {
        return cMake.name(url);
    }

    /**
     * 等待读取的状态
     */
    public volatile boolean isRunning;
    /**
     * 中断状态
     */
    public volatile boolean breaking;

    /**
     * setUrls must come first. The thread is created once in the constructor and Java allows
     * Thread.start only once per thread, so each DurationReader performs at most one read.
     */
    public void start() {
        if (null != cUrls && !isRunning) {
            executeThread.start();
        }
    }

    public void stop() {
        executeThread.cancel();
    }


    private class ReadCall implements Callable<ItemInfo> {
        private final int start, len;
        private final String[] urls;

        /**
         * Copies its slice of cUrls here, so a later setUrls does not change a task already built.
         */
        private ReadCall(int start, int len) {
            this.start = start;
            this.len = len;
            urls = new String[len];
            for (int i = 0; i < len; i++) {
                urls[i] = cUrls[start + i];
            }
        }

        @Override
        public ItemInfo call() throws Exception {
            ItemInfo itemInfo = new ItemInfo(start, len);
            // breaking is checked before each URL; slots skipped after a stop keep 0.
            for (int i = 0; i < len && !breaking; i++) {
                itemInfo.result[i] = IjkMediaPlayer.getDurationWithUrl(urls[i]);
            }
            return itemInfo;
        }
    }

    private class ItemInfo {
        private final int start, len;
        private final long[] result;

        private ItemInfo(int start, int len) {
            this.start = start;
            this.len = len;
            result = new long[len];
        }
    }

    private ExecuteThread executeThread;

    private class ExecuteThread extends Thread {
        private int processors;
        private ExecutorService executorService;
        // 1个任务解析5条链接
        private static final int READ_URLS = 5;

        public ExecuteThread() {
            processors = Runtime.getRuntime().availableProcessors();
            executorService = Executors.newFixedThreadPool(processors);
        }

        @Override
        public void run() {
            isRunning = true;
            breaking = false;
            // 任务列表
            List<ReadCall> callableList = new ArrayList<>();
            int uLen = cUrls.length;
            int i = 0;
            // Builds tasks of READ_URLS each, with the remainder last: 12 URLs give five-URL tasks
            // at 0 and 5 and a two-URL task at 10. With no URLs there is no task, MakeOne writes
            // nothing, and the listener gets a null path and name.
            for (; i < uLen / READ_URLS; i++) {
                callableList.add(new ReadCall(i * READ_URLS, READ_URLS));
            }
            int mLen = uLen % READ_URLS;
            if (mLen != 0) {
                callableList.add(new ReadCall(i * READ_URLS, mLen));
            }
            try {
                long[] durations = new long[uLen];
                // invokeAll blocks until every task has finished or been cancelled, so the results
                // are complete when they are read below.
                List<Future<ItemInfo>> items = executorService.invokeAll(callableList);
                if (breaking) {
                    return;
                }
                for (Future<ItemInfo> fItem : items) {
                    // Each item's start and len copy its results back to the URLs' own indexes.
                    ItemInfo item = fItem.get();
                    for (int j = item.start; j < item.start + item.len; j++) {
                        durations[j] = item.result[j - item.start];
                    }
                }
                cMake.clear();
                for (int k = 0; k < uLen; k++) {
                    // Each raw duration is divided by 1000 here, and MakeOne scales it by 0.001
                    // again: 12345678 becomes 12345 here and "duration 12.345" in the file.
                    cMake.add(cUrls[k], durations[k] / 1000);
                }
                cMake.end();
                // 发送成功消息
                cHandler.sendEmptyMessage(HMSG_COMPLETE);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            } finally {
                // The pool is shut down on every exit path, including the early return after a
                // stop.
                executorService.shutdown();
                isRunning = false;
            }
        }

        /**
         * Acts only during a run; it sets breaking and then interrupts the pool threads through
         * shutdownNow.
         */
        public void cancel() {
            if (isRunning) {
                breaking = true;
                executorService.shutdownNow();
            }
        }
    }

    private final int HMSG_COMPLETE = 1001;
    private Handler cHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HMSG_COMPLETE:
                    // Runs on the main thread, so the listener must be set by then; the path is
                    // null when the file could not be written.
                    completeListener.onComplete(cMake.getPath(), cMake.getFilename());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 完成时回调
     */
    public interface OnReadCompleteListener {
        public void onComplete(String out, String filename);
    }
}
