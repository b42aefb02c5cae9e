/*
 * Groups the image paths passed in the launching intent by their parent folder. It shows one row
 * per folder with a cover thumbnail and a count, plus a first row holding every path. onCreate
 * reads the extras, builds the folder map and the ordered row list, then attaches the inner
 * adapter, which reads both structures and the application-wide bitmap cache. Tapping a row
 * returns that folder's paths to the caller under result code 5 and finishes. The back key or the
 * back view returns code 6 with an empty intent.
 */
package com.lorvinex.diupin.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.DiuPinApplication;
import com.lorvinex.diupin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoalbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Paths from the "paths" extra; stays null when the extra is absent, and then the map and row
	 * list are never built.
	 */
	List<String> paths;
	/**
	 * Row label to its image paths; the all-pictures row maps to the received list itself.
	 */
	Map<String, List<String>> AlbumMap;
	ListView listView;
	LruCache<String, Bitmap> cache;

	/**
	 * Row labels in display order; a list view position indexes this list.
	 */
	List<String> pathList;

	PhotoalbumAdapetr adapetr;
	
	public static final int RESCODE_STRING = 5;
	public static final int RESCODE_STRING_CLOSE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);

		// Order matters: initAlbumMap needs paths from initIntent, and init attaches the adapter
		// that reads pathList and AlbumMap.
		initIntent();
		initAlbumMap();
		init();
	}
	
	public void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				paths = bundle.getStringArrayList("paths");
			}
		}
	}

	public void init() {
		listView = (ListView) findViewById(R.id.lvPhotoalbum);
		adapetr = new PhotoalbumAdapetr();
		// Thumbnails go through the application's shared cache, so covers already loaded show
		// without loading again.
		cache = ((DiuPinApplication) getApplication()).map;
		listView.setAdapter(adapetr);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 规划图片和文件夹
	 */
	public void initAlbumMap() {
		if (paths != null) {
			AlbumMap = new HashMap<String, List<String>>();
			pathList = new ArrayList<String>();
			pathList.add("所有图片");
			AlbumMap.put("所有图片", paths);
			// 遍历
			for (String path : paths) {
				// 判断图片是来自哪的路径
				// 获取路径中的文件夹名
				int index = path.lastIndexOf("/");
				int index2 = path.lastIndexOf("/", index - 1);
				String p = path.substring(index2, index);

				// 用于判断是否重复
				boolean isAdd = true;

				// 遍历原有的这次取出来的路径
				for (String key : AlbumMap.keySet()) {
					// 判断我们之前有没有这个文件夹
					if (key.equals(p)) {
						isAdd = false;
						AlbumMap.get(key).add(path);
						break;
					}
				}

				// A folder seen for the first time gets a row at the end of pathList, so rows
				// appear in order of first occurrence.
				if (isAdd) { // 判断上面的遍历中是否有重复的
					pathList.add(p);
					List<String> MapPahts = new ArrayList<String>();
					MapPahts.add(path);
					AlbumMap.put(p, MapPahts);
				}
			}

		}
	}

	public void StartClass(){
		Intent intent=new Intent();
		// Code 6 tells the caller the picker closed without a choice.
		setResult(RESCODE_STRING_CLOSE,intent);
		finish();
	}
	
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.main_back:
			StartClass();
			break;

		default:
			break;
		}
	}
	
    
    /**
     * 按键事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
			StartClass();
        }
        return super.onKeyDown(keyCode, event);
    }
    

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {

	}

	class PhotoalbumAdapetr extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows when no paths were supplied, since pathList is then null.
			return pathList == null ? 0 : pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoalbumActivity.this)
						.inflate(R.layout.item_photoalbumlist, null);
			}
			String path = pathList.get(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tvPathName);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.ivTypical);
			// The label shows the folder with its count, e.g. "/Camera(12)".
			int pathCount = AlbumMap.get(path).size();
			textView.setText(path + "(" + pathCount + ")");
			// The folder's first image is its cover. It comes from the cache when present.
			// Otherwise it is loaded at 100 by 100 in a LocalImageThread whose listener stores it
			// in the cache and sets it on this row's ImageView.
			if (cache.get(AlbumMap.get(path).get(0)) != null) {
				imageView.setImageBitmap(cache.get(AlbumMap.get(path)
						.get(0)));
			} else {
				LocalImageThread imageThread = new LocalImageThread(
						AlbumMap.get(path).get(0), 100, 100,
						imageView);
				imageThread.setIlocalImageAsyncTask(asyncTaskListener);
				imageThread.start();
			}
			return convertView;
		}

	}

	LocalImageThread.ILocalImageAsyncTask asyncTaskListener = new LocalImageThread.ILocalImageAsyncTask() {
		@Override
		public void UIUpdate(String path, Bitmap bitmap, ImageView imageView) {
			// Caching by path lets later getView calls for the same cover skip the load.
			cache.put(path, bitmap);
			imageView.setImageBitmap(bitmap);
		}
	};

	PhotoalbumAdapetr photoalbumAdapetr = new PhotoalbumAdapetr();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = pathList.get(position);
		Intent intent =new Intent();
		Bundle bundle=new Bundle();
		// Returns the chosen folder's list, or every path for the first row, under the same
		// "paths" key this activity reads at start.
		bundle.putStringArrayList("paths", (ArrayList<String>) AlbumMap.get(path));
		intent.putExtras(bundle);
		setResult(RESCODE_STRING,intent);
		finish();
	}

}
