/*
 * The README's example: it does the engine's part, and no more, in the started app, and prints
 * what the engine received. Run it with the README's example command.
 */
package example;

import android.app.Activity;
import android.com.elredor.service.ad.AdFullScreen;
import android.com.elredor.service.ad.AdService;
import android.com.elredor.service.ad.AndroidAdServiceAdColony;
import android.com.elredor.service.notification.AndroidNotificationServiceParse;
import android.com.elredor.service.notification.LocalNotification;
import android.com.elredor.service.social.AndroidSocialGamingServiceFacebook;
import android.com.elredor.service.social.SocialServiceListener;
import android.com.elredor.service.store.PlayStoreService;
import android.com.elredor.service.store.StoreProduct;
import android.view.View;
import android.view.ViewGroup;

import com.elredor.core.gui.WebView;
import com.facebook.android.Facebook;

import device.AppRunner;
import device.Device;
import engine.EngineCalls;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class Example {

	@Test
	public void run() throws Exception {

		// Prepares the device before the launch, so the activity starts on it.
		Device.setUp();
		Activity activity = Device.launch().setup().visible().get();
		// The first child of the content view is the app's root layout; the web view goes inside
		// it.
		ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);

		// The overlay: a web view over layout main, a page loaded and shown.
		WebView webView = new WebView(activity, layout, 1L);
		webView.loadURL("about:blank");
		webView.show();
		// Runs the UI work queued by load and show, so the URL and visibility printed next reflect
		// both.
		ShadowLooper.idleMainLooper();
		System.out.println("web view on " + webView.getURL() + ", visible: " + webView.isVisible());

		// The page's script calls the bridge object the web view registered on it.
		View page = layout.getChildAt(layout.getChildCount() - 1);
		// The bridge is the object registered on the page under this name; the page is the last
		// child added to the layout.
		WebView.JSCallbackObject bridge = (WebView.JSCallbackObject)Shadows.shadowOf((android.webkit.WebView)page)
				.getJavascriptInterface("CocoonJSWebViewCallbackObject");
		bridge.CocoonJSMessage("cocoonjs://hello from the page");
		EngineCalls.await("nativeWebViewProcessMessage", 2000);

		// Notifications: the service with its Parse keys, a local notification with user data, push
		// registration and a channel.
		Map<String, Object> keys = new HashMap<String, Object>();
		keys.put("AppId", "example-app-id");
		keys.put("ClientKey", "example-client-key");
		AndroidNotificationServiceParse notifications = new AndroidNotificationServiceParse(activity, keys);
		notifications.init(2L);
		LocalNotification local = notifications.createLocalNotification();
		local.setMessage("Your daily quiz is ready");
		local.setUserData(Collections.singletonMap("quiz", "daily"));
		notifications.sendLocalNotification(local);
		notifications.registerForPushNotifications();
		notifications.subscribe("daily");
		System.out.println("subscribed channels: " + Arrays.toString(notifications.getSubscribedChannels()));
		// Ads: one ad service, its full-screen ad inited with the engine's pointer and shown once
		// the SDK has its ads.
		AdService adService = new AndroidAdServiceAdColony(activity, "app", "zone");
		AdFullScreen ad = adService.createAdFullScreen();
		ad.init(3L);
		// Lets the SDK's queued main-thread work run first; showing a full-screen ad that is not
		// ready reports a load failure instead.
		ShadowLooper.idleMainLooper();
		ad.showFullScreen();
		ShadowLooper.idleMainLooper();
		// Social gaming: the Facebook stand-in's graph holds the player, the app's achievements and scores.
		Facebook.graph.put("me", "{'id':'1','username':'player'}");
		Facebook.graph.put("quiz/achievements", "{'data':[]}");
		// The stored score of user 1, the id behind "me", is 50, below the 100 submitted later.
		Facebook.graph.put("1/scores", "{'data':[{'user':{'id':'1','name':'Player'},'score':50}]}");
		AndroidSocialGamingServiceFacebook social = new AndroidSocialGamingServiceFacebook();
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("FbAppKey", "quiz");
		social.init(activity, properties);
		// requestInitialization reads applicationID; the key joins the map that init was given.
		properties.put("applicationID", "quiz");
		social.requestInitialization(properties);
		// One latch per expected answer, login and score.
		CountDownLatch loggedIn = new CountDownLatch(1), scored = new CountDownLatch(1);
		// The proxy answers every listener method; onRequestLogin* counts down the login latch,
		// any other the score latch.
		social.addSocialServiceListener((SocialServiceListener)Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class<?>[] { SocialServiceListener.class }, (proxy, method, args) -> {
					System.out.println("example: the social service answered " + method.getName() + Arrays.toString(args));
					(method.getName().startsWith("onRequestLogin") ? loggedIn : scored).countDown();
					// Every listener method is void, so null is the only return.
					return null;
				}));
		// The listener is added first so the login's answer is not missed.
		social.requestLogin();
		// The result of await is ignored, so the run goes on after 2 s even without an answer.
		loggedIn.await(2, TimeUnit.SECONDS);
		social.submitUserScore(100, "main", "me");
		scored.await(2, TimeUnit.SECONDS);
		// The store: created with the purchase server's url and inited; the engine fetches the
		// products and buys one, which the market answers unpaid.
		Map<String, Object> storeProperties = new HashMap<String, Object>();
		storeProperties.put("url", Device.server.url());
		PlayStoreService store = new PlayStoreService(activity, storeProperties);
		store.init(4L);
		store.fetchProductsFromCustomServer();
		// The purchase is made only after the engine got the fetched products.
		Device.runUntil("nativeProductsFetchCompleted", 5000);
		store.purchaseFeature("com.jn.qmz.hints", StoreProduct.ProductType.CONSUMABLE);
		Device.runUntil("nativeProductPurchaseFailed", 5000);
		store.end();

		// The engine's calls are printed last, after every service has answered.
		for (EngineCalls.Call call : EngineCalls.calls())
			System.out.println("example: the engine received " + call);
	}
}
