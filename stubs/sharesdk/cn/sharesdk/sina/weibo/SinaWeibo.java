/*
 * Stand-in for ShareSDK's Sina Weibo platform (ShareSDK is not served by any package registry).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform
{
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams
	{
	}

	public SinaWeibo()
	{
		super(NAME);
	}
}
