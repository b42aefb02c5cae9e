package com.lorvinex.diupin.sql.model;

import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.sql.BaseDao;

/**
 * 用户数据表
 */
public interface UserDataDao extends BaseDao<UserInfo> {

}
