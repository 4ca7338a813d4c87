/*
 * Stores channel messages in the channel_msgs table through the shared DbOpenHelper and reads them
 * back as ChannelMessageInfo objects. getInstance keeps one cached DAO and builds a new one when
 * the helper changes. Reading a user's unread list also marks that user's rows as read and resets
 * the user's session unread count through SessionDao. Writes and the unread-list read share one
 * static lock; the count query and deleteMessage run without it.
 */
package com.fenberix.imsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelMessgeDao {
	private DbOpenHelper dbHelper;

	public static final String TABLE_NAME = "channel_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_RECEIVER_ID = "r_Id";
	public static final String COLUMN_NAME_RECEIVER_NAME = "r_nickname";
	public static final String COLUMN_NAME_RECEIVER_HEAD = "r_icon";
	public static final String COLUMN_NAME_SENDER_ID = "s_id";
	public static final String COLUMN_NAME_SENDER_NAME = "s_nickname";
	public static final String COLUMN_NAME_SENDER_HEAD = "s_icon";
	public static final String COLUMN_NAME_MESSAGE_BODY = "messageBody";
	public static final String COLUMN_NAME_READSTATE = "readState";
	public static final String COLUMN_NAME_SEND_TIME = "msgTime";
	public static final String COLUMN_NAME_MESSAGE_TYPE = "type";
	public static final String COLUMN_NAME_VOICEDURATION = "voiceDuration";
	public static final String COLUMN_NAME_CHANNELTYPE = "channelType";
	public static final String COLUMN_NAME_WILDCARD = "wildcard";

	/**
	 * Cached instance returned by getInstance; it is replaced whenever its helper differs from the
	 * one DbOpenHelper returns now.
	 */
	private static ChannelMessgeDao channelMessagedao = null;
	SessionDao sessiondao;
	/**
	 * Static and empty, used only as a monitor. Every ChannelMessgeDao instance serializes
	 * saveMessage, updateMessage, getUserUnreadMessagesList and setMessageReaded on it.
	 */
	private static final byte[] _writeLock = new byte[0];

	public static ChannelMessgeDao getInstance(Context context) {
		// Compares helpers by reference, so a new helper from DbOpenHelper, for example after a
		// user switch, gives a fresh DAO bound to the new database.
		if (channelMessagedao == null || channelMessagedao.dbHelper != DbOpenHelper.getInstance(context)) {
			channelMessagedao = new ChannelMessgeDao(context);
		}

		return channelMessagedao;
	}

	private ChannelMessgeDao(Context context) {
		this.dbHelper = DbOpenHelper.getInstance(context);
		sessiondao = SessionDao.getInstance(context);
	}

	/**
	 * Holds both this object's monitor and the static lock. If the database is not open, nothing
	 * is written and no error is reported.
	 */
	public synchronized void saveMessage(ChannelMessageInfo message) {
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_RECEIVER_ID, message.getReceiver_id());
				values.put(COLUMN_NAME_RECEIVER_NAME, message.getReceiver_name());
				values.put(COLUMN_NAME_RECEIVER_HEAD, message.getReceiver_head());
				// 发送者
				values.put(COLUMN_NAME_SENDER_ID, message.getSender_id());
				values.put(COLUMN_NAME_SENDER_NAME, message.getSender_name());
				values.put(COLUMN_NAME_SENDER_HEAD, message.getSender_head());
				values.put(COLUMN_NAME_MESSAGE_BODY, message.getMessage_body());
				// Always stored as unread (0), whatever read state the incoming message carries;
				// getUserUnreadMessagesList depends on this to pick the message up.
				values.put(COLUMN_NAME_READSTATE, 0);
				values.put(COLUMN_NAME_SEND_TIME, message.getSend_time());
				values.put(COLUMN_NAME_MESSAGE_TYPE, message.getMessage_type());
				values.put(COLUMN_NAME_VOICEDURATION, message.getVoiceDuration());
				values.put(COLUMN_NAME_CHANNELTYPE, message.getChannel());
				values.put(COLUMN_NAME_WILDCARD, message.getWildcard());

				// Inserts the row with no id value. If the row conflicts with an existing row on a
				// unique constraint, SQLite deletes the old row before inserting.
				db.replace(TABLE_NAME, null, values);

			}
		}
	}

	public void updateMessage(int id, ContentValues values) {
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				// The values keys must be column names from the constants above. The id is bound
				// as text, and if no row has that id, nothing changes.
				db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[] { String.valueOf(id) });

			}
		}
	}

	/**
	 * 获得指定用户的未读消息
	 * 
	 * @param userid
	 * @return
	 */
	public List<ChannelMessageInfo> getUserUnreadMessagesList(String userid) {
		// Runs the select and the read-state updates under one lock, so no save can land between
		// reading the rows and marking them read.
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			List<ChannelMessageInfo> msgList = new ArrayList<ChannelMessageInfo>();

			Cursor cursor = null;
			try {
				if (db.isOpen()) {
					// Returns the 30 oldest unread rows by id in which the user is sender or
					// receiver.
					String sql = "select * from " + TABLE_NAME + " where   (s_id =? or r_Id=?) and readState=0   order by id asc limit 0,30  ";
					cursor = db.rawQuery(sql, new String[] { userid, userid });

					while (cursor.moveToNext()) {
						ChannelMessageInfo message = new ChannelMessageInfo();
						long id = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_ID));
						message.setMsgId(id);
						// 接受者
						message.setReceiver_id(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_ID)));
						message.setReceiver_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_NAME)));
						message.setReceiver_head(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_HEAD)));

						// 发送者
						message.setSender_id(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_ID)));
						message.setSender_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_NAME)));
						message.setSender_head(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_HEAD)));

						// 消息内容
						message.setMessage_body(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MESSAGE_BODY)));

						// 读取状态（1-已读 0-未读）
						message.setReadState(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_READSTATE)));
						// 消息时间
						message.setSend_time(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_SEND_TIME)));
						// 消息类型
						message.setMessage_type(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MESSAGE_TYPE)));
						message.setVoiceDuration(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VOICEDURATION)));

						message.setChannel(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_CHANNELTYPE)));

						message.setWildcard(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WILDCARD)));
						String body = message.getMessage_body();
						// Rows whose body is null or empty are left out of the result. If every
						// matching row is like that, nothing is marked read and the session count
						// is left alone.
						if (body != null && !(body.equals(""))) {
							msgList.add(message);
						}
					}

					// Marks every row where the user is sender or receiver as read, not just the
					// up to 30 rows returned. For example, with 45 unread rows, 30 come back and
					// all 45 become read.
					if (msgList.size() > 0) {
						StringBuilder sql_update = new StringBuilder();
						sql_update.append("update  ");
						sql_update.append(TABLE_NAME);
						sql_update.append(" set ");
						sql_update.append(COLUMN_NAME_READSTATE);
						sql_update.append("=1  where ");
						sql_update.append(COLUMN_NAME_SENDER_ID);
						sql_update.append("=? or ");
						sql_update.append(COLUMN_NAME_RECEIVER_ID);
						sql_update.append("=?");
						db.execSQL(sql_update.toString(), new String[] { userid, userid });

						StringBuilder sql_receive = new StringBuilder();
						sql_receive.append("update  ");
						sql_receive.append(TABLE_NAME);
						sql_receive.append(" set ");
						sql_receive.append(COLUMN_NAME_READSTATE);
						sql_receive.append("=1  where ");
						sql_receive.append(COLUMN_NAME_RECEIVER_ID);
						sql_receive.append("=?");
						// Sets read state for rows where the user is receiver; those rows already
						// match the sender-or-receiver update above.
						db.execSQL(sql_receive.toString(), new String[] { userid });

						// Resets the user's session unread count once the rows are marked read, so
						// the session list agrees with this table.
						sessiondao.updateSessionUnReadNumToZero(userid, 1);

					}
					// Skipped if a statement above throws; the catch below closes the cursor then.
					cursor.close();
				}
			} catch (SQLException e) {
				// Only SQLException is caught here; other runtime exceptions pass to the caller.
				// After a caught failure the method returns whatever rows it collected before the
				// error.
				e.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
			}

			return msgList;
		}
	}

	/**
	 * 将该用户的所有消息设置为已读
	 * 
	 * @param userid
	 */

	public void setMessageReaded(String userid) {
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			StringBuilder sql_build = new StringBuilder();

			if (db.isOpen()) {
				sql_build.append("update  ");
				sql_build.append(TABLE_NAME);
				sql_build.append(" set ");
				sql_build.append(COLUMN_NAME_READSTATE);
				sql_build.append("=1  where ");
				sql_build.append(COLUMN_NAME_SENDER_ID);
				sql_build.append("=? or ");
				sql_build.append(COLUMN_NAME_RECEIVER_ID);
				sql_build.append("=?");
				db.execSQL(sql_build.toString(), new String[] { userid, userid });
			}
		}

	}

	/**
	 * 获得该用户的未读消息数量
	 * 
	 * @param userid
	 * @return
	 */
	public int getMessagesUnreadNum(String userid) {
		int num = 0;
		Cursor cursor = null;
		// Returns 0 without touching the database when the user id is null or empty.
		if ((userid != null) && (!(userid.equals("")))) {
			try {
				SQLiteDatabase db = this.dbHelper.getReadableDatabase();
				if (db.isOpen()) {
					// Counts unread rows sent by this user only. Rows where the user is only the
					// receiver are not counted.
					String sql = "select count (*) " + " from " + TABLE_NAME + "  where  s_id=?  and  readState=0 ";
					cursor = db.rawQuery(sql, new String[] { userid });

					if (cursor.moveToNext()) {
						num = cursor.getInt(0);
					}

				}
			} catch (Exception e) {
				// Any failure, including an unopened database, gives 0 because num keeps its
				// initial value.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return num;
	}

	/**
	 * 删除接收者为该用户的聊天记录
	 * 
	 * @param userid
	 */
	public void deleteMessage(String userid) {
		// Takes no lock and removes only rows where the user is receiver. Rows the user sent stay
		// in the table.
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_RECEIVER_ID + " = ?", new String[] { userid });
		}
	}

}
