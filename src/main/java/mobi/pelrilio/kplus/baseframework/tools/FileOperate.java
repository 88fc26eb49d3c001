/*
 * Reads and writes files under the app's private files directory: the constructor fixes the root
 * once, getFile resolves relative paths against it, and copyData writes text through that same
 * resolution.
 */
package mobi.pelrilio.kplus.baseframework.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 功能：应用私有文件目录(files)下的文件读写
 */
public class FileOperate
{
	private final Context mContext;

	private final File mRoot;

	public FileOperate(Context context)
	{
		// The application context is kept rather than the caller's, because KplusApp holds this
		// object in a static field for the life of the process.
		mContext = context.getApplicationContext();
		mRoot = mContext.getFilesDir();
	}

	public Context getContext()
	{
		return mContext;
	}

	/** 根目录下的文件(相对路径) */
	public File getFile(String relPath)
	{
		// A leading "/" still resolves under the root: "/blue/x.png" becomes files/blue/x.png.
		return new File(mRoot, relPath);
	}

	/** 以UTF-8写入文本，缺少的目录一并创建 */
	public void copyData(String data, String relPath)
	{
		File file = getFile(relPath);
		file.getParentFile().mkdirs();
		// An existing file is truncated and replaced; write errors are only printed, so a caller
		// cannot tell that a write failed.
		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(data.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
