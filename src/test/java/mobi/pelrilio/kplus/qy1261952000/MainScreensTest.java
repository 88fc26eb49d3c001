/*
 * Checks the two main menu screens, Metro tiles and the Side menu, against a four-item menu that
 * is added to ThemeConfig.menulist before each test. Each tap clicks the nth child of a
 * LinearLayout and returns the next started intent. Tiles open the screen named by the item's
 * stylelist, passing the item map and title as extras, and the cinema1 style opens nothing. Side
 * marks the intents it sends with a metro extra, which lets the opened Set screen's title buttons
 * show or hide the Side menu.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.junit.Before;
import org.junit.Test;

public class MainScreensTest extends AppTestBase
{
	@Before
	public void menu()
	{
		// Order matters: tile i is matched to menulist entry i in the tile test.
		addItem("Home", "index1");
		addItem("Website", "hylink2");
		addItem("Settings", "setting2");
		// cinema1 maps to no screen, so its tile opens nothing.
		addItem("Unknown", "cinema1");
	}

	private void addItem(String title, String stylelist)
	{
		Map<String, String> item = new HashMap<String, String>();
		item.put(ThemeConfig.title, title);
		item.put(ThemeConfig.stylelist, stylelist);
		ThemeConfig.menulist.add(item);
	}

	/** Taps menu button i of the layout and returns the intent it opened (null when none). */
	private Intent tap(Activity activity, int layoutId, int i)
	{
		((LinearLayout) activity.findViewById(layoutId)).getChildAt(i).performClick();
		return nextStarted();
	}

	@Test
	public void metroTileOpensItsScreenWithItsItem()
	{
		Metro metro = start(Metro.class, new Intent(app, Metro.class));
		Class<?>[] screens = { Index1.class, Hylink.class, Set.class };
		for (int i = 0; i < screens.length; i++)
		{
			Intent opened = tap(metro, R.id.layout_tiles, i);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// The item travels as a SerializableCache under "map" and must equal its menulist
			// entry.
			assertEquals(ThemeConfig.menulist.get(i), ((SerializableCache) opened.getSerializableExtra("map")).getMap());
			assertEquals(ThemeConfig.menulist.get(i).get(ThemeConfig.title), opened.getStringExtra(ThemeConfig.title));
			// Metro does not add the metro extra, unlike Side.
			assertNull(opened.getStringExtra("metro"));
		}
		assertNull(tap(metro, R.id.layout_tiles, 3));
	}

	@Test
	public void sideOpensItemsWithSideButtonsThatDriveItsMenu()
	{
		// The theme is set before start so the Side screen is built under riseside1.
		ThemeConfig.theme = ThemeConfig.riseside1;
		Side side = start(Side.class, new Intent(app, Side.class));
		View menu = side.findViewById(R.id.layout_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());

		Intent opened = tap(side, R.id.layout_menu, 2);
		// Opening an item hides the side menu.
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("metro", opened.getStringExtra("metro"));
		Set set = start(Set.class, opened);
		assertEquals(View.VISIBLE, set.findViewById(R.id.btn_title_right).getVisibility());
		set.findViewById(R.id.btn_title_left).performClick();
		assertTrue(set.isFinishing());
		// With the metro extra, the left button both closes Set and shows the Side menu again.
		assertEquals(View.VISIBLE, menu.getVisibility());

		// A second Set from the same intent: its right button hides the menu and keeps Set open.
		set = start(Set.class, opened);
		set.findViewById(R.id.btn_title_right).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(set.isFinishing());

		// Without the metro extra the left button only closes the screen.
		set = start(Set.class, itemIntent(Set.class, ThemeConfig.stylelist, "setting1"));
		set.findViewById(R.id.btn_title_left).performClick();
		assertTrue(set.isFinishing());
		// The menu stays as the right-button step left it, hidden.
		assertEquals(View.GONE, menu.getVisibility());
	}
}
