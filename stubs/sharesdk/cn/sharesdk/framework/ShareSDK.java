/*
 * Stand-in for ShareSDK's entry point (ShareSDK is not served by any package registry): hands out the
 * stand-in platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK
{
	/** The platform called name, or null when there is none. */
	public static Platform getPlatform(Context context, String name)
	{
		if (SinaWeibo.NAME.equals(name))
		{
			return new SinaWeibo();
		}
		if (TencentWeibo.NAME.equals(name))
		{
			return new TencentWeibo();
		}
		if (QZone.NAME.equals(name))
		{
			return new QZone();
		}
		return null;
	}
}
