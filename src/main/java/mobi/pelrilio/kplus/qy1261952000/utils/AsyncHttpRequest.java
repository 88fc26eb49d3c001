/*
 * Runs HTTP GET and POST requests on a cached thread pool and hands the outcome back on the main
 * looper. Each public handleReq checks connectivity, calls init on the calling thread, then passes
 * a Result to request, which performs the call and HttpHandler.parseMessage on a worker thread and
 * posts the outcome back. The Result then maps that outcome onto the caller's callback. Each
 * instance owns its own pool and handler and passes its stored context to every callback.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.pelrilio.kplus.qy1261952000.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1261952000.bean.AsyncPostHandleCallback;

/**
 * 功能：异步HTTP请求。请求在线程池中执行，回调在主线程中执行，回调的 Context 为创建时传入的窗体。
 */
public class AsyncHttpRequest
{
	/** 请求结束后在主线程中交付结果：error 非空表示失败 */
	private interface Result
	{
		void deliver(String body, Map<String, Object> message, String error);
	}

	private final Context mContext;

	private final HttpHandler mHttpHandler;

	/**
	 * A cached pool runs each request on an idle thread or a new one.
	 */
	private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper whatever thread builds this object, so every delivery runs on the
	 * main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncHttpRequest(Context context)
	{
		mContext = context;
		mHttpHandler = new HttpHandler(context);
	}

	public ExecutorService getmExecutorService()
	{
		return mExecutorService;
	}

	/** GET：message 非空 -> handleResult，为空 -> handleEmpty，失败 -> handleError，最后 finish */
	public void handleReq(String url, final AsyncGetHandleCallback callback)
	{
		// Without a network only handleUnavailableNetwork runs; init and finish are skipped.
		if (!CommonUtil.networkIsAvaiable(mContext))
		{
			callback.handleUnavailableNetwork(mContext);
			return;
		}
		// init runs before the request is submitted, on the calling thread.
		callback.init(mContext);
		request(url, null, new Result()
		{
			@Override
			public void deliver(String body, Map<String, Object> message, String error)
			{
				// error is checked first, so a body fetched before a parse failure is ignored.
				if (error != null)
				{
					callback.handleError(mContext, error);
				}
				else if (message.isEmpty())
				{
					// A parsed but empty message map goes to handleEmpty instead of handleResult.
					callback.handleEmpty(mContext);
				}
				else
				{
					callback.handleResult(mContext, body, message);
				}
				// finish follows each of the three outcomes.
				callback.finish(mContext);
			}
		});
	}

	/** POST 表单：应答可解析 -> handleSuccess(message 的 Map)，失败 -> handleFailure，最后 finish */
	public void handleReq(String url, HashMap<String, String> params, final AsyncPostHandleCallback callback)
	{
		if (!CommonUtil.networkIsAvaiable(mContext))
		{
			callback.handleUnavailableNetwork(mContext);
			return;
		}
		callback.init(mContext);
		request(url, params, new Result()
		{
			@Override
			public void deliver(String body, Map<String, Object> message, String error)
			{
				if (error != null)
				{
					callback.handleFailure(mContext, error);
				}
				else
				{
					// POST makes no empty check, so an empty message map still counts as success.
					callback.handleSuccess(mContext, message);
				}
				callback.finish(mContext);
			}
		});
	}

	/** params 为 null 时发 GET，否则发 POST */
	private void request(final String url, final HashMap<String, String> params, final Result result)
	{
		mExecutorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				String body = null;
				Map<String, Object> message = null;
				String error = null;
				try
				{
					// Any Exception, including a parse failure, becomes the error text through
					// String.valueOf, for example "java.io.IOException: timeout".
					body = params == null ? mHttpHandler.httpGetRequest(url) : mHttpHandler.httpPostRequest(url, params);
					message = HttpHandler.parseMessage(body);
				}
				catch (Exception e)
				{
					error = String.valueOf(e);
				}
				// The variables are reassigned above, so final copies are needed for the anonymous
				// Runnable to capture them.
				final String fBody = body;
				final Map<String, Object> fMessage = message;
				final String fError = error;
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						result.deliver(fBody, fMessage, fError);
					}
				});
			}
		});
	}
}
