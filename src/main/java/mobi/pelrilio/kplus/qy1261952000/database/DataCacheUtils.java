/*
 * Deletes every row of the data_cache table through KplusDatabase, which opens and closes the
 * database on each call.
 */
package mobi.pelrilio.kplus.qy1261952000.database;

/**
 * 功能：数据缓存表 data_cache
 */
public class DataCacheUtils
{
	/** 清空数据缓存 */
	public static void clear()
	{
		KplusDatabase.clear("data_cache");
	}
}
