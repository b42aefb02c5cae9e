/*
 * Builds and publishes a post of one of three kinds (video, image or text), chosen by the int
 * extra under TYPE. initialize builds the pop-up menus; initView binds the views, seeds one
 * default tag for the kind and calls setListener. Chosen media, tags and a topic come back through
 * onActivityResult, which fills imagePath, cover_url, selectTagList and talkInfo. The send click
 * validates the input and uploads any media file, and send() runs only after that, adding desc,
 * tag and topic_id to the shared paramsMap before posting it.
 */
package com.lorvinex.diupin.send;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.SendDiupin;
import com.lorvinex.diupin.entity.TalkList;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.image.ImageGalleryActivity;
import com.lorvinex.diupin.image.PhoneConfirmActivity;
import com.lorvinex.diupin.until.BitmapCondense;
import com.lorvinex.diupin.video.qupai.QuPai;
import com.lorvinex.diupin.video.qupai.RecordResult;
import com.lorvinex.diupin.view.AutoChangeLayout;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;
import com.lorvinex.diupin.view.BottomMenu.SelectPicMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑页面
 *
 */
public class EditDiuPinActivity extends BaseActivity {
    /**
     * Intent extra key for the post kind; 0, the default when it is absent, makes initView finish
     * the screen, and any other value besides 1 or 2 is handled as text.
     */
    public static final String TYPE = "type";
    public static final int VIDEO_TYPE = 1;
    public static final int IMAGE_TYPE = 2;
    public static final int TEXT_TYPE = 3;
    /**
     * Upper limit on chosen tags; when the list reaches it, the add-tag button is hidden.
     */
    public static final int MAX_TAG_SIZE = 5;

    private static final int REQUEST_IMPORT_VIDEO = 5;
    /**
     * Request code for the QuPai recording page; onActivityResult reads a RecordResult only when
     * it returns RESULT_OK.
     */
    private static final int REQUEST_QUPAI_RECORD = 11;

    /**
     * The edited tag list is matched in onActivityResult by result code 1059, not by this request
     * code.
     */
    private static final int REQUEST_SELECT_TAG = 7;
    /**
     * Request code for SelectTalkActivity; the result is used only with result code 1041 and a
     * non-null intent.
     */
    private static final int REQUEST_SELECT_TALK = 8;

    /**
     * 添加视频
     */
    ScreenMenu selectVideoMenu;
    /**
     * Shown on a long press of the chosen media; its single entry clears the selection.
     */
    ScreenMenu deleteMenu;
    /**
     * Image menu; its camera capture comes back as request 20, and getFileImageName supplies the
     * path handed on for confirmation.
     */
    SelectPicMenu selectImageMenu;

    View addImageBtn;  //添加图片按钮
    View addTagBtn;    //添加标签按钮
    View sendDiupinBtn;  //发布滴频
    EditText diupinEditText;   //内容
    View imageVideoLayout;
    View imageParentLayout;   //已经选择的图片视频布局
    ImageView selectImage;    //已经选择的图片
    ImageView talkIcon;
    View videoPlayBtn;  //视频图标
    TextView actionTitle;  //标题
    /**
     * Local path of the chosen image, or of the recorded video for video posts; set to "" on
     * delete, and the send check treats empty or null as nothing chosen.
     */
    String imagePath;    //图片在本地的路径
    AutoChangeLayout tagLayout;  //标签布局

    /**
     * Local path of the video's first thumbnail, set by initVideo and given to the uploader as the
     * background image.
     */
    String cover_url;  //视频封面
    View talkLayout;

    /**
     * Topic applied to the text last time; initTalk looks for its #name# marker to swap it for a
     * new one.
     */
    TalkList.TalkInfo tempTalkInfo;
    int type;          //编辑的类型:视频、图片或文本
    TextView talkName;  //话题名称
    /**
     * Request parameters collected across the screen: width, height and duration from the media
     * loaders, content_type and url from the send click, and desc, tag and topic_id in send(). One
     * map lives for the whole activity, so keys from an earlier attempt stay unless overwritten or
     * removed.
     */
    Map<String, String> paramsMap;
    /**
     * Topic currently chosen; send() attaches its id only while the text still starts with its
     * marker.
     */
    TalkList.TalkInfo talkInfo;

    //记录选择了哪些标签
    ArrayList<String> selectTagList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_diupin;
    }

    @Override
    protected void initialize() {
        paramsMap = new HashMap<>();
        // 0 when the extra is missing, which initView treats as no kind chosen.
        type = getIntent().getIntExtra(TYPE, 0);
        selectVideoMenu = new ScreenMenu(this);
        selectVideoMenu.setAdapter(new SelectAdapter(this,
                new String[]{"拍摄视频", "本地选择"}, true));
        selectVideoMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens QuPai's recorder, whose result arrives under
                // REQUEST_QUPAI_RECORD.
                if (position == 0) {
                    QuPai.showRecordPage(EditDiuPinActivity.this,REQUEST_QUPAI_RECORD);
                }
            }
        });
        selectVideoMenu.create();

        selectImageMenu = new SelectPicMenu(this);
        selectImageMenu.setIsOperate(true);
        selectImageMenu.create();


        deleteMenu = new ScreenMenu(this);
        deleteMenu.setAdapter(new SelectAdapter(this, new String[]{"删除"}, true));
        deleteMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Returns the preview to its empty state and clears imagePath, so the send
                    // check again asks for media.
                    videoPlayBtn.setVisibility(View.GONE);
                    selectImage.setVisibility(View.GONE);
                    imageParentLayout.setVisibility(View.GONE);
                    addImageBtn.setVisibility(View.VISIBLE);
                    imagePath = "";
                }
            }
        });
        deleteMenu.create();
    }

    @Override
    protected void initView() {
        // Without a kind, no views are looked up and setListener never runs; finish() closes the
        // screen.
        if (type == 0) {
            showMsg("请先选择需要发布的类型");
            finish();
        } else {
            actionTitle = (TextView) findViewById(R.id.action_title);
            imageVideoLayout = findViewById(R.id.imageVideoLayout);
            selectImage = (ImageView) findViewById(R.id.selectImage);
            videoPlayBtn = findViewById(R.id.videoPlayBtn);
            addImageBtn = findViewById(R.id.addImageBtn);
            imageParentLayout = findViewById(R.id.imageParentLayout);
            tagLayout = (AutoChangeLayout) findViewById(R.id.tagLayout);
            addTagBtn = findViewById(R.id.addTagBtn);
            talkLayout = findViewById(R.id.talkLayout);
            talkName = (TextView) findViewById(R.id.talkName);
            sendDiupinBtn = findViewById(R.id.sendDiupinBtn);
            diupinEditText = (EditText) findViewById(R.id.diupinEditText);
            talkIcon = (ImageView) findViewById(R.id.talkIcon);
            if (type == VIDEO_TYPE) { //选择了视频
                actionTitle.setText("发布视频");
                imageVideoLayout.setVisibility(View.VISIBLE);
                // Each kind starts with one default tag; addTag only builds the view, so the tag
                // is also added to selectTagList by hand.
                addTag("短视频");
                selectTagList.add("短视频");
            } else if (type == IMAGE_TYPE) {//选择了图片
                actionTitle.setText("发布图片");
                imageVideoLayout.setVisibility(View.VISIBLE);
                addTag("图片");
                selectTagList.add("图片");
            } else {//选择了文本
                actionTitle.setText("发布段子");
                imageVideoLayout.setVisibility(View.GONE);
                addTag("吐槽");
                selectTagList.add("吐槽");
            }
            // Listeners are attached last because every handler uses the views looked up above.
            setListener();
        }
    }


    /**
     * Must run after initView has looked up the views, since each handler reads those fields.
     */
    public void setListener() {
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text posts do nothing here; their media layout was hidden in initView.
                if (type == VIDEO_TYPE) {//短视频
                    selectVideoMenu.show();
                } else if (type == IMAGE_TYPE) {//图片
                    selectImageMenu.show();
                }
            }
        });


        //长按删除
        imageParentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteMenu.show();
                // Returning true consumes the long press so the preview click does not also fire.
                return true;
            }
        });

        //点击查看图片或视频
        imageParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image posts open the gallery with a one-item list; video posts play the local
                // file in imagePath.
                if (type == IMAGE_TYPE) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(imagePath);
                    Intent intent = new Intent(EditDiuPinActivity.this, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("images", imageList);
                    startActivity(intent);
                } else if (type == VIDEO_TYPE) {
                    Intent intent = new Intent(EditDiuPinActivity.this, VideoViewActivity.class);
                    intent.putExtra("path", imagePath);
                    startActivity(intent);
                }
            }
        });

        addTagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditDiuPinActivity.this, SelectTagActivity.class);
                // Passes the current tags as selectList; the edited list returns under the same
                // key.
                intent.putExtra("selectList", selectTagList);
                startActivityForResult(intent, REQUEST_SELECT_TAG);
            }
        });

        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditDiuPinActivity.this, SelectTalkActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_TALK);
            }
        });

        sendDiupinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否选择了图片
                if (type == IMAGE_TYPE && TextUtils.isEmpty(imagePath)) {
                    // Checks run in order (media, text length, tags), and each failure shows a
                    // message and returns before the progress dialog appears.
                    showMsg("请选择图片");
                    return;
                }
                //判断用户是否选择了视频
                if (type == VIDEO_TYPE && TextUtils.isEmpty(imagePath)) {
                    showMsg("请选择视频");
                    return;
                }

                //判断编辑文本是否少于5个字
                String editContent = diupinEditText.getText().toString().trim();
                // Length is counted after trim, so "  abcd " (4 chars) fails, and a #topic# prefix
                // counts toward the five.
                if (editContent.length() < 5) {
                    showMsg("最少需要输入5个字符");
                    return;
                }

                // The list can reach zero because tapping a tag chip removes it.
                if (selectTagList.size() == 0) {
                    showMsg("最少需要选择一个标签");
                    return;
                }

                // The dialog stays up until an upload fails or the HTTP callback in send()
                // dismisses it.
                progressDialog.DialogCreate().show();
                if (type == IMAGE_TYPE) {//上传图片
                    // GIF images go out as content_type 4 and other images as 2; video uses 1 and
                    // text 3.
                    if (BitmapCondense.isGif(imagePath)) {
                        //gif图片
                        paramsMap.put("content_type", "4");
                    } else {
                        //普通图片
                        paramsMap.put("content_type", "2");
                    }
                    // Single-file upload; the returned cacheFilePath becomes url, and send() runs
                    // only from this callback, so the post always follows a finished upload.
                    DiupinUploadFile diupinUploadFile = new DiupinUploadFile(imagePath);
                    diupinUploadFile.setOnUploadFileListener(new DiupinUploadFile.OnUploadFileListener() {
                        @Override
                        public void onUploadComplete(String cacheFilePath) {
                            paramsMap.put("url", cacheFilePath);
                            debugError("paramsMap = " + paramsMap.toString());
                            send();
                        }

                        @Override
                        public void onUploadFailed() {
                            progressDialog.dismiss();
                            showMsg("图片上传失败");
                        }

                        @Override
                        public void onUploading(long curSize, long maxSize) {

                        }
                    });
                    diupinUploadFile.excute(0);
                } else if (type == VIDEO_TYPE) {
                    paramsMap.put("content_type", "1");
                    List<DiupinUploadUtil> list = new ArrayList<DiupinUploadUtil>();
                    // The video path and its cover path travel together in one DiupinUploadUtil of
                    // type 2.
                    DiupinUploadUtil diupinUploadUtil = new DiupinUploadUtil();
                    diupinUploadUtil.setPath(imagePath);
                    diupinUploadUtil.setBgImage(cover_url);
                    diupinUploadUtil.setType(2);
                    list.add(diupinUploadUtil);
                    DiupinUploadFile diupinUploadFile = new DiupinUploadFile(list);
                    diupinUploadFile.setOnUploadFileListener(new DiupinUploadFile.OnUploadFileListener() {
                        @Override
                        public void onUploadComplete(String cacheFilePath) {
                            // url and cover_url are read back from the list item given to the
                            // uploader, not from the callback argument.
                            paramsMap.put("cover_url", list.get(0).getBgImage()); //封面
                            paramsMap.put("url", list.get(0).getPath()); //视频
                            debugError("paramsMap = " + paramsMap.toString());
                            send();
                        }

                        @Override
                        public void onUploadFailed() {
                            progressDialog.dismiss();
                            showMsg("视频上传失败");
                        }

                        @Override
                        public void onUploading(long curSize, long maxSize) {

                        }
                    });
                    diupinUploadFile.excute(1);
                } else {
                    //文字类型
                    paramsMap.put("content_type", "3");
                    // Text posts skip the upload and post at once.
                    send();
                }
            }
        });
    }


    /**
     * 添加标签
     *
     * @param tag
     */
    public void addTag(String tag) {
        // Inflates a tag chip; tapping it removes both its view and its entry in selectTagList,
        // then shows or hides the add-tag button.
        final View view = getLayoutView(R.layout.item_tag_layout);
        TextView tagText = (TextView) view.findViewById(R.id.tagText);
        tagText.setText(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops only the first equal entry, so each duplicate tag needs its
                // own tap.
                selectTagList.remove(tag);
                tagLayout.removeView(v);
                //达到5个标签隐藏添加标签按钮
                if (selectTagList.size() < 5) {
                    // The literal 5 here matches MAX_TAG_SIZE.
                    addTagBtn.setVisibility(View.VISIBLE);
                } else {
                    addTagBtn.setVisibility(View.GONE);
                }
            }
        });
        // Index childCount-1 places the chip before the current last child; with 3 chips plus one
        // trailing child, the new chip takes index 3 and the trailing child moves to 4.
        tagLayout.addView(view, tagLayout.getChildCount() - 1);
    }


    @Override
    public void onActivityResult(int requestCode, int arg1, Intent arg2) {
        super.onActivityResult(requestCode, arg1, arg2);
        // The branches are tried in order and the first match wins; request 10 with result 2
        // carries the picked image paths.
        if (requestCode == 10 && arg1 == 2 && arg2 != null) {
            //获取选择的图片
            ArrayList<String> pathList = arg2.getStringArrayListExtra("paths");
            // An empty list leaves the current selection unchanged.
            if (pathList.size() == 0) {
                return;
            }
            initImage(pathList.get(0));
        } else if (requestCode == 20 && arg1 == -1) {
            //调用系统相机获取照片
            Intent intent = new Intent(EditDiuPinActivity.this, PhoneConfirmActivity.class);
            // The camera photo's path goes to PhoneConfirmActivity, whose answer comes back under
            // request 10.
            intent.putExtra("path", selectImageMenu.getFileImageName());
            startActivityForResult(intent, 10);
        } else if (arg1 == 1 && arg2 != null) {
            //返回的图片路径
            String path = arg2.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                initImage(path);
            }
        } else if (requestCode == REQUEST_SELECT_TALK && arg1 == 1041 && arg2 != null) {
            // A null talkInfo leaves the current topic and text untouched.
            talkInfo = (TalkList.TalkInfo) arg2.getSerializableExtra("talkInfo");
            if (talkInfo != null) {
                initTalk(talkInfo);
            }

        } else if (requestCode == REQUEST_IMPORT_VIDEO && arg1 == RESULT_OK) {

        } else if (requestCode == REQUEST_QUPAI_RECORD && arg1 == RESULT_OK) {
            //录制视频返回
            RecordResult result = QuPai.getRecordResult(this, arg2);
            String path = result.getPath();
            String[] thumbs = result.getThumbnail();
            long duration = result.getDuration();
            Log.i("Ellison", "onActivityResult: path=" + path + ", thumbs.length=" + thumbs.length + ", thumbs[0]=" + thumbs[0] + ", duration=" + duration);
            // Only the first thumbnail is used as the cover; the duration in seconds is stored as
            // a parameter.
            initVideo(path, result.getDurationSecond(), thumbs[0]);
        } else if (arg1 == 1059 && arg2 != null) {
            //修改标签
            selectTagList = arg2.getStringArrayListExtra("selectList");
            // Removes every child except the last one and rebuilds the chips from the returned
            // list, keeping the view order that addTag relies on.
            tagLayout.removeViews(0, tagLayout.getChildCount() - 1);
            for (String tag : selectTagList) {
                addTag(tag);
            }
            // Hidden at MAX_TAG_SIZE or more, so a returned list of 5 leaves no way to add a sixth
            // from here.
            if (selectTagList.size() >= MAX_TAG_SIZE) {
                addTagBtn.setVisibility(View.GONE);
            } else {
                addTagBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化关联
     *
     * @param talkInfo
     */
    public void initTalk(TalkList.TalkInfo talkInfo) {
        // Puts #name# in front of the text, or swaps the earlier topic's marker for the new one:
        // "hello" with topic A gives "#A#hello"; choosing B then gives "#B#hello"; text that
        // starts with "#" but lacks the old marker gets the new one in front.
        String text = diupinEditText.getText().toString().trim();
        String textTalk = "#" + talkInfo.getName() + "#";
        if (text.length() > 0) {
            if (text.startsWith("#")) {
                if (tempTalkInfo == null) {
                    diupinEditText.setText(textTalk + diupinEditText.getText().toString());
                } else {
                    if (text.indexOf("#" + tempTalkInfo.getName() + "#") != -1) {
                        // String.replace changes every occurrence of the old marker and works on
                        // the trimmed text.
                        diupinEditText.setText(text.replace("#" + tempTalkInfo.getName() + "#", textTalk));
                    } else {
                        diupinEditText.setText(textTalk + diupinEditText.getText().toString());
                    }
                }
            } else {
                diupinEditText.setText(textTalk + diupinEditText.getText().toString());
            }

        } else {
            diupinEditText.setText(textTalk);
        }
        // Remembered so the next choice can find and replace this marker.
        tempTalkInfo = talkInfo;
        // Moves the cursor to the end after the text is rewritten.
        diupinEditText.setSelection(diupinEditText.getText().toString().length());

    }

    /**
     * 初始化图片数据
     *
     * @param path
     */
    public void initImage(String path) {
        // Shows the image preview with the play icon hidden and the add button gone.
        imageParentLayout.setVisibility(View.VISIBLE);
        selectImage.setVisibility(View.VISIBLE);
        videoPlayBtn.setVisibility(View.GONE);
        addImageBtn.setVisibility(View.GONE);
        imagePath = path;
        imageLoader.displayImage("file://" + imagePath, selectImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                paramsMap.put("width", loadedImage.getWidth() + "");
                paramsMap.put("height", loadedImage.getHeight() + "");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 初始化视频信息
     */
    public void initVideo(String path, int time, String coverPath) {
        // Same preview as an image, but with the play icon shown; the thumbnail stands in for the
        // video.
        imageParentLayout.setVisibility(View.VISIBLE);
        selectImage.setVisibility(View.VISIBLE);
        videoPlayBtn.setVisibility(View.VISIBLE);
        addImageBtn.setVisibility(View.GONE);
        // Duration in whole seconds, stored as a string.
        paramsMap.put("duration", time + "");
        imagePath = path;
        cover_url = coverPath;
        // width and height here come from the cover bitmap, not from the video file.
        imageLoader.displayImage("file://" + coverPath, selectImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                paramsMap.put("width", loadedImage.getWidth() + "");
                paramsMap.put("height", loadedImage.getHeight() + "");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    /**
     * 发布滴频
     */
    public void send() {
        // Strips the topic marker from desc only when the text starts with it: "#A# nice day"
        // becomes " nice day", because the replace runs after trim.
        String content = diupinEditText.getText().toString().trim();
        if (talkInfo != null && content.startsWith("#" + talkInfo.getName() + "#")) {
            paramsMap.put("desc", content.replace("#" + talkInfo.getName() + "#", ""));
        } else {
            paramsMap.put("desc", content);
        }

        // Tags are joined with commas: ["a", "b"] gives "a b ", then trim and replace give "a,b".
        String tags = "";
        for (String tag : selectTagList) {
            tags += tag + " ";
        }
        tags = tags.trim().replace(" ", ",");
        paramsMap.put("tag", tags);
        // topic_id is removed when the marker was edited out, so an id set by an earlier attempt
        // does not stay in the reused map.
        if (talkInfo != null) {
            if (content.startsWith("#" + talkInfo.getName() + "#")) {
                paramsMap.put("topic_id", talkInfo.getId() + "");
            } else {
                paramsMap.remove("topic_id");
            }
        }
        debugError("paramsMap = " + paramsMap.toString());
        // The whole map is posted; the response object is cast to SendDiupin.
        DiuPinHttpManage.getInstance().sendDiupin(paramsMap, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object o, boolean isCache) {
                progressDialog.dismiss();
                SendDiupin sendDiupin = (SendDiupin) o;
                // Only s == 1 counts as success and closes the editor; any other value shows
                // err_str and keeps the editor open.
                if (sendDiupin.getS() != 1){
                    showMsg(sendDiupin.getErr_str());
                } else{
                    showMsg("发布成功");
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                // Errors and lost connections only close the dialog, leaving the input in place
                // for another try.
                progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }
        });
    }
}
