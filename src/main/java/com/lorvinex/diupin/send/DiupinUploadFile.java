/*
 * Uploads one or more local files through the Alibaba media service and reports progress and
 * results to an OnUploadFileListener. Each DiupinUploadUtil item's id marks its state: -1 is
 * skipped, a positive value is already uploaded, and any other value is pending. excute starts one
 * upload per pending item, plus a cover image upload for type 2 items. Each completion writes the
 * remote url back into its item and calls checkSuccess, which fires onUploadComplete once no
 * pending item or local cover remains. cancel stops both uploads of each item by the ids that
 * excute stored.
 */
package com.lorvinex.diupin.send;

import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.LorviNexUrl;
import com.lorvinex.diupin.until.ComputingTime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiupinUploadFile {

    public static final String TAG = "XyUploadFile";
    public static final String NAME_SPACE = "diupin";
    public static final int DIUPIN_IMAGE = 0;
    public static final int DIUPING_VIDEO = 1;
    /**
     * By default this holds the single item made by the path constructor. The list constructor
     * replaces it with the caller's own list, so the items are updated in place.
     */
    List<DiupinUploadUtil> pathList = new ArrayList<>();
    private OnUploadFileListener mOnUploadFileListener;

    /**
     * A new item has id 0 and type 0, so excute uploads it as a single file with no cover.
     */
    public DiupinUploadFile(String path) {
        DiupinUploadUtil bean = new DiupinUploadUtil();
        bean.setPath(path);
        pathList.add(bean);
    }

    public DiupinUploadFile(List<DiupinUploadUtil> pathList) {
        this.pathList = pathList;
    }

    /**
     * nameSpace chooses the target folder through getImageSpaceName, for example DIUPIN_IMAGE or
     * DIUPING_VIDEO.
     */
    public void excute(int nameSpace) {

        final MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        // Without the media service, failure is reported at once and no upload starts.
        if (mediaService == null) {
            if (mOnUploadFileListener != null)
                mOnUploadFileListener.onUploadFailed();
        } else {
            // Stays true when every item is skipped or already uploaded. The caller then still
            // gets onUploadComplete, with an empty url, although nothing was transferred.
            boolean isUpadte = true;
            for (int i = 0, len = pathList.size(); i < len; i++) {
                if (pathList.get(i).getId() == -1 || pathList.get(i).getId() > 0) {
                    continue;
                }

                isUpadte = false;
                Log.e(TAG, "文件路径--->" + pathList.get(i).getPath());
                String endFix = "";
                if (pathList.get(i).getType() == 2) {
                    endFix = "";
                }

                // The main file and its cover share one generated name, and the cover adds ".jpg",
                // so the pair stays matched in the folder.
                String videoName = getFileName();

                // 构造上传文件的参数
                UploadOptions options = new UploadOptions.Builder()
                        .dir(getImageSpaceName(nameSpace)) // oss上的前缀
                        .aliases(videoName + endFix) // 文件名
                        .build();
                String uplodId = mediaService.upload(new File(pathList.get(i).getPath()),// 要上传的文件
                        NAME_SPACE, // 文件的命名空间
                        options, getUploadListener(pathList.get(i), false));
                // Upload ids are kept on the item so that cancel can stop these transfers later.
                pathList.get(i).setVideoUploadId(uplodId);

                if (pathList.get(i).getType() == 2) {
                    UploadOptions bgOptions = new UploadOptions.Builder()
                            .dir(getImageSpaceName(nameSpace)) // oss上的前缀
                            .aliases(videoName + ".jpg") // 文件名
                            .build();
                    String dpImageUpId = mediaService.upload(new File(pathList.get(i).getBgImage().replace("file://", "")),// 要上传的文件
                            NAME_SPACE, // 文件的命名空间
                            bgOptions, getUploadListener(pathList.get(i), true));
                    pathList.get(i).setBgImageUploadId(dpImageUpId);
                }
            }

            if (isUpadte) {
                checkSuccess("");
            }
        }
    }

    public void cancel() {
        final MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        if (mediaService == null) {
            if (mOnUploadFileListener != null)
                mOnUploadFileListener.onUploadFailed();
        } else {
            // Cancels both the main and the cover upload of each item, using the ids stored by
            // excute.
            for (DiupinUploadUtil videoInfoTag : pathList) {
                mediaService.cancelUpload(videoInfoTag.getVideoUploadId());
                mediaService.cancelUpload(videoInfoTag.getBgImageUploadId());
            }
        }
    }

    /**
     * Builds a listener bound to one item. isBg tells whether it tracks that item's cover or its
     * main file.
     */
    public UploadListener getUploadListener(final DiupinUploadUtil u, final boolean isBg) {
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploading(UploadTask task) {
                // Cover uploads report no progress. Only the main file's progress events
                // reach the listener.
                if (isBg) {
                    return;
                }
                // Progress reaches mOnUploadFileListener only inside the debug check, together
                // with the log line.
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传中---已上传大小：" + task.getCurrent() + " 总文件大小：" + task.getTotal());
                    if (mOnUploadFileListener != null) {
                        mOnUploadFileListener.onUploading(task.getCurrent(), task.getTotal());
                    }
                }
            }

            @Override
            public void onUploadFailed(UploadTask task, FailReason failReason) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传失败---");
                }
                // A single failed transfer reports failure; other uploads already running are not
                // stopped here.
                if (mOnUploadFileListener != null) {
                    mOnUploadFileListener.onUploadFailed();
                }
            }

            @Override
            public void onUploadComplete(UploadTask task) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传成功---URL:" + task.getResult().url);
                }
                // A finished cover replaces the local bgImage with its url, which checkSuccess
                // then sees as http. A finished main file sets id to 1, so a later excute skips
                // it, sets isHttp to 1 and changes path to the remote url.
                if (isBg) {
                    u.setBgImage(task.getResult().url);
                } else {
                    u.setId(1);
                    u.setIsHttp(1);
                    u.setPath(task.getResult().url);
                }

                checkSuccess(task.getResult().url);
            }

            @Override
            public void onUploadCancelled(UploadTask task) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传取消---");
                }
            }
        };
        return listener;
    }

    /**
     * Returns without notifying while any item is pending (id 0) or is a type 2 item whose cover
     * is not yet an http url. Items with id -1 are ignored. For example, when a video item's main
     * file finishes first, its cover is still local, so nothing fires until the cover completes,
     * and that call passes the cover's url.
     */
    private void checkSuccess(String url) {
        boolean isUpadte = true;
        for (DiupinUploadUtil d : pathList) {
            if (d.getId() == -1) {
                continue;
            }
            if (d.getId() == 0 || (d.getType() == 2 && !LorviNexUrl.isHttp(d.getBgImage()))) {
                isUpadte = false;
                break;
            }
        }
        if (isUpadte && mOnUploadFileListener != null) {
            // url is the url of the transfer that finished last, or empty when excute found
            // nothing to upload.
            mOnUploadFileListener.onUploadComplete(url);
        }
    }

    public void setOnUploadFileListener(OnUploadFileListener onUploadFileListener) {
        mOnUploadFileListener = onUploadFileListener;
    }

    public interface OnUploadFileListener {

        void onUploadComplete(String url);

        void onUploading(long filesize, long total);

        void onUploadFailed();
    }

    /**
     * 生成文件名
     */
    public static String getFileName() {
        // Joins the millis with a random UUID, so files named in the same millisecond differ. The
        // result goes through RootFile.md5.
        String fileName = System.currentTimeMillis() + "_" + UUID.randomUUID();
        return RootFile.md5(fileName);
    }

    /**
     * Builds the folder path for an upload: "/diupin/pic/" for DIUPIN_IMAGE and any unknown value,
     * or "/web_upload_tmp/" for DIUPING_VIDEO. Either prefix is followed by the current date
     * formatted as yyyyMM/dd and a closing slash.
     */
    public static String getImageSpaceName(int spaceName) {
        String path = "";
        // The current time is passed in seconds, cast to int.
        String time = ComputingTime.getInitTime("yyyyMM/dd", (int) (System.currentTimeMillis() / 1000));
        switch (spaceName) {
            case DIUPIN_IMAGE:
                path = "/diupin/pic/" + time + "/";
                break;
            case DIUPING_VIDEO:
                path = "/web_upload_tmp/" + time + "/";
                break;
            default:
                path = "/diupin/pic/" + time + "/";
        }
        return path;
    }
}
