/*
 * Keeps friend notifications in the friend_notify table. One DAO is cached statically and rebuilt
 * whenever the DbOpenHelper singleton changes. Most methods hold the class's own _writeLock. A
 * list save replaces every row. A single save adds one row and then deletes the oldest row if the
 * count has gone above NOTIFY_MAX_COUNT.
 */
package com.fenberix.imsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenberix.im.sdk.lib.mode.FriendNotify;

import java.util.ArrayList;
import java.util.List;

public class FriendNotifyDao {

	/**
	 * This monitor belongs to this DAO alone and is separate from DbOpenHelper's lock.
	 */
	private final static byte[] _writeLock = new byte[0];
	/**
	 * Checked only by the single-row save; the list save writes as many rows as it is given.
	 */
	public static final int NOTIFY_MAX_COUNT = 10;

	public static final String TABLE_NAME = "friend_notify";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_ICONURL = "iconUrl";
	public static final String COLUMN_NAME_OPENID = "openId";
	public static final String COLUMN_NAME_NICKNAME = "nickName";
	public static final String COLUMN_NAME_GREET = "greet";
	public static final String COLUMN_NAME_TIME = "time";
	
	

	private DbOpenHelper dbHelper;
	private static FriendNotifyDao friendNotifydao;
	public static FriendNotifyDao getInstance(Context context) {
		// Calling DbOpenHelper.getInstance here also builds the helper if none exists, which fixes
		// the file name from the current login_uid.
		if (friendNotifydao == null || friendNotifydao.dbHelper != DbOpenHelper.getInstance(context)) {
			friendNotifydao = new FriendNotifyDao(context);
		}
		return friendNotifydao;
	}
	
	private FriendNotifyDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**
	 * 保存好友邀请（先清空原有记录）
	 * @param list
	 */
	public void saveFriendNotify(List<FriendNotify> list ){
		// Deletes every row and then inserts the list one entry at a time; an empty list leaves
		// the table empty, and a null list throws only after the table has been emptied.
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()){
				db.delete(TABLE_NAME, null, null);
				for(FriendNotify friendNotify:list){
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_OPENID, friendNotify.getOpenId());
					values.put(COLUMN_NAME_NICKNAME,friendNotify.getNickName());
					values.put(COLUMN_NAME_GREET, friendNotify.getGreet());
					values.put(COLUMN_NAME_ICONURL, friendNotify.getIconUrl());
					values.put(COLUMN_NAME_TIME, friendNotify.getTime());
					// No id is put, so there is no primary-key conflict and replace always inserts
					// a new row; openId has no unique constraint, so repeated openIds are all
					// kept.
					db.replace(TABLE_NAME, null, values);
				}
			}
		}
	}
	
	/**
	 * 获取好友通知列表，按时间倒序
	 * @return
	 */
	public List<FriendNotify> getFriendNotifyList(){
		synchronized (_writeLock) {
			 List<FriendNotify> notifyList = new ArrayList<FriendNotify>();
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db.isOpen()){
				    // Newest first, ordered by the time column.
				    String sql ="select * from "+TABLE_NAME+"  order by "+COLUMN_NAME_TIME+" desc";
					Cursor cursor = db.rawQuery(sql, new String[] {});
					while (cursor.moveToNext()) {
						FriendNotify friendNotify = new FriendNotify();
						friendNotify.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));  
						friendNotify.setIconUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ICONURL)));
						friendNotify.setGreet(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GREET)));
						friendNotify.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICKNAME)));
						friendNotify.setOpenId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_OPENID)));
						friendNotify.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
						notifyList.add(friendNotify);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return notifyList;
		}
	}
	
	
	/**
	 * 删除某一条记录
	 * @param id
	 */
	public void deleteONeNotify(int id){
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db.isOpen()){
					// Removes at most one row, since id is the autoincrement primary key.
					db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] {id+""});
				}
		}
	}
	
	/**
	 * 删除某一条记录
	 * @param openId
	 */
	public void deleteONeNotify(String openId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			// Removes every row with this openId. A null openId becomes the string "null", so it
			// matches rows holding that text, not rows where the column is NULL.
			db.delete(TABLE_NAME, COLUMN_NAME_OPENID + " = ?", new String[] {openId+""});
		}
	}
	
	/**
	 * 删除时间最早的一条通知
	 */
	public void deleteLastNotify(){
	   synchronized (_writeLock) {
		  try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			try {
			StringBuilder sql = new StringBuilder();  
				// The subquery picks the id of the row with the smallest time ("limit 0,1" means
				// offset 0, one row); on an empty table it yields NULL and nothing is deleted;
				// where times tie, only one of the tied rows goes.
				sql.append("delete from ")
					.append(TABLE_NAME)
					.append(" where ")
					.append("ID")
					.append( " = ")
					.append("(select ")
					.append("ID")
					.append(" from ")
					.append(TABLE_NAME)
					.append("   ")
					.append(" order by ")
					.append(FriendNotifyDao.COLUMN_NAME_TIME)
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
	 * 保存一条好友邀请，超过上限时删除最早的一条
	 * @param notify
	 */
	public void saveFriendNotify(FriendNotify notify ){
		// The nested calls to getNotifyCount and deleteLastNotify take _writeLock again on the
		// same thread, which Java monitors allow. For example, with 10 rows stored, a save makes
		// 11, 11 > 10, and the oldest row is deleted to leave 10.
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_OPENID, notify.getOpenId());
			values.put(COLUMN_NAME_NICKNAME,notify.getNickName());
			values.put(COLUMN_NAME_GREET, notify.getGreet());
			values.put(COLUMN_NAME_ICONURL, notify.getIconUrl());
			values.put(COLUMN_NAME_TIME, notify.getTime());
			if (db.isOpen()){
				db.replace(TABLE_NAME, null, values);
			}
			// The count is taken even when the database was not open for the write.
			int count = getNotifyCount();
			if(count > NOTIFY_MAX_COUNT){
				deleteLastNotify();
			}
		}
	}
	
	/**
	 * 获取通知数量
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
				// count(*) always returns exactly one row; if the query throws, count stays 0 and
				// no trimming follows.
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				if (null != cursor) {
					cursor.close();
				}
			} finally{
				if (null != cursor) {
					cursor.close();
				}
			}
		 }
	    return count;
	}

}
