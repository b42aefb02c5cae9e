package com.lorvinex.diupin.sql.model;

import com.lorvinex.diupin.entity.HisPlay;
import com.lorvinex.diupin.sql.BaseDao;

/**
 * 播放历史数据表
 *
 */
public interface HisPlayDao extends BaseDao<HisPlay> {

}
