package mobi.pelrilio.kplus.qy1261952000;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in service: SplashActivity starts it and CommonUtil.reloadXmppService restarts XmppService, but no
 * line of the app says what it reports or receives, so it only runs, does nothing and binds to nothing.
 */
public class LocationService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns a null binder, so the service can be started but offers no binding interface.
		return null;
	}
}
