package mobi.pelrilio.kplus.qy1261952000;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import kplus.server.StubServer;
import mobi.pelrilio.kplus.qy1261952000.utils.MyVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (README): runs the app in Robolectric, its host here, against the stand-in server.
 * It launches the manifest's launcher activity and follows every activity the app itself starts, printing
 * each screen's class and title; where a screen waits for its user or device it does what they would
 * (the video ends, the guide is swiped to its last page and finished). On the main screen it opens each
 * menu item once. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception
	{
		// The device decodes the raw media; Robolectric has to be told they exist.
		for (int raw : new int[] { R.raw.video, R.raw.bg_sound })
		{
			// A duration of 1000 ms is registered for each raw resource so that MediaPlayer can
			// prepare it here.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// Unlike the tests, this run uses stubs/server/data in place rather than a copy.
		StubServer server = new StubServer(new File("stubs/server/data"));
		server.start();
		try
		{
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = null;
			while (next != null)
			{
				activity = open(next);
				act(activity);
				next = nextStarted(activity);
			}
			if (activity instanceof Metro)
			{
				openEachItem(activity);
			}
			else
			{
				say("stopped at " + activity.getClass().getSimpleName() + (ShadowToast.getLatestToast() == null ? "" : ", toast: " + ShadowToast.getTextOfLatestToast()));
			}
		}
		finally
		{
			// The server is stopped even when a screen throws, so it does not outlive the run.
			server.stop();
		}
	}

	private Activity open(Intent intent) throws Exception
	{
		// The class is loaded by name, and an intent without a component throws here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Lets work posted during setup run before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		say("screen " + cls.getSimpleName() + (title == null ? "" : ", title \"" + title.getText() + "\""));
		return activity;
	}

	/** What the device or the user does on a screen that waits for them. */
	private void act(Activity activity)
	{
		// A video screen that has already finished itself is skipped.
		if (activity instanceof PlayVideoActivity && !activity.isFinishing())
		{
			say("  the intro video plays to its end");
			shadowOf((MyVideoView) activity.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
		}
		else if (activity instanceof GuideActivity)
		{
			ViewPager pager = (ViewPager) activity.findViewById(R.id.vpager_guide);
			// Pages are moved to one by one from 1, as swiping would, so per-page listeners see
			// every page.
			for (int page = 1; page < pager.getAdapter().getCount(); page++)
			{
				pager.setCurrentItem(page);
				shadowOf(Looper.getMainLooper()).idle();
			}
			say("  swiped to guide page " + pager.getAdapter().getCount() + ", tapping its finish button");
			activity.findViewById(R.id.btn_guide_finish).performClick();
		}
		else if (activity instanceof Metro)
		{
			LinearLayout tiles = (LinearLayout) activity.findViewById(R.id.layout_tiles);
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < tiles.getChildCount(); i++)
			{
				// Each tile is cast to TextView, so layout_tiles must hold only text views.
				items.append(i == 0 ? "" : ", ").append(((TextView) tiles.getChildAt(i)).getText());
			}
			say("  menu items: " + items);
		}
	}

	/** The next activity the app starts, waiting (up to 20 s) while its requests run; null when none. */
	private Intent nextStarted(Activity activity) throws InterruptedException
	{
		// 400 tries with 50 ms sleeps gives about 20 s.
		for (int i = 0; i < 400; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null)
			{
				return intent;
			}
			// The main screen starts nothing by itself, and a finished screen that started nothing
			// ends the walk.
			if (activity instanceof Metro || activity.isFinishing())
			{
				return null;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Opens each of the main screen's menu items as its user would, one after another. */
	private void openEachItem(Activity metro) throws Exception
	{
		LinearLayout tiles = (LinearLayout) metro.findViewById(R.id.layout_tiles);
		for (int i = 0; i < tiles.getChildCount(); i++)
		{
			View tile = tiles.getChildAt(i);
			say("tap \"" + ((TextView) tile).getText() + "\"");
			tile.performClick();
			// Each item's screen is closed before the next tap. A tap that starts no activity
			// makes open throw.
			open(shadowOf(app).getNextStartedActivity()).finish();
		}
	}

	private static void say(String line)
	{
		System.out.println("==> " + line);
	}
}
