/*
 * Holds the screen width and height as mutable statics. Both stay 0 until they are set.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

/**
 * 功能：全局常量(屏幕宽高在 SplashActivity 启动时写入)
 */
public class Constants
{
	public static int screenwidth = 0;

	public static int screenheight = 0;
}
