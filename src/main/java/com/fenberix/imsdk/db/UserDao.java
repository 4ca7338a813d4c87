/*
 * Caches the player's friend and blacklist entries in a local SQLite table, one row per contact,
 * and reads them back as GameFriendinfo objects. getInstance hands out one shared instance per
 * DbOpenHelper. Every method that touches the database synchronizes on one static lock, so reads
 * and writes from different threads run one at a time. The blacklist column splits the table in
 * two: saveContactList copies the flag from each object, saveContact writes 0 and
 * saveBlackListToContactList writes 1, while the two list queries filter on 0 or 1. Rows are
 * matched by openid or userid, so most lookups, updates and deletes bind the same id string to
 * both columns.
 */
package com.fenberix.imsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao
{

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_userid = "userid";
	public static final String COLUMN_NAME_OPENID = "openid";
	/** 用户名*/
	public static final String COLUMN_NAME_userName = "userName";
	/** 头像地址 */
	public static final String COLUMN_NAME_headUrl = "headUrl";
	/** vip等级 */
	public static final String COLUMN_NAME_vip = "vip";
	/** 等级 */
	public static final String COLUMN_NAME_level = "level";
	/** 区服 */
	public static final String COLUMN_NAME_qufu = "qufu";
	/** 最新登录时间  */
	public static final String COLUMN_NAME_last_login_time = "last_login_time";
	/** 是否在线  */
	public static final String COLUMN_NAME_online = "online";
	/** 黑名单  */
	public static final String COLUMN_NAME_is_BLACKLIST = "blacklist";
	/** 战斗力  */
	public static final String COLUMN_NAME_zhandouli = "zhandouli";
	/**
	 * 数据库ID
	 * 
	 */
	public static final String COLUMN_NAME_ID = "id";

	/**
	 * Zero-length array used only as a monitor. Because it is static, it orders access across
	 * every UserDao instance, including an old one that another thread still holds after
	 * getInstance has replaced it.
	 */
	private static final byte[] _writeLock = new byte[0];
	private static UserDao userdao;
	private DbOpenHelper dbHelper;

	public static UserDao getInstance(Context context)
	{
		// A new DAO is built when none exists yet, or when DbOpenHelper.getInstance now returns a
		// different helper from the cached one, so writes never go through a stale helper.
		if (userdao == null || userdao.dbHelper != DbOpenHelper.getInstance(context))
		{
			userdao = new UserDao(context);
		}
		return userdao;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private UserDao(Context context)
	{
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友列表
	 * 
	 * @param gameFriendinfos
	 */
	public void saveContactList(List<GameFriendinfo> gameFriendinfos)
	{
		synchronized (_writeLock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// If the database isn't open, the call returns silently and nothing is saved.
			if (db.isOpen())
			{
				// The delete and all inserts share one transaction. If any step throws,
				// setTransactionSuccessful is never reached, endTransaction rolls back, and the
				// previous table contents survive.
				db.beginTransaction();
				try
				{
				// clear the table before re-inserting the whole list
				db.delete(TABLE_NAME, null, null);
				for (GameFriendinfo game : gameFriendinfos)
				{
					// Entries whose openid equals the logged-in uid are skipped, so the player
					// never appears in their own friend list. getOpenid must be non-null here, or
					// equals throws and the whole batch rolls back.
					if(game.getOpenid().equals(FenberixImSdk.login_uid)){//过滤一下自己
						continue;
					}
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_OPENID, game.getOpenid());
					values.put(COLUMN_NAME_userid, game.getUserid());
					values.put(COLUMN_NAME_userName, game.getUserName());
					values.put(COLUMN_NAME_headUrl, game.getIconUrl());
					values.put(COLUMN_NAME_online, game.getOnline());
					values.put(COLUMN_NAME_vip, game.getVipLevel());
					values.put(COLUMN_NAME_level, game.getUserLevel());
					// The blacklist flag is copied from each object as given, so this full replace
					// can also store blacklisted rows.
					values.put(COLUMN_NAME_is_BLACKLIST, game.getIsBlacklist());
					// The ext value is stored in the zhandouli column, and the queries below read
					// it back into ext.
					values.put(COLUMN_NAME_zhandouli, game.getExt());
					db.insert(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
				}
				finally
				{
				db.endTransaction();
				}
			}
		}
	}

	/**
	 * 保存黑名单好友列表
	 * 
	 * @param gameFriendinfos
	 */
	public void saveBlackListToContactList(List<GameFriendinfo> gameFriendinfos)
	{
		synchronized (_writeLock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen())
			{
				db.beginTransaction();
				try
				{
				for (GameFriendinfo game : gameFriendinfos)
				{
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_OPENID, game.getOpenid());
					values.put(COLUMN_NAME_userid, game.getUserid());
					values.put(COLUMN_NAME_userName, game.getUserName());
					values.put(COLUMN_NAME_headUrl, game.getIconUrl());
					values.put(COLUMN_NAME_online, game.getOnline());
					values.put(COLUMN_NAME_vip, game.getVipLevel());
					values.put(COLUMN_NAME_level, game.getUserLevel());
					// Forced to 1 whatever the object's own flag is, which is what puts the row
					// into getBlackList.
					values.put(COLUMN_NAME_is_BLACKLIST, 1);
					values.put(COLUMN_NAME_zhandouli, game.getExt());
					// Any row matching either this userid or this openid is removed first, so the
					// entry replaces an earlier friend row instead of adding a duplicate. Unlike
					// saveContactList, every other row in the table is kept.
					db.delete(TABLE_NAME, COLUMN_NAME_userid + " = ? or " + COLUMN_NAME_OPENID + " =? ",
							new String[]
							{ game.getUserid(), game.getOpenid() });
					db.insert(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
				}
				finally
				{
				db.endTransaction();
				}
			}
		}
	}

	/**
	 * 设置是否在线
	 * 
	 * @param userId
	 * @param online
	 */
	synchronized public void updateContact(String userId, int online)
	{
		// Holds both this instance's monitor, from the method modifier, and the shared static
		// lock. The static lock alone is what orders this call against the other methods.
		synchronized (_writeLock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen())
			{
				StringBuilder sql = new StringBuilder();
				sql.append("update    ").append(TABLE_NAME).append("  set ").append(COLUMN_NAME_online).append("=?")
						.append("  where ").append(COLUMN_NAME_userid).append(" = ? or ").append(COLUMN_NAME_OPENID)
						.append(" = ?   ");

				// The same userId is bound to both placeholders, so the row is updated whether the
				// caller passes a userid or an openid. If no row matches, nothing changes and no
				// error is raised.
				db.execSQL(sql.toString(), new Object[]
				{ online,userId,userId });
			}
		}
	}

	/**
	 * 设置是否是黑名单
	 * 
	 * @param userId
	 * @param isBlackList
	 */
	public void updateContactBlackList(String userId, int isBlackList)
	{
		synchronized (_writeLock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen())
			{
				StringBuilder sql = new StringBuilder();
				sql.append("update    ").append(TABLE_NAME).append("  set ").append(COLUMN_NAME_is_BLACKLIST)
						.append("=?").append("  where ").append(COLUMN_NAME_userid).append(" = ? or ")
						.append(COLUMN_NAME_OPENID).append(" = ?   ");

				// Sets the flag on every row whose userid or openid equals userId. Passing 0 moves
				// a contact into getFrienList and 1 moves it into getBlackList.
				db.execSQL(sql.toString(), new Object[]
				{ isBlackList,userId,userId });
			}

		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param userid
	 */
	public void deleteContact(String userid)
	{
		synchronized (_writeLock)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen())
			{
				StringBuilder sql = new StringBuilder();
				sql.append("delete  from     ").append(TABLE_NAME).append(" where ").append(COLUMN_NAME_userid)
						.append("=? or ").append(COLUMN_NAME_OPENID).append("=? ");

				// Removes every row that matches the id in either column; an unknown id deletes
				// nothing.
				db.execSQL(sql.toString(),new String[]{userid,userid});
			}

		}
	}

	/**
	 * 保存好友
	 * 
	 * @param game
	 */
	public void saveContact(GameFriendinfo game)
	{
		synchronized (_writeLock)
		{
		// There is no transaction here, so the two deletes and the insert each commit on their
		// own.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// deleteContact takes _writeLock again, and Java monitors are reentrant, so this nested
		// lock does not block. Deleting by both openid and userid clears any row that either id
		// already points to.
		deleteContact(game.getOpenid());
		deleteContact(game.getUserid());
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_OPENID, game.getOpenid());
		values.put(COLUMN_NAME_userid, game.getUserid());
		values.put(COLUMN_NAME_userName, game.getUserName());
		values.put(COLUMN_NAME_headUrl, game.getIconUrl());
		values.put(COLUMN_NAME_online, game.getOnline());
		values.put(COLUMN_NAME_vip, game.getVipLevel());
		values.put(COLUMN_NAME_level, game.getUserLevel());
		// Always saved as a non-blacklisted friend, even if a row removed above had been
		// blacklisted.
		values.put(COLUMN_NAME_is_BLACKLIST, 0);
		values.put(COLUMN_NAME_zhandouli, game.getExt());
		if (db.isOpen())
		{
			db.insert(TABLE_NAME, null, values);
		}
		}
	}

	/**
	 * 获取好友列表,不包括黑名单
	 */
	public List<GameFriendinfo> getFrienList()
	{
		List<GameFriendinfo> games = new ArrayList<GameFriendinfo>();

		synchronized (_writeLock)
		{
			Cursor cursor = null;
			try
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();

				// Sorts by online, level and zhandouli ascending, then by id descending, because
				// desc applies only to the last key. For example, a row with online 0 and level 5
				// comes before a row with online 1 and level 1.
				sql.append("select * from ").append(TABLE_NAME).append(" where ")
						.append(COLUMN_NAME_is_BLACKLIST).append(" =0 ")
						.append(" order by   ").append(COLUMN_NAME_online).append(",  ")
						.append(COLUMN_NAME_level).append(",  ").append(COLUMN_NAME_zhandouli).append(",  ")
						.append(COLUMN_NAME_ID).append("  ").append(" desc   ");

				cursor = db.rawQuery(sql.toString(), new String[]
				{});

				// Each row becomes a new GameFriendinfo. The returned list is empty, never null,
				// when no rows match.
				while (cursor.moveToNext())
				{
					GameFriendinfo game = new GameFriendinfo();
					
					game.setIconUrl(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_headUrl)));
					game.setUserLevel(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_level)));
					game.setOnline(cursor.getInt(cursor
							.getColumnIndex(COLUMN_NAME_online)));
					game.setOpenid(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_OPENID)));
					game.setUserid(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_userid)));
					game.setUserName(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_userName)));
					game.setVipLevel(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_vip)));
					game.setIsBlacklist(cursor.getInt(cursor
							.getColumnIndex(COLUMN_NAME_is_BLACKLIST)));
					game.setExt(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_zhandouli)));
					games.add(game);
				}

			}
			catch (Exception e)
			{
				// A failure is only printed. The caller gets whatever rows were read before it,
				// possibly none, with no sign that the query failed.
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return games;
	}
	/**
	 * 获取黑名单列表
	 */
	public List<GameFriendinfo> getBlackList()
	{
		List<GameFriendinfo> games = new ArrayList<GameFriendinfo>();

		synchronized (_writeLock)
		{
			Cursor cursor = null;
			try
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();

				// Same query and ordering as getFrienList, but selects rows whose flag is 1.
				sql.append("select * from ").append(TABLE_NAME).append(" where ")
						.append(COLUMN_NAME_is_BLACKLIST).append(" =1 ")
						.append(" order by   ").append(COLUMN_NAME_online).append(",  ")
						.append(COLUMN_NAME_level).append(",  ").append(COLUMN_NAME_zhandouli).append(",  ")
						.append(COLUMN_NAME_ID).append("  ").append(" desc   ");

				cursor = db.rawQuery(sql.toString(), new String[]
				{});

				while (cursor.moveToNext())
				{
					GameFriendinfo game = new GameFriendinfo();
					
					game.setIconUrl(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_headUrl)));
					game.setUserLevel(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_level)));
					game.setOnline(cursor.getInt(cursor
							.getColumnIndex(COLUMN_NAME_online)));
					game.setOpenid(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_OPENID)));
					game.setUserid(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_userid)));
					game.setUserName(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_userName)));
					game.setVipLevel(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_vip)));
					game.setIsBlacklist(cursor.getInt(cursor
							.getColumnIndex(COLUMN_NAME_is_BLACKLIST)));
					game.setExt(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_zhandouli)));
					games.add(game);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return games;
	}

	/**
	 * 根据好友id获取好友实体
	 * 
	 * @param friendId
	 */
	public GameFriendinfo queryFrienById(String friendId)
	{
		// Stays null when nothing matches or the query throws, so callers must check for null.
		GameFriendinfo game = null;
		synchronized (_writeLock)
		{
			Cursor cursor = null;
			try
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();

				// Matches the same string against openid or userid. If several rows match, only
				// the first one SQLite returns is used.
				sql.append("select * from ").append(TABLE_NAME).append("  where  ").append(COLUMN_NAME_OPENID)
						.append("=?  or  ").append(COLUMN_NAME_userid).append("=?   ");

				cursor = db.rawQuery(sql.toString(), new String[]
				{ friendId,friendId});

				if (cursor.moveToNext())
				{
					game = new GameFriendinfo();

					game.setIconUrl(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_headUrl)));
					game.setUserLevel(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_level)));
					game.setOnline(cursor.getInt(cursor
							.getColumnIndex(COLUMN_NAME_online)));
					game.setOpenid(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_OPENID)));
					game.setUserid(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_userid)));
					game.setUserName(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_userName)));
					game.setVipLevel(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_vip)));
					game.setIsBlacklist(cursor.getInt(cursor
							.getColumnIndex(COLUMN_NAME_is_BLACKLIST)));
					game.setExt(cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_zhandouli)));

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			return game;
		}
	}

	
	/**
	 * 根据好友id判断是否是好友，
	 * 
	 * @param friendId
	 */
	public boolean queryIsFriensById(String friendId)
	{
		// Only the presence of a row counts, so blacklisted rows also make this true.
		boolean flag = false;
		synchronized (_writeLock)
		{
			Cursor cursor = null;
			try
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();

				sql.append("select * from ").append(TABLE_NAME).append("  where  ").append(COLUMN_NAME_OPENID)
						.append("=?  or  ").append(COLUMN_NAME_userid).append("=?       ");

				cursor = db.rawQuery(sql.toString(), new String[]
				{ friendId,friendId});

				if (cursor.moveToNext())
				{
					// Returning from inside try still runs the finally block, so the cursor is
					// closed on this path too.
					return true;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			return flag;
		}
	}
	/**
	 * 根据好友id判断是否是好友， 但不包括黑名单
	 * 
	 * @param friendId
	 */
	public boolean IsFriensById(String friendId)
	{
		boolean flag = false;
		synchronized (_writeLock)
		{
			Cursor cursor = null;
			try
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();

				// Unlike queryIsFriensById, only the openid column is compared, so passing a
				// userid finds nothing. Blacklisted rows are excluded.
				sql.append("select * from ").append(TABLE_NAME).append("  where  ").append(COLUMN_NAME_is_BLACKLIST)
				.append("=0  and  ").append(COLUMN_NAME_OPENID).append("=?   ");

				cursor = db.rawQuery(sql.toString(), new String[]
				{ friendId });

				if (cursor.moveToNext())
				{
					return true;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			return flag;
		}
	}

	/**
	 * 查询是否存在符合条件(含 blacklist=0)的记录
	 * 
	 * @param friendId
	 */
	public boolean queryIsBacklistById(String friendId)
	{
		boolean flag = false;
		synchronized (_writeLock)
		{
			Cursor cursor = null;
			try
			{
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				StringBuilder sql = new StringBuilder();

				// SQL gives AND higher precedence than OR, so this condition reads openid = ? OR
				// (userid = ? AND blacklist = 0). A row matched by openid counts whatever its flag
				// is, while a row matched by userid counts only when it is not blacklisted.
				sql.append("select * from ").append(TABLE_NAME).append("  where  ").append(COLUMN_NAME_OPENID)
						.append("=?  or  ").append(COLUMN_NAME_userid).append("=?    and   ").append(COLUMN_NAME_is_BLACKLIST)
						.append("=0      ");	
				cursor = db.rawQuery(sql.toString(), new String[]
				{ friendId,friendId });

				if (cursor.moveToNext())
				{
					return true;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			// False both when nothing matches and when the query throws, since the catch above
			// only prints.
			return flag;
		}
	}

}
