/*
 * App-wide static helpers: server URLs built from string resources and the stored serial number,
 * saving account fields, the click sound gated on a preference, and skin loading. Skin files go
 * through openSkinFile, which prefers a downloaded copy under the files directory and falls back
 * to bundled assets, both in a folder named by ThemeConfig.color; fetchDrawable,
 * setViewBackgroundDrawable and setColor build on it. rewriteAInterfaceColor writes a new colour
 * into the cached config, switches ThemeConfig.color and reloads text colours. All file access
 * uses KplusApp.mFileOperate, so KplusApp.onCreate must have run.
 */
package mobi.pelrilio.kplus.qy1261952000.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import mobi.pelrilio.kplus.baseframework.tools.PrefUtils;
import mobi.pelrilio.kplus.baseframework.tools.SoundPoolUtils;
import mobi.pelrilio.kplus.qy1261952000.KplusApp;
import mobi.pelrilio.kplus.qy1261952000.R;
import mobi.pelrilio.kplus.qy1261952000.bean.AccountInfo;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：应用级工具(缓存配置、接口地址、账号、点击音效、皮肤)
 */
@SuppressWarnings("deprecation")
public class JLCommonUtils
{
	/** 皮肤的文字颜色文件 */
	private static final String COLOR_FILE = "colors.properties";

	/** 缓存的应用配置的相对路径 app_dir/data_file */
	private static String getDataPath(Context context)
	{
		// With app_dir "a" and data_file "b.json" the path is "a/b.json", resolved under the files
		// directory.
		return context.getString(R.string.app_dir) + "/" + context.getString(R.string.data_file);
	}

	/** 读取缓存的应用配置，不存在时返回 "" */
	public static String readJsonData(Context context)
	{
		File file = KplusApp.mFileOperate.getFile(getDataPath(context));
		// The buffer takes the file's current length; for a missing file FileInputStream throws
		// FileNotFoundException, an IOException, so "" is returned.
		byte[] buffer = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			in.readFully(buffer);
			// UTF-8 matches the encoding copyData writes with.
			return new String(buffer, "UTF-8");
		}
		catch (IOException e)
		{
			return "";
		}
	}

	/** 服务器根地址 http://company_id.host_name，以 "/" 结尾 */
	public static String getHostUrl(Context context)
	{
		return "http://" + context.getString(R.string.company_id) + "." + context.getString(R.string.host_name);
	}

	/** 不带序列号的接口地址：根地址 + "api" + path */
	public static String getShortApiUrl(Context context, String path)
	{
		return getHostUrl(context) + "api" + path;
	}

	/** 本设备(序列号)的接口地址，带上次更新的时间 */
	public static String getApiUrl(Context context, PrefUtils prefUtils, String date, String path)
	{
		return getShortApiUrl(context, "/" + prefUtils.getData(R.string.pref_sn, "") + path) + "?date=" + Uri.encode(date);
	}

	public static void saveAccountInfo(PrefUtils prefUtils, AccountInfo accountInfo)
	{
		// Each saveData commits on its own, so this makes three separate synchronous writes.
		prefUtils.saveData(R.string.pref_username, accountInfo.getUserName());
		prefUtils.saveData(R.string.pref_password, accountInfo.getPassword());
		prefUtils.saveData(R.string.pref_member_id, accountInfo.getMemberId());
	}

	/** 开启点击音效时(默认开启)播放点击声 */
	public static void playClickSoundEffect(PrefUtils prefUtils, SoundPoolUtils soundPoolUtils)
	{
		// Defaults to true, so clicks make a sound until the user stores the preference.
		if (prefUtils.getData(R.string.pref_enable_sound, true))
		{
			soundPoolUtils.playClickSound();
		}
	}

	/** 当前皮肤中的文件：先找已下载的 /color/ 目录，再找 assets 中内置的 app_dir/color/ */
	private static InputStream openSkinFile(Context context, String file) throws IOException
	{
		// With color "blue" and file "bg_top.png" this is files/blue/bg_top.png; if that file does
		// not exist, assets app_dir/blue/bg_top.png is opened.
		File downloaded = KplusApp.mFileOperate.getFile("/" + ThemeConfig.color + "/" + file);
		if (downloaded.exists())
		{
			return new FileInputStream(downloaded);
		}
		// AssetManager.open throws an IOException when the asset is missing, which callers treat
		// as no such skin file.
		return context.getAssets().open(context.getString(R.string.app_dir) + "/" + ThemeConfig.color + "/" + file);
	}

	/** 当前皮肤中的图片，没有时返回 null */
	public static Drawable fetchDrawable(Context context, String file)
	{
		// try-with-resources closes the stream whether decoding succeeds or not.
		try (InputStream in = openSkinFile(context, file))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for undecodable data, so an unreadable image gives the
			// same null as a missing one.
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** 用当前皮肤中的图片作控件背景；控件为空或皮肤中没有该图片时不做处理 */
	public static void setViewBackgroundDrawable(Context context, View view, String file)
	{
		if (view == null)
		{
			return;
		}
		// Each call decodes the file again, so every view gets its own Drawable.
		Drawable drawable = fetchDrawable(context, file);
		if (drawable != null)
		{
			view.setBackgroundDrawable(drawable);
		}
	}

	/** 常态与按下状态的背景 */
	public static void bindStateListDrawable(View view, Drawable normal, Drawable pressed)
	{
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first matching entry, and the empty state set matches every
		// state, so pressed must be added before normal.
		if (pressed != null)
		{
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null)
		{
			states.addState(new int[] {}, normal);
		}
		view.setBackgroundDrawable(states);
	}

	/** 从当前皮肤的颜色文件读取 color11..color13 */
	public static void setColor()
	{
		Properties colors = new Properties();
		// The context comes from FileOperate, which holds the application context, so callers pass
		// none.
		try (InputStream in = openSkinFile(KplusApp.mFileOperate.getContext(), COLOR_FILE))
		{
			// Properties reads key=value lines such as "color11=#ffffff".
			colors.load(in);
		}
		catch (IOException e)
		{
			// When neither the downloaded nor the bundled skin has the file, the current colours
			// stay.
			return;
		}
		// The default argument keeps the current value for any key missing from the file; a file
		// with only color11 leaves color12 and color13 as they were.
		ThemeConfig.color11 = colors.getProperty("color11", ThemeConfig.color11);
		ThemeConfig.color12 = colors.getProperty("color12", ThemeConfig.color12);
		ThemeConfig.color13 = colors.getProperty("color13", ThemeConfig.color13);
	}

	/** 把 color 设为应用的皮肤颜色：写入缓存的配置，并换用该颜色的文字颜色 */
	public static void rewriteAInterfaceColor(Context context, String color)
	{
		String jsonData = readJsonData(context);
		// With no cached config (""), only the in-memory colour changes and no file is written.
		if (!TextUtils.isEmpty(jsonData))
		{
			try
			{
				JSONObject json = new JSONObject(jsonData);
				// The JSON needs root and message objects; otherwise the JSONException is printed,
				// the file stays as it was, and the in-memory colour still switches below.
				json.getJSONObject("root").getJSONObject("message").put("color", color);
				KplusApp.mFileOperate.copyData(json.toString(), getDataPath(context));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// ThemeConfig.color must be set before setColor, because openSkinFile builds its paths
		// from it.
		ThemeConfig.color = color;
		setColor();
	}
}
