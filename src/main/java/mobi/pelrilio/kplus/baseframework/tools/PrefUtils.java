/*
 * Wraps the app's default SharedPreferences, using the text of a string resource as every key, so
 * a read and a write with the same resource id always address the same entry.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 功能：偏好设置读写，键为字符串资源的文本
 */
public class PrefUtils
{
	private final Context mContext;

	private final SharedPreferences mPreferences;

	public PrefUtils(Context context)
	{
		mContext = context.getApplicationContext();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public Context getContext()
	{
		return mContext;
	}

	public boolean getData(int keyRes, boolean defValue)
	{
		// A missing key returns defValue; a key stored with another type makes SharedPreferences
		// throw ClassCastException.
		return mPreferences.getBoolean(mContext.getString(keyRes), defValue);
	}

	public String getData(int keyRes, String defValue)
	{
		return mPreferences.getString(mContext.getString(keyRes), defValue);
	}

	public void saveData(int keyRes, boolean value)
	{
		// commit writes synchronously on the calling thread, and its boolean result is discarded.
		mPreferences.edit().putBoolean(mContext.getString(keyRes), value).commit();
	}

	public void saveData(int keyRes, String value)
	{
		mPreferences.edit().putString(mContext.getString(keyRes), value).commit();
	}
}
