/*
 * Scans the device's video store on a background thread and builds two lists. One holds an entry
 * per existing video that has, or can be given, a thumbnail; the other holds an entry per distinct
 * parent folder name. Callers set an ImportListener and then call start; onStart runs on the UI
 * thread before the scan, and onComplete runs after it with both lists. External storage is
 * queried first when mounted, then internal storage, each with the newest-modified videos first.
 * Videos reach dataList one at a time through publishProgress, while folder entries are added to
 * dirList directly during the scan.
 */
package com.lorvinex.diupin.video.search;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.duanqu.qupai.trim.VideoDirBean;
import com.duanqu.qupai.trim.VideoInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 导入视频工具类
 */
public class ImportVideo extends AsyncTask<Void, VideoInfoBean, Void> {
    private final String THUMBNAILS_DIR = ".thumbnails";
    /**
     * Within this class, filled only on the UI thread through onProgressUpdate, so it is complete
     * by the time onPostExecute runs.
     */
    public  ArrayList<VideoInfoBean> dataList = new ArrayList<VideoInfoBean>();
    public  ArrayList<VideoDirBean> dirList = new ArrayList<VideoDirBean>();
    private final ContentResolver _Resolver;
    private String[] mediaColumns = {
            MediaStore.MediaColumns.DATA,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.SIZE};

    private String[] thumbColumns = {
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.WIDTH,
            MediaStore.Video.Thumbnails.HEIGHT,
            MediaStore.Video.Thumbnails.KIND};

    private ImportListener cImportListener;
    /**
     * Name of the folder last added to dirList, checked before the full isDirInList scan.
     */
    private String curDir = "";

    public ImportVideo(Context context){
        _Resolver = context.getContentResolver();
    }

    public void setImportListener(ImportListener importListener){
        this.cImportListener = importListener;
    }

    public void start(){
        if (cImportListener != null){
            // An AsyncTask can run only once, so each scan needs a new ImportVideo; without a
            // listener, start does nothing.
            execute();
        }
    }

    /**
     * Folders are matched by name alone, so two paths ending in the same folder name share one
     * entry.
     */
    private boolean isDirInList(String dir){
        if (dirList != null){
            for (int i=0;i<dirList.size();i++){
                if (dir.equals(dirList.get(i).getDirName())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 存储卡已挂载时查询存储卡
        {
            queryVideoURI(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    null);
        }
        queryVideoURI(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI, null, null);
        return null;
    }

    private void queryVideoURI(Uri videoUri, Uri thumbUri, String selection, String[] selectionArgs){
        // Newest-modified rows come first, so each folder's entry takes its path and thumbnail id
        // from its most recently modified video.
        Cursor cursor = _Resolver.query(videoUri, mediaColumns, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }

        // 列序号与 mediaColumns 的顺序一致
        int col_data = 0;
        int col_id = 1;
        int col_title = 2;
        int col_mine_type = 3;
        int col_duration = 4;
        int col_date_added = 5;

        while (cursor.moveToNext()) {
            // 视频时长
            int duration = cursor.getInt(col_duration);
            String mimeType = cursor.getString(col_mine_type);

            String filePath = cursor.getString(col_data);
            // Rows whose file is gone from disk are skipped.
            if (!new File(filePath).exists()) {
                continue;
            }

            int videoId = cursor.getInt(col_id);
            String thumbPath = getThumbPath(thumbUri, videoId);


            // A store thumbnail whose file is missing is treated as absent, and one is made next
            // to the video; if that also fails, thumbPath stays null and the video is dropped.
            if (thumbPath == null || !new File(thumbPath).exists()) {
                thumbPath = createThumbnail(filePath);

            }

            if (thumbPath != null) {
                VideoInfoBean videoInfoBean = new VideoInfoBean();
                videoInfoBean.setThumbnailPath(thumbPath);
                String title = cursor.getString(col_title);
                videoInfoBean.setFilePath(filePath);
                videoInfoBean.setMimeType(mimeType);
                videoInfoBean.setDuration(duration);
                videoInfoBean.setTitle(title);
                videoInfoBean.setOrigId(videoId);
                long addTime = cursor.getLong(col_date_added);
                videoInfoBean.setAddTime(addTime);

                String[] dir = filePath.split("/");
                // The parent folder name is the second-to-last path segment: "/a/b/c.mp4" gives
                // "b".
                String dirName = dir[dir.length - 2];

                if (!curDir.equals(dirName) && !isDirInList(dirName)){
                    VideoDirBean videoDirBean = new VideoDirBean();
                    videoDirBean.setThumbnailId(videoId);
                    videoDirBean.setDirName(dirName);
                    videoDirBean.setFilePath(filePath);
                    // The folder path is everything before the last slash, here "/a/b".
                    String dirPath = filePath.substring(0,filePath.lastIndexOf("/"));
                    videoDirBean.setVideoDirPath(dirPath);
                    dirList.add(videoDirBean);
                    curDir = dirName;
                }
                // Each bean is handed to onProgressUpdate on the UI thread, which appends it to
                // dataList.
                publishProgress(videoInfoBean);
            }
        }
        cursor.close();
    }

    /**
     * Picks one thumbnail for the video from the store, preferring full-screen, then mini, then
     * micro. A full-screen row ends the search at once; a mini row replaces whatever was found
     * before; a micro row is taken only while no mini has been seen. Rows micro then mini give the
     * mini path, and mini then micro keep the mini. Returns null when no row has one of these
     * kinds.
     */
    private String getThumbPath(Uri thumbUri, int videoId) {
        String thSel = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        String[] selArgs = new String[]{videoId + ""};
        Cursor thumbCursor = _Resolver.query(thumbUri, thumbColumns, thSel, selArgs, null);

        String thumbPath = null;
        int thumbKind = 0;
        while (thumbCursor.moveToNext()) {
            String path = thumbCursor.getString(0);
            int kind = thumbCursor.getInt(4);
            if (kind == MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) {
                thumbPath = path;
                break;
            } else if (kind == MediaStore.Video.Thumbnails.MINI_KIND) {
                thumbPath = path;
                thumbKind = kind;
            } else if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
                if (thumbKind != MediaStore.Video.Thumbnails.MINI_KIND) {
                    thumbPath = path;
                    thumbKind = kind;
                }
            }
        }
        thumbCursor.close();
        return thumbPath;
    }
    /**
     * Makes or reuses a JPEG thumbnail in a ".thumbnails" folder beside the video, named after the
     * video without its extension: "/a/b/c.mp4" maps to "/a/b/.thumbnails/c.jpg". An existing file
     * at that path is returned as is. Otherwise a mini-kind frame is written at JPEG quality 80.
     * Null is returned when no frame can be made or the file cannot be opened, such as when the
     * folder could not be created.
     */
    private String createThumbnail(String videoPath) {
        String thumbnailPath = null;

        File videoFile = new File(videoPath);
        StringBuilder thumbnailFileName = new StringBuilder(videoFile.getName());

        //删除扩展名
        int pointIndex = thumbnailFileName.lastIndexOf(".");
        if (pointIndex != -1) {
            thumbnailFileName.delete(pointIndex, thumbnailFileName.length());
        }
        thumbnailFileName.append(".jpg");

        File thumbnailFile = new File(videoFile.getParentFile(), THUMBNAILS_DIR);
        if (!thumbnailFile.exists()) {
            thumbnailFile.mkdir();
        }
        thumbnailFile = new File(thumbnailFile, thumbnailFileName.toString());
        if (thumbnailFile.exists()) {
            thumbnailPath = thumbnailFile.getPath();
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(thumbnailFile);
                try {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    if (thumbnail != null) {
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        // The bitmap is recycled right after compressing, since only the file is
                        // kept.
                        thumbnail.recycle();
                        thumbnailPath = thumbnailFile.getPath();
                    }
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            } catch (FileNotFoundException e) {
            }
        }
        return thumbnailPath;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (this.cImportListener != null){
            this.cImportListener.onComplete(this.dataList,this.dirList);
        }
    }

    @Override
    protected void onProgressUpdate(VideoInfoBean... values) {
        super.onProgressUpdate(values);
        if (values[0] != null)
            dataList.add(values[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.cImportListener != null){
            this.cImportListener.onStart();
        }
    }

    public interface ImportListener{
        void onStart();
        void onComplete(ArrayList dataList,ArrayList dirList);
    }

    /**
     * Starts DVideoFileActivity for a result under the caller's request code; with no list extras
     * in the intent, that activity runs a fresh scan itself.
     */
    public static void open(Activity activity, int requestCode){
        Intent in = new Intent(activity, DVideoFileActivity.class);
        activity.startActivityForResult(in,requestCode);
    }
}
