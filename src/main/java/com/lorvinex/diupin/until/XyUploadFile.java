/*
 * Uploads local images through the Alibaba MediaService into the "diupin" namespace, in a dated
 * folder chosen by a path code and under a random alias. Each XyImagePath carries its own
 * progress: id -1 is skipped, id above 0 means the main image is done, and type 2 also needs a
 * background image until that is an http URL. Upload callbacks update the items in place, and
 * checkSuccess reports completion once no item is pending. Calling excute again uploads only what
 * is still unfinished.
 */
package com.lorvinex.diupin.until;

import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.XyImagePath;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.LorviNexUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XyUploadFile {
    public static final String TAG = "XyUploadFile";
    public static final String NAME_SPACE = "diupin";

    /**
     * Codes passed to excute to pick the storage folder; unknown codes fall back to a default
     * folder.
     */
    public static final int QQ_PATH = 0;
    public static final int USER_PATH = 1;
    public static final int TRIBE_PATH = 2;
    public static final int FACE_PATH = 3;
    public static final int CAR_PATH = 4;
    public static final int AUTH_ID_PATH = 5;
    public static final int AUTH_PHOTO_PATH = 6;
    public static final int AUTH_CAR_PATH = 7;
    public static final int RENT_PATH = 8;
    public static final int REPORT_PATH = 9;
    public static final int THEME_PATH = 10;
    public static final int SERVICE_CHAT = 11;

    private OnUploadFileListener mOnUploadFileListener;
    /**
     * The list constructor assigns the caller's list rather than copying it, so the caller sees
     * the URLs written into its items.
     */
    List<XyImagePath> pathList = new ArrayList<>();

    public interface OnUploadFileListener {
        public void onUploadComplete(String url);

        public void onUploadFailed();
    }

    public XyUploadFile(String filePath) {
        XyImagePath path = new XyImagePath();
        path.setPath(filePath);
        pathList.add(path);
    }

    public XyUploadFile(List<XyImagePath> pathList) {
        this.pathList = pathList;
    }

    /**
     * 执行上传
     */
    public void excute(int path) {
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        boolean isSuccess = true;
        int len = pathList.size();
        for (int i = 0; i < len; i++) {
            boolean mainDone = pathList.get(i).getId() > 0;
            boolean bgPending = pathList.get(i).getType() == 2 && !LorviNexUrl.isHttp(pathList.get(i).getBgImage());
            // Skips items marked -1 and items whose main image and, for type 2, background are
            // both finished.
            if (pathList.get(i).getId() == -1 || (mainDone && !bgPending)) {
                continue;
            }
            // Once any upload starts, completion is left to the callbacks instead of the check
            // after the loop.
            isSuccess = false;
            if (!mainDone) {
                Log.e(TAG, "文件路径--->" + pathList.get(i).getPath());
                // Each upload gets a fresh alias, and its folder is computed at the moment of the
                // call.
                UploadOptions options = new UploadOptions.Builder().dir(getImageSpaceName(path)).aliases(getFileName()).build();
                mediaService.upload(new File(pathList.get(i).getPath()), NAME_SPACE, options, getUploadListener(pathList.get(i), false));
            }

            // 类型 2 还需上传背景图
            if (bgPending) {
                UploadOptions bgOptions = new UploadOptions.Builder().dir(getImageSpaceName(path)).aliases(getFileName()).build();
                mediaService.upload(new File(pathList.get(i).getBgImage().replace("file://", "")), NAME_SPACE, bgOptions, getUploadListener(pathList.get(i), true));
            }

        }
        // Nothing needed uploading, so success is reported at once with an empty URL.
        if (isSuccess) {
            checkSuccess("");
        }
    }

    /**
     * Binds the callbacks to one item and tells them whether it is the main image or the
     * background.
     */
    public UploadListener getUploadListener(final XyImagePath itemPath, final boolean isBg) {
        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传中---已上传大小：" + uploadTask.getCurrent() + " 总文件大小：" + uploadTask.getTotal());
                }
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传失败---");
                }
                if (mOnUploadFileListener != null) {
                    // Fires once per failed file, so several failures mean several calls. The item
                    // keeps its pending state, so a later excute retries it.
                    mOnUploadFileListener.onUploadFailed();
                }
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传成功---URL:" + uploadTask.getResult().url);
                }
                if (isBg) {
                    itemPath.setBgImage(uploadTask.getResult().url);
                } else {
                    // id 1 marks the main image done, and path now holds the remote URL, so a
                    // retry skips it.
                    itemPath.setId(1);
                    itemPath.setIsHttp(1);
                    itemPath.setPath(uploadTask.getResult().url);
                }
                // The URL passed on is that of the upload finishing last. With several files, the
                // others are read from the items' paths.
                checkSuccess(uploadTask.getResult().url);
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                // A cancel notifies nobody and leaves the item pending.
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传取消---");
                }
            }
        };
        return uploadListener;


    }

    /**
     * 检查是否全部上传成功
     */
    private void checkSuccess(String url) {
        // Returns at the first pending item: one with id 0, or type 2 whose background is not yet
        // http. Items with id -1 are ignored.
        for (XyImagePath path : pathList) {
            if (path.getId() != -1) {
                if (path.getId() == 0) {
                    return;
                }
                if (path.getType() == 2) {
                    if (!LorviNexUrl.isHttp(path.getBgImage())) {
                        return;
                    }
                }
            }
        }
        if (mOnUploadFileListener != null) {
            mOnUploadFileListener.onUploadComplete(url);
        }
    }

    public void setOnUploadFileListener(
            OnUploadFileListener onUploadFileListener) {
        this.mOnUploadFileListener = onUploadFileListener;
    }

    /**
     * 获取文件名称
     */
    public static String getFileName() {
        // Current time plus a random UUID, hashed with RootFile.md5, so two uploads in the same
        // millisecond still get different aliases.
        String time = System.currentTimeMillis() + "_" + UUID.randomUUID();
        time = RootFile.md5(time);
        return time;
    }

    public static String getImageSpaceName(int path) {
        // Seconds since the epoch, formatted with the pattern yyyyMM/dd to build the dated folder.
        int time = (int) (System.currentTimeMillis() / 1000);
        String date = ComputingTime.getInitTime("yyyyMM/dd", time);
        String name = null;
        switch (path) {
            case QQ_PATH:
                name = "/qq/pic/" + date + "/";
                break;
            case USER_PATH:
                name = "/user/pic/" + date + "/";
                break;
            case TRIBE_PATH:
                name = "/tribe/pic/" + date + "/";
                break;
            case FACE_PATH:
                name = "/customface/" + date + "/";
                break;
            case CAR_PATH:
                name = "/car/pic/" + date + "/";
                break;
            case AUTH_ID_PATH:
                name = "/auth/id/" + date + "/";
                break;
            case AUTH_PHOTO_PATH:
                name = "/auth/photo/" + date + "/";
                break;
            case AUTH_CAR_PATH:
                name = "/auth/car/" + date + "/";
                break;
            case RENT_PATH:
                name = "/rent/pic/" + date + "/";
                break;
            case REPORT_PATH:
                name = "/report/pic/" + date + "/";
                break;
            case THEME_PATH:
                name = "/theme/pic/" + date + "/";
                break;
            // Service-chat images go under the report tree, not a folder of their own.
            case SERVICE_CHAT:
                name = "/report/service_chat/" + date + "/";
                break;
            // Unknown codes land in the default lorvinex folder.
            default:
                name = "/lorvinex/pic/" + date + "/";
                break;
        }
        return name;
    }
}
