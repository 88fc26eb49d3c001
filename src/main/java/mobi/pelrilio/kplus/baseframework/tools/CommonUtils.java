/*
 * Static Android helpers with no shared state; each method reads only from the Context or Activity
 * it is given, covering pixel-to-dp conversion, the window's display, toasts, a device identifier
 * and a lookup of running services by class name.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.widget.Toast;

import java.util.UUID;

/**
 * 功能：通用工具(尺寸换算、屏幕、提示、设备与服务信息)
 */
public class CommonUtils
{
	/** 像素值换算为基准尺寸(dp) */
	public static int getBaseSize(Context context, int px)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative input: 100 px at
		// density 1.5 gives 66.67 + 0.5 = 67.17, which becomes 67.
		return (int) (px / density + 0.5f);
	}

	/** 当前窗体所在的屏幕 */
	public static Display getDisplay(Activity activity)
	{
		return activity.getWindowManager().getDefaultDisplay();
	}

	public static void showToast(Context context, int resId, int duration)
	{
		Toast.makeText(context, resId, duration).show();
	}

	/** 设备标识：ANDROID_ID，没有时由设备指纹生成 */
	public static String getDeviceID(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id))
		{
			// nameUUIDFromBytes gives the same UUID for the same bytes, so the fallback id stays
			// stable on one build; String.valueOf turns a null fingerprint into "null".
			id = UUID.nameUUIDFromBytes(String.valueOf(Build.FINGERPRINT).getBytes()).toString();
		}
		return id;
	}

	/** 判断指定类名的服务是否正在运行 */
	public static boolean isServiceRunning(Context context, String className)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE))
		{
			// Matching is on the exact class name the ComponentName reports; a null className
			// throws NullPointerException here.
			if (className.equals(info.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}
}
