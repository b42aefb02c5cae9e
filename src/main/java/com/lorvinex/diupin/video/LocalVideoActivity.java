/*
 * Shows a local video chosen for posting, reads its size and rotation off the main thread, then
 * decides whether to compress it before handing it to the send screen. initialize starts looping
 * playback and a metadata thread whose result reaches handler. Only a successful read sets isSucc,
 * which gates the send button, and it also triggers a server check keyed by a CRC32 of the source
 * path. compressorVideo picks a branch from the formatted file size and either calls goSend at
 * once or calls compressVideo, whose callBack calls goSend when the compressor finishes or fails.
 * goSend watermarks the poster and starts VideoInfoActivity with the shared diuPinInfo.
 */
package com.lorvinex.diupin.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.branoto.videocompressor.Compressor;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.send.VideoInfoActivity;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.until.UploadProgressDialog;
import com.lorvinex.diupin.video.mps.MP;

import java.io.File;
import java.io.InputStream;

public class LocalVideoActivity extends BaseActivity{
    
    DiuVideoView2 cVideoView;
    VideoInfo diuPinInfo;
    View sendBtn;
    View backBtn;
    View alertLayout;
    
    /**
     * Fixed cache path computed once at class load; every compression writes to this same file,
     * and onComplete points the source URL at it.
     */
    public static final String outPath = com.lorvinex.diupin.file.RootFile.getCacheFiles().getPath() + "/comvideo.mp4";
    public static final String waterMarkPath = com.lorvinex.diupin.file.RootFile.getCacheFiles().getPath() + "/WaterMarkPath.jpg";
    /**
     * Rotation read from the file metadata by the background thread.
     */
    int videoRotation;
    
    /**
     * Becomes true only when the metadata read succeeded; until then the send button shows a wait
     * message and nothing is processed.
     */
    boolean isSucc = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void initialize() {
        cVideoView = (DiuVideoView2) findViewById(R.id.diu_video_view);
        diuPinInfo = (VideoInfo)getIntent().getSerializableExtra("dpInfo");
        sendBtn = findViewById(R.id.sendBtn);
        backBtn = findViewById(R.id.backBtn);
        alertLayout = findViewById(R.id.alertLayout);
        // Without the intent extra nothing is wired up, so the buttons get no listeners and
        // neither playback nor the metadata read starts.
        if (diuPinInfo == null) {
            showMsg("数据错误");
        } else {
            setUpVideo(null);
            sendBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (isSucc) {
                        compressorVideo();
                    } else {
                        showMsg("请稍后，正在获取视频文件配置");
                    }
                }
            });
            
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            // The alert overlay is made visible when the server reports status -4; tapping it
            // closes the screen.
            alertLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            // The progress dialog stays up until handler receives either result message.
            progressDialog.DialogCreate().show();
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    
                    try {
                        // The key is a CRC32 of the source path and is what the server existence
                        // check in handler sends.
                        diuPinInfo.setKey(DiuPinConfig.crc32(diuPinInfo.getSource_url()));
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(diuPinInfo.getSource_url());
                        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 视频高度
                        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 视频宽度
                        String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION); // 视频旋转方向
                        debugError("height = " + height);
                        debugError("width = " + width);
                        debugError("rotation = " + rotation);
                        Log.d("Compressor", "rotation -- " + rotation);
                        // A missing metadata field makes parseInt throw, which lands in the catch
                        // and sends message 1 instead of 0.
                        diuPinInfo.setPoster_width(Integer.parseInt(width));
                        diuPinInfo.setPoster_height(Integer.parseInt(height));
                        videoRotation = Integer.parseInt(rotation);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
            // Created here so compressVideo, reached only through the send button wired above, has
            // a dialog to show.
            uploadProgressDialog = new UploadProgressDialog(that);
        }
    }

    @Override
    protected void initView() {
        
    }
    
    UploadProgressDialog uploadProgressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so
     * handleMessage runs there and may touch views, while the worker thread only posts what codes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            // A what of 1 means the metadata read failed; isSucc stays false, so sending remains
            // blocked.
            if (msg.what == 1) {
                showMsg("数据错误");
                return;
            }
            isSucc = true;
            VideoHttpManage.getInstance().checkVideoExists(diuPinInfo.getKey(), new OnHttpResponseListener() {
                
                @Override
                public void onSucces(Object success, boolean isCache) {
                    BaseEntity baseEntity = (BaseEntity) success;
                    // Status 1 needs no action; -4 reveals the overlay, and any other status shows
                    // the server's error text. Network loss and errors are ignored.
                    if (baseEntity.getS() != 1) {
                        if (baseEntity.getS() == -4) {
                            alertLayout.setVisibility(View.VISIBLE);
                        } else {
                            showMsg(baseEntity.getErr_str());
                        }
                    }
                    
                }
                
                @Override
                public void onNetDisconnect() {
                }
                
                @Override
                public void onError(String analizy) {
                }
            });
        };
    };
    
    /**
     * Routes the file by the text of its formatted size. Sizes labelled GB or TB are refused, KB
     * goes straight to goSend, and anything else is treated as MB and parsed. Under 200 MB only
     * form 2 is compressed, 200 to 300 MB inclusive always is, and above 300 MB is refused. For
     * example "250MB" parses to 250.0 and calls compressVideo(0), while "150MB" with form 1 calls
     * goSend.
     */
    public void compressorVideo() {
        File file = new File(diuPinInfo.getSource_url());
        String fileSize = RootFile.getFormatSize(file.length());
        if (fileSize.indexOf("GB") != -1 || fileSize.indexOf("TB") != -1) {
            showMsg("当前视频文件超过限定大小");
        } else {
            // Marked for every file that is not refused, whether or not compression actually runs.
            diuPinInfo.setIsYasuo(1);
            if (fileSize.indexOf("KB") != -1) {
                // KB
                if (videoRotation == 0) {
                    // 不需要旋转，就直接进行下一步
                    goSend();
                } else {
                    goSend();
                }
            } else {
                // MB
                String size = fileSize.replace("MB", "");
                // If the stripped text is not a number the exception is only printed, so nothing
                // happens and no message is shown.
                try {
                    double dSize = Double.parseDouble(size);
                    if (dSize < 200) { // 200M
                        if (diuPinInfo.getForm() == 2) {
                            // form 为 2 时仍进行压缩
                            compressVideo(0);
                        } else {
                            if (videoRotation == 0) {
                                // 不需要旋转，直接进行下一步
                                goSend();
                            } else {
                                goSend();
                            }
                        }
                    } else {
                        if (dSize > 300) { // 超过 300M
                            showMsg("当前视频文件超过限定大小");
                        } else {
                            compressVideo(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Zero runs a re-encode and any other value a rotation; both write to outPath and report
     * through callBack. Closing the dialog cancels the running compressor.
     */
    public void compressVideo(int isRotation) {
        uploadProgressDialog.setOnCloseListener(new UploadProgressDialog.OnCloseListent() {
            
            @Override
            public void onClose() {
                // 退出
                Compressor.getInstance().cancle();
            }
        });
        uploadProgressDialog.show();
        // Playback is paused while the compressor reads the same source file.
        cVideoView.pause();
        if (isRotation == 0) {
            uploadProgressDialog.setTitle("正在压缩视频");
            Compressor.getInstance().convertVideo(diuPinInfo.getSource_url(), outPath, callBack);
        } else {
            uploadProgressDialog.setTitle("正在处理视频");
            Compressor.getInstance().rotateVideo(diuPinInfo.getSource_url(), outPath, callBack);
        }
    }
    
    /**
     * Watermarks the poster, sets form to 1 and opens VideoInfoActivity with the info under the
     * same dpInfo key this screen reads. Because form becomes 1, a later send of a file under 200
     * MB from this screen skips compression.
     */
    public void goSend() {
        Bitmap bitmap = null;
        try {
            // If the asset cannot be read, the bitmap stays null and is still passed on.
            InputStream inputStream = getAssets().open("Qupai/watermark/diupin_water_mark.png");
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isAdd = BitmapCondense.addWaterMarkToImage(that, diuPinInfo.getPoster(), waterMarkPath, bitmap);
        // The poster is swapped for the watermarked copy only when writing it succeeded; otherwise
        // the original poster is kept.
        if (isAdd) 
            diuPinInfo.setPoster(waterMarkPath);
        diuPinInfo.setForm(1);
        Intent intent = new Intent(that, VideoInfoActivity.class);
        intent.putExtra("dpInfo", diuPinInfo);
        that.startActivity(intent);
    }
    
    /**
     * Both the error and the completion paths end in goSend, so a failed compression still
     * proceeds with the uncompressed source.
     */
    Compressor.CallBack callBack = new Compressor.CallBack() {
        @Override
        public void onProgress(int progress) {
            debugError("progress = " + progress);
            // The bar uses a fixed maximum of 100000 and scales progress by 1000, so a progress of
            // 42 shows as 42000 of 100000, that is 42 percent.
            uploadProgressDialog.setMaxSize(100000L);
            uploadProgressDialog.setCurSize(progress * 1000L);
        }
        
        @Override
        public void onError(Exception e) {
            uploadProgressDialog.dismiss();
            goSend();
        }
        
        @Override
        public void onComplete() {
            uploadProgressDialog.dismiss();
            // Only a completed compression redirects the upload to the compressed file.
            diuPinInfo.setSource_url(outPath);
            goSend();
        }
    };
    
    /**
     * A null array plays the single source path from diuPinInfo; otherwise the given paths are
     * used. The share and play-start callbacks are empty, and playback loops.
     */
    public void setUpVideo(String[] videoPaths) {
        cVideoView.setCoverLoader(imageLoader, options, diuPinInfo.getPoster());
        cVideoView.restore();
        if (videoPaths == null) {
            cVideoView.setVideoPathNoPrepare(diuPinInfo.getSource_url());
        } else {
            cVideoView.setVideoPathNoPrepare(videoPaths);
        }
        cVideoView.setVideoInfo(diuPinInfo);
        cVideoView.setOnShareVideo(new OnShareVideo() {
            @Override
            public void onShare(VideoInfo info) {
            }
        });
        cVideoView.setOnPlayStart(new OnPlayStart() {
            @Override
            public void onStart(long videoId, VideoInfo info) {
            }
        });
        cVideoView.setIsLoop(true);
        
        cVideoView.setMediaPlayer(MP.Android);
        cVideoView.playStart();
    }
    
    
}
