/*
 * Keeps system messages in the os_msg table. The DAO is cached statically and rebuilt whenever the
 * DbOpenHelper singleton changes. Each save adds a row and then deletes the oldest row once the
 * count passes NOTIFY_MAX_COUNT. Queries order and trim rows by the m_time column.
 */
package com.fenberix.imsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenberix.im.sdk.lib.mode.OSMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class OSMessageDao {
    
	private final static byte[] _writeLock = new byte[0];
	/**
	 * Ceiling that saveOSMessageInfo keeps by deleting one oldest row per save that goes past it.
	 */
	public static final int NOTIFY_MAX_COUNT = 50;

	public static final String TABLE_NAME = "os_msg";
	public static final String COLUMN_NAME_ID = "os_id";
	public static final String COLUMN_NAME_MSG_TYPE = "os_msgType";
	public static final String COLUMN_NAME_SCOPE = "os_scope";
	public static final String COLUMN_NAME_TEXT = "message";
	public static final String COLUMN_NAME_TIME = "m_time";
	
	

	private DbOpenHelper dbHelper;
	private static OSMessageDao osMessageDao;
	public static OSMessageDao getInstance(Context context) {
		if (osMessageDao == null || osMessageDao.dbHelper != DbOpenHelper.getInstance(context)) {
			osMessageDao = new OSMessageDao(context);
		}
		return osMessageDao;
	}
	
	private OSMessageDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	
	/**
	 * 获取系统消息列表，按时间倒序
	 * @return
	 */
	public List<OSMessageInfo> getOSMessageInfoList(){
           // Runs without _writeLock.
           SQLiteDatabase db = dbHelper.getReadableDatabase();
           List<OSMessageInfo> osMessageList = new ArrayList<OSMessageInfo>();
			if (db.isOpen()){
			    String sql ="select * from "+TABLE_NAME+"  order by "+COLUMN_NAME_TIME+" desc";
				// No try block here, so a query failure reaches the caller.
				Cursor cursor = db.rawQuery(sql, new String[] {});
				while (cursor.moveToNext()) {
					OSMessageInfo osMessage = new OSMessageInfo();
					osMessage.setOs_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
					osMessage.setOs_msgType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MSG_TYPE)));
					osMessage.setOs_scope(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SCOPE)));
					osMessage.setOs_msg(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEXT)));
					// m_time is read as a long, matching the value getOs_time puts when saving.
					osMessage.setOs_time(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
					osMessageList.add(osMessage);
				}
				cursor.close();
			}
			return osMessageList;
	}
	
	
	/**
	 * 删除某一条记录
	 * @param id
	 */
	public void deleteOSMessageInfo(int id){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db.isOpen()){
					// Matches on os_id, the primary key, so at most one row goes.
					db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] {id+""});
				}
	}
	
	
	/**
	 * 删除时间最早的一条系统消息
	 */
	public void deleteLastOsMessage(){
	   synchronized (_writeLock) {
		  try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			try {
			StringBuilder sql = new StringBuilder();  
				// Same oldest-row subquery as in FriendNotifyDao, keyed on os_id and m_time; on an
				// empty table nothing is deleted.
				sql.append("delete from ")
					.append(TABLE_NAME)
					.append(" where ")
					.append(OSMessageDao.COLUMN_NAME_ID)
					.append( " = ")
					.append("(select ")
					.append(OSMessageDao.COLUMN_NAME_ID)
					.append(" from ")
					.append(TABLE_NAME)
					.append("   ")
					.append(" order by ")
					.append(OSMessageDao.COLUMN_NAME_TIME)
					.append("  asc limit 0,1 )")
					.append("");
			db.execSQL(sql.toString(), new String[]{});
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			}
		  } catch (SQLException e) {
				e.printStackTrace();
			}
	  }
	}
	
	/**
	 * 保存系统消息，超过上限时删除最早的一条
	 * @param notify
	 */
	public void saveOSMessageInfo(OSMessageInfo notify ){
		// No os_id is put, so each save adds a new row with the next autoincrement id.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MSG_TYPE,notify.getOs_msgType());
		values.put(COLUMN_NAME_SCOPE,notify.getOs_scope());
		values.put(COLUMN_NAME_TIME,notify.getOs_time());
		values.put(COLUMN_NAME_TEXT,notify.getOs_msg());
		if (db.isOpen()){
			db.replace(TABLE_NAME, null, values);
		}
		// For example, with 50 rows stored, a save makes 51, 51 > 50, and one oldest row is
		// removed to leave 50.
		int count = getNotifyCount();
		if(count > NOTIFY_MAX_COUNT){
			deleteLastOsMessage();
		}
	}
	
	
	/**
	 * 获取系统消息数量
	 */
	public int getNotifyCount(){
		Cursor cursor = null;
	  	int count = 0;
	    synchronized (_writeLock) {
	    	try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();  
				sql.append("select count(*) from ").append(TABLE_NAME).append("")
				.append("");
				cursor = db.rawQuery(sql.toString(), new String[]{});
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				// A failed count reads as 0, so the caller skips trimming for that save.
				count = 0;
			} finally{
				if (null != cursor) {
					cursor.close();
				}
			}
		 }
	    return count;
	}
    
}
