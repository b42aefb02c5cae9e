/*
 * Loads every picture path from MediaStore at start and shows them in a grid backed by three
 * lists: allPaths holds everything, shownPaths what the grid shows, and selected the picked paths
 * in tap order. The album page gets allPaths and answers with a subset that replaces shownPaths;
 * marks survive that switch because selected holds paths, not positions. Thumbnails come from the
 * application's shared LruCache, which LocalImageThread fills on a miss.
 */
package com.lorvinex.diupin.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

import java.util.ArrayList;

/**
 * 相册选图 (SelectPicMenu's album): the device's pictures in a grid; "相册" narrows them to one folder
 * (PhotoalbumActivity). Picking answers 2 with "paths" (the picked pictures) and "path" (the first).
 * With EXTRA_MAX 1 a tap picks at once; otherwise taps mark up to EXTRA_MAX pictures and "完成" answers.
 */
public class SelectPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_MAX = "max";
    public static final int MAX_DEFAULT = 9;
    public static final int RESULT_SELECTED = 2;
    private static final int REQUEST_ALBUM = 1;

    private final ArrayList<String> allPaths = new ArrayList<>();
    private final ArrayList<String> shownPaths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int max;
    private LruCache<String, Bitmap> cache;
    private PhotoAdapter adapter;
    private TextView confirmBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_photo;
    }

    @Override
    protected void initialize() {
        // Without the extra the page runs in single-pick mode (1); MAX_DEFAULT is not used here.
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        // application.map is shared across the app, so decoded thumbnails stay cached between
        // visits to this page.
        cache = application.map;
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, leaving an empty grid that shows photoEmpty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                allPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        shownPaths.addAll(allPaths);
    }

    @Override
    protected void initView() {
        GridView grid = (GridView) findViewById(R.id.photoGrid);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setEmptyView(findViewById(R.id.photoEmpty));
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        // In single-pick mode the 完成 button is hidden, because a tap answers at once.
        confirmBtn.setVisibility(max > 1 ? View.VISIBLE : View.GONE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping 完成 with nothing marked does nothing.
                if (!selected.isEmpty()) {
                    answer();
                }
            }
        });
        findViewById(R.id.albumBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(that, PhotoalbumActivity.class);
                // Passes all paths, not the current subset, so the album page always offers every
                // folder.
                intent.putStringArrayListExtra("paths", allPaths);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        // Example: two marked of nine reads 完成(2/9).
        confirmBtn.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private void answer() {
        Intent data = new Intent();
        // selected keeps tap order, so "path" is the first picture tapped.
        data.putStringArrayListExtra("paths", selected);
        data.putExtra("path", selected.get(0));
        setResult(RESULT_SELECTED, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = shownPaths.get(position);
        // a second tap unmarks a picture
        if (!selected.remove(path)) {
            // When the limit is reached, a new tap only shows a message.
            if (selected.size() < max) {
                selected.add(path);
            } else {
                showMsg("最多只能选择" + max + "张图片");
            }
        }
        // With max 1 any tap that marks a picture answers at once.
        if (max == 1 && !selected.isEmpty()) {
            answer();
            return;
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album page's own result code is taken; backing out of it leaves the grid
        // unchanged.
        if (requestCode == REQUEST_ALBUM && resultCode == PhotoalbumActivity.RESCODE_STRING && data != null) {
            shownPaths.clear();
            // Replaces the shown set only; allPaths and the marks are kept, so pictures marked in
            // another folder still count toward max.
            shownPaths.addAll(data.getStringArrayListExtra("paths"));
            adapter.notifyDataSetChanged();
        }
    }

    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return shownPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(that).inflate(R.layout.item_select_photo, parent, false);
            }
            String path = shownPaths.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.photoImage);
            TextView mark = (TextView) convertView.findViewById(R.id.photoMark);
            // indexOf gives the tap order, shown 1-based: the third marked picture shows 3.
            int index = selected.indexOf(path);
            mark.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            mark.setText(String.valueOf(index + 1));
            // The tag records which path this recycled cell shows now, so a late thumbnail for an
            // earlier path is not drawn into it.
            image.setTag(path);
            Bitmap bitmap = cache.get(path);
            // Setting null on a miss clears the recycled cell's old thumbnail until the new one
            // arrives.
            image.setImageBitmap(bitmap);
            if (bitmap == null) {
                // Each miss starts a new thread that decodes toward 100 x 100.
                LocalImageThread thread = new LocalImageThread(path, 100, 100, image);
                thread.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
                    @Override
                    public void UIUpdate(String path, Bitmap bitmap, ImageView imageView) {
                        // The cache is filled even when the cell has moved on, so the next display
                        // of that path finds it.
                        cache.put(path, bitmap);
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
                thread.start();
            }
            return convertView;
        }
    }
}
