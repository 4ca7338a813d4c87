/*
 * Creates and opens one SQLite file per logged-in user, holding seven tables, and hands the same
 * helper to every DAO. DAOs get the helper through getInstance and keep a reference to it. closeDB
 * closes the database and clears the singleton, so the next getInstance builds a helper for the
 * current login_uid, and each DAO rebuilds itself when it sees that new helper. A class-wide
 * monitor orders creation, opening and closing. The DAOs shown here call getReadableDatabase and
 * getWritableDatabase directly, so only this class's wrappers take that monitor.
 */
package com.fenberix.imsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenberix.im.sdk.lib.FenberixImSdk;

/**
 * 数据库工具类
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * The single helper, or null before first use and after closeDB; DAOs compare their cached
	 * helper against it by reference.
	 */
	private static DbOpenHelper instance;

	/**
	 * Zero-length array used only as a monitor; being static, it is shared by every caller of this
	 * class, whichever helper object they hold.
	 */
	private final static byte[] _writeLock = new byte[0];

	/**
	 * Stays at 1 while onUpgrade is empty, so onCreate runs only when the file does not exist yet
	 * and an existing file keeps the schema it was created with.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The database file name is fixed when the singleton is built, so FenberixImSdk.login_uid must
	 * already be set; a later change of uid keeps using the first user's file until closeDB clears
	 * the instance.
	 */
	private DbOpenHelper(Context context) {
		// The file name is computed here once; with login_uid "1001" the file is "1001my_im.db".
		super(context, DbOpenHelper.getUserDatabaseName(), null, DATABASE_VERSION);
		Log.i("DbOpenHelper", " dabase name is  " + DbOpenHelper.getUserDatabaseName());
	}

	/**
	 * Holds the class monitor and then _writeLock, so two threads cannot both see null and build
	 * two helpers; the context is used only on the call that builds it, and later calls return the
	 * existing helper whatever context they pass.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		synchronized (_writeLock) {
			if (instance == null) {
				instance = new DbOpenHelper(context);
			}
		}
		return instance;
	}

	/**
	 * The first open of a new file runs onCreate inside this call, so all tables exist before the
	 * database is returned.
	 */
	public synchronized SQLiteDatabase getDbReadableDatabase() {
		synchronized (_writeLock) {
			return getReadableDatabase();
		}
	}
	
	public synchronized SQLiteDatabase getDbWritableDatabase() {
		synchronized (_writeLock) {
			return getWritableDatabase();
		}
	}

	/**
	 * 数据库名称：登录用户ID + my_im.db
	 */
	private static String getUserDatabaseName() {
		// Plain concatenation with no separator, so the uid alone makes each user's file name
		// distinct.
		return FenberixImSdk.login_uid + "my_im.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		create_users_db(db);
		create_userchat_db(db);
		create_Session_db(db);
		create_friendNotify_db(db);
		create_key_db(db);
		create_osmsg_db(db);
		create_channelMessage_db(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 聊天记录表
	 * 
	 * @param db
	 */
	private void create_userchat_db(SQLiteDatabase db) {
		StringBuilder sBuffer = new StringBuilder();
		// Each column piece ends with a comma except the last, so adding a column means adding a
		// comma to the piece before it; new columns appear only in files created afterwards.
		sBuffer.append("create table ").append("chat_msgs").append(" ( ").append("id").append("  INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("r_Id").append("   INTEGER,")
				.append("r_nickname").append("  TEXT,")
				.append("r_icon").append(" TEXT,")
				.append("s_id").append("  INTEGER,")
				.append("s_nickname").append("  TEXT,")
				.append("s_icon").append("  TEXT,")
				.append("messageBody").append("  TEXT,")
				.append("readState").append("  INTEGER,")
				.append("msgTime").append("  TEXT,")
				.append("type").append("  INTEGER,")
				.append("voiceDuration").append("  TEXT ,")
				.append("sender_userLv").append("  TEXT ,")
				.append("sender_vipLv").append("  TEXT ,")
				.append("receiver_userLv").append("  TEXT ,")
				.append("receiver_vipLv").append("  TEXT ,")
				.append("ext1").append("  TEXT ,")
				.append("voiceText").append("  TEXT ")
				.append(" )");
		db.execSQL(sBuffer.toString());
	}
	
	/**
	 * 频道消息记录表
	 * @param db
	 */
	private void create_channelMessage_db(SQLiteDatabase db) {
		StringBuilder sBuffer = new StringBuilder();
		// Its first twelve columns, id through voiceDuration, match chat_msgs, followed by
		// channelType and wildcard.
		sBuffer.append("create table ").append("channel_msgs").append(" ( ").append("id").append("  INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("r_Id").append("   INTEGER,")
				.append("r_nickname").append("  TEXT,")
				.append("r_icon").append(" TEXT,")
				.append("s_id").append("  INTEGER,")
				.append("s_nickname").append("  TEXT,")
				.append("s_icon").append("  TEXT,")
				.append("messageBody").append("  TEXT,")
				.append("readState").append("  INTEGER,")
				.append("msgTime").append("  TEXT,")
				.append("type").append("  INTEGER,")
				.append("voiceDuration").append("  TEXT ,")
				.append("channelType").append("  INTEGER,")
				.append("wildcard").append("  TEXT  ")
				.append(" )");
		db.execSQL(sBuffer.toString());
	}
	
	/**
	 * 创建用户信息表
	 * @param sqLiteDatabase
	 */
	private void create_users_db(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sBuffer = new StringBuilder();
		// The table name "uers" is a literal that no DAO in this document shares; a query
		// elsewhere must spell it exactly this way.
		sBuffer.append("create table ").append("uers").append( " ( ").
				append("id").append( " integer  primary key autoincrement,").
				append("openid").append( " text,").
				append("userid").append( " text,").
				append("userName").append( " text,").
				append("online").append( " integer,").
				append("headUrl").append( " text,").
				append("level").append( " text,").
				append("vip").append( " text , ").
				append("blacklist").append( " integer , ").
				append("zhandouli").append( " text,").
				append("qufu").append( " text   ").
				append( " )");
		sqLiteDatabase.execSQL(sBuffer.toString());
	}
	
	/**
	 * 创建会话列表
	 * @param sqLiteDatabase
	 */
	private void create_Session_db(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sBuffer = new StringBuilder();
		sBuffer.append("create table ").append("T_IM_Session").append( " ( ").
				append("ID").append( " integer  primary key autoincrement,").
				append("OBJECT_ID").append( " text,").
				append("LAST_HANDLE_TIME").append( " text ,").
				append("OBJECT_TYPE").append( " integer, ").
				append("LAST_MESSAGE").append( " text, ").
				append("UNREADER_NUM").append( " integer, ").
				append("PICFLAG").append( " integer, ").
				append("MSGTYPE").append( " integer , ").
				append("SEND_NAME").append( " text, ").
				append("SEND_HEAD").append( " text ,").
				append("SEND_USER_LV").append( " text, ").
				append("SEND_VIP_LV").append( " text , ").
				append("IS_SHIELD").append( " integer   ").
				append( " )");
		sqLiteDatabase.execSQL(sBuffer.toString());
	}
	
	/**
	 * 好友通知表
	 * @param sqLiteDatabase
	 */
	private void create_friendNotify_db(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sBuffer = new StringBuilder();
		// The time column has TEXT affinity, while FriendNotifyDao writes and reads it as a long
		// value.
		sBuffer.append("create table ").append(FriendNotifyDao.TABLE_NAME).append( " ( ").
				append(FriendNotifyDao.COLUMN_NAME_ID).append( " integer  primary key autoincrement,").
				append(FriendNotifyDao.COLUMN_NAME_OPENID).append( " text,").
				append(FriendNotifyDao.COLUMN_NAME_NICKNAME).append( " text,").
				append(FriendNotifyDao.COLUMN_NAME_ICONURL).append( " text,").
				append(FriendNotifyDao.COLUMN_NAME_GREET).append( " text,").
				append(FriendNotifyDao.COLUMN_NAME_TIME).append( " text").
				append( " )");
		sqLiteDatabase.execSQL(sBuffer.toString());
	}
	
	/**
	 * 关键字表
	 * @param sqLiteDatabase
	 */
	private void create_key_db(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sBuffer = new StringBuilder();
		sBuffer.append("create table ").append(KeyWordDao.TABLE_NAME).append( " ( ").
				append(KeyWordDao.COLUMN_NAME_ID).append( " integer  primary key autoincrement,").
				append(KeyWordDao.COLUMN_NAME_key).append( " text,").
				append(KeyWordDao.COLUMN_NAME_type).append( " text").
				append( " )");
		sqLiteDatabase.execSQL(sBuffer.toString());
	}
	
	/**
	 * 系统消息表格
	 * @param sqLiteDatabase
	 */
	private void create_osmsg_db(SQLiteDatabase sqLiteDatabase) {
		StringBuilder sBuffer = new StringBuilder();
		// The key column is os_id rather than id, as set by OSMessageDao.COLUMN_NAME_ID.
		sBuffer.append("create table ").append(OSMessageDao.TABLE_NAME).append( " ( ").
				append(OSMessageDao.COLUMN_NAME_ID).append( " integer  primary key autoincrement,").
				append(OSMessageDao.COLUMN_NAME_MSG_TYPE).append( " integer  ,").
				append(OSMessageDao.COLUMN_NAME_SCOPE).append( " integer   ,").
				append(OSMessageDao.COLUMN_NAME_TEXT).append( " text,").
				append(OSMessageDao.COLUMN_NAME_TIME).append( " text").
				append( " )");
		sqLiteDatabase.execSQL(sBuffer.toString());
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void closeDB() {
		// Acts on the static singleton, not on this object. It clears the singleton even when
		// closing throws, so the next getInstance always builds a fresh helper.
		synchronized (_writeLock) {
			if (instance != null) {
				try {
					// getWritableDatabase may open, or even create, the file just so it can be
					// closed.
					SQLiteDatabase db = instance.getWritableDatabase();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				instance = null;
			}
		}
	}

}
