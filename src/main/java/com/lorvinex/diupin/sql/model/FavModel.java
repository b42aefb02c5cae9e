/*
 * Favourites stored in the uid-0 database. Inserts are refused once 50 rows exist, and select
 * turns favourites into video rows, newest first.
 */
package com.lorvinex.diupin.sql.model;

import android.content.Context;

import com.lorvinex.diupin.entity.FavVideo;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.BaseDaoImpl;
import com.lorvinex.diupin.sql.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据表
 *
 */
public class FavModel extends BaseDaoImpl<FavVideo> {

	Context context;
	public FavModel(Context context){
		super(new DBHelper(context, 0), FavVideo.class);
		this.context = context;
	}

	public boolean isExit(int vid){
		return isExist(" select * from fav_data where id = ?", new String[]{String.valueOf(vid)});
	}

	@Override
	public void delete(int id) {
		execSql(" delete from fav_data where id = ? ", new String[]{String.valueOf(id)});
	}

	
	@Override
	public long insert(FavVideo t) {
		List<FavVideo> listFav = find();
		// The cap loads every row to count them. At 50 or more the insert is skipped and 0 is
		// returned in place of a row id.
		if (listFav.size() >= 50){
			return 0;
		}else{
			return super.insert(t);
		}
	}
	
	public List<VideoInfo> select() {
		// "time desc" puts the latest favourite first. Each one is looked up in video info by its
		// vid, a favourite with no video row is left out, and the favourite's time is copied onto
		// the returned VideoInfo.
		List<FavVideo> listFav = find(null, null, null, null, null, "time desc ", null);

		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
		if (listFav != null){
			// VideoInfoModel is built with DBHelper(context), which opens the same diupin_0.db
			// file as this model.
			VideoInfoModel videoInfoModel = new VideoInfoModel(context);
			for (int i = 0; i < listFav.size(); i ++){
				List<VideoInfo> infos = videoInfoModel.find(new String[]{"id", "title", "poster", "poster_width", "poster_height", "posttime", "duration", "post_uid", "post_avatar", "post_nickname", "all_playtime"}, " id = ? ", new String[]{String.valueOf(listFav.get(i).getVid())}, null, null, null, null);
				if(infos.size() > 0) {
					System.out.println("" + listFav.get(i).getVid() +infos);
					infos.get(0).setTime(listFav.get(i).getTime());
					videoInfos.add(infos.get(0));
				}
			}
		}
		return videoInfos;
	}
}
