/*
 * Process-wide mutable statics for the theme name, skin colours, text colours, raw config, and the
 * bar and menu lists, plus constant keys for reading menu-item maps. Every screen shares these
 * values, and they last only as long as the process. config and shareOpenStatus start as null,
 * unlike the two lists.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：应用配置(主题、颜色、菜单)的全局值，由 SplashActivity 从缓存的配置中填入
 */
public class ThemeConfig
{
	// 菜单项 Map 的键
	public static final String title = "title";
	public static final String description = "description";
	public static final String action = "action";
	public static final String module = "module";
	public static final String stylelist = "stylelist";

	/** 侧边栏主题名 */
	public static final String riseside1 = "riseside1";

	/**
	 * Empty until it is set.
	 */
	public static String theme = "";

	/** 当前使用的皮肤颜色 */
	public static String color = "";

	/** 服务器配置中的皮肤颜色 */
	public static String downloadColor = "";

	// 文字颜色：标题、正文、说明
	public static String color11 = "#FFFFFF";
	public static String color12 = "#1A1A1A";
	public static String color13 = "#444444";

	/**
	 * Null until it is assigned.
	 */
	public static Map<String, String> config = null;

	public static Map<String, Boolean> shareOpenStatus = null;

	public static List<Map<String, String>> barlist = new ArrayList<Map<String, String>>();

	public static List<Map<String, String>> menulist = new ArrayList<Map<String, String>>();
}
