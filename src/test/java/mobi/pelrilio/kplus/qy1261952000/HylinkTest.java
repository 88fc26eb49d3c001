/*
 * Checks the web page screen, which titles itself from the item and loads the item's URL into its
 * WebView. The back key is routed to the WebView's history while it can go back. A stylelist other
 * than hylink1 still loads the page, and an item without a stylelist gives a shown screen with no
 * WebView.
 */
package mobi.pelrilio.kplus.qy1261952000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class HylinkTest extends AppTestBase
{
	private static final String URL = "http://qy1261952000.localhost:18765/page/about.html";

	@Test
	public void loadsTheItemsPageUnderItsTitleAndBackWalksTheHistory()
	{
		Hylink hylink = start(Hylink.class, itemIntent(Hylink.class, ThemeConfig.title, "Website", ThemeConfig.stylelist, "hylink1", "url", URL));
		assertEquals("Website", ((TextView) hylink.findViewById(R.id.tv_title)).getText().toString());
		ShadowWebView web = shadowOf((WebView) hylink.findViewById(R.id.webview));
		assertEquals(URL, web.getLastLoadedUrl());

		// With history available, back goes back inside the WebView and leaves the screen open.
		web.setCanGoBack(true);
		hylink.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(hylink.isFinishing());

		// Without history the key is not passed on to the WebView, so the go-back count stays at
		// 1.
		web.setCanGoBack(false);
		hylink.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void anotherStylelistStillLoadsThePage()
	{
		Hylink hylink = start(Hylink.class, itemIntent(Hylink.class, ThemeConfig.title, "Website", ThemeConfig.stylelist, "hylink3", "url", URL));
		assertEquals(URL, shadowOf((WebView) hylink.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void anItemWithoutStylelistOpensAnEmptyScreen()
	{
		Hylink hylink = start(Hylink.class, itemIntent(Hylink.class, ThemeConfig.title, "Website", "url", URL));
		// With no stylelist no layout holding a WebView is used, yet the window is still shown.
		assertNull(hylink.findViewById(R.id.webview));
		assertTrue(hylink.getWindow().getDecorView().isShown());
	}
}
