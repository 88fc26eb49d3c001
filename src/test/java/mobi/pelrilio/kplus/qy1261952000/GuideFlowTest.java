/*
 * Follows the first-run path from the intro video through the guide pages to the splash screen,
 * and checks the guide's background music. The first test calls the video view's completion
 * listener by hand and starts the guide from the resulting intent. It then pages to the last of
 * three pages and taps that page's finish button. The second test steps the guide through pause,
 * stop, restart and resume with an activity controller, reading the private media player by
 * reflection. Finally it turns the stored music flag off and checks that a fresh guide stays
 * silent.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.lang.reflect.Field;

import mobi.pelrilio.kplus.qy1261952000.utils.MyVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GuideFlowTest extends AppTestBase
{
	@Test
	public void videoEndOpensGuideWhoseLastPageFinishOpensSplash()
	{
		PlayVideoActivity video = start(PlayVideoActivity.class, new Intent(app, PlayVideoActivity.class));
		// Nothing is opened before the video completes.
		assertEquals(null, nextStarted());
		// Calls the completion listener the activity registered on its video view, as if playback
		// had ended.
		shadowOf((MyVideoView) video.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
		Intent guideIntent = nextStarted();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(video.isFinishing());

		GuideActivity guide = start(GuideActivity.class, guideIntent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vpager_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// The finish button is hidden on the first page.
		assertEquals(View.GONE, guide.findViewById(R.id.btn_guide_finish).getVisibility());
		pager.setCurrentItem(1);
		// Idling after each page change lets the pager create and lay out the following pages.
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View finish = findVisibleFinish(pager);
		assertTrue(finish != null);
		finish.performClick();
		assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** The one finish button of the pager's pages that shows (only the last page's does). */
	private View findVisibleFinish(ViewPager pager)
	{
		// Each page inflates its own finish button, so every child is searched; the assertion
		// inside fails if more than one is visible.
		View found = null;
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			View button = pager.getChildAt(i).findViewById(R.id.btn_guide_finish);
			if (button != null && button.getVisibility() == View.VISIBLE)
			{
				assertEquals(null, found);
				found = button;
			}
		}
		return found;
	}

	@Test
	public void backgroundMusicFollowsTheMusicFlagAndPlaysAgainOnReturn() throws Exception
	{
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup();
		assertTrue(player(guide.get()).isPlaying());
		// As on a device, a call in the wrong state puts the player in its error state.
		shadowOf(player(guide.get())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Stopping must halt the music, and restart plus resume must bring it back under the
		// emulated state rules.
		guide.pause().stop();
		assertFalse(player(guide.get()).isPlaying());
		guide.restart().resume();
		assertTrue(player(guide.get()).isPlaying());

		// The music flag lives in the "test" preferences file; commit writes it before the next
		// guide starts and reads it.
		app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
		assertFalse(player(start(GuideActivity.class, new Intent(app, GuideActivity.class))).isPlaying());
	}

	private static MediaPlayer player(GuideActivity guide) throws Exception
	{
		// Reads the private field mp by reflection, so renaming that field in GuideActivity breaks
		// these tests with NoSuchFieldException.
		Field mp = GuideActivity.class.getDeclaredField("mp");
		mp.setAccessible(true);
		return (MediaPlayer) mp.get(guide);
	}
}
