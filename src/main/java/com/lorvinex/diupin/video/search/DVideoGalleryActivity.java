/*
 * Shows the videos of one folder in a grid split into date sections and opens a tapped video in
 * LocalVideoActivity. onCreate filters the passed "dataList" down to entries whose parent folder
 * name equals the "dirName" extra. initControls then turns each entry into a DGridItem labelled
 * with its formatted add date. Those items, held in mGirdList, back ImageAdapter, which a
 * SimpleSectionedGridAdapter wraps with a header at the first index of each new date label. The
 * activity registers itself with DiuPinApplication under its class name on create and removes that
 * entry on destroy.
 */
package com.lorvinex.diupin.video.search;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.duanqu.qupai.trim.CacheActivity;
import com.duanqu.qupai.trim.GridItem;
import com.duanqu.qupai.trim.VideoGalleryActivity;
import com.duanqu.qupai.trim.VideoInfoBean;
import com.duanqu.qupai.widget.astickyheader.SimpleSectionedGridAdapter;
import com.duanqu.qupai.widget.astickyheader.ui.PinnedSectionGridView;
import com.duanqu.qupai.widget.astickyheader.ui.SquareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.video.LocalVideoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

public class DVideoGalleryActivity extends CacheActivity {

    private GridView grid;
    private ImageAdapter mAdapter;
    private String dirName;
    private ArrayList<VideoInfoBean> videoList = new ArrayList<VideoInfoBean>();
    /**
     * Grid items in display order; ImageAdapter's positions and the click handler's index both
     * point into this list.
     */
    private List<DGridItem> mGirdList = new ArrayList<DGridItem>();
    /**
     * Maps each date label to the index of its first item; it is used only to tell whether a label
     * already has a header.
     */
    private Map<String, Integer> sectionMap = new HashMap<String,Integer>();
    private List<String> mHeaderNames = new ArrayList<String>();
    private List<Integer> mHeaderPositions = new ArrayList<Integer>();
    private ArrayList<SimpleSectionedGridAdapter.Section> sections = new ArrayList<SimpleSectionedGridAdapter.Section>();
    private ImageLoader cImgLoader;
    private DisplayImageOptions cImgOptions;
    DiuPinApplication application;
    private Point mPoint = new Point(0, 0);

    /**
     * Running item index used while placing headers in initControls.
     */
    private int section = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvideo_gallery);
        application = (DiuPinApplication) getApplication();
        application.addActivity(getClass().getSimpleName(), DVideoGalleryActivity.this);
        dirName = getIntent().getStringExtra("dirName");
        ArrayList<VideoInfoBean> dataList = (ArrayList<VideoInfoBean>) getIntent().getSerializableExtra("dataList");
        // videoList must be filled before initControls builds the grid from it; with no data the
        // grid stays empty.
        if (dataList != null && dataList.size() > 0)
            SortVideoListByName(dirName,dataList);
        cImgLoader = ImageLoader.getInstance();
        cImgOptions = application.imageOption();
        initView();
        initControls();
    }

    public void goBack(View view) {
        finish();
    }

    private void SortVideoListByName(String dirName,ArrayList<VideoInfoBean> list){
        if (list != null && list.size() > 0){
            for (int i = 0;i<list.size();i++){
                VideoInfoBean vb = list.get(i);
                // The folder name is the second-to-last path segment: "/a/b/c.mp4" splits into "",
                // "a", "b", "c.mp4", giving "b".
                String[] dir = vb.getFilePath().split("/");
                String curDir = dir[dir.length - 2];
                if (curDir.equals(dirName)){
                    videoList.add(vb);
                }
            }
        }
    }
    private void initView(){
        TextView title = (TextView) findViewById(R.id.action_bar_title);
        title.setText(dirName);
    }

    private void initControls(){
        grid = (PinnedSectionGridView) findViewById(R.id.grid);
        for (int i = 0;i<videoList.size();i++){
            VideoInfoBean videoInfoBean = videoList.get(i);
            String filePath = videoInfoBean.getFilePath();

            int duration = videoInfoBean.getDuration();
            int origId = videoInfoBean.getOrigId();
            long times = videoInfoBean.getAddTime();
            int type = videoInfoBean.getType();
            DGridItem mGridItem = new DGridItem(filePath,duration,origId,type,paserTimeToYM(times));
            mGridItem.setThumbPath(videoInfoBean.getThumbnailPath());
            mGirdList.add(mGridItem);
        }
        // Headers are placed in list order: labels A, A, B, A give headers at indexes 0 and 2
        // only, since a label already in sectionMap gets no second header.
        ListIterator<DGridItem> girdListIterator = mGirdList.listIterator();
        while (girdListIterator.hasNext()) {
            GridItem gridItem = girdListIterator.next();
            String time = gridItem.getTime();
            if (!sectionMap.containsKey(time)) {
                mHeaderNames.add(time);
                mHeaderPositions.add(section);
                sectionMap.put(time, section);
            }
            section++;
        }
        mAdapter = new ImageAdapter();

        for (int i = 0; i< mHeaderPositions.size(); i++){
            sections.add(new SimpleSectionedGridAdapter.Section(mHeaderPositions.get(i),mHeaderNames.get(i)));
        }
        // The sectioned adapter wraps ImageAdapter and is given the header positions as indexes of
        // ImageAdapter's items.
        SimpleSectionedGridAdapter sectionedGridAdapter = new SimpleSectionedGridAdapter(DVideoGalleryActivity.this,mAdapter,R.layout.item_header_qupai_gallery_video,R.id.header_layout,R.id.header);
        sectionedGridAdapter.setGridView(grid);
        sectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedGridAdapter.Section[0]));
        grid.setAdapter(sectionedGridAdapter);
        grid.setOnItemClickListener(gridItemListener);
    }

    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up by row id, which ImageAdapter.getItemId sets to the item's
            // index in mGirdList.
            DGridItem dGridItem = mGirdList.get((int) id);
            String path = dGridItem.getPath();
            VideoInfo sVideoInfo = new VideoInfo();
            sVideoInfo.setIsLocal(true);
            sVideoInfo.setSource_url(path);
            // Local videos get a fixed 480 by 480 poster size rather than the thumbnail's real
            // size.
            sVideoInfo.setPoster_height(480);
            sVideoInfo.setPoster_width(480);
            sVideoInfo.setPoster(dGridItem.getThumbPath());
            // Duration is held in milliseconds and sent as whole seconds, truncated: 65432 becomes
            // 65.
            sVideoInfo.setDuration(dGridItem.getDuration()/1000);

            Intent intent = new Intent(DVideoGalleryActivity.this, LocalVideoActivity.class);
            intent.putExtra("dpInfo", sVideoInfo);
            startActivity(intent);
        }
    };

    /**
     * Decodes only the image header, so no pixels are loaded, and compares the reported width and
     * height.
     */
    private boolean isImageSquared(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth == options.outHeight;
    }

    public static String paserTimeToYM(long time) {
        // Sets the process-wide default time zone to Asia/Shanghai as a side effect, so later
        // default-zone date handling in the app uses it too.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 , yyyy");
        // The input is seconds since the epoch, so it is scaled to milliseconds for Date; the
        // label holds month, day and year, so videos added on the same day share a section.
        String times = format.format(new Date(time * 1000L));
        return times;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate under the same simple class name.
        application.delActivity(getClass().getSimpleName());
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGirdList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGirdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(DVideoGalleryActivity.this).inflate(R.layout.item_qupai_gallery, parent, false);
            }

            DGridItem gridItem = mGirdList.get(position);
            int type = gridItem.getType();

            TextView duraTxt = VideoGalleryActivity.ViewHolder.get(convertView, R.id.video_duration);

            // Only type 0 items show a duration label; others hide it.
            if (type == 0) {
                // Milliseconds are rounded to the nearest second and shown as minutes:seconds:
                // 65432 gives 65 seconds, shown as 1:05.
                int sec = Math.round(mGirdList.get(position).getDuration() / 1000.0f);
                int min = sec / 60;
                sec %= 60;
                duraTxt.setText(String.format(String.format("%d:%02d", min, sec)));
            } else {
                duraTxt.setVisibility(View.GONE);
            }

            SquareImageView image = VideoGalleryActivity.ViewHolder.get(convertView, R.id.gallery_image);

            // Each bind replaces the listener, so mPoint holds the size of whichever image view
            // was measured most recently.
            image.setOnMeasureListener(new SquareImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });

            String fileUri = "file://"+gridItem.getThumbPath();

            cImgLoader.displayImage(fileUri, image, cImgOptions);
            return convertView;
        }
    }
}
