/*
 * Adapter for a list of video folders. Each row shows the folder's name and a count of dataList
 * videos filed under that folder name. It also shows the thumbnail of the dataList entry whose
 * path equals the folder's own file path. Both lists are held by reference and exposed through
 * getters, so callers that change them must call notifyDataSetChanged for the rows to follow.
 */
package com.lorvinex.diupin.video.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duanqu.qupai.trim.VideoDirBean;
import com.duanqu.qupai.trim.VideoInfoBean;
import com.lorvinex.diupin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per video folder, in dirList order: the thumbnail of its newest video, its name and how
 * many videos it holds.
 */
public class DVideoFileAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<VideoInfoBean> dataList;
    private final ArrayList<VideoDirBean> dirList;

    public DVideoFileAdapter(Context context, ArrayList<VideoInfoBean> dataList, ArrayList<VideoDirBean> dirList) {
        this.context = context;
        this.dataList = dataList;
        this.dirList = dirList;
    }

    public ArrayList<VideoInfoBean> getDataList() {
        return dataList;
    }

    public ArrayList<VideoDirBean> getDirList() {
        return dirList;
    }

    /**
     * Videos whose folder name (second-to-last path segment) is this row's, the rule
     * ImportVideo and DVideoGalleryActivity group by.
     */
    public int getVideoNum(int position) {
        // Matching is by folder name only, so two folders with the same name in different places
        // count each other's videos.
        String dirName = dirList.get(position).getDirName();
        int count = 0;
        for (VideoInfoBean bean : dataList) {
            // Every file path must contain at least one '/' because dir.length - 2 is the parent:
            // "/sdcard/DCIM/Camera/a.mp4" splits into "", "sdcard", "DCIM", "Camera", "a.mp4" and
            // yields Camera.
            String[] dir = bean.getFilePath().split("/");
            if (dir[dir.length - 2].equals(dirName)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return dirList.size();
    }

    @Override
    public Object getItem(int position) {
        return dirList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dvideo_file, parent, false);
        }
        VideoDirBean dir = dirList.get(position);
        ((TextView) convertView.findViewById(R.id.dir_name)).setText(dir.getDirName());
        ((TextView) convertView.findViewById(R.id.video_count)).setText(String.valueOf(getVideoNum(position)));
        ImageView thumb = (ImageView) convertView.findViewById(R.id.dir_thumb);
        // The first entry whose path equals the folder bean's path supplies the thumbnail, which
        // the image loader reads from the local file.
        for (VideoInfoBean bean : dataList) {
            if (bean.getFilePath().equals(dir.getFilePath())) {
                ImageLoader.getInstance().displayImage("file://" + bean.getThumbnailPath(), thumb);
                break;
            }
        }
        return convertView;
    }
}
