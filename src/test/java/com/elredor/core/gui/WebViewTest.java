/*
 * Tests the WebView overlay that the engine drives on the activity's root layout, with 7 as its
 * engine pointer. The tests cover four areas: loading a page, showing and hiding it, and placing
 * it in a rectangle; the page client's finish, error and link callbacks; the JavaScript bridge's
 * message filtering; and the blocking script call that waits for a result or times out. Engine
 * calls are read back through EngineCalls, with the pointer as their first argument.
 */
package com.elredor.core.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import device.AppRunner;
import device.Device;
import engine.EngineCalls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppRunner.class)
public class WebViewTest {

	private Activity activity;
	private ViewGroup layout;
	private WebView webView;

	@Before
	public void setUp() throws Exception {

		Device.setUp();
		activity = Device.launch().setup().get();
		// The content view's first child is the activity's root layout, which receives the page.
		layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		// The pointer 7 is handed back as the first argument of the engine calls, as the
		// failed-page check expects.
		webView = new WebView(activity, layout, 7L);
	}

	/** The page the overlay shows now: the last view added to the layout. */
	private android.webkit.WebView page() {

		return (android.webkit.WebView)layout.getChildAt(layout.getChildCount() - 1);
	}

	private WebView.JSCallbackObject bridge() {

		// The bridge is the object that the page registers as its JavaScript interface under this
		// name.
		return (WebView.JSCallbackObject)Shadows.shadowOf(page()).getJavascriptInterface("CocoonJSWebViewCallbackObject");
	}

	/**
	 * Gathers, as strings, the last argument of each engine call with this name, in the order the
	 * calls were made.
	 */
	private List<String> received(String name) {

		List<String> args = new ArrayList<String>();
		for (EngineCalls.Call call : EngineCalls.calls())
			if (call.name.equals(name))
				args.add(String.valueOf(call.args[call.args.length - 1]));
		return args;
	}

	@Test
	public void overlayLoadsShowsAndPlacesItsPage() throws Exception {

		int children = layout.getChildCount();
		// The constructor has already added the page, so init adds no further view to the layout.
		webView.init();
		assertEquals(children, layout.getChildCount());
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, page().getLayoutParams().width);

		webView.loadURL("file:///android_asset/game.html");
		ShadowWebView shadow = Shadows.shadowOf(page());
		assertEquals("file:///android_asset/game.html", shadow.getLastLoadedUrl());
		assertEquals("file:///android_asset/game.html", webView.getURL());
		// Loading also sends the engine a call to restore its JS bindings, yet the page stays
		// hidden until show().
		assertNotNull(EngineCalls.await("nativeWebViewRestoreAllJSBindingsAndDependencies", 5000));
		assertFalse(webView.isVisible());

		webView.show();
		assertTrue(webView.isVisible());
		webView.hide();
		assertFalse(webView.isVisible());

		// The rect 10,20,110,70 is 100 wide and 50 high. Its size is scaled by the screen density
		// but its margins are not. At a density of 2, the page would be 200 by 100 px at margins
		// 10 and 20.
		Rect rect = new Rect(10, 20, 110, 70);
		webView.setRectangle(rect);
		float scale = activity.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)page().getLayoutParams();
		assertEquals((int)(100 * scale), params.width);
		assertEquals((int)(50 * scale), params.height);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertSame(rect, webView.getRectangle());
		// Setting a rectangle also shows the page.
		assertTrue(webView.isVisible());

		// A file path is loaded as given, and the page keeps its size and visibility.
		webView.loadFromPath("/sdcard/game/index.html");
		assertEquals("/sdcard/game/index.html", Shadows.shadowOf(page()).getLastLoadedUrl());
		assertEquals((int)(100 * scale), page().getLayoutParams().width);
		assertTrue(webView.isVisible());

		webView.hide();
		// Full screen brings back MATCH_PARENT and shows the page, even after hide().
		webView.setFullScreen();
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, page().getLayoutParams().height);
		assertTrue(webView.isVisible());

		webView.evaluateJSScript("game.start()");
		// A plain script is run by loading it as a "javascript:" url.
		assertEquals("javascript:game.start()", Shadows.shadowOf(page()).getLastLoadedUrl());
	}

	@Test
	public void finishedAndFailedPagesReachTheEngine() throws Exception {

		WebViewClient client = Shadows.shadowOf(page()).getWebViewClient();
		// Two finished pages, one of them carrying a fragment, lead to one page-loaded call, as
		// the assertion below checks.
		client.onPageFinished(page(), "file:///android_asset/game.html#menu");
		client.onPageFinished(page(), "file:///android_asset/game.html");
		// The error's code, description and url reach the engine unchanged, after the pointer.
		client.onReceivedError(page(), -2, "host lookup", "http://localhost/x");

		EngineCalls.Call failed = EngineCalls.await("nativeWebViewOnPageFailed", 5000);
		assertArrayEquals(new Object[] { 7L, -2, "host lookup", "http://localhost/x" }, failed.args);
		assertEquals(1, received("nativeWebViewOnPageLoaded").size());
	}

	@Test
	public void linksToAnotherHostOpenInTheBrowser() throws Exception {

		webView.loadURL("http://localhost/game/index.html");
		WebViewClient client = Shadows.shadowOf(page()).getWebViewClient();
		// A link on the page's own host stays in the page, and no activity is started.
		assertFalse(client.shouldOverrideUrlLoading(page(), "http://localhost/game/level2.html"));
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		// A link to another host is taken over and opened through a started activity whose data is
		// that url.
		assertTrue(client.shouldOverrideUrlLoading(page(), "https://news.example/"));
		assertEquals("https://news.example/", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void bridgeHandsOnlyItsSchemesMessagesToTheEngine() throws Exception {

		WebView.JSCallbackObject bridge = bridge();
		bridge.CocoonJSMessage("http://localhost/x");
		bridge.CocoonJSMessage("cocoonjs://");
		bridge.CocoonJSMessage("CocoonJS://play");
		assertNull(bridge.CocoonJSMessageForResult("cocoonjb://score"));
		bridge.CocoonJSMessageForResult("cocoonjs://score");
		bridge.CocoonJSMessageBinary("cocoonjs://bytes", "AB");
		bridge.CocoonJSMessageBinary("cocoonjb://bytes", "\u0102A");

		EngineCalls.Call binary = EngineCalls.await("nativeWebViewProcessMessageBinary", 5000);
		assertEquals("cocoonjb://bytes", binary.args[1]);
		assertArrayEquals(new byte[] { 1, 2, 0, 'A' }, (byte[])binary.args[2]);
		assertEquals(1, received("nativeWebViewProcessMessageBinary").size());
		assertEquals(List.of("CocoonJS://play"), received("nativeWebViewProcessMessage"));
		assertEquals(List.of("cocoonjs://score"), received("nativeWebViewProcessMessageForResult"));
	}

	@Test
	public void scriptResultComesThroughTheBridgeOrIsEmptyAfterTheTimeout() throws Exception {

		final WebView.JSCallbackObject bridge = bridge();
		// After 300 ms, a second thread hands in the result that the blocked script call is
		// waiting for.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				bridge.CocoonJSResult("42");
			}
		}).start();
		assertEquals("42", webView.evaluateJSScriptForResult("game.score()"));
		// The script is wrapped so that its value is stored in __ret before it is passed back.
		assertTrue(Shadows.shadowOf(page()).getLastLoadedUrl().startsWith("javascript:var __ret=game.score();"));

		long start = System.currentTimeMillis();
		// Without a result, the call returns an empty string only after waiting at least 2000 ms.
		assertEquals("", webView.evaluateJSScriptForResult("game.score()"));
		assertTrue(System.currentTimeMillis() - start >= 2000);
	}
}
