/*
 * Lets the user set the title, category, tags and poster of a video and publish it. The video
 * arrives as a VideoInfo extra, either a local file or a parsed link. initView builds the category
 * and tag chips and wires the poster, title and send controls; paramMap gathers the request fields
 * along the way. Sending uploads whatever is still local (the video, or a replaced poster), then
 * sendVideo posts paramMap. On success it closes the earlier screens of the flow and opens the
 * user's video list.
 */
package com.lorvinex.diupin.send;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.RequestPlaySource;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.Cate;
import com.lorvinex.diupin.entity.ParseUrl;
import com.lorvinex.diupin.entity.SendVideo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;
import com.lorvinex.diupin.until.UploadProgressDialog;
import com.lorvinex.diupin.userData.MyVideoActivity;
import com.lorvinex.diupin.video.LocalVideoActivity;
import com.lorvinex.diupin.video.picture.OneFrameActivity;
import com.lorvinex.diupin.video.qupai.QuPai;
import com.lorvinex.diupin.video.search.DVideoFileActivity;
import com.lorvinex.diupin.video.search.DVideoGalleryActivity;
import com.lorvinex.diupin.view.AutoChangeLayout;
import com.lorvinex.diupin.view.BlurImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInfoActivity extends BaseActivity {
    public static final String KEY = "YOUR_KEY";
    /**
     * Request code for the frame-picking screen opened from the poster button; onActivityResult
     * only handles results carrying this code.
     */
    public static final int REQUEST_CODE = 308;
    BlurImageView backTheme;
    ImageView topTheme;
    EditText desEdit;
    Button sendBtn;
    AutoChangeLayout cateLayout;
    AutoChangeLayout tagLayout;
    VideoInfo videoInfo;
    public static final String LOCAL_CATE = "localCate";
    /**
     * Category chip clicked last; a second click on the same chip is ignored so the tag list is
     * not rebuilt.
     */
    View tempView;
    View tagParentLayout;
    Cate selectCate;
    /**
     * textList and bgLayoutList are filled in step by addCate, so index j in both refers to the
     * same category chip.
     */
    List<TextView> textList = new ArrayList<>();
    List<View> bgLayoutList = new ArrayList<>();
    /**
     * Request body shared by every send path: initView sets the base fields, the send button adds
     * title, cate, tags and extra, and the upload callbacks add or overwrite poster and url.
     */
    Map<String, Object> paramMap = new HashMap<>();
    /**
     * tags holds every tag name shown for the current category and is used for duplicate checks;
     * selectTags holds only the highlighted ones that get sent.
     */
    List<String> tags = new ArrayList<>();
    List<String> selectTags = new ArrayList<>();
    TextView linkText;
    View linkLayout;
    List<Cate> cateList;
    /**
     * Time of the last accepted send click, used to drop clicks less than 2000 ms apart.
     */
    long clickTime;
    /**
     * Upload state per upload id reported by the upload listener; the isAdd flag on an entry marks
     * that upload as cancelled.
     */
    Map<String, UploadInfo> uploadInfoMap = new HashMap<>();
    View editPoster;
    RelativeLayout themeParent;
    /**
     * First upload id seen in onUploadProgress, so closing the progress dialog knows which entry
     * to mark as cancelled.
     */
    String lastKey;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_info;
    }

    /**
     * Separator for the locally saved custom tags of a category, written by setLocalCate and split
     * by getLocalCate.
     */
    public static final String SPACE = ",";

    @Override
    protected void initialize() {
        // Works on a copy of the configured categories; when the config has none, the list stays
        // empty and no category chips are built.
        cateList = new ArrayList<>();
        if (DiuPinConfig.getDynamicConfig().getCates() != null) {
            cateList.addAll(DiuPinConfig.getDynamicConfig().getCates());
        }
        // May be null when the extra is absent; initView then shows an error and finishes.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("dpInfo");
    }

    /**
     * Handles the frame chosen on OneFrameActivity: the returned file path becomes the new poster
     * and is shown in both image views, the blurred one 200 ms later, as in initView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            final String path = data.getData().getPath();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageLoader.displayImage("file://" + path,backTheme);
                }
            },200);
            // Only videoInfo is changed here; paramMap keeps the poster set in initView until the
            // send button uploads the new file and overwrites it.
            videoInfo.setPoster(path);
            imageLoader.displayImage("file://" + path, topTheme);
        }
    }


    @Override
    protected void initView() {
        // Without video data nothing can be shown or sent, so the screen closes at once.
        if(videoInfo == null){
            showMsg("数据错误");
            finish();
        }else{
                    // For a local video the key sent as "extra" comes from DiuPinConfig.crc32 of
                    // the source path, worked out on a background thread; an exception is only
                    // printed and the key is left unset.
                    if (videoInfo.isLocal()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    videoInfo.setKey(DiuPinConfig.crc32(videoInfo.getSource_url()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    tagParentLayout =  findViewById(R.id.tagParentLayout);
                    linkLayout = findViewById(R.id.linkLayout);
                    themeParent = (RelativeLayout) findViewById(R.id.themeParent);
                    cateLayout = (AutoChangeLayout) findViewById(R.id.cateLayout);
                    tagLayout = (AutoChangeLayout) findViewById(R.id.tagLayout);
                    backTheme = (BlurImageView) findViewById(R.id.backTheme);
                    topTheme = (ImageView) findViewById(R.id.topTheme);
                    desEdit = (EditText) findViewById(R.id.desEdit);
                    linkText = (TextView) findViewById(R.id.linkText);

                    sendBtn = (Button) findViewById(R.id.sendBtn);
                    editPoster = findViewById(R.id.editPoster);
                    // The "add tag" chip is the first child of tagLayout; addTag inserts every
                    // later tag before it, so it stays last.
                    addTag("+添加标签", true);
                    if (videoInfo.isLocal()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageLoader.displayImage("file://"+videoInfo.getPoster(),backTheme);
                            }
                        },200);

                        imageLoader.displayImage("file://" + videoInfo.getPoster(), topTheme);
                        linkLayout.setVisibility(View.GONE);
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageLoader.displayImage(videoInfo.getPoster(),backTheme,options);
                            }
                        },200);
                        imageLoader.displayImage(videoInfo.getPoster(), topTheme,options);
                        linkLayout.setVisibility(View.VISIBLE);
                        linkText.setText(videoInfo.getSource_url());
                        desEdit.setText(videoInfo.getTitle());
                    }
                    editPoster.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A local file can be read directly, so its path goes to the frame
                            // picker as a one-element array; form 2 also sets the
                            // "action_play_load" action.
                            if (videoInfo.isLocal()) {
                                Intent intent = new Intent(that, OneFrameActivity.class);
                                String[] paths = new String[1];
                                paths[0] = videoInfo.getSource_url();
                                intent.putExtra("extra_video_paths", paths);
                                intent.putExtra("videoInfo", videoInfo);
                                if (videoInfo.getForm() == 2) {
                                    intent.setAction("action_play_load");
                                }
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                // A remote video is first resolved to playable stream URLs; a
                                // status other than 1 shows the server's error text instead.
                                RequestPlaySource requestPlaySource = new RequestPlaySource(videoInfo, that);
                                requestPlaySource.requestPlaySource(new RequestPlaySource.OnSourceListenr() {
                                    @Override
                                    public void onSource(Object object) {
                                        ParseUrl parseUrl = (ParseUrl) object;
                                        if (parseUrl.getS() == 1) {
                                            // Picks the first non-empty quality list in the order
                                            // sd, high, normal; for example with sd empty and high
                                            // holding two URLs, the two high URLs are passed. If
                                            // all three are empty, an empty array is passed.
                                            List<List<String>> lists = new ArrayList<List<String>>();
                                            lists.add(parseUrl.getD().getPlay_source().getSd());
                                            lists.add(parseUrl.getD().getPlay_source().getHigh());
                                            lists.add(parseUrl.getD().getPlay_source().getNormal());
                                            List<String> list = new ArrayList<String>();
                                            for (List<String> l : lists) {
                                                if (l != null && l.size() > 0) {
                                                    list = l;
                                                    break;
                                                }
                                            }
                                            String[] paths = new String[list.size()];
                                            for (int i = 0; i < list.size(); i++) {
                                                paths[i] = list.get(i);
                                            }
                                            Intent intent = new Intent(that, OneFrameActivity.class);
                                            intent.putExtra("extra_video_paths", paths);
                                            intent.putExtra("videoInfo", videoInfo);
                                            startActivityForResult(intent, REQUEST_CODE);
                                        } else {
                                            showMsg(parseUrl.getErr_str());
                                        }
                                    }
                                });
                            }
                        }
                    });

                    desEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Runs the same check as the chip clicks, so the send button is
                            // enabled only while title, category and tags are all valid.
                            sendBtn.setEnabled(check());
                        }
                    });
                    sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Debounce: a click within 2000 ms of the last accepted one returns
                            // early, so one tap cannot start two uploads.
                            if (System.currentTimeMillis() - clickTime < 2000) {
                                return;
                            }
                            clickTime = System.currentTimeMillis();
                            // selectCate is set by a category click before check() can enable this
                            // button, so it is not null here.
                            paramMap.put("title", desEdit.getText().toString().trim());
                            paramMap.put("cate", selectCate.getCate());
                            // Selected tags are joined with spaces and trimmed; for example
                            // ["funny", "cats"] gives "funny cats ", which is sent as "funny
                            // cats".
                            String tags = "";
                            for (int i = 0; i < selectTags.size(); i++) {
                                tags = tags + selectTags.get(i) + " ";
                            }

                            paramMap.put("tags", tags.trim());
                            debugError("paramMap = " + paramMap);
                            // Local videos must be uploaded before sending; remote videos already
                            // have a URL and may only need their replaced poster uploaded.
                            if (videoInfo.isLocal()) {
                                paramMap.put("extra", videoInfo.getKey());
                                // After a successful upload url is already in paramMap, so a later
                                // click (say after a failed send) posts again without uploading
                                // again.
                                if (paramMap.get("url") != null) {
                                    sendVideo();
                                } else {
                                    // isYasuo selects the upload route: 0 uses the QuPai uploader,
                                    // whose listener supplies the poster and video URLs; any other
                                    // value uses DiupinUploadFile, and sendVideo then calls the
                                    // matching endpoint.
                                    if(videoInfo.getIsYasuo() == 0){
                                        QuPai.startUpload(that, "" + System.currentTimeMillis(), paramMap.get("title").toString(), new File(videoInfo.getSource_url()), new File(videoInfo.getPoster()), new UploadListener(new OnComplteListener() {
                                            @Override
                                            public void onComplte(String poster, String url) {
                                                paramMap.put("poster", poster);
                                                paramMap.put("url", url);
                                                sendVideo();
                                            }
                                        }));
                                    }else{
                                       // Type 2 upload with the poster as background image and the
                                       // video as path; once finished, the same item holds the
                                       // values sent as poster and url.
                                       final  DiupinUploadUtil diupinUploadUtil = new DiupinUploadUtil();
                                        diupinUploadUtil.setType(2);
                                        diupinUploadUtil.setBgImage(videoInfo.getPoster());
                                        diupinUploadUtil.setPath(videoInfo.getSource_url());
                                        final List<DiupinUploadUtil> list = new ArrayList<DiupinUploadUtil>();
                                        list.add(diupinUploadUtil);
                                        final   DiupinUploadFile diupinUploadFile = new DiupinUploadFile(list);
                                        final UploadProgressDialog uploadProgressDialog = new UploadProgressDialog(that);
                                        // Closing the progress dialog cancels the running upload.
                                        uploadProgressDialog.setOnCloseListener(new UploadProgressDialog.OnCloseListent() {
                                            @Override
                                            public void onClose() {
                                                diupinUploadFile.cancel();
                                            }
                                        });
                                        // Progress feeds the dialog; success copies the uploaded
                                        // poster and video values into paramMap and sends, while
                                        // failure only dismisses the dialog and shows a message.
                                        diupinUploadFile.setOnUploadFileListener(new DiupinUploadFile.OnUploadFileListener() {
                                            @Override
                                            public void onUploadComplete(String localPath) {
                                                uploadProgressDialog.dismiss();
                                                paramMap.put("poster", list.get(0).getBgImage());
                                                paramMap.put("url", list.get(0).getPath());
                                                sendVideo();
                                            }

                                            @Override
                                            public void onUploadFailed() {
                                                uploadProgressDialog.dismiss();
                                                showMsg("视频上传失败");
                                            }

                                            @Override
                                            public void onUploading(long current, long max) {
                                                uploadProgressDialog.setMaxSize(max);
                                                uploadProgressDialog.setCurSize(current);
                                            }
                                        });
                                        uploadProgressDialog.show();
                                        diupinUploadFile.excute(1);
                                    }
                                }
                            } else {
                                // A poster that exists as a local file was picked through the
                                // frame picker and must be uploaded first; otherwise paramMap
                                // already holds the remote poster URL set at the end of initView.
                                File file = new File(videoInfo.getPoster());
                                if (file.exists()) {
                                    // Type 0 upload of the poster file alone; when it completes,
                                    // the item's path is sent as the poster.
                                    progressDialog.DialogCreate().show();
                                    DiupinUploadUtil diupinUploadUtil = new DiupinUploadUtil();
                                    diupinUploadUtil.setType(0);
                                    diupinUploadUtil.setPath(videoInfo.getPoster());
                                    final List<DiupinUploadUtil> list = new ArrayList<DiupinUploadUtil>();
                                    list.add(diupinUploadUtil);
                                    DiupinUploadFile diupinUploadFile = new DiupinUploadFile(list);
                                    diupinUploadFile.setOnUploadFileListener(new DiupinUploadFile.OnUploadFileListener() {
                                        @Override
                                        public void onUploadComplete(String localPath) {
                                            progressDialog.dismiss();
                                            paramMap.put("poster", list.get(0).getPath());
                                            paramMap.put("extra", videoInfo.getKey());
                                            paramMap.put("url", videoInfo.getSource_url());
                                            StatService.onEvent(that,"19","分享成功",1);
                                            sendVideo();
                                        }

                                        @Override
                                        public void onUploadFailed() {
                                            progressDialog.dismiss();
                                            showMsg("封面上传失败");
                                        }

                                        @Override
                                        public void onUploading(long current, long max) {
                                        }
                                    });
                                    diupinUploadFile.excute(1);
                                } else {
                                    // Poster is already remote, so key and source URL are added
                                    // and the video is sent without any upload.
                                    paramMap.put("extra", videoInfo.getKey());
                                    paramMap.put("url", videoInfo.getSource_url());
                                    StatService.onEvent(that,"19","分享成功",1);
                                    sendVideo();
                                }
                            }
                        }
                    });
                    // Category chips are built last, after sendBtn and tagParentLayout exist,
                    // because their click handlers use both.
                    addCate(cateList);

            // Base fields read from the video when the screen opens; type is 1 for a local video
            // and 2 for a remote one.
            paramMap.put("poster", videoInfo.getPoster());
            paramMap.put("poster_width", videoInfo.getPoster_width());
            paramMap.put("poster_height", videoInfo.getPoster_height());
            paramMap.put("duration", videoInfo.getDuration());
            paramMap.put("type", videoInfo.isLocal() ? 1 : 2);
        }

    }

    /**
     * Callback taking the poster and video URLs once an upload through UploadListener finishes.
     */
    public interface OnComplteListener {
        public void onComplte(String poster, String url);
    }

    /**
     * Records a new upload id with its completion callback; isAdd stays unset until the progress
     * dialog is closed for that id.
     */
    public void addUploadInfo(String key, OnComplteListener l) {
        UploadInfo info = new UploadInfo();
        info.setOnComplteListener(l);

        info.setKey(key);

        uploadInfoMap.put(key, info);
    }

    /**
     * Shows the progress dialog and posts paramMap, choosing the endpoint with the same isYasuo
     * test as the upload step; the result comes back in onHttpResponseListener.
     */
    public void sendVideo() {
        progressDialog.DialogCreate().show();
        if(videoInfo.getIsYasuo() == 0){
            VideoHttpManage.getInstance().sendVideo(paramMap, onHttpResponseListener);
        }else{
            VideoHttpManage.getInstance().sendYaShuoVideo(paramMap, onHttpResponseListener);
        }

    }

    /**
     * Handles the publish reply; the progress dialog is dismissed in every callback, and only a
     * status of 1 counts as success.
     */
    OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object object, boolean isCache) {
            progressDialog.dismiss();
            SendVideo sendVideo = (SendVideo) object;
            // On success the video files at LocalVideoActivity's output and watermark paths are
            // deleted, if present.
            if (sendVideo.getS() == 1) {
                File file = new File(LocalVideoActivity.outPath);
                if (file.exists()) {
                    file.delete();
                }

                File file2 = new File(LocalVideoActivity.waterMarkPath);
                if (file2.exists()) {
                    file2.delete();
                }
                // Copies the new id and the values actually sent back into videoInfo, so the
                // poster and url it now holds are the uploaded ones.
                videoInfo.setVid(sendVideo.getD().getVid());
                videoInfo.setPoster(paramMap.get("poster").toString());
                videoInfo.setSource_url(paramMap.get("url").toString());
                showMsg("发布成功");
                // Turns off the ad income introduction flag for the current user after publishing.
                DiuPinConfig.setShowAdincomeIntroduction(DiuPinConfig.getUserId(), false);
                finish();
              // Looks up each screen of the selection and send flow by simple class name in the
              // application's activity map and finishes any that is still there, then opens
              // MyVideoActivity in their place.
              if(application.getActivityMap().get(SendLinkActivity.class.getSimpleName()) != null){
                  ((Activity) application.getActivityMap().get(SendLinkActivity.class.getSimpleName())).finish();
              }
                if(application.getActivityMap().get(SendActivity.class.getSimpleName()) != null){
                    ((Activity) application.getActivityMap().get(SendActivity.class.getSimpleName())).finish();
                }
                if(application.getActivityMap().get(MyVideoActivity.class.getSimpleName()) != null){
                    ((Activity) application.getActivityMap().get(MyVideoActivity.class.getSimpleName())).finish();
                }
                if(application.getActivityMap().get(LocalVideoActivity.class.getSimpleName()) != null){
                    ((Activity) application.getActivityMap().get(LocalVideoActivity.class.getSimpleName())).finish();
                }
                if(application.getActivityMap().get(DVideoFileActivity.class.getSimpleName()) != null){
                    ((Activity)application.getActivityMap().get(DVideoFileActivity.class.getSimpleName())).finish();
                }
                if(application.getActivityMap().get(DVideoGalleryActivity.class.getSimpleName()) != null){
                    ((Activity)application.getActivityMap().get(DVideoGalleryActivity.class.getSimpleName())).finish();
                }
                goTargetActivity(MyVideoActivity.class);
            } else {
                showMsg(sendVideo.getErr_str());
            }
        }

        // Errors and lost connections only close the dialog; paramMap is kept, so the user can
        // press send again.
        @Override
        public void onError(String msg) {
            progressDialog.dismiss();
        }

        @Override
        public void onNetDisconnect() {
            progressDialog.dismiss();
        }
    };

    /**
     * Relays QuPai upload events to the progress dialog and to the completion callback, using
     * uploadInfoMap to ignore events for an upload the user cancelled.
     */
    class UploadListener implements QupaiUploadListener {
        OnComplteListener onComplteListener;
        /**
         * The dialog is created with the listener and shown from its constructor, so it is visible
         * as soon as the upload is started.
         */
        UploadProgressDialog uploadProgressDialog = new UploadProgressDialog(that);

        public UploadListener(OnComplteListener onComplteListener) {
            this.onComplteListener = onComplteListener;
            // Closing the dialog clears the QuPai upload task and marks the entry for lastKey as
            // cancelled, which makes later progress and completion events do nothing.
            uploadProgressDialog.setOnCloseListener(new UploadProgressDialog.OnCloseListent() {
                @Override
                public void onClose() {
                    QuPai.clearUploadTask(that);
                    UploadInfo info = uploadInfoMap.get(lastKey);
                    if (info != null) {
                        info.setIsAdd(true);
                    }
                }
            });
            uploadProgressDialog.show();
        }

        /**
         * Registers the upload id if progress never did, then, unless it was cancelled, dismisses
         * the dialog and passes the thumbnail and video URLs that QuPai derives from s1.
         */
        @Override
        public void onUploadComplte(String s, int i, String s1) {
            if (uploadInfoMap.get(s) == null) {
                addUploadInfo(s, onComplteListener);
            }
            if (!uploadInfoMap.get(s).getIsAdd()) {
                uploadProgressDialog.dismiss();
                if (uploadInfoMap.get(s).getOnComplteListener() != null) {
                    uploadInfoMap.get(s).getOnComplteListener().onComplte(QuPai.getThumbnailUrl(s1), QuPai.getVideoFileUrl(s1));
                }
            }
        }

        /**
         * An upload error is only logged and the dialog dismissed; paramMap gets no url, so the
         * next click uploads again.
         */
        @Override
        public void onUploadError(String s, int i, String s1) {
            debugError("onUploadError s = " + s);
            debugError("onUploadError s1 = " + s1);
            debugError("onUploadError i = " + i);
            uploadProgressDialog.dismiss();
        }

        /**
         * The first progress event for an id records it as lastKey and registers it; l is the
         * uploaded amount and l1 the total, shown only while not cancelled.
         */
        @Override
        public void onUploadProgress(String s, long l, long l1) {
            if (uploadInfoMap.get(s) == null) {
                lastKey = s;
                addUploadInfo(s, onComplteListener);
            }
            if (!uploadInfoMap.get(s).getIsAdd()) {
                debugError(s + "  已上传 = " + l);
                uploadProgressDialog.setMaxSize(l1);
                uploadProgressDialog.setCurSize(l);
            }
        }
    }

    /**
     * Send is allowed only with a trimmed title of at least 2 characters, a chosen category and at
     * least one selected tag; for example "a" with two tags gives false.
     */
    public boolean check() {
        if (desEdit.getText().toString().trim().length() < 2 || selectCate == null || selectTags == null || selectTags.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds one chip per category; the Cate is stored as the view tag so the click handler can
     * read it back.
     */
    public void addCate(List<Cate> cates) {
        for (final Cate cate : cates) {
            View view = getLayoutView(R.layout.item_tag_layout);
            final TextView tagText = (TextView) view.findViewById(R.id.tagText);
            View deleteView = view.findViewById(R.id.deleteView);
            final View bgLayout = view.findViewById(R.id.bgLayout);
            deleteView.setVisibility(View.GONE);
            tagText.setText(cate.getName());
            // Added at the same index in both lists, so the click loop can reset colour and
            // background of every chip by one index.
            textList.add(tagText);
            bgLayoutList.add(bgLayout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting works like a radio group: all chips go back to the inactive colour
                    // and enabled background, then the clicked one turns white with its background
                    // disabled.
                    if (tempView != v) {
                        tempView = v;
                        for (int j = 0; j < bgLayoutList.size(); j++) {
                            textList.get(j).setTextColor(getResources().getColor(R.color.disable_color));
                            bgLayoutList.get(j).setEnabled(true);
                        }
                        tagText.setTextColor(getResources().getColor(R.color.white));
                        bgLayout.setEnabled(false);

                        // Changing category clears the previously selected tags and rechecks the
                        // send button, which is now disabled because no tag is selected.
                        selectCate = (Cate) v.getTag();
                        tagParentLayout.setVisibility(View.VISIBLE);
                        // The tag row is rebuilt from scratch: the add chip first, then the
                        // category's server tags, then the tags saved on the device for it.
                        tagLayout.removeAllViews();
                        selectTags.clear();
                        sendBtn.setEnabled(check());
                        addTag("+添加标签", true);
                        tags.clear();
                        for (Cate.Tag t : cate.getTags()) {
                            tags.add(t.getTagname());
                            addTag(t.getTagname(), false);
                        }
                        // Returns null when nothing was saved for this category, so only server
                        // tags are shown.
                        String[] localCates = getLocalCate(cate);
                        if (localCates != null) {
                            for (int i = 0; i < localCates.length; i++) {
                                tags.add(localCates[i]);
                                addTag(localCates[i], false);
                            }
                        }
                    }

                }
            });
            view.setTag(cate);
            cateLayout.addView(view);
        }
    }

    /**
     * Reads the comma-joined custom tags saved under "localCate" plus the category name and tjId;
     * for example "a,b" gives ["a", "b"].
     */
    public String[] getLocalCate(Cate cate) {
        String str = DiuPinConfig.getStringByKey(LOCAL_CATE + cate.getName() + cate.getTjId());
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str.split(SPACE);
    }

    /**
     * Appends a typed tag to the current category's saved list; for example a stored "a" plus
     * input "b" becomes "a,b". With no category selected nothing is saved.
     */
    public void setLocalCate(String inputText) {
        if (selectCate != null) {
            String str = DiuPinConfig.getStringByKey(LOCAL_CATE + selectCate.getName() + selectCate.getTjId());
            if (TextUtils.isEmpty(str)) {
                DiuPinConfig.setStringByKey(LOCAL_CATE + selectCate.getName() + selectCate.getTjId(), inputText);
            } else {
                DiuPinConfig.setStringByKey(LOCAL_CATE + selectCate.getName() + selectCate.getTjId(), str + SPACE + inputText);
            }
        }
    }


    /**
     * Adds a chip that is not preselected.
     */
    public void addTag(final String tag, boolean isInput) {
        addTag(tag, isInput, false);
    }

    /**
     * isInput builds the "add tag" chip, which opens a dialog for a new tag; otherwise an ordinary
     * selectable tag is built, and isCheck makes it start selected.
     */
    public void addTag(final String tag, boolean isInput, boolean isCheck) {
        View view = getLayoutView(R.layout.item_tag_layout);
        final TextView tagText = (TextView) view.findViewById(R.id.tagText);
        View deleteView = view.findViewById(R.id.deleteView);
        final View bgLayout = view.findViewById(R.id.bgLayout);
        deleteView.setVisibility(View.GONE);
        tagText.setText(tag);
        if (isInput) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddTagWindow addTagWindow = new AddTagWindow(that);
                    addTagWindow.setOnInputListener(new AddTagWindow.OnInputListener() {
                        @Override
                        public void onInput(String inputText) {
                            // A typed tag equal to a tag already shown is rejected with a message
                            // and neither saved nor added.
                            for (String t : tags) {
                                if (t.equals(inputText)) {
                                    showMsg("该标签已经存在");
                                    return;
                                }
                            }
                            // New tags are saved for the category and added already selected,
                            // since the user just typed them.
                            setLocalCate(inputText);
                            addTag(inputText, false, true);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                    addTagWindow.create();
                    addTagWindow.show();
                }
            });
            // The add chip is appended at the end of the row.
            tagLayout.addView(view);
        } else {
            // Every ordinary chip is recorded in tags, so the add dialog can reject a repeat of
            // it.
            tags.add(tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view tag holds the selection state, 0 or 1; a click flips it and adds
                    // the tag to selectTags or removes it.
                    int isSelect = (Integer) v.getTag();

                    if (isSelect == 0) {
                        tagText.setTextColor(getResources().getColor(R.color.white));
                        bgLayout.setEnabled(false);
                        v.setTag(1);
                        selectTags.add(tag);
                    } else {
                        tagText.setTextColor(getResources().getColor(R.color.text_shallow_content));
                        bgLayout.setEnabled(true);
                        v.setTag(0);
                        selectTags.remove(tag);
                    }
                    sendBtn.setEnabled(check());
                }
            });
            // Every ordinary chip starts unselected, so the cast in the click handler always finds
            // an Integer.
            view.setTag(0);
            // Inserted just before the last child, the add chip: from [add], adding "x" gives [x,
            // add] and then "y" gives [x, y, add].
            tagLayout.addView(view, tagLayout.getChildCount() - 1);
            // Preselecting sets the same state a click would, then rechecks whether send can be
            // enabled.
            if (isCheck) {
                tagText.setTextColor(getResources().getColor(R.color.white));
                bgLayout.setEnabled(false);
                view.setTag(1);
                selectTags.add(tag);
                sendBtn.setEnabled(check());

            }
        }
    }
}
