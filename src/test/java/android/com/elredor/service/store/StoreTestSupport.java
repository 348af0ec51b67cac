package android.com.elredor.service.store;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;

import device.Device;
import engine.EngineCalls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLooper;

/**
 * Shared setup of the store's tests: the device, the running activity and the store service as
 * the engine creates and inits it, with the purchase server's url.
 */
public final class StoreTestSupport {

	/**
	 * Fixed value handed to every store's init.
	 */
	public static final long PTR = 7L;
	/**
	 * Static: each create replaces the store that end() closes, so a test calls end() before it
	 * creates a second store.
	 */
	public static Activity activity;
	public static PlayStoreService store;

	private StoreTestSupport() {
	}

	/**
	 * withUrl false starts a store with no purchase server url.
	 */
	public static PlayStoreService start(boolean withUrl) throws Exception {

		Device.setUp();
		activity = Device.launch().setup().get();
		return create(withUrl ? Device.server.url() : null);
	}

	/** A store service created and inited as the engine does; url null leaves it out. */
	public static PlayStoreService create(String url) {

		Map<String, Object> properties = new HashMap<String, Object>();
		// With no url the key is left out of the map entirely rather than put with a null value.
		if (url != null)
			properties.put("url", url);
		store = new PlayStoreService(activity, properties);
		store.init(PTR);
		return store;
	}

	public static void end() {

		// Null check: tearDown may run end() after a test that already ended, or never started,
		// its store.
		if (store != null)
			store.end();
		store = null;
		// The market's disconnection, so no later test starts with this one's market.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the device until the engine got the named call. */
	public static EngineCalls.Call await(String name) throws Exception {

		// Gives up after 15 s, and the null then fails with the call's name.
		EngineCalls.Call call = Device.runUntil(name, 15000);
		assertNotNull("engine call " + name, call);
		return call;
	}

	public static List<String> names() {

		return EngineCalls.calls().stream().map(call -> call.name).collect(Collectors.toList());
	}

	/** The requests that the market got, of one kind. */
	public static List<Bundle> requests(String method) {

		// method must not be null, since equals is called on it.
		return Device.market.requests().stream().filter(request -> method.equals(request.getString("BILLING_REQUEST")))
				.collect(Collectors.toList());
	}

	/** A paid purchase, run to its completion. */
	public static StorePurchase buy(String productId) throws Exception {

		// Without this the market answers the purchase as canceled.
		Device.market.payNextPurchase();
		store.purchaseFeature(productId, StoreProduct.ProductType.NON_CONSUMABLE);
		// The second argument of the completion call is the purchase.
		return (StorePurchase)await("nativeProductPurchaseCompleted").args[1];
	}

	public static StorePurchase purchase(String transactionId, String productId) {

		StorePurchase purchase = new StorePurchase();
		purchase.transactionId = transactionId;
		purchase.productId = productId;
		purchase.purchaseTime = "1000";
		purchase.purchaseState = StorePurchase.PurchaseState.PURCHASED;
		purchase.quantity = 1;
		return purchase;
	}

	/** Signed data as the market sends it: a nonce and one order per purchase. */
	public static String signedData(long nonce, StorePurchase... purchases) throws Exception {

		// List.of throws on a null purchase, so every argument must be non-null.
		ArrayList<StorePurchase> list = new ArrayList<StorePurchase>(List.of(purchases));
		return "{\"nonce\":" + nonce + ",\"orders\":" + StorePurchase.toJSONArray(list) + "}";
	}
}
