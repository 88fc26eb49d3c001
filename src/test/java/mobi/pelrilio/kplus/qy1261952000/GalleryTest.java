/*
 * Drives the home banner screen and the photo album screen under Robolectric. The first test waits
 * for the banner pager to get its adapter, pages through the banners to check each one's caption
 * labels, then taps a banner. It checks that the album opened receives that position and the full
 * image list. The second test opens the album directly with a hand-built image cache. It checks
 * that the title tracks the page as "n/total", that tapping an image toggles the nav bar, and that
 * the left title button closes the screen.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.PrefUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.junit.Test;

public class GalleryTest extends AppTestBase
{
	/**
	 * Reads the text of a TextView looked up by id on the home screen; a non-TextView id would
	 * throw ClassCastException.
	 */
	private static String text(Index1 index, int id)
	{
		return ((TextView) index.findViewById(id)).getText().toString();
	}

	/** The banner page at a position (the pager keeps its pages in any order). */
	private static View page(ViewPager pager, int position)
	{
		pager.setCurrentItem(position);
		// Idling the main looper lets the pager lay out the selected page before its children are
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			View child = pager.getChildAt(i);
			// Each page sits at its position times the pager width, so in a 480-wide pager page 2
			// starts at 960; null comes back when no laid-out child starts there.
			if (child.getLeft() == position * pager.getWidth())
			{
				return child;
			}
		}
		return null;
	}

	@Test
	public void index1ShowsTheServedBannersAndOpensTheAlbum() throws Exception
	{
		startServer();
		// The serial is stored before the screen starts, so it is already in the preferences when
		// the screen first runs.
		new PrefUtils(app).saveData(R.string.pref_sn, "SN00000001");
		final Index1 index = start(Index1.class, itemIntent(Index1.class, ThemeConfig.title, "Home", ThemeConfig.action, "itemlist"));
		final ViewPager gallery = (ViewPager) index.findViewById(R.id.switchgallery);
		// The adapter may not be set yet when start returns, so the test waits for it before
		// counting pages.
		await(() -> gallery.getAdapter() != null);
		assertEquals("Home", text(index, R.id.tv_title));
		assertEquals(3, gallery.getAdapter().getCount());

		final ImageView firstImage = (ImageView) page(gallery, 0).findViewById(R.id.img_banner);
		// Waits for the first banner image to get a drawable before paging on.
		await(() -> firstImage.getDrawable() != null);
		page(gallery, 1);
		assertEquals("Our stores", text(index, R.id.lbl0));
		assertEquals("Find a store near you", text(index, R.id.lbl1));
		page(gallery, 2);
		// The third banner leaves both labels blank rather than keeping the second banner's
		// captions.
		assertEquals("", text(index, R.id.lbl0));
		assertEquals("", text(index, R.id.lbl1));

		// Tapping the second banner must open the album at position 1 with all three images in the
		// cache.
		page(gallery, 1).performClick();
		Intent album = nextStarted();
		assertEquals(PhotoAlbumList.class.getName(), album.getComponent().getClassName());
		assertEquals(1, album.getIntExtra("position", -1));
		assertEquals(3, ((SerializableCache) album.getSerializableExtra("dataimg")).getDataimg().size());
	}

	@Test
	public void photoAlbumTitleFollowsPagingAndATapTogglesTheBar() throws Exception
	{
		startServer();
		List<Map<String, String>> images = new ArrayList<Map<String, String>>();
		for (int i = 1; i <= 3; i++)
		{
			images.add(Collections.singletonMap("imgname", "banner" + i + ".png"));
		}
		SerializableCache cache = new SerializableCache();
		cache.setDataimg(images);
		// Position 1 is the second of three images, so the title reads "2/3".
		PhotoAlbumList album = start(PhotoAlbumList.class, new Intent(app, PhotoAlbumList.class).putExtra("dataimg", cache).putExtra("position", 1));
		TextView title = (TextView) album.findViewById(R.id.tv_title);
		ViewPager pager = (ViewPager) album.findViewById(R.id.viewpager);
		assertEquals("2/3", title.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());

		View nav = album.findViewById(R.id.nav);
		assertEquals(View.GONE, nav.getVisibility());
		// The pager's children are not in position order, but a tap on any image toggles the bar;
		// its drawable must load before the tap.
		final ImageView image = (ImageView) pager.getChildAt(0);
		await(() -> image.getDrawable() != null);
		image.performClick();
		assertEquals(View.VISIBLE, nav.getVisibility());
		image.performClick();
		assertEquals(View.GONE, nav.getVisibility());

		album.findViewById(R.id.btn_title_left).performClick();
		assertTrue(album.isFinishing());
	}
}
