/*
 * Stand-in for ShareSDK's Platform (ShareSDK is not served by any package registry). It does not reach
 * any social network: share() checks the text and reports the outcome to the listener at once.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform
{
	public static final int ACTION_SHARE = 9;

	public static class ShareParams
	{
		public String text;
	}

	private final String mName;

	private PlatformActionListener mListener = null;

	protected Platform(String name)
	{
		mName = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener)
	{
		mListener = listener;
	}

	/** Empty (or blank) text fails; otherwise the post is accepted and echoed back in the result. */
	public void share(ShareParams params)
	{
		if (mListener == null)
		{
			return;
		}
		if (params.text == null || params.text.trim().length() == 0)
		{
			mListener.onError(this, ACTION_SHARE, new IllegalArgumentException(mName + ": nothing to share"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("platform", mName);
		res.put("text", params.text);
		// Called at once on this thread, unlike ShareSDK, which posts to the network and calls
		// back later.
		mListener.onComplete(this, ACTION_SHARE, res);
	}
}
