/*
 * Reads one parsed config response: the constructor parses the JSON once through
 * HttpHandler.parseMessage, and each getter reads a single key of that map, returning an empty
 * String, Map or List when the key is absent or holds another type.
 */
package mobi.pelrilio.kplus.qy1261952000.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1261952000.utils.HttpHandler;

import org.json.JSONException;

/**
 * 功能：应用配置应答(root.message)的读取；JSON 无法解析时各项为空值
 */
public class JLHttpGetResEntity
{
	private Map<String, Object> mMessage;

	public JLHttpGetResEntity(String json)
	{
		try
		{
			mMessage = HttpHandler.parseMessage(json);
		}
		catch (JSONException e)
		{
			mMessage = new HashMap<String, Object>();
		}
	}

	/** 配置的更新时间 */
	public String getDateStr()
	{
		return getString("date");
	}

	public String getAppTheme()
	{
		return getString("theme");
	}

	public String getAppColor()
	{
		return getString("color");
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getAppConfig()
	{
		Object config = mMessage.get("config");
		// instanceof is false for null as well; the cast is unchecked, so the entry values are
		// taken to be Strings.
		return config instanceof Map ? (Map<String, String>) config : new HashMap<String, String>();
	}

	/** key 为 "bar" 或 "menu" */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getAppBarOrMenu(String key)
	{
		Object list = mMessage.get(key);
		// Any other key is read the same way.
		return list instanceof List ? (List<Map<String, String>>) list : new ArrayList<Map<String, String>>();
	}

	private String getString(String key)
	{
		Object value = mMessage.get(key);
		// A numeric value, such as a number stored under "date", yields "" rather than its text.
		return value instanceof String ? (String) value : "";
	}
}
