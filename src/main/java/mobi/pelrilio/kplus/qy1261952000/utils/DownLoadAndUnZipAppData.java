/*
 * Downloads a skin zip and unpacks it in the background, optionally behind the shared progress
 * dialog. The colour name comes from the URL's last path segment. The zip is written through
 * KplusApp.mFileOperate, extracted into a folder of that name, and then deleted. The result string
 * reaches the callback on the main thread after the dialog is dismissed.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.pelrilio.kplus.qy1261952000.KplusApp;

/**
 * 功能：下载皮肤数据包(&lt;颜色&gt;.zip)并解压到应用文件目录下的 /&lt;颜色&gt;/。
 * 回调结果："0" 下载失败，"1" 解压失败，否则为解压目录的路径。
 */
@SuppressWarnings("deprecation")
public class DownLoadAndUnZipAppData extends AsyncTask<Void, Integer, String>
{
	public interface AppDataCallBack
	{
		void callBack(String result);
	}

	private final Context mContext;

	private final String mUrl;

	private final boolean mShowProgress;

	private final AppDataCallBack mCallBack;

	public DownLoadAndUnZipAppData(Context context, String url, boolean showProgress, AppDataCallBack callBack)
	{
		mContext = context;
		mUrl = url;
		mShowProgress = showProgress;
		mCallBack = callBack;
	}

	@Override
	protected void onPreExecute()
	{
		if (mShowProgress)
		{
			CommonUtil.showProgressDialog(mContext);
		}
	}

	@Override
	protected String doInBackground(Void... params)
	{
		// For ".../skins/red.zip" the name is "red". replace removes every ".zip" in the segment,
		// not only the suffix.
		String color = mUrl.substring(mUrl.lastIndexOf('/') + 1).replace(".zip", "");
		File zip = KplusApp.mFileOperate.getFile(color + ".zip");
		try (OutputStream out = new FileOutputStream(zip))
		{
			// The whole archive is downloaded into memory before it is written to the file.
			out.write(new HttpHandler(mContext).httpGetBytes(mUrl));
		}
		catch (IOException e)
		{
			// The partly written file is removed so no broken zip is left behind.
			zip.delete();
			return "0";
		}
		// Extraction writes over files already in this folder but does not remove files that are
		// absent from the zip.
		File dir = KplusApp.mFileOperate.getFile("/" + color);
		try (ZipFile zipFile = new ZipFile(zip))
		{
			dir.mkdirs();
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				// Entries may name files without listing their directories, so parent folders are
				// created for each file.
				file.getParentFile().mkdirs();
				try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file))
				{
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;)
					{
						out.write(buffer, 0, n);
					}
				}
			}
		}
		catch (IOException e)
		{
			return "1";
		}
		finally
		{
			// The zip is deleted whether extraction succeeded or failed.
			zip.delete();
		}
		return dir.getAbsolutePath();
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (mShowProgress)
		{
			CommonUtil.dismissProgressDialog();
		}
		// The callback runs for failures too, with "0" or "1", so mCallBack must not be null.
		mCallBack.callBack(result);
	}
}
