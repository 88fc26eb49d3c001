/*
 * Exercises the asynchronous GET and POST helper, recording each callback as a string in one
 * shared list. The GET callback logs the size of the "item" list on a result, and the POST
 * callback logs the username from the success data. expect waits until a terminal entry appears,
 * compares the whole sequence in order and clears the list, so each request is checked on its own.
 * The last test feeds non-JSON text to the response entity and checks that every getter gives an
 * empty value.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1261952000.action.JLHttpGetResEntity;
import mobi.pelrilio.kplus.qy1261952000.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1261952000.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1261952000.utils.AsyncHttpRequest;

import org.junit.Test;

public class HttpRequestTest extends AppTestBase
{
	/**
	 * Every request goes to this host and port; a request made before startServer gets the failure
	 * outcome, as the POST test shows.
	 */
	private static final String BASE = "http://qy1261952000.localhost:18765/";

	/**
	 * Shared by both callbacks so one list holds the order of calls for a request; expect clears
	 * it after each check.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final AsyncGetHandleCallback get = new AsyncGetHandleCallback()
	{
		@Override
		public void init(Context context)
		{
			calls.add("init");
		}

		@Override
		public void handleResult(Context context, String result, Map<String, Object> resMap)
		{
			// Casts the "item" entry to a list, so a result map without "item" would throw
			// NullPointerException here.
			calls.add("result " + ((List<?>) resMap.get("item")).size());
		}

		@Override
		public void handleEmpty(Context context)
		{
			calls.add("empty");
		}

		@Override
		public void handleError(Context context, String error)
		{
			calls.add("error");
		}

		@Override
		public void finish(Context context)
		{
			calls.add("finish");
		}

		@Override
		public void handleUnavailableNetwork(Context context)
		{
			calls.add("no network");
		}
	};

	private final AsyncPostHandleCallback post = new AsyncPostHandleCallback()
	{
		@Override
		public void init(Context context)
		{
			calls.add("init");
		}

		@Override
		public void handleSuccess(Context context, Object data)
		{
			// data is cast to a map; a server answer with username u1 logs "success u1".
			calls.add("success " + ((Map<?, ?>) data).get("username"));
		}

		@Override
		public void handleFailure(Context context, String message)
		{
			calls.add("failure");
		}

		@Override
		public void finish(Context context)
		{
			calls.add("finish");
		}

		@Override
		public void handleUnavailableNetwork(Context context)
		{
			calls.add("no network");
		}
	};

	private void expect(String... expected) throws InterruptedException
	{
		// A request ends with "finish", or with "no network" alone when there is no connection, so
		// either entry marks the sequence complete.
		await(() -> calls.contains("finish") || calls.contains("no network"));
		assertEquals(Arrays.asList(expected), calls);
		calls.clear();
	}

	@Test
	public void getAnswersOneOutcomeBetweenInitAndFinish() throws Exception
	{
		startServer();
		AsyncHttpRequest request = new AsyncHttpRequest(app);
		request.handleReq(BASE + "api/SN1/itemlist/?ishome=1", get);
		expect("init", "result 3", "finish");
		// Asking for the menu changed since a future date gives the empty outcome.
		request.handleReq(BASE + "api/SN1/app/android/menu/?date=2030-01-01%2000%3A00%3A00", get);
		expect("init", "empty", "finish");
		// An unknown path gives the error outcome, still framed by init and finish.
		request.handleReq(BASE + "api/SN1/nothing/", get);
		expect("init", "error", "finish");

		// With no active network the helper reports "no network" without calling init or finish.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		request.handleReq(BASE + "api/SN1/itemlist/?ishome=1", get);
		expect("no network");
	}

	@Test
	public void postHandsOnTheMessageOrTheFailure() throws Exception
	{
		AsyncHttpRequest request = new AsyncHttpRequest(app);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "device-1");
		request.handleReq(BASE + "api/ClientRegister", params, post);
		// No server is running yet, so the post reports failure, still framed by init and finish.
		expect("init", "failure", "finish");

		startServer();
		request.handleReq(BASE + "api/ClientRegister", params, post);
		expect("init", "success u1", "finish");
	}

	@Test
	public void unreadableConfigGivesEmptyValues()
	{
		// "<html>" is not JSON, so each getter falls back to an empty string or an empty
		// collection.
		JLHttpGetResEntity entity = new JLHttpGetResEntity("<html>");
		assertEquals("", entity.getDateStr());
		assertEquals("", entity.getAppTheme());
		assertTrue(entity.getAppConfig().isEmpty());
		assertTrue(entity.getAppBarOrMenu("menu").isEmpty());
	}
}
