/*
 * Push messages stored in each user's own database file, with the message type used as the key
 * passed to get. updataMessage inserts or updates by type, getUnreadCount reads the unread number
 * for a type, and clearUnread sets it to zero through a direct update.
 */
package com.lorvinex.diupin.sql.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinex.diupin.entity.push.PushMessage;
import com.lorvinex.diupin.sql.BaseDaoImpl;
import com.lorvinex.diupin.sql.DBHelper;

/**
 * 消息数据表
 *
 */
public class PushModel extends BaseDaoImpl<PushMessage> {
	/**
	 * The uid given at construction, which also names the database file "diupin_<uid>.db".
	 */
	private int mUid;
	
	public PushModel(Context context, int uid){
		super(new DBHelper(context, uid), PushMessage.class);
		mUid = uid;
	}
	
	public int getUid() {
        return mUid;
    }
	
	 /**
     * 获取未读消息数目
     * @return
     */
    public int getUnreadCount(int type){
        // A type with no stored row counts as 0 unread rather than returning null.
        PushMessage message = get(type);
        return message == null ? 0 : message.getUnreadNum();
    }
    
    /**
     * 插入新消息
     * @param message
     */
    public void insertMessage(PushMessage message){
        // replace is false, so per BaseDao an existing row with the same key is kept and the new
        // one ignored.
        insert(message, false);
    }
    
    /**
     * 更新消息
     * @param message
     */
    public void updataMessage(PushMessage message){
        // Looks up by type: no row means insert, otherwise update writes the whole message over
        // the stored one.
        PushMessage msg = get(message.getType());

        if (msg == null){
            insertMessage(message);
        } else {
            update(message);
        }
    }
    
    /**
     * 清空未读消息数量
     * @param type
     */
    public void clearUnread(int type){
        SQLiteDatabase db = null;
        try {
            // Opens a writable handle and sets unread_num to 0 on the rows of that type. The
            // finally block closes the handle even when update throws, and errors are only
            // printed.
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("unread_num", 0);
            String where = "type = ?";
            String[] whereValue = { Integer.toString(type) };
            db.update(tableName, cv, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
