/*
 * Shares through ShareSDK and reports the outcome as a status-bar notification. shareInfo
 * registers a listener on the platform and then starts the share. Completion and error each post a
 * notification under the same id, so a newer message replaces the older one.
 */
package mobi.pelrilio.kplus.qy1261952000.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import mobi.pelrilio.kplus.qy1261952000.R;

/**
 * 功能：第三方平台分享，分享的进度与结果显示在状态栏通知中
 */
@SuppressWarnings("deprecation")
public class ShareView
{
	/**
	 * A single id means each notification replaces the previous one instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	private static final String CHANNEL_ID = "share";

	/** 在状态栏显示(替换)分享通知 */
	public static void showNotification(Context context, String message)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Android 8 and later require a channel. Creating one with an existing id does not
			// create a second channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else
		{
			builder = new Notification.Builder(context);
		}
		// setAutoCancel(true) clears the notification once the user taps it.
		builder.setSmallIcon(R.drawable.icon_titlebar_send).setContentTitle(context.getString(R.string.app_name)).setContentText(message).setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/** 通过 ShareSDK 分享到 platformName 平台，结果以通知显示 */
	public static void shareInfo(Context context, Platform.ShareParams shareParams, String platformName)
	{
		// The listener holds only the application context, so callbacks that arrive after the
		// calling screen has closed do not keep that screen in memory.
		final Context appContext = context.getApplicationContext();
		Platform platform = ShareSDK.getPlatform(context, platformName);
		platform.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res)
			{
				showNotification(appContext, appContext.getString(R.string.share_completed));
			}

			@Override
			public void onError(Platform platform, int action, Throwable t)
			{
				showNotification(appContext, appContext.getString(R.string.share_failed));
			}
		});
		// share returns before the outcome is known. The result arrives later through the listener
		// set above.
		platform.share(shareParams);
	}
}
