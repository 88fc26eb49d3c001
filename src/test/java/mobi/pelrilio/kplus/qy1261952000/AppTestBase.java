/*
 * Base class for the Robolectric tests. Before each test it resets the ThemeConfig and CommonUtil
 * statics, so each test starts from the same values whatever an earlier test left, and it
 * registers the raw video and sound with ShadowMediaPlayer. Tests that need the backend call
 * startServer, which copies stubs/server/data into a per-test temporary folder, and the After hook
 * stops the server. await, start, itemIntent and nextStarted wrap Robolectric steps that
 * subclasses repeat.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import kplus.server.StubServer;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared set-up: the app's static state reset, the raw media known to the host, the stand-in server on a copy of its data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/**
	 * TemporaryFolder is deleted after each test, so every test that starts the server gets a
	 * fresh copy of the data.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected final Application app = RuntimeEnvironment.getApplication();

	/** The running server's data folder (a copy of stubs/server/data). */
	protected File data;

	/**
	 * Stays null unless startServer was called, which is why stopServer checks it.
	 */
	private StubServer server;

	@Before
	public void resetApp()
	{
		ThemeConfig.theme = "";
		// The current colour and the download colour are set to the same value.
		ThemeConfig.color = "blue";
		ThemeConfig.downloadColor = "blue";
		ThemeConfig.menulist = new ArrayList<Map<String, String>>();
		CommonUtil.isVersionUpdate = false;
		CommonUtil.isThemeUpdate = false;
		for (int raw : new int[] { R.raw.video, R.raw.bg_sound })
		{
			// Each media item is given a duration of 1000 ms and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@After
	public void stopServer()
	{
		if (server != null)
		{
			server.stop();
		}
	}

	protected void startServer() throws IOException
	{
		// newFolder throws if "data" already exists, so startServer can run only once per test.
		data = tmp.newFolder("data");
		Path from = new File("stubs/server/data").toPath();
		try (Stream<Path> paths = Files.walk(from))
		{
			// The cast lets the stream be used in a for-each loop. walk visits a directory before
			// its contents, so directories exist before files are copied into them.
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				// Converting the relative path to a string lets it resolve against the target
				// root.
				Path to = data.toPath().resolve(from.relativize(path).toString());
				if (Files.isDirectory(path))
				{
					Files.createDirectories(to);
				}
				else
				{
					Files.copy(path, to);
				}
			}
		}
		server = new StubServer(data);
		server.start();
	}

	/** Replaces text in one of the server's data files. */
	protected void edit(String file, String from, String to) throws IOException
	{
		Path path = new File(data, file).toPath();
		// Every occurrence is replaced, and a from string that is not found leaves the file
		// unchanged without an error. data is set only by startServer, so that must run first.
		Files.writeString(path, Files.readString(path, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
	}

	/** Runs the main looper until the condition holds, while background work goes on (10 s at most). */
	protected void await(BooleanSupplier condition) throws InterruptedException
	{
		// 200 passes with 50 ms sleeps give about 10 s, plus the time spent idling.
		for (int i = 0; i < 200; i++)
		{
			// Idling runs tasks posted to the main thread, such as onPostExecute, and the sleep
			// gives background threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent)
	{
		// setup drives the activity through create, start, post-create, resume and becoming
		// visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent a menu item's screen is opened with. */
	protected Intent itemIntent(Class<? extends Activity> cls, String... keysAndValues)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// Arguments are key-value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		SerializableCache cache = new SerializableCache();
		cache.setMap(map);
		// The title extra copies the map's title and is null when no title key was given.
		return new Intent(app, cls).putExtra("map", cache).putExtra(ThemeConfig.title, map.get(ThemeConfig.title));
	}

	protected Intent nextStarted()
	{
		// Returns and removes the oldest recorded started-activity intent, or null when none
		// remains.
		return shadowOf(app).getNextStartedActivity();
	}
}
