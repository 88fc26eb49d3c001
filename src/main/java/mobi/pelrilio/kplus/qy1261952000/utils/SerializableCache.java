/*
 * Serializable holder that lets a menu-item map or a list of image maps travel as one Intent
 * extra. Either field may be null, and serialization succeeds only if the map and list
 * implementations put in it are themselves serializable.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 功能：在 Intent 中传递菜单项(map)或图片列表(dataimg)
 */
public class SerializableCache implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	private List<Map<String, String>> dataimg;

	public Map<String, String> getMap()
	{
		return map;
	}

	public void setMap(Map<String, String> map)
	{
		this.map = map;
	}

	public List<Map<String, String>> getDataimg()
	{
		return dataimg;
	}

	public void setDataimg(List<Map<String, String>> dataimg)
	{
		this.dataimg = dataimg;
	}
}
