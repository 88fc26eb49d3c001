/*
 * Deletes every row of the collections table through KplusDatabase, which opens and closes the
 * database on each call.
 */
package mobi.pelrilio.kplus.qy1261952000.database;

/**
 * 功能：我的收藏表 collections
 */
public class CollectionsUtils
{
	/** 清空我的收藏 */
	public static void clear()
	{
		KplusDatabase.clear("collections");
	}
}
