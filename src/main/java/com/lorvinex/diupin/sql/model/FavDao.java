package com.lorvinex.diupin.sql.model;

import com.lorvinex.diupin.entity.FavVideo;
import com.lorvinex.diupin.sql.BaseDao;

/**
 * 收藏数据表
 *
 */
public interface FavDao extends BaseDao<FavVideo> {

}
