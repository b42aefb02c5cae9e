/*
 * Uploads a list of local images to the media service under one namespace and reports once every
 * image has a remote URL. excute starts one upload for each pending entry, plus a second one for
 * the background image of type 2 entries. Each upload's listener writes the returned URL back into
 * its XyImagePath and then calls checkSuccess, which fires onUploadComplete only when no entry is
 * still pending. Set the listener before excute, because when nothing needs uploading, completion
 * is reported synchronously inside excute.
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

/**
 * @Description:图片上传类 传入图片列表，拥有统一空间名称
 */
public class UploadImageFile {
    public static final String TAG = "UploadImageFile";
    public static final String NAME_SPACE = "diupin";// 空间名称
    /**
     * The only type with its own case in getImageSpaceName; any other value yields the same
     * directory.
     */
    public static final int FEEB_BACK_PATH = 0;//反馈空间
    List<XyImagePath> pathList = new ArrayList<XyImagePath>();

    public UploadImageFile(String filePath) {
        XyImagePath xyImagePath = new XyImagePath();
        xyImagePath.setPath(filePath);
        pathList.add(xyImagePath);
    }

    /**
     * The caller's list itself is kept, so upload results are written into the caller's own
     * entries.
     */
    public UploadImageFile(List<XyImagePath> pathList) {
        this.pathList = pathList;
    }


    public void excute(int type) {
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        final int len = pathList.size();
        boolean isUpdate = true;
        for (int i = 0; i < len; i++) {
            // An id of -1 leaves an entry out, an id above 0 marks it as already uploaded, and
            // other ids such as 0 start an upload.
            if (pathList.get(i).getId() != -1) {
                if (pathList.get(i).getId() <= 0) {
                    isUpdate = false;
                    Log.e(TAG, "文件路径--->" + pathList.get(i).getPath());
                    UploadOptions uploadOptions = new UploadOptions.Builder()
                            .dir(getImageSpaceName(type))
                            .aliases(getFileName()).build();
                    // Each upload gets a fresh random alias from getFileName and a date-based
                    // directory from getImageSpaceName.
                    mediaService.upload(new File(pathList.get(i).getPath()), NAME_SPACE, uploadOptions, getUploadListener(pathList.get(i), false));
                    if (pathList.get(i).getType() == 2) {//上传背景图
                        UploadOptions uploadBgOptions = new UploadOptions.Builder()
                                .dir(getImageSpaceName(type))
                                .aliases(getFileName()).build();
                        mediaService.upload(new File(pathList.get(i).getBgImage().replace("file://", "")), NAME_SPACE, uploadBgOptions, getUploadListener(pathList.get(i), true));
                    }
                }
            }
        }

        // isUpdate is still true only when no entry needed uploading, so completion is reported at
        // once with an empty URL.
        if (isUpdate) {
            checkSuccess("");
        }
    }

    /**
     * Returns without notifying while any included entry still has id 0 or, for type 2, a
     * background image that LorviNexUrl.isHttp rejects. The url passed on is the one from the
     * upload that finished last.
     */
    private void checkSuccess(String url) {
        for (XyImagePath path : pathList) {
            if (path.getId() != -1) {
                if (path.getId() == 0) {
                    return;
                }
                if (path.getType() == 2 && !LorviNexUrl.isHttp(path.getBgImage())) {
                    return;
                }
            }

        }
        if (mOnUploadFileListener != null) {
            mOnUploadFileListener.onUploadComplete(url);
        }
    }

    public UploadListener getUploadListener(final XyImagePath xyImagePath, final boolean isBg) {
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
                // Each failed upload reports onUploadFailed separately, and its entry keeps its
                // pending id.
                if (mOnUploadFileListener != null) {
                    mOnUploadFileListener.onUploadFailed();
                }
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传成功---" + "URL:" + uploadTask.getResult().url);
                }
                // A background upload only replaces bgImage. A main upload sets id 1, isHttp 1 and
                // the remote path, which is what checkSuccess tests to treat the entry as done.
                if (isBg) {
                    xyImagePath.setBgImage(uploadTask.getResult().url);
                } else {
                    xyImagePath.setId(1);
                    xyImagePath.setIsHttp(1);
                    xyImagePath.setPath(uploadTask.getResult().url);
                }
                checkSuccess(uploadTask.getResult().url);
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                if (DiuPinConfig.isDebug()) {
                    Log.e(TAG, "---上传取消---");
                }

            }

        };
        return uploadListener;
    }

    public interface OnUploadFileListener {
        void onUploadComplete(String url);

        void onUploadFailed();
    }

    public void setOnUploadFileListener(OnUploadFileListener l) {
        mOnUploadFileListener = l;
    }

    private OnUploadFileListener mOnUploadFileListener;

    /**
     * 随机生成的图片文件名
     *
     * @return
     */
    public static String getFileName() {
        // The name is built from the current milliseconds and a random UUID, then
        // passed through RootFile.md5.
        String base = "" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        // The random UUID makes names differ even for two calls in the same millisecond.
        return RootFile.md5(base);
    }

    // 图片空间名称
    public static String getImageSpaceName(int type) {
        String path = "";
        // The directory is /diupin/pic/ followed by the current time in seconds, formatted by
        // ComputingTime with the pattern yyyyMM/dd.
        String time = ComputingTime.getInitTime("yyyyMM/dd", (int) (System.currentTimeMillis() / 1000));
        switch (type) {
            case FEEB_BACK_PATH:
                path = "/" + NAME_SPACE + "/pic/" + time + "/";
                break;
            default:
                path = "/" + NAME_SPACE + "/pic/" + time + "/";
                break;
        }
        return path;
    }

}
