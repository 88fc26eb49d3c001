/*
 * Covers the settings screen: the sound and music switches, the about screen, the update button's
 * version and skin paths, and clearing the cache. Before each test, AsyncTask work is set to run
 * inline on the thread that calls execute. The click-sound checks reach the screen's private
 * SoundPool through two reflected fields. The cache test opens the app database file directly to
 * seed rows and count them.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;

import mobi.pelrilio.kplus.baseframework.tools.PrefUtils;
import mobi.pelrilio.kplus.baseframework.tools.SoundPoolUtils;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.action.JLHttpGetResEntity;
import mobi.pelrilio.kplus.qy1261952000.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1261952000.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.DownLoadAndUnZipAppData;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

public class SetTest extends AppTestBase
{
	@Before
	public void tasksRunAtOnce()
	{
		// Using Runnable::run as the executor runs each AsyncTask's background step synchronously
		// on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Set openSet()
	{
		return start(Set.class, itemIntent(Set.class, ThemeConfig.title, "Settings", ThemeConfig.stylelist, "setting1"));
	}

	private static void tap(Set set, int id)
	{
		set.findViewById(id).performClick();
	}

	private ShadowSoundPool clicks(Set set) throws Exception
	{
		// Walks BaseActivity.mSoundPoolUtils and then SoundPoolUtils.mSoundPool to reach the
		// screen's pool; renaming either field breaks these tests.
		Field pool = SoundPoolUtils.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		Field utils = BaseActivity.class.getDeclaredField("mSoundPoolUtils");
		utils.setAccessible(true);
		return shadowOf((SoundPool) pool.get(utils.get(set)));
	}

	@Test
	public void soundSwitchSilencesClicksAndAboutShowsTheVersion() throws Exception
	{
		Set set = openSet();
		assertEquals("Settings", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
		tap(set, R.id.layout_3);
		// While sound is on, the layout_3 row plays the click sound and opens About.
		assertTrue(clicks(set).wasResourcePlayed(R.raw.click));
		About about = start(About.class, nextStarted());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// Turning sound off and then clearing the played history means any later click sound would
		// be caught.
		tap(set, R.id.imgSound);
		clicks(set).clearPlayed();
		tap(set, R.id.layout_3);
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
		// Navigation still happens with sound off; only the click is silent.
		assertFalse(clicks(set).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void switchesKeepTheirStateAcrossScreens()
	{
		Set set = openSet();
		tap(set, R.id.imgSound);
		tap(set, R.id.imgMusic);
		// Both switches save at once: sound under pref_enable_sound and music as "music" in the
		// "test" preferences. The defaults passed are opposite to the expected value, so a missing
		// write fails the check.
		assertFalse(new PrefUtils(app).getData(R.string.pref_enable_sound, true));
		assertFalse(app.getSharedPreferences("test", Context.MODE_PRIVATE).getBoolean("music", true));
		// The background music row stays visible after music is turned off.
		assertEquals(View.VISIBLE, set.findViewById(R.id.layout_bg_music).getVisibility());

		// A new screen reads the saved off state, so tapping again turns both back on.
		set = openSet();
		tap(set, R.id.imgSound);
		tap(set, R.id.imgMusic);
		assertTrue(new PrefUtils(app).getData(R.string.pref_enable_sound, false));
		assertTrue(app.getSharedPreferences("test", Context.MODE_PRIVATE).getBoolean("music", false));
	}

	@Test
	public void updateWithNothingPendingOrNewerSaysAlreadyNew() throws Exception
	{
		Set set = openSet();
		// With no update pending the badge is hidden and the tap only toasts already_new.
		assertEquals(View.GONE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
		tap(set, R.id.layout_2);
		assertEquals(app.getString(R.string.already_new), ShadowToast.getTextOfLatestToast());

		// Pending, but the served version is older than this one.
		startServer();
		// The served version 0.9.9 is below this app's 1.0, so even with the pending flag set the
		// check ends in the same toast and shows no dialog.
		edit("version.properties", "AppVer=1.1", "AppVer=0.9.9");
		CommonUtil.isVersionUpdate = true;
		tap(set, R.id.layout_2);
		// Waits for the second toast, since the version check finishes after the tap returns.
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(app.getString(R.string.already_new), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void opensInTheDefaultLayoutWithoutAStyledItem()
	{
		Set set = start(Set.class, new Intent(app, Set.class));
		// Without an item the title falls back to the set string; an item with a title but no
		// stylelist shows that title.
		assertEquals(app.getString(R.string.set), ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
		set = start(Set.class, itemIntent(Set.class, ThemeConfig.title, "Settings"));
		assertEquals("Settings", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void newVersionDialogOpensTheDownloadAddress() throws Exception
	{
		startServer();
		// The flag is set before the screen opens so the badge shows from the start.
		CommonUtil.isVersionUpdate = true;
		Set set = openSet();
		assertEquals(View.VISIBLE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
		tap(set, R.id.layout_2);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog names the served version, 1.1.
		assertEquals(app.getString(R.string.new_version_found, "1.1"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's handler run before the VIEW intent to the download
		// page is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://qy1261952000.localhost:18765/page/download.html", view.getDataString());
	}

	@Test
	public void pendingSkinIsDownloadedAndTheScreenRedrawnInIt() throws Exception
	{
		startServer();
		// Seeds a cached config whose color is blue, while a downloadColor of green marks a
		// pending skin.
		KplusApp.mFileOperate.copyData("{\"root\":{\"state\":\"1\",\"message\":{\"color\":\"blue\"}}}", "kplus/data.json");
		ThemeConfig.downloadColor = "green";
		Set set = openSet();
		assertEquals(View.VISIBLE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
		tap(set, R.id.layout_2);
		await(() -> app.getString(R.string.data_update_complete).equals(ShadowToast.getTextOfLatestToast()));

		// After the download the green images are on disk, the color is switched in ThemeConfig,
		// the preferences and the cached config, the screen is redrawn, the badge hides and the
		// update broadcast is sent.
		assertTrue(KplusApp.mFileOperate.getFile("/green/images_on.png").isFile());
		assertEquals("green", ThemeConfig.color);
		assertEquals("green", CommonUtil.getSharePreferences(app, app.getString(R.string.color)));
		assertEquals("green", new JLHttpGetResEntity(JLCommonUtils.readJsonData(app)).getAppColor());
		// The label's text color and the sound switch's background pixel are read from the redrawn
		// views and must match the green skin.
		assertEquals(0xFF0B3D0B, ((TextView) set.findViewById(R.id.lbl0)).getCurrentTextColor());
		assertEquals(0xFF00C853, ((BitmapDrawable) set.findViewById(R.id.imgSound).getBackground()).getBitmap().getPixel(0, 0));
		assertEquals(View.GONE, set.findViewById(R.id.tvUpdateIcon).getVisibility());
		assertEquals("com.lanhai.updateappdata", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void skinThatCannotBeHadOrUnpackedIsReported() throws Exception
	{
		startServer();
		// With purple the skin cannot be had, so the error toast shows and the color stays blue.
		ThemeConfig.downloadColor = "purple";
		tap(openSet(), R.id.layout_2);
		await(() -> app.getString(R.string.download_data_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("blue", ThemeConfig.color);

		final String[] result = new String[1];
		// Fetching an HTML page instead of an archive makes the callback receive "1"; result[0]
		// stays null until the callback runs.
		new DownLoadAndUnZipAppData(app, "http://qy1261952000.localhost:18765/page/about.html", false, r -> result[0] = r).execute();
		await(() -> result[0] != null);
		assertEquals("1", result[0]);
	}

	@Test
	public void clearCacheEmptiesBothTablesAfterConfirming()
	{
		// Both tables are emptied first so the counts start from the single seeded row each.
		DataCacheUtils.clear();
		CollectionsUtils.clear();
		// Opens the same database file the app uses, to seed one row per table.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(KplusApp.mFileOperate.getFile("kplus.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO data_cache (url, data) VALUES (?, ?)", new Object[] { "http://a/", "{}" });
		db.execSQL("INSERT INTO collections (title, url) VALUES (?, ?)", new Object[] { "Home", "http://b/" });

		Set set = openSet();
		tap(set, R.id.layout_4);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Nothing is deleted before the popup is confirmed.
		assertEquals(1, count(db, "data_cache"));
		popup.getContentView().findViewById(R.id.btn_popup_confirm).performClick();
		assertEquals(0, count(db, "data_cache"));
		assertEquals(0, count(db, "collections"));
		assertEquals(app.getString(R.string.clear_cache_ok), ShadowToast.getTextOfLatestToast());
		// Confirming empties both tables, shows the toast and dismisses the popup.
		assertFalse(popup.isShowing());
		db.close();
	}

	private static int count(SQLiteDatabase db, String table)
	{
		// COUNT(*) always yields one row, so moveToFirst succeeds; try-with-resources closes the
		// cursor, and the table name is only ever a fixed string here.
		try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null))
		{
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}
}
