// Stand-in for the Qupai SDK's cloud upload callbacks (com.duanqu.qupai.upload), which is not served here.
package com.duanqu.qupai.upload;

public interface QupaiUploadListener {
    void onUploadProgress(String uuid, long uploadedBytes, long totalBytes);

    void onUploadComplte(String uuid, int responseCode, String responseMessage);

    void onUploadError(String uuid, int errorCode, String message);
}
