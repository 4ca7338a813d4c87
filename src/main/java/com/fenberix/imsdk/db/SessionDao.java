/*
 * Keeps chat session rows in the SQLite table T_IM_Session and reads them back as SessionInfo
 * objects, through one shared instance. Each data method takes the same static lock, which also
 * guards creation of the instance, so database work from different threads runs one call at a
 * time. addSessionInfo is the main write path: it looks up an existing row, and if none is found
 * it first evicts the oldest ordinary session once twenty rows exist and then inserts; otherwise
 * it updates the row. Other methods delete rows by different keys, change unread counts and shield
 * flags, and build session lists, with the combined list putting high-type sessions ahead of
 * type-1 sessions.
 */
package com.fenberix.imsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenberix.im.sdk.lib.constant.ImConstants;
import com.fenberix.im.sdk.lib.mode.SessionInfo;

import java.util.ArrayList;
import java.util.List;

public class SessionDao {
	/**
	 * A zero-length array used only as a monitor. Because it is static, it serializes work across
	 * every SessionDao and also guards getInstance. Java monitors are reentrant, so addSessionInfo
	 * can call the other locked methods while it holds the lock.
	 */
	private static final byte[] _writeLock = new byte[0];
	public static final String TABLE_SESSION = "T_IM_Session";
	/**
	 * Passed to DbOpenHelper.getInstance on every call. It is set once, from the first getInstance
	 * caller.
	 */
	Context mContext;
	private static SessionDao sessionDao;
	/**
	 * Rows with OBJECT_TYPE 9 or 13 are never chosen for eviction by deleteLastSession.
	 */
	public static final int SESSION_SYSTENM_MESSAGE = 9;
	public static final int SEND_TYPE_BROADCAST_MESSAGE = 13;
	/**
	 * Row limit that addSessionInfo checks before it inserts a new session.
	 */
	public static final int SESSION_UP_COUNT = 20;

	/**
	 * Creates the instance on the first call. Later calls return that same object and ignore their
	 * context argument.
	 */
	public static SessionDao getInstance(Context context) {
		synchronized (_writeLock) {
			if (sessionDao == null) {
				sessionDao = new SessionDao(context);
			}
			return sessionDao;
		}
	}

	private SessionDao(Context context) {
		this.mContext = context;
	}

	/**
	 * Inserts or updates a session, and does nothing when the object id is null. The lookup uses
	 * sid with sessionInfo's object type. Any SQLException is printed and swallowed, so callers
	 * get no failure signal.
	 */
	public void addSessionInfo(String sid, int sessionType, SessionInfo sessionInfo) {
		synchronized (_writeLock) {
			try {
				if (sessionInfo.getObjectId() != null) {
					// Requests the writable database before the lookup; the returned handle is not
					// kept.
					DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
					SessionInfo storedSession = selectSessionById(sid, sessionInfo.getObjectType());
					if (storedSession == null) {
						// Example: with 20 rows, 20 >= 20, so one row is evicted and the insert
						// brings the count back to 20. If every row is type 9 or 13, the eviction
						// subquery finds nothing, no row is deleted, and the count grows to 21.
						if (getSessionCount() >= SESSION_UP_COUNT) {
							deleteLastSession();
						}
						addSession(sessionInfo);
					} else {
						updateSession(sessionInfo);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the single row with the smallest LAST_HANDLE_TIME among rows whose type is neither 9
	 * nor 13. "limit 0,1" means offset 0, one row. When times tie, the row SQLite returns first is
	 * deleted.
	 */
	public void deleteLastSession() {
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbReadableDatabase();
				// endTransaction in the finally block commits only when setTransactionSuccessful
				// was reached, so a failed delete is rolled back.
				sqLiteDatabase.beginTransaction();
				try {
				StringBuilder builder = new StringBuilder();
				builder.append("delete from ")
						.append(TABLE_SESSION)
						.append(" where ")
						.append("ID")
						.append(" = ").append("(select ").append("ID").append(" from ")
						.append(TABLE_SESSION).append(" where ")
						.append("OBJECT_TYPE").append(" != ").append(SessionDao.SESSION_SYSTENM_MESSAGE)
						.append(" and ").append("OBJECT_TYPE").append(" != ").append(SEND_TYPE_BROADCAST_MESSAGE)
						.append(" order by ").append("LAST_HANDLE_TIME").append("  asc limit 0,1 )").append("");
				// No bind values are passed because the only values in the SQL are constants
				// concatenated into it.
				sqLiteDatabase.execSQL(builder.toString(), new String[] {});
				sqLiteDatabase.setTransactionSuccessful();
				} finally {
				sqLiteDatabase.endTransaction();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one row from sessionInfo and returns true only when no SQLException occurred. A null
	 * argument returns false without touching the database.
	 */
	private boolean addSession(SessionInfo sessionInfo) {
		synchronized (_writeLock) {
			boolean flag = false;
			if (sessionInfo == null)
				return flag;
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
				sqLiteDatabase.beginTransaction();
				try {

				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("insert into ")
						.append(TABLE_SESSION)
						.append("(")
						.append("OBJECT_ID")
						.append(", ")
						.append("LAST_HANDLE_TIME")
						.append(", ")
						.append("OBJECT_TYPE")
						.append(", ")
						.append("LAST_MESSAGE")
						.append(", ")
						.append("UNREADER_NUM")
						.append(", ")
						.append("PICFLAG")
						.append(" , ")
						.append("MSGTYPE")
						.append(" , ")
						.append("SEND_NAME")
						.append(" , ")
						.append("SEND_HEAD")
						.append(" , ")
						.append("SEND_USER_LV")
						.append(" , ")
						.append("SEND_VIP_LV")
						.append(" , ")
						.append("IS_SHIELD")
						.append(")")
						.append(" values(?,?,?,?,?,?,?,?,?,?,?,?)");
				// The array order must match the column list: getName fills SEND_NAME and
				// getHeadUrl fills SEND_HEAD. Twelve values fill the twelve placeholders.
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] {
						sessionInfo.getObjectId(), sessionInfo.getLastHandleTime(),
						sessionInfo.getObjectType(), sessionInfo.getLastMessage(),
						sessionInfo.getUnReadNum(), sessionInfo.getPicFlag(),
						sessionInfo.getMsgType(), sessionInfo.getName(), sessionInfo.getHeadUrl(),
						sessionInfo.getUserLv(), sessionInfo.getVipLv(),sessionInfo.getIsShield()});
				sqLiteDatabase.setTransactionSuccessful();
				} finally {
				sqLiteDatabase.endTransaction();
				}
				// Set only after endTransaction returns, so true means the insert ran and
				// committed without an SQLException.
				flag = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	/**
	 * Returns the first row whose OBJECT_ID and OBJECT_TYPE match, or null when there is no match
	 * or any exception occurs. Cursor columns are read in the order the twelve-argument
	 * SessionInfo constructor takes them, after ID.
	 */
	public SessionInfo selectSessionById(String id, int sessionType) {
		synchronized (_writeLock) {
			SessionInfo sessionInfo = null;
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbReadableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("select * from ").append(TABLE_SESSION)
						.append(" where ").append("OBJECT_ID").append(" =? and ")
						.append("OBJECT_TYPE").append(" =?");
				// Both arguments are bound as strings. Because of id + "", a null id becomes the
				// text "null" rather than a SQL NULL.
				cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), new String[] { id + "", sessionType + "" });
				if (cursor.moveToNext()) {
					sessionInfo = new SessionInfo(cursor.getInt(cursor.getColumnIndex("ID")),
							cursor.getString(cursor.getColumnIndex("OBJECT_ID")),
							cursor.getLong(cursor.getColumnIndex("LAST_HANDLE_TIME")),
							cursor.getInt(cursor.getColumnIndex("OBJECT_TYPE")),
							cursor.getString(cursor.getColumnIndex("LAST_MESSAGE")),
							cursor.getInt(cursor.getColumnIndex("UNREADER_NUM")),
							cursor.getInt(cursor.getColumnIndex("PICFLAG")),
							cursor.getInt(cursor.getColumnIndex("MSGTYPE")),
							cursor.getString(cursor.getColumnIndex("SEND_NAME")),
							cursor.getString(cursor.getColumnIndex("SEND_HEAD")),
							cursor.getString(cursor.getColumnIndex("SEND_USER_LV")),
							cursor.getString(cursor.getColumnIndex("SEND_VIP_LV")),
							cursor.getInt(cursor.getColumnIndex("IS_SHIELD")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					// Closed in finally, so the cursor is released on the success path and the
					// exception path alike.
					cursor.close();
				}
			}
			return sessionInfo;
		}
	}

	/**
	 * Rewrites every column except ID, OBJECT_ID and SEND_NAME on the row matching the object id
	 * and type. OBJECT_TYPE is set to the same value used in the where clause. execSQL reports no
	 * row count, so true also comes back when no row matched.
	 */
	public boolean updateSession(SessionInfo sessionInfo) {
		synchronized (_writeLock) {
			boolean flag = false;

			if (sessionInfo == null)
				return flag;
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
				sqLiteDatabase.beginTransaction();
				try {
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("update ").append(TABLE_SESSION).append(" set ")
						.append("LAST_HANDLE_TIME").append("=?,")
						.append("OBJECT_TYPE").append("=?,")
						.append("LAST_MESSAGE").append("=?, ")
						.append("UNREADER_NUM").append("=?, ")
						.append("PICFLAG").append("=?, ")
						.append("MSGTYPE").append("=? ,")
						.append("SEND_HEAD").append("=? , ")
						.append("SEND_USER_LV").append("=? , ")
						.append("SEND_VIP_LV").append("=? , ")
						.append("IS_SHIELD").append("=? ")
						.append(" where ").append("OBJECT_ID").append(" =?").append(" and ")
						.append("OBJECT_TYPE").append("=?");
				
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] {
						sessionInfo.getLastHandleTime(),
						sessionInfo.getObjectType(),
						sessionInfo.getLastMessage(),
						sessionInfo.getUnReadNum(),
						sessionInfo.getPicFlag(),
						sessionInfo.getMsgType(),
						sessionInfo.getHeadUrl(),
						sessionInfo.getUserLv(),
						sessionInfo.getVipLv(),
						sessionInfo.getIsShield(),
						sessionInfo.getObjectId(),
						sessionInfo.getObjectType()});
				sqLiteDatabase.setTransactionSuccessful();
				} finally {
				sqLiteDatabase.endTransaction();
				}
				flag = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	/**
	 * Deletes rows matching both OBJECT_ID and OBJECT_TYPE. It returns true whenever no
	 * SQLException is thrown, even if nothing was deleted.
	 */
	public boolean deleteSessionBySid(int sid, int objectType) {
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("delete  from     ").append(TABLE_SESSION).append("   where  ")
						.append("OBJECT_ID").append("=?")
						.append(" and ").append("OBJECT_TYPE").append(" =? ").append("");
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] { sid, objectType });
				return true;

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Deletes by the ID column, the value selectSessionList stores as sid, rather than by
	 * OBJECT_ID.
	 */
	public boolean delSession(int sid) {
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("delete  from     ").append(TABLE_SESSION).append("   where  ").append("ID")
						.append("=?");
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] { sid });
				return true;

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Removes every row with this OBJECT_ID, whatever its OBJECT_TYPE.
	 */
	public boolean delSessionForUid(String uid) {
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("delete  from     ").append(TABLE_SESSION).append("   where  ").append("OBJECT_ID")
						.append("=?");
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] { uid });
				return true;

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Counts all rows, including types 9 and 13 that eviction skips, so those rows still count
	 * toward the limit of twenty. Returns 0 on any failure.
	 */
	public int getSessionCount() {
		synchronized (_writeLock) {
			Cursor cursor = null;
			int count = 0;
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("select count(*) from ").append(TABLE_SESSION).append("");
				cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), new String[] {});
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count;
		}
	}

	
	/**
	 * Returns only OBJECT_TYPE 1 rows, newest LAST_HANDLE_TIME first. Unlike selectSessionById, it
	 * may replace LAST_MESSAGE with a fixed label. On an exception the list holds the rows read so
	 * far.
	 */
	public List<SessionInfo> selectSessionList() {
		List<SessionInfo> list = new ArrayList<SessionInfo>();
		StringBuilder sBuffer = new StringBuilder();
		sBuffer.append(" select * from ").append(TABLE_SESSION)
				.append("  where  ").append("OBJECT_TYPE").append("=1  ")
				.append(" order by ").append("LAST_HANDLE_TIME").append(" desc");

		synchronized (_writeLock) {
			try {
				// If the helper is null, the method skips the query and returns an empty list.
				if (DbOpenHelper.getInstance(mContext) != null) {
					SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getDbReadableDatabase();
					Cursor cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), null);
					while (cursor.moveToNext()) {
						SessionInfo sessionInfo = new SessionInfo();
						sessionInfo.setSid(cursor.getInt(cursor.getColumnIndex("ID")));
						sessionInfo.setObjectId(cursor.getString(cursor.getColumnIndex("OBJECT_ID")));
						sessionInfo.setLastHandleTime(cursor.getLong(cursor.getColumnIndex("LAST_HANDLE_TIME")));
						sessionInfo.setObjectType(cursor.getInt(cursor.getColumnIndex("OBJECT_TYPE")));
						sessionInfo.setUnReadNum(cursor.getInt(cursor.getColumnIndex("UNREADER_NUM")));
						sessionInfo.setPicFlag(cursor.getInt(cursor.getColumnIndex("PICFLAG")));
						sessionInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("MSGTYPE")));
						sessionInfo.setName(cursor.getString(cursor.getColumnIndex("SEND_NAME")));
						sessionInfo.setHeadUrl(cursor.getString(cursor.getColumnIndex("SEND_HEAD")));
						sessionInfo.setUserLv(cursor.getString(cursor.getColumnIndex("SEND_USER_LV")));
						sessionInfo.setVipLv(cursor.getString(cursor.getColumnIndex("SEND_VIP_LV")));
						sessionInfo.setIsShield(cursor.getInt(cursor.getColumnIndex("IS_SHIELD")));
						// The stored text is read first and kept for text messages and for any
						// message type not checked below.
						String lastMsg = cursor.getString(cursor.getColumnIndex("LAST_MESSAGE"));
						// type 2 keeps the stored text; other known types show a label instead
						if (sessionInfo.getMsgType() != ImConstants.MSG_TEXT) {
							if (sessionInfo.getMsgType() == ImConstants.MSG_VOICE) {
								lastMsg = "语音消息";
							} else if (sessionInfo.getMsgType() == ImConstants.MSG_IMAGE) {
								lastMsg = "图片消息";
							} else if (sessionInfo.getMsgType() == ImConstants.MSG_ADD_FRIEND_REQUESTS) {
								lastMsg = "验证消息";
							} else if (sessionInfo.getMsgType() == ImConstants.MSG_VOICE_TEXT) {
								lastMsg = "语音识别消息";
							}

						}
						// The message is set after the other fields so that the label chosen from
						// MSGTYPE is what the caller sees.
						sessionInfo.setLastMessage(lastMsg);
						list.add(sessionInfo);
					}
					// Reached only when the loop finishes. An exception skips this line and goes
					// straight to the catch.
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}

	/**
	 * Builds a list of rows with OBJECT_TYPE above 50, newest ID first, followed by the type-1
	 * list. Example: types 60, 51, 1 and 9 yield 60 and 51 by descending ID, then the type-1 row;
	 * type 9 is left out. This part has no try, so database exceptions reach the caller.
	 */
	public List<SessionInfo> selectChannelAndOsSessionList() {
		List<SessionInfo> list = new ArrayList<SessionInfo>();
		StringBuilder sBuffer = new StringBuilder();
		sBuffer.append(" select * from ").append(TABLE_SESSION)
				.append("  where  ").append("OBJECT_TYPE").append(" >50  ")
				.append(" order by ").append("ID").append(" desc");

		synchronized (_writeLock) {
			if (DbOpenHelper.getInstance(mContext) == null)
				return list;
			SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getReadableDatabase();
			Cursor cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), null);
			while (cursor.moveToNext()) {
				SessionInfo sessionInfo = new SessionInfo(cursor.getInt(cursor.getColumnIndex("ID")),
						cursor.getString(cursor.getColumnIndex("OBJECT_ID")),
						cursor.getLong(cursor.getColumnIndex("LAST_HANDLE_TIME")),
						cursor.getInt(cursor.getColumnIndex("OBJECT_TYPE")),
						cursor.getString(cursor.getColumnIndex("LAST_MESSAGE")),
						cursor.getInt(cursor.getColumnIndex("UNREADER_NUM")),
						cursor.getInt(cursor.getColumnIndex("PICFLAG")),
						cursor.getInt(cursor.getColumnIndex("MSGTYPE")),
						cursor.getString(cursor.getColumnIndex("SEND_NAME")),
						cursor.getString(cursor.getColumnIndex("SEND_HEAD")),
						cursor.getString(cursor.getColumnIndex("SEND_USER_LV")),
						cursor.getString(cursor.getColumnIndex("SEND_VIP_LV")),
						cursor.getInt(cursor.getColumnIndex("IS_SHIELD")));
				list.add(sessionInfo);
			}
			cursor.close();
		}
		// Called after the lock is released. selectSessionList takes the lock again, so another
		// thread can write between the two reads.
		List<SessionInfo> sessionList = selectSessionList();
		if (sessionList.size() > 0) {
			list.addAll(sessionList);
		}
		return list;
	}

	/**
	 * Empties the whole table. Returns true when no SQLException occurs.
	 */
	public boolean delAllSession() {
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("delete  from     ").append(TABLE_SESSION).append(" ");
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] {});
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 按照对方的Id,更新对方消息的 未读消息的条数
	 * 
	 * @param sid
	 */
	public void updateSessionUnReadNum(int sid) {
		// Lowers the unread count by one on every row with this OBJECT_ID, across all types. The
		// "> 0" condition stops it at zero: 3 becomes 2, while 0 stays 0.
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("update    ").append(TABLE_SESSION).append("  set ")
						.append("UNREADER_NUM").append("=").append("UNREADER_NUM").append(" -1 ")
						.append("   where   ").append("OBJECT_ID").append("=?    ").append(" and ")
						.append("UNREADER_NUM").append(" > 0").append(" ");

				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] { sid });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 更新对方屏蔽信息
	 * @param id
	 * @param isShield
	 */
	public void updateShieldUserStat(String id,int isShield){
		// Sets IS_SHIELD on every row with this OBJECT_ID, whatever its type. The bind order,
		// isShield then id, matches the placeholder order.
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("update    ").append(TABLE_SESSION).append("  set ")
						.append("IS_SHIELD").append("=?")
						.append("   where   ").append("OBJECT_ID").append("=?    ").append(" ");

				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] { isShield,id });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新所有的Session未读消息的条数
	 */
	public void updateSessionUnReadNumToZero() {
		// Resets the unread count on every row in the table, with no filter.
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("update    ").append(TABLE_SESSION).append("  set ")
						.append("UNREADER_NUM").append("=0");
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按照一定的objectId和对方类型更新未读数
	 * @param id
	 * @param objectType
	 */
	public void updateSessionUnReadNumToZero(String id,int objectType) {
		// Resets only rows matching both OBJECT_ID and OBJECT_TYPE, unlike the no-argument
		// overload.
		synchronized (_writeLock) {
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("update    ").append(TABLE_SESSION).append("  set ").append("UNREADER_NUM")
						.append("=0").append("   where   ").append("OBJECT_ID").
						append("=? and  ").append("OBJECT_TYPE").append("=?");
				sqLiteDatabase.execSQL(sBuffer.toString(), new Object[] {id,objectType});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有的未读的消息数
	 */
	public int getSessionUnReaderNum() {
		// Sums unread counts over every row and type. The result stays 0 if the query fails or
		// returns no row.
		synchronized (_writeLock) {
			int num = 0;
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("select sum (").append("UNREADER_NUM").append(")   from   ")
						.append(TABLE_SESSION).append("");
				cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), null);
				if (cursor.moveToFirst()) {
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return num;
		}
	}

	/**
	 * 获取对方就是否被屏蔽的状态
	 * @param sessionId
	 */
	public int getUserIsShieldStat(String sessionId) {
		// Returns IS_SHIELD from the first row with this OBJECT_ID, or 0 when none exists or the
		// query fails. updateShieldUserStat writes every row for an id, so rows kept in step by it
		// give the same value.
		synchronized (_writeLock) {
			int num = 0;
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = DbOpenHelper.getInstance(mContext).getWritableDatabase();
				StringBuilder sBuffer = new StringBuilder();
				sBuffer.append("select     ").append("IS_SHIELD").append("   from  ").append(TABLE_SESSION)
						.append(" where   ").append("OBJECT_ID").append("=?    ").append("");
				cursor = sqLiteDatabase.rawQuery(sBuffer.toString(), new String[] { sessionId });
				if (cursor.moveToFirst()) {
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return num;
		}
	}
}
