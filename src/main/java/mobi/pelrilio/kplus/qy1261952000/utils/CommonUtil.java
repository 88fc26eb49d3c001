/*
 * Static helpers shared across screens: one app-wide progress dialog, text colour and bold
 * styling, theme button backgrounds, string access to the default SharedPreferences, connectivity
 * and version lookups, and a restart of XmppService. The progress dialog and the three public
 * flags are static fields, so every caller in the process sees the same state.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.qy1261952000.R;
import mobi.pelrilio.kplus.qy1261952000.XmppService;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;

/**
 * 功能：应用内通用方法(更新标记、进度框、文字与按钮样式、偏好、网络、版本、窗体切换)
 */
@SuppressWarnings("deprecation")
public class CommonUtil
{
	/** 皮肤更新后需要刷新界面 */
	public static boolean isNeed = false;

	/** 有新皮肤可下载 */
	public static boolean isThemeUpdate = false;

	/** 有新版本可下载 */
	public static boolean isVersionUpdate = false;

	/**
	 * Only one progress dialog is tracked at a time: showing a new one replaces it, and dismissing
	 * clears it.
	 */
	private static ProgressDialog mProgressDialog = null;

	public static void showProgressDialog(Context context)
	{
		// Any dialog still showing is dismissed first, so a second show does not leave the earlier
		// one on screen without a reference.
		dismissProgressDialog();
		// The dialog is indeterminate and can be cancelled by the user.
		mProgressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true, true);
	}

	public static void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			// Cleared so that a repeated dismiss does nothing.
			mProgressDialog = null;
		}
	}

	/** 设置文字颜色(#rrggbb)；控件为空时不做处理 */
	public static void setTextStyle(TextView textView, String color)
	{
		if (textView != null && !TextUtils.isEmpty(color))
		{
			textView.setTextColor(getcolorStyle(color));
		}
	}

	public static int getcolorStyle(String color)
	{
		// Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for a
		// string it cannot parse.
		return Color.parseColor(color);
	}

	/** 标题文字加粗 */
	public static void setTitle(TextView textView)
	{
		// Fake bold thickens the glyphs through the paint, so it works with any typeface, even one
		// without a bold variant.
		textView.getPaint().setFakeBoldText(true);
	}

	/** 侧边栏风格的标题按钮图片 */
	public static void setSideButton(Activity activity, Button left, Button right)
	{
		JLCommonUtils.setViewBackgroundDrawable(activity, left, "btn_side_left.png");
		JLCommonUtils.setViewBackgroundDrawable(activity, right, "btn_side_right.png");
	}

	public static Drawable getTransparentDrawable()
	{
		return new ColorDrawable(Color.TRANSPARENT);
	}

	public static String getSharePreferences(Context context, String key)
	{
		// A missing key gives "" rather than null, so callers can test the result with isEmpty.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void setSharePreferences(Context context, String key, String value)
	{
		// commit writes synchronously, so the value is stored by the time the call returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean networkIsAvaiable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, "" is returned; isNewer then reads it as version 0.
			return "";
		}
	}

	public static void changeActivity(Activity activity, Class<?> cls)
	{
		activity.startActivity(new Intent(activity, cls));
	}

	public static int getBaseSize(Context context, int px)
	{
		return CommonUtils.getBaseSize(context, px);
	}

	/** 重新启动 XmppService */
	public static void reloadXmppService(Context context)
	{
		Intent intent = new Intent(context, XmppService.class);
		context.stopService(intent);
		// The stop is sent before the new start, so an already running instance is stopped rather
		// than just receiving another start request.
		context.startService(intent);
	}
}
