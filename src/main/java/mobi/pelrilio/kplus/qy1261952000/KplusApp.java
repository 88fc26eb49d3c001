/*
 * Application subclass whose onCreate creates the shared FileOperate before any activity starts,
 * so static users such as JLCommonUtils and KplusDatabase can reach it through mFileOperate.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Application;

import mobi.pelrilio.kplus.baseframework.tools.FileOperate;

/**
 * 功能：应用入口，创建应用文件目录的读写对象
 */
public class KplusApp extends Application
{
	public static FileOperate mFileOperate = null;

	/** 启动页成功进入主界面的次数 */
	public static int sort = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mFileOperate = new FileOperate(this);
	}
}
