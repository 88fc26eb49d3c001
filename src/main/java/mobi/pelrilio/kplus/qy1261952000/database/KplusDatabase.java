/*
 * Opens kplus.db in the app's files directory on each call and creates both tables if they are
 * absent; clear empties one table and closes the connection in a finally block.
 */
package mobi.pelrilio.kplus.qy1261952000.database;

import android.database.sqlite.SQLiteDatabase;

import mobi.pelrilio.kplus.qy1261952000.KplusApp;

/**
 * 功能：应用的 SQLite 数据库(应用文件目录下的 kplus.db)：数据缓存表 data_cache 与我的收藏表 collections
 */
class KplusDatabase
{
	private static final String DB_FILE = "kplus.db";

	/** 打开数据库，缺少的表一并创建 */
	static SQLiteDatabase open()
	{
		// There is no schema version here; IF NOT EXISTS makes the create statements no-ops after
		// the first open.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(KplusApp.mFileOperate.getFile(DB_FILE), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS data_cache (url TEXT PRIMARY KEY, data TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS collections (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, time INTEGER)");
		return db;
	}

	/** 清空一张表；失败时抛出 android.database.SQLException */
	static void clear(String table)
	{
		SQLiteDatabase db = open();
		try
		{
			// A null where clause deletes every row.
			db.delete(table, null, null);
		}
		finally
		{
			// The connection closes even when delete throws.
			db.close();
		}
	}
}
