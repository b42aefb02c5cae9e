package com.lorvinex.diupin.sql.model;

import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.sql.BaseDao;

/**
 * 视频基本数据表
 */
public interface VideoInfoDao extends BaseDao<VideoInfo> {

}
