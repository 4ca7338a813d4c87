/*
 * Keeps a list of filter words in the key_word table. One DAO is cached statically, following the
 * same pattern as the other DAOs. saveKeyList replaces the whole list within one transaction.
 * getKeyList returns the key column of every row.
 */
package com.fenberix.imsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class KeyWordDao {
	
	private final static byte[] _writeLock = new byte[0];
	public static final String TABLE_NAME = "key_word";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_key = "key";
	public static final String COLUMN_NAME_type = "type";

	private DbOpenHelper dbHelper;
	private static KeyWordDao keyWordDao;
	public static KeyWordDao getInstance(Context context) {
		if (keyWordDao == null || keyWordDao.dbHelper != DbOpenHelper.getInstance(context)) {
			keyWordDao = new KeyWordDao(context);
		}
		return keyWordDao;
	}
	
	private KeyWordDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**
	 * 保存屏蔽词列表
	 * @param keyList
	 */
	public void saveKeyList(List<String> keyList){
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()){
			  // The delete and all inserts commit together, so readers holding the database see
			  // either the old list or the new one.
			  db.beginTransaction();
			  try {
			  db.delete(TABLE_NAME, null, null);
			 for(String key : keyList){
				 ContentValues values = new ContentValues();
				 values.put(COLUMN_NAME_key, key);
				 // Rows saved through this method get type 1; savekey leaves type NULL.
				 values.put(COLUMN_NAME_type, 1);
				 try {
						// Because a failed insert is caught inside the loop,
						// setTransactionSuccessful is still reached and the remaining words
						// commit.
						db.replace(TABLE_NAME, null, values);
				  }catch(Exception e){
					 // 单条写入失败时忽略，继续保存其余屏蔽词
				 }
			 }
			 db.setTransactionSuccessful();
			  } finally {
             // If the delete or anything else outside the inner catch throws, the transaction ends
             // without success and rolls back, leaving the previous list in place.
             db.endTransaction();
			  }
			}
	     }
	}
	/**
	 * 删除屏蔽词
	 * @param key
	 */
	public void deleteKey(String key){
		synchronized (_writeLock) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
	            StringBuilder sBuilder = new StringBuilder();  
	                   sBuilder.append("delete  from  ")
		                    .append("   ")
		                    .append(TABLE_NAME)
		                    .append(" where ")
		                    .append(COLUMN_NAME_key)
		                    .append("=?")
		                    .append("   ");
		      // The key is bound as a parameter, so every row whose key equals it is deleted,
		      // including duplicates.
		      db.execSQL(sBuilder.toString(),new String[]{key});   
		     }
	     }
	 }

	/**
	 * Inserts even if the word already exists, since key has no unique constraint.
	 */
	public void savekey(String saveKey){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_key, saveKey);
		if (db.isOpen()){
			db.insert(TABLE_NAME, null, values);
		}
	}
	
	
    public List<String> getKeyList(){
    	List<String> keyList = new ArrayList<String>(); 
		Cursor cursor=null;
	    synchronized (_writeLock) {
	    	try{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sBuilder = new StringBuilder();  
				sBuilder.append("select * from ")
				.append(TABLE_NAME);
				// No ORDER BY, so the order of the returned words is left to SQLite.
				cursor = db.rawQuery(sBuilder.toString(), new String[]{});
				while(cursor.moveToNext()){
					keyList.add(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_key)));
				}
	    	}catch( Exception e){
	    	   e.printStackTrace();
	    	}finally{
				if (null != cursor) {
					cursor.close();
				}
			}
		}
	   return keyList;  
	}
	
	
}
