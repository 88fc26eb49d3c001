/*
 * Checks the share screen, which shows its title and how many characters are left, sends on the
 * right title button and posts a notification with the outcome. Empty text and text over the limit
 * are refused with a toast, which leaves the screen open and posts no notification. notifications
 * collects the EXTRA_TEXT of every notification the shadow NotificationManager holds.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareActivityTest extends AppTestBase
{
	private ShareActivity share(String platform, String text)
	{
		return start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("title", "Share").putExtra("platform", platform).putExtra("text", text));
	}

	/** The texts of the share notifications shown so far. */
	private List<String> notifications()
	{
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
		{
			// A notification without EXTRA_TEXT would throw NullPointerException here.
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		return texts;
	}

	@Test
	public void aShareGoesOutAndItsOutcomeIsNotified()
	{
		ShareActivity activity = share("tencentweibo", "Hello from the shop");
		assertEquals("Share", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// "Hello from the shop" has 19 characters and 121 are left, so the limit is 140.
		assertEquals("121 characters left", ((TextView) activity.findViewById(R.id.avail_char_number)).getText().toString());
		activity.findViewById(R.id.btn_title_right).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.share_completed), notifications().get(0));
	}

	@Test
	public void emptyOrTooLongTextIsRefused()
	{
		// Empty text is refused with a toast and the screen stays open.
		ShareActivity activity = share("sinaweibo", "");
		activity.findViewById(R.id.btn_title_right).performClick();
		assertEquals(app.getString(R.string.share_content_empty_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		StringBuilder text = new StringBuilder();
		// 150 characters against a limit of 140 leaves -10, which is shown in red.
		for (int i = 0; i < 150; i++)
		{
			text.append('x');
		}
		activity = share("qzone", text.toString());
		TextView left = (TextView) activity.findViewById(R.id.avail_char_number);
		assertEquals("-10 characters left", left.getText().toString());
		assertEquals(Color.RED, left.getCurrentTextColor());
		activity.findViewById(R.id.btn_title_right).performClick();
		assertEquals(app.getString(R.string.share_content_charnumber_overflow), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Neither refused share posted a notification.
		assertTrue(notifications().isEmpty());
	}
}
