/*
 * The README's example: it does the engine's part, and no more, in the started app, and prints
 * what the engine received. Run it with the README's example command.
 */
package example;

import android.app.Activity;
import android.com.elredor.service.store.PlayStoreService;
import android.com.elredor.service.store.StoreProduct;
import android.view.View;
import android.view.ViewGroup;

import com.elredor.core.gui.WebView;

import device.AppRunner;
import device.Device;
import engine.EngineCalls;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class Example {

	@Test
	public void run() throws Exception {

		Device.setUp();
		Activity activity = Device.launch().setup().visible().get();
		ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);

		// The overlay: a web view over layout main, a page loaded and shown.
		WebView webView = new WebView(activity, layout, 1L);
		webView.loadURL("about:blank");
		webView.show();
		ShadowLooper.idleMainLooper();
		System.out.println("web view on " + webView.getURL() + ", visible: " + webView.isVisible());

		// The page's script calls the bridge object the web view registered on it.
		View page = layout.getChildAt(layout.getChildCount() - 1);
		WebView.JSCallbackObject bridge = (WebView.JSCallbackObject)Shadows.shadowOf((android.webkit.WebView)page)
				.getJavascriptInterface("CocoonJSWebViewCallbackObject");
		bridge.CocoonJSMessage("cocoonjs://hello from the page");
		EngineCalls.await("nativeWebViewProcessMessage", 2000);

		// The store: created with the purchase server's url and inited; the engine fetches the
		// products and buys one, which the market answers unpaid.
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("url", Device.server.url());
		PlayStoreService store = new PlayStoreService(activity, properties);
		store.init(2L);
		store.fetchProductsFromCustomServer();
		Device.runUntil("nativeProductsFetchCompleted", 5000);
		store.purchaseFeature("com.jn.qmz.hints", StoreProduct.ProductType.CONSUMABLE);
		Device.runUntil("nativeProductPurchaseFailed", 5000);
		store.end();

		for (EngineCalls.Call call : EngineCalls.calls())
			System.out.println("example: the engine received " + call);
	}
}
