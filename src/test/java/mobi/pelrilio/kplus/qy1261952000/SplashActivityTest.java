/*
 * Runs the splash screen and checks what it does at start. It registers for a serial number,
 * fetches and caches the menu config, picks the main screen from the theme name and sets the
 * update flag from the served version. runSplash waits until the splash opens a screen or
 * finishes, returning the opened intent or null. Between runs, edit changes a served file to drive
 * each branch.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import mobi.pelrilio.kplus.baseframework.tools.PrefUtils;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.action.JLHttpGetResEntity;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestBase
{
	/** Runs the splash screen until it opens a screen (returned) or closes (null). */
	private Intent runSplash() throws InterruptedException
	{
		final SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
		final Intent[] opened = new Intent[1];
		// Assigning inside the wait condition keeps the intent seen when the wait ends; null is
		// returned if the splash finished without opening anything.
		await(() -> (opened[0] = nextStarted()) != null || splash.isFinishing());
		return opened[0];
	}

	private String sn()
	{
		return new PrefUtils(app).getData(R.string.pref_sn, "");
	}

	@Test
	public void freshStartRegistersCachesTheConfigAndOpensMetro() throws Exception
	{
		startServer();
		Intent opened = runSplash();
		assertEquals(Metro.class.getName(), opened.getComponent().getClassName());
		// Registration stores a serial that starts with SN.
		assertTrue(sn().startsWith("SN"));
		// The cached config's date equals the served menu date.
		assertEquals("2026-12-01 10:00:00", new JLHttpGetResEntity(JLCommonUtils.readJsonData(app)).getDateStr());
		assertEquals(3, ThemeConfig.menulist.size());
		assertEquals("blue", ThemeConfig.color);

		// A second start asks with the cached date: nothing newer, so the cache still opens Metro.
		String serial = sn();
		// The serial from the first run is kept rather than registered again.
		assertEquals(Metro.class.getName(), runSplash().getComponent().getClassName());
		assertEquals(serial, sn());
	}

	@Test
	public void failedRegistrationClosesWithTheHttpErrorToast() throws Exception
	{
		// With no server, registration fails, the splash closes with the HTTP error toast and no
		// serial is stored.
		assertEquals(null, runSplash());
		assertEquals(app.getString(R.string.error_http_req), ShadowToast.getTextOfLatestToast());
		assertEquals("", sn());
	}

	@Test
	public void noConfigAtAllClosesWithTheParseErrorToast() throws Exception
	{
		startServer();
		// Once the served menu date is changed, the splash closes with the parse error toast,
		// after registration has already stored a serial.
		edit("menu.json", "2026-12-01 10:00:00", "1999-01-01 00:00:00");
		assertEquals(null, runSplash());
		assertEquals(app.getString(R.string.error_parse_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(sn().startsWith("SN"));
	}

	@Test
	public void themeNamePicksTheMainScreen() throws Exception
	{
		startServer();
		// The riseside1 theme opens Side.
		edit("menu.json", "risemetro1", "riseside1");
		assertEquals(Side.class.getName(), runSplash().getComponent().getClassName());

		edit("menu.json", "riseside1", "risecarousel1");
		// The date is moved forward too, so the new config is fetched; risecarousel1 falls back to
		// Metro while the theme name is still stored.
		edit("menu.json", "2026-12-01 10:00:00", "2026-12-02 10:00:00");
		assertEquals(Metro.class.getName(), runSplash().getComponent().getClassName());
		assertEquals("risecarousel1", ThemeConfig.theme);
	}

	@Test
	public void onlyAHigherServedVersionIsAnUpdate() throws Exception
	{
		startServer();
		// Inline AsyncTasks let the version check finish within runSplash.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		edit("version.properties", "AppVer=1.1", "AppVer=1.0");
		runSplash();
		// An equal served version (1.0) leaves the flag false, and so does a lower one (0.9.9).
		assertFalse(CommonUtil.isVersionUpdate);

		edit("version.properties", "AppVer=1.0", "AppVer=0.9.9");
		runSplash();
		assertFalse(CommonUtil.isVersionUpdate);

		edit("version.properties", "AppVer=0.9.9", "AppVer=1.1");
		runSplash();
		assertTrue(CommonUtil.isVersionUpdate);

		// The flag is reset so the check on 1.1beta, which also counts as higher, is seen on its
		// own.
		CommonUtil.isVersionUpdate = false;
		edit("version.properties", "AppVer=1.1", "AppVer=1.1beta");
		runSplash();
		assertTrue(CommonUtil.isVersionUpdate);
	}
}
