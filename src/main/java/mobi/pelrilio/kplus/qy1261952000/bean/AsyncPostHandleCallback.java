package mobi.pelrilio.kplus.qy1261952000.bean;

import android.content.Context;

/**
 * 功能：POST请求的处理回调，调用顺序同 AsyncGetHandleCallback；handleSuccess 的 data 为 root.message 的 Map。
 */
public interface AsyncPostHandleCallback
{
	void init(Context context);

	void handleSuccess(Context context, Object data);

	void handleFailure(Context context, String message);

	void finish(Context context);

	/**
	 * Called instead of init and finish. Code here cannot rely on finish running.
	 */
	void handleUnavailableNetwork(Context context);
}
