/*
 * Checks the server for a newer app version as soon as an instance is built. The constructor fills
 * the check URL and runs CheckTask. Its background step fetches the reply through HttpHandler and
 * turns each item element into a map of child tag name to decoded text. The main-thread step then
 * reads only the first item and compares its AppVer with the installed version through isNewer. It
 * either shows the update dialog or, when asked, a toast. A fetch or parse failure leaves the
 * items read so far, often none, and this is handled the same as having no update.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.pelrilio.kplus.qy1261952000.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 功能：检测应用版本更新。构造时即在后台请求 checkupdate_api_url；服务器版本 AppIsNeed 为 "0" 且高于
 * 当前版本时弹出对话框，确认后打开下载地址 AppUrl；否则 showResult 为 true 时提示已是最新版本。
 */
@SuppressWarnings("deprecation")
public class CheckAppUpdate
{
	/** 更新信息 XML 解析完成的回调，list 中每个 item 一个 Map */
	public interface AppUpdateXmlHandlerCallBack
	{
		void successHandler(List<HashMap<String, String>> list);
	}

	private final Context mContext;

	private final boolean mShowResult;

	public CheckAppUpdate(Context context, boolean showResult)
	{
		mContext = context;
		mShowResult = showResult;
		// app_id is put into the format placeholder of checkupdate_api_url. Because the task
		// starts here, constructing the object is the whole call, and the context must still be
		// able to show a dialog or toast when the task finishes.
		new CheckTask().execute(String.format(context.getString(R.string.checkupdate_api_url), context.getString(R.string.app_id)));
	}

	private class CheckTask extends AsyncTask<String, Integer, List<HashMap<String, String>>>
	{
		@Override
		protected List<HashMap<String, String>> doInBackground(String... urls)
		{
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(new HttpHandler(mContext).httpGetRequest(urls[0])));
				// item stays null until the first item start tag, so tags before it, such as the
				// root element, are skipped.
				HashMap<String, String> item = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					if (event == XmlPullParser.START_TAG && "item".equals(parser.getName()))
					{
						item = new HashMap<String, String>();
						list.add(item);
					}
					else if (event == XmlPullParser.START_TAG && item != null)
					{
						// nextText reads the element's text and moves to its end tag. The text is
						// URL-decoded as UTF-8, so "a+b%21" becomes "a b!". A child that has
						// nested tags makes nextText throw, which ends parsing with the items
						// collected so far.
						item.put(parser.getName(), URLDecoder.decode(parser.nextText(), "UTF-8"));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The result is never null, even after an exception, so onPostExecute can call isEmpty
			// directly.
			return list;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> list)
		{
			// An update is offered only when AppIsNeed is exactly "0" and AppVer is newer. For
			// example, AppVer "1.3" against installed "1.2.9" shows the dialog, while "1.2.9"
			// against "1.2.9" falls through to the optional toast.
			if (!list.isEmpty() && "0".equals(list.get(0).get("AppIsNeed")) && isNewer(list.get(0).get("AppVer"), CommonUtil.getVersionName(mContext)))
			{
				showUpdateDialog(list.get(0).get("AppVer"), list.get(0).get("AppUrl"));
			}
			else if (mShowResult)
			{
				Toast.makeText(mContext, R.string.already_new, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * version 是否比 installed 新（SplashActivity 也用它）：按 "." 分段依次按数字比较，缺的段为 0，
	 * 每段只看开头的数字，所以 "2" 比 "1.2.3" 新，"1.0" 与 "1" 相同，"1.1beta" 读作 1.1
	 */
	public static boolean isNewer(String version, String installed)
	{
		if (TextUtils.isEmpty(version))
		{
			return false;
		}
		String[] newParts = version.split("\\.");
		String[] oldParts = installed.split("\\.");
		for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++)
		{
			// Segments are compared as numbers, not as text. For "1.10" against "1.9": segment 0
			// gives 1-1=0, segment 1 gives 10-9=1, so the result is true.
			long diff = part(newParts, i) - part(oldParts, i);
			if (diff != 0)
			{
				return diff > 0;
			}
		}
		// Equal in every segment means not newer.
		return false;
	}

	/** 第 i 段开头的数字；没有这一段或它不以数字开头时为 0 */
	private static long part(String[] parts, int i)
	{
		// Prefixing "0" keeps every segment parseable, and the regex cuts from the first
		// non-digit. "beta" becomes "0beta", then "0", giving 0. "2rc" becomes "02rc", then "02",
		// giving 2.
		return i < parts.length ? Long.parseLong(("0" + parts[i]).replaceAll("\\D.*", "")) : 0;
	}

	private void showUpdateDialog(String version, final String url)
	{
		new AlertDialog.Builder(mContext)
				.setMessage(mContext.getString(R.string.new_version_found, version))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The server's URL is handed to whichever activity handles ACTION_VIEW for
						// it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
