/*
 * Blocking HTTP helpers over HttpURLConnection, plus a JSON reply parser. GET and POST open a
 * connection with connect and read timeouts. read drains the body only for status 200 and
 * disconnects afterwards in every case. Reply text is decoded as UTF-8 whatever charset the server
 * declares. parseMessage is separate from the requests and turns root.message of a JSON body into
 * plain strings, maps and lists.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：HTTP请求(阻塞调用，须在工作线程中执行)与应答解析
 */
public class HttpHandler
{
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public HttpHandler(Context context)
	{
	}

	/** GET 请求，返回应答正文；连接失败或状态码不是 200 时抛出 IOException */
	public String httpGetRequest(String url) throws IOException
	{
		// Decoded as UTF-8 regardless of the response's Content-Type.
		return new String(httpGetBytes(url), "UTF-8");
	}

	public byte[] httpGetBytes(String url) throws IOException
	{
		return read(open(url));
	}

	/** POST 表单请求，返回应答正文 */
	public String httpPostRequest(String url, Map<String, String> params) throws IOException
	{
		// For the params {a=1, b=x y}, the form is "a=1&b=x%20y", because Uri.encode writes a
		// space as %20. The pair order follows the map's iteration order.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			if (form.length() > 0)
			{
				form.append('&');
			}
			form.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
		}
		HttpURLConnection connection = open(url);
		// Enabling output makes HttpURLConnection send the request as a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(form.toString().getBytes("UTF-8"));
		}
		// The request body is written and closed before the response is read.
		return new String(read(connection), "UTF-8");
	}

	private HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private byte[] read(HttpURLConnection connection) throws IOException
	{
		try
		{
			// getResponseCode sends the request if it has not been sent yet. Any code other than
			// 200, including other 2xx codes, is treated as a failure.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream())
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
				{
					bytes.write(buffer, 0, n);
				}
			}
			return bytes.toByteArray();
		}
		finally
		{
			// Disconnect runs in finally, so the connection is released even when the status check
			// or the read throws.
			connection.disconnect();
		}
	}

	/**
	 * 解析应答 {"root":{"state":..,"message":{..}}}，返回 message 的内容：字符串值原样，对象为
	 * Map&lt;String,String&gt;，对象数组为 List&lt;Map&lt;String,String&gt;&gt;；message 为空或不是对象时返回空 Map。
	 */
	public static Map<String, Object> parseMessage(String body) throws JSONException
	{
		Map<String, Object> result = new HashMap<String, Object>();
		// getJSONObject throws JSONException when root is missing. opt returns null when message
		// is missing, and a null message falls through to the empty map.
		Object message = new JSONObject(body).getJSONObject("root").opt("message");
		if (message instanceof JSONObject)
		{
			JSONObject json = (JSONObject) message;
			for (Iterator<String> keys = json.keys(); keys.hasNext();)
			{
				String key = keys.next();
				Object value = json.get(key);
				if (value instanceof JSONArray)
				{
					JSONArray array = (JSONArray) value;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < array.length(); i++)
					{
						// getJSONObject throws if an array element is not an object, so an array
						// of plain strings fails the whole parse.
						list.add(toStringMap(array.getJSONObject(i)));
					}
					result.put(key, list);
				}
				else if (value instanceof JSONObject)
				{
					result.put(key, toStringMap((JSONObject) value));
				}
				else
				{
					// Other values become text: 3 becomes "3" and true becomes "true".
					result.put(key, String.valueOf(value));
				}
			}
		}
		return result;
	}

	private static HashMap<String, String> toStringMap(JSONObject json)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();)
		{
			String key = keys.next();
			// optString turns each value into text, so a number 3 becomes "3" and a nested object
			// becomes its JSON text.
			map.put(key, json.optString(key));
		}
		return map;
	}
}
