/*
 * Stand-in for ShareSDK's Tencent Weibo platform (ShareSDK is not served by any package registry).
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform
{
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams
	{
	}

	public TencentWeibo()
	{
		super(NAME);
	}
}
