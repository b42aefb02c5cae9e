/*
 * User accounts cached in the database opened by ShareDBHelper and keyed by uid. Both insert and
 * update stamp the cache time in Unix seconds before writing.
 */
package com.lorvinex.diupin.sql.model;

import android.content.Context;

import com.lorvinex.diupin.entity.UserInfo;
import com.lorvinex.diupin.sql.BaseDaoImpl;
import com.lorvinex.diupin.sql.ShareDBHelper;

public class UserDataModel extends BaseDaoImpl<UserInfo> {
    
    public UserDataModel(Context context) {
        super(new ShareDBHelper(context), UserInfo.class);
    }
    
    /**
     * 插入新用户
     * @param account
     */
    public void insertAccount(UserInfo account){
        // Milliseconds divided by 1000 and cast to int, so 1,234,567 ms is stored as 1,234.
        account.setCacheTime((int) (System.currentTimeMillis() / 1000));
        insert(account, false);
    }

    /**
     * 查找指定id用户
     * @param id
     * @return
     */
    public UserInfo findAccount(int id){
        return get(id);
    }

    /**
     * 更新用户数据
     * @param account
     */
    public void updateAccount(UserInfo account){
        account.setCacheTime((int) (System.currentTimeMillis() / 1000));
        update(account);
    }
    
    /**
     * 指定uid的用户是否存在
     * @param uid
     * @return
     */
    public boolean isAccountExist(int uid){
        // An account exists when get returns a row for this uid used as the primary key.
        UserInfo account = findAccount(uid);
        return account != null;
    }
}
