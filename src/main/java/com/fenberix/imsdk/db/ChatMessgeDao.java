/*
 * Stores one-to-one chat messages in the chat_msgs table and reads them back as MessageInfo
 * objects, using the shared DbOpenHelper. saveMessage writes a row and returns its new row id.
 * Both list methods load a user's latest 60 messages in chronological order. They then mark all of
 * that user's rows as read and reset the user's unread count through SessionDao. The static lock
 * serializes the writes and list reads of all instances; the count and delete methods run without
 * it.
 */
package com.fenberix.imsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenberix.im.sdk.lib.mode.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录聊天信息
 */
public class ChatMessgeDao {
	private DbOpenHelper dbHelper;

	public static final String TABLE_NAME = "chat_msgs";
	/** 消息ID **/
	public static final String COLUMN_NAME_ID = "id";
	/** 接受者id **/
	public static final String COLUMN_NAME_RECEIVER_ID = "r_Id";
	/** 接受者昵称 **/
	public static final String COLUMN_NAME_RECEIVER_NAME = "r_nickname";
	/** 接受者头像 **/
	public static final String COLUMN_NAME_RECEIVER_HEAD = "r_icon";
	/** 发送者id **/
	public static final String COLUMN_NAME_SENDER_ID = "s_id";
	/** 发送者昵称 **/
	public static final String COLUMN_NAME_SENDER_NAME = "s_nickname";
	/** 发送者头像 **/
	public static final String COLUMN_NAME_SENDER_HEAD = "s_icon";
	/** 聊天信息 **/
	public static final String COLUMN_NAME_MESSAGE_BODY = "messageBody";
	/** 未读状态 0未读 **/
	public static final String COLUMN_NAME_READSTATE = "readState";
	/** 发送时间 **/
	public static final String COLUMN_NAME_SEND_TIME = "msgTime";
	/** 消息类型 */
	public static final String COLUMN_NAME_MESSAGE_TYPE = "type";
	/** 语音时间 */
	public static final String COLUMN_NAME_VOICEDURATION = "voiceDuration";
	/** 语音文本 */
	public static final String COLUMN_NAME_VOICETEXT = "voiceText";
	public static final String COLUMN_NAME_SENDER_USERLV = "sender_userLv";
	public static final String COLUMN_NAME_SENDER_VIPLV = "sender_vipLv";
	public static final String COLUMN_NAME_RECEIVER_USERLV = "receiver_userLv";
	public static final String COLUMN_NAME_RECEIVER_VIPLV = "receiver_vipLv";
	public static final String COLUMN_NAME_EXT = "ext1";

	SessionDao sessiondao;
	/**
	 * Static, so every ChatMessgeDao instance shares this one monitor, even though each
	 * construction makes a separate object.
	 */
	private static final byte[] _writeLock = new byte[0];

	/**
	 * 记录聊天信息的构造方法
	 * 
	 * @param context
	 */
	public ChatMessgeDao(Context context) {
		// Each construction takes the same helper and session DAO from their getInstance methods.
		// No instance is cached here, unlike ChannelMessgeDao.
		this.dbHelper = DbOpenHelper.getInstance(context);
		sessiondao = SessionDao.getInstance(context);
	}

	/**
	 * 存贮消息信息
	 * 
	 * @param message
	 */
	public synchronized Integer saveMessage(MessageInfo message) {
		// Holds both this object's monitor and the static lock, so the row-id query below reads
		// the id of this insert and not one from another save made through this class.
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// Stays -1 when the database is not open or the id query returns no row, so callers
			// can tell the save did not happen.
			int msgId = -1;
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
				// Keeps the caller's read state, so messages can be stored as already read, unlike
				// in ChannelMessgeDao.
				values.put(COLUMN_NAME_READSTATE, message.getReadState());
				values.put(COLUMN_NAME_SEND_TIME, message.getSend_time());
				values.put(COLUMN_NAME_MESSAGE_TYPE, message.getMessage_type());
				values.put(COLUMN_NAME_VOICEDURATION, message.getVoiceDuration());
				values.put(COLUMN_NAME_SENDER_USERLV, message.getSender_userLv());
				values.put(COLUMN_NAME_SENDER_VIPLV, message.getSender_vipLv());
				values.put(COLUMN_NAME_RECEIVER_USERLV, message.getReceiver_userLv());
				values.put(COLUMN_NAME_RECEIVER_VIPLV, message.getReceiver_vipLv());
				values.put(COLUMN_NAME_EXT, message.getExt1());
				values.put(COLUMN_NAME_VOICETEXT, message.getVoiceText());

				db.replace(TABLE_NAME, null, values);
				// last_insert_rowid() gives the rowid of the latest insert on this connection.
				// Selecting it from chat_msgs repeats that value once per table row, and only the
				// first row is read.
				Cursor cursor = db.rawQuery("select last_insert_rowid() from chat_msgs", null);
				if (cursor.moveToFirst()) {
					// Read as int, so a rowid above Integer.MAX_VALUE would be cut short.
					msgId = cursor.getInt(0);
				}

				cursor.close();

			}
			return msgId;
		}
	}

	/**
	 * 更新
	 * 
	 * @param id
	 * @param values
	 */
	public void updateMessage(int id, ContentValues values) {
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			if (db.isOpen()) {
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
	public List<MessageInfo> getUserUnreadMessagesList(String userid) {
		synchronized (_writeLock) {
			// Despite the name, the query does not filter on readState. It returns the user's
			// latest messages whether they are read or not.
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			List<MessageInfo> msgList = new ArrayList<MessageInfo>();
			List<MessageInfo> result = new ArrayList<MessageInfo>();
			Cursor cursor = null;
			try {
				if (db.isOpen()) {
					// Takes the 60 highest ids where the user is sender or receiver, newest first.
					// The loop below turns this into oldest first.
					String sql = "select * from " + TABLE_NAME + " where   s_id =? or r_Id=?   order by id desc limit 0,60  ";
					cursor = db.rawQuery(sql, new String[] { userid, userid });
					while (cursor.moveToNext()) {
						MessageInfo message = new MessageInfo();
						// 消息ID
						int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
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
						message.setSender_userLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_USERLV)));
						message.setSender_vipLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_VIPLV)));
						message.setReceiver_userLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_USERLV)));
						message.setReceiver_vipLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_VIPLV)));
						message.setExt1(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EXT)));

						message.setVoiceText(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VOICETEXT)));

						String body = message.getMessage_body();
						// Rows with a null or empty body are dropped. If none remain, no row is
						// marked read and the session count is left alone.
						if (body != null && !(body.equals(""))) {
							msgList.add(message);
						}
					}

					// Marks every row for this user as read, not just the 60 loaded, then the
					// session count is reset to match.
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
						db.execSQL(sql_receive.toString(), new String[] { userid });

						sessiondao.updateSessionUnReadNumToZero(userid, 1);

					}
					// Not reached if a statement above throws; the catch below closes the cursor
					// then.
					cursor.close();
				}
			} catch (SQLException e) {
				// Only SQLException is caught; other runtime exceptions pass to the caller. After
				// a caught failure, any rows collected so far are still reversed and returned.
				e.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
			}

			// Reverses the newest-first list into oldest-first order. For example, ids 100, 99, …,
			// 41 become 41, 42, …, 100, ready to show top to bottom.
			for (int i = msgList.size(); i > 0; i--) {
				result.add(msgList.get(i - 1));
			}

			return result;
		}
	}

	/**
	 * 获得指定用户的消息
	 * 
	 * @param userid
	 * @return
	 */
	public List<MessageInfo> getUserMessagesList(String userid) {
		// Produces the same rows, read-state updates and session reset as
		// getUserUnreadMessagesList; both return the latest 60 readable messages in ascending id
		// order.
		synchronized (_writeLock) {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			List<MessageInfo> result = new ArrayList<MessageInfo>();
			List<MessageInfo> msgList = new ArrayList<MessageInfo>();
			Cursor cursor = null;
			try {
				if (db.isOpen()) {
					String sql = "select * from " + TABLE_NAME + " where   s_id =? or r_Id=?   order by id desc limit 0,60  ";
					cursor = db.rawQuery(sql, new String[] { userid, userid });
					while (cursor.moveToNext()) {
						MessageInfo message = new MessageInfo();
						// 消息ID
						int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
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
						message.setSender_userLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_USERLV)));
						message.setSender_vipLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDER_VIPLV)));
						message.setReceiver_userLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_USERLV)));
						message.setReceiver_vipLv(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECEIVER_VIPLV)));
						message.setExt1(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EXT)));
						message.setVoiceText(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VOICETEXT)));

						String body = message.getMessage_body();
						if (body != null && !(body.equals(""))) {
							msgList.add(message);
						}
					}
					// Loading the conversation counts as reading it. Every row where the user is
					// sender or receiver becomes read, and the session unread count drops to zero.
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
						db.execSQL(sql_receive.toString(), new String[] { userid });

						sessiondao.updateSessionUnReadNumToZero(userid, 1);

					}
					cursor.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
			}

			// Same reversal as in getUserUnreadMessagesList, so the list goes from oldest to
			// newest.
			for (int i = msgList.size(); i > 0; i--) {
				result.add(msgList.get(i - 1));
			}

			return result;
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

			if (db.isOpen()) {
				StringBuilder sql_build = new StringBuilder();

				sql_build.append("update  ");
				sql_build.append(TABLE_NAME);
				sql_build.append(" set ");
				sql_build.append(COLUMN_NAME_READSTATE);
				sql_build.append("=1  where ");
				sql_build.append(COLUMN_NAME_SENDER_ID);
				sql_build.append("=? or ");
				sql_build.append(COLUMN_NAME_RECEIVER_ID);
				sql_build.append("=?");
				// A single update covers both directions of the conversation, so rows where the
				// user is sender or receiver all end with read state 1.
				db.execSQL(sql_build.toString(), new String[] { userid, userid });
			}
		}

		// Runs outside the lock, and runs even when the database was not open and no row changed.
		// Unlike the channel version, this one also resets the session count.
		sessiondao.updateSessionUnReadNumToZero(userid, 1);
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
		// A null or empty user id returns 0 with no query.
		if ((userid != null) && (!(userid.equals("")))) {
			try {

				SQLiteDatabase db = this.dbHelper.getReadableDatabase();

				if (db.isOpen()) {

					// Counts unread rows where the user is sender only. Messages the user received
					// do not add to this number.
					String sql = "select count (*) " + " from " + TABLE_NAME + "  where  s_id=?  and  readState=0 ";

					cursor = db.rawQuery(sql, new String[] { userid });

					if (cursor.moveToNext()) {
						num = cursor.getInt(0);
					}

				}
			} catch (Exception e) {
				// Any exception is printed and leaves num at 0. The finally block then closes the
				// cursor if the query produced one.
				e.printStackTrace();
			} finally { // 写在 finally 中保证 cursor 在任何情况下都会被关闭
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
		// Takes no lock and deletes only rows where the user is receiver, so messages the user
		// sent stay in chat_msgs.
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_RECEIVER_ID + " = ?", new String[] { userid });
		}
	}

}
