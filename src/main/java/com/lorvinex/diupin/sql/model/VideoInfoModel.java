/*
 * Video metadata in the uid-0 database, with an existence check, delete by id, and a select that
 * reads eleven fixed columns for one vid.
 */
package com.lorvinex.diupin.sql.model;

import android.content.Context;

import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.BaseDaoImpl;
import com.lorvinex.diupin.sql.DBHelper;

import java.util.List;

/**
 * 视频基本数据表
 *
 */
public class VideoInfoModel extends BaseDaoImpl<VideoInfo>  {

	public VideoInfoModel(Context context) {
        // DBHelper(context) opens diupin_0.db, the same file that FavModel and HisPlayModel open
        // with uid 0.
        super(new DBHelper(context), VideoInfo.class);
    }
	
	public boolean isExit(int vid){
		return isExist(" select title from video_info_data where id = ?", new String[]{String.valueOf(vid)});
	}
	
	
	@Override
	public void delete(int id) {
		execSql(" delete from video_info_data where id = ? ", new String[]{String.valueOf(id)});
	}


	public VideoInfo select(int vid) {
		// Only the eleven listed columns are queried. The method returns the first matching row,
		// or null when the vid has no row.
		List<VideoInfo> infos = find(new String[]{"id", "title", "poster", "poster_width", "poster_height", "posttime", "duration", "post_uid", "post_avatar", "post_nickname", "all_playtime"}, " id = ? ", new String[]{String.valueOf(vid)}, null, null, null, null);
		VideoInfo info = null;
		if(infos.size() > 0) {
			System.out.println("" + vid +infos);
			info = infos.get(0);
		}
		return info;
	}
}
