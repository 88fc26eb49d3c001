/*
 * Base class for GET callbacks driven by AsyncHttpRequest.handleReq: subclasses must implement the
 * four main steps, while handleError and handleUnavailableNetwork do nothing unless overridden, so
 * an unhandled failure leads only to finish.
 */
package mobi.pelrilio.kplus.qy1261952000.bean;

import android.content.Context;

import java.util.Map;

/**
 * 功能：GET请求的处理回调，除请求本身外都在主线程调用：init，然后 handleResult / handleEmpty / handleError
 * 之一，最后 finish；没有网络时只调用 handleUnavailableNetwork。
 */
public abstract class AsyncGetHandleCallback
{
	public abstract void init(Context context);

	/** result 为应答原文，resMap 为其中 root.message 的内容 */
	public abstract void handleResult(Context context, String result, Map<String, Object> resMap);

	public abstract void handleEmpty(Context context);

	public abstract void finish(Context context);

	public void handleError(Context context, String error)
	{
	}

	public void handleUnavailableNetwork(Context context)
	{
	}
}
