/*
 * Adapter for SelectImageView's picture grid. It works over the same XyImagePath list object the
 * fragment edits, so a call to notifyDataSetChanged is enough to show additions and removals. Each
 * cell takes one of three forms: an entry with id -1 shows the add icon, an entry with isHttp 0 is
 * decoded from a local path on a LocalImageThread, and any other entry is loaded from its bg image
 * through the activity's imageLoader.
 */
package com.lorvinex.diupin.setting;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.XyImagePath;
import com.lorvinex.diupin.image.LocalImageThread;

import java.util.List;

class ImageAdapter extends BaseAdapter {

    BaseActivity activity;
    List<XyImagePath> pathList;
    int width, height;

    public ImageAdapter(BaseActivity activity, List<XyImagePath> pathList) {
        this.activity = activity;
        this.pathList = pathList;

        // Screen size is read once at construction; only the width is used, to size local decodes.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度
        height = metric.heightPixels; // 屏幕高度

    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public XyImagePath getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call without reusing convertView, so each cell has its
        // own ImageView for the async callback to target.
        View view = LayoutInflater.from(activity).inflate(R.layout.qq_image_item, null);
        final ImageView img = (ImageView) view.findViewById(R.id.QQItemImage);
        XyImagePath xyImagePath = pathList.get(position);

        // The disabled colour is the background behind every cell, and it stays visible until a
        // bitmap arrives.
        img.setBackgroundColor(activity.getResources().getColor(R.color.disable_color));

        if (pathList.get(position).getId() == -1) {
            img.setImageResource(R.drawable.qq_add_image_icon);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (xyImagePath.getIsHttp() == 0) {
            // Decodes at a quarter of the screen width minus 20; for example, a width of 1080
            // gives (1080 - 20) / 4 = 265 pixels per side.
            LocalImageThread loadImage = new LocalImageThread(xyImagePath.getPath(), (width - 20) / 4, (width - 20) / 4);
            loadImage.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
                @Override
                public void UIUpdate(String path, Bitmap bitmap, ImageView imageView) {
                    // Sets the bitmap on the ImageView captured for this cell rather than on the
                    // imageView argument.
                    img.setImageBitmap(bitmap);
                }
            });
            loadImage.start();
        } else {
            ((BaseActivity) activity).imageLoader.displayImage(xyImagePath.getBgImage(), img, activity.options);

        }
        return view;
    }

}
