/*
 * Shows one list row per video folder and lets the user open a folder's gallery. The folder and
 * video lists come from the launching intent's "video_list" and "dir_list" extras. When either
 * extra is missing, they come instead from an ImportVideo scan of the device, run behind a
 * progress dialog. Both routes end in applyData, which puts the lists in a DVideoFileAdapter. A
 * tap reads the lists back from that adapter and starts DVideoGalleryActivity for request 200; a
 * RESULT_OK reply to that request is handed unchanged to this activity's caller before it closes.
 */
package com.lorvinex.diupin.video.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.trim.VideoDirBean;
import com.duanqu.qupai.trim.VideoInfoBean;
import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.view.TextDialog;

import java.util.ArrayList;

public class DVideoFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String BACK_VIDEO_PATH = "videoPath";
    public static final String BACK_THUMB_PATH = "thumbPath";
    public static final String BACK_DURATION = "duration";
    public static final String BACK_IS_SQUARE = "isSquare";

    private ListView dirListView;
    private View emptyView;
    private TextView emptyText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvideo_file);
        dirListView = (ListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.gallery_group_empty_view);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.qupai_import_empty_message);
        dirListView.setOnItemClickListener(this);
        // Both extras must be present to skip the scan; if either is null, the device is searched
        // again.
        ArrayList<VideoInfoBean> dataList = (ArrayList<VideoInfoBean>)getIntent().getSerializableExtra("video_list");
        ArrayList<VideoDirBean> dirList = (ArrayList<VideoDirBean>)getIntent().getSerializableExtra("dir_list");
        if (dataList == null || dirList == null){
            findLocalVideos();
        } else {
            dirListView.setEmptyView(emptyView);
            applyData(dataList, dirList);
        }

    }

    private void findLocalVideos(){
        // The dialog is built now but shown from onStart, which ImportVideo calls before its
        // background query, and dismissed in onComplete once the lists are ready.
        final TextDialog.Builder cImportBuilder = new TextDialog.Builder(DVideoFileActivity.this)
                .setMessage("正在读取本地视频..");
        final TextDialog dialog = cImportBuilder.create();
        ImportVideo cImportVideo = new ImportVideo(DVideoFileActivity.this);
        cImportVideo.setImportListener(new ImportVideo.ImportListener() {
            @Override
            public void onComplete(ArrayList dataList, ArrayList dirList) {
                dialog.dismiss();
                // Attaching the empty view only after the scan keeps the empty message from being
                // tied to the list while the dialog is still up.
                dirListView.setEmptyView(emptyView);
                applyData(dataList,dirList);
            }

            @Override
            public void onStart() {
                dialog.show();
            }
        });
        // start does nothing unless a listener is set, so the listener must be attached first, as
        // it is above.
        cImportVideo.start();
    }

    @Override
    public void goBack(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initialize() {

    }

    /**
     * A null list leaves the ListView's current adapter, if any, in place.
     */
    private void applyData(ArrayList dataList, ArrayList dirList){
        if (dataList != null && dirList != null){
            DVideoFileAdapter dirAdapter = new DVideoFileAdapter(DVideoFileActivity.this, dataList,dirList);
            dirListView.setAdapter(dirAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 200:
                // A result for request 200 is forwarded only on RESULT_OK, with the same data
                // Intent, and this activity then closes so its caller receives it directly; any
                // other result code leaves this list open.
                if (resultCode == RESULT_OK){
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DVideoFileAdapter adapter = (DVideoFileAdapter) parent.getAdapter();
        ArrayList<VideoInfoBean> dataList =  adapter.getDataList();
        ArrayList<VideoDirBean> dirList = adapter.getDirList();
        Intent in = new Intent(DVideoFileActivity.this,DVideoGalleryActivity.class);
        // The folder path is the folder's sample file path cut at its last slash: "/a/b/c.mp4"
        // gives "/a/b".
        String dirPath =dirList.get(position).getFilePath().substring(0,dirList.get(position).getFilePath().lastIndexOf("/"));
        in.putExtra("dirPath",dirPath);
        // The whole video list is passed; the gallery keeps only the videos whose parent folder
        // name equals dirName.
        in.putExtra("dataList", dataList);
        in.putExtra("dirName", dirList.get(position).getDirName());
        in.putExtra("videoCount", adapter.getVideoNum(position));
        startActivityForResult(in,200);
    }
}
