package com.lorvinex.diupin.sql.model;

import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.sql.BaseDao;

/**
 * 消息数据表
 *
 */
public interface PushDao extends BaseDao<PushMessage> {

}
