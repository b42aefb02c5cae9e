/*
 * Play history stored in the uid-0 database. Once 50 or more rows exist, one row is deleted before
 * each insert, and select returns history entries as video rows, newest first.
 */
package com.lorvinex.diupin.sql.model;

import android.content.Context;

import com.lorvinex.diupin.entity.HisPlay;
import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.BaseDaoImpl;
import com.lorvinex.diupin.sql.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史数据表
 *
 */
public class HisPlayModel extends BaseDaoImpl<HisPlay> {

	Context context;
	public HisPlayModel(Context context){
		super(new DBHelper(context, 0), HisPlay.class);
		this.context = context;
	}

	public boolean isExit(int vid){
		return isExist(" select * from his_play_data where id = ?", new String[]{String.valueOf(vid)});
	}
	
	
	@Override
	public void delete(int id) {
		execSql(" delete from his_play_data where id = ? ", new String[]{String.valueOf(id)});
	}

	@Override
	public long insert(HisPlay t) {
		// At 50 or more rows, the first row returned by the unordered find() is removed before the
		// new row goes in. Its getVid() value is passed to delete, which matches the id column.
		List<HisPlay> listFav = find();
		if (listFav.size() >= 50){
			delete(listFav.get(0).getVid());
		}
		return super.insert(t);

	}

	public List<VideoInfo> select() {
		// Entries sorted by time desc are each resolved to their video row by vid. Entries with no
		// video row are dropped, and the history time is copied onto each returned VideoInfo.
		List<HisPlay> listHis = find(null, null, null, null, null, "time desc ", null);
		
		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
		if (listHis != null){
			VideoInfoModel videoInfoModel = new VideoInfoModel(context);
			for (int i = 0; i < listHis.size(); i ++){
				List<VideoInfo> infos = videoInfoModel.find(new String[]{"id", "title", "poster", "poster_width", "poster_height", "posttime", "duration", "post_uid", "post_avatar", "post_nickname", "all_playtime"}, " id = ? ", new String[]{String.valueOf(listHis.get(i).getVid())}, null, null, null, null);
				if(infos.size() > 0) {
					infos.get(0).setTime(listHis.get(i).getTime());
					videoInfos.add(infos.get(0));
				}
			}
		}
		return videoInfos;
	}
}
