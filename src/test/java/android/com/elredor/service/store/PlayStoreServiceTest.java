/*
 * Tests the Play Store billing service through StoreTestSupport's helpers, against the device's
 * fake market and a local purchase server. The engine's view is the list of native calls recorded
 * by EngineCalls. Each test starts a store with start(true), drives fetching, purchasing,
 * verifying, finishing and restoring, and checks both those calls and the requests that reached
 * the market. The support's end() runs after every test, whether it passed or failed.
 */
package android.com.elredor.service.store;

import static android.com.elredor.service.store.StoreTestSupport.*;
import static org.junit.Assert.*;

import android.com.elredor.service.store.security.RemoteSecurity;
import android.com.elredor.service.store.util.InternalConfigHelper;
import android.content.Intent;
import android.os.Bundle;

import device.AppRunner;
import device.Device;
import engine.EngineCalls;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import server.PurchaseServer;

@RunWith(AppRunner.class)
public class PlayStoreServiceTest {

	@After
	public void tearDown() {

		end();
	}

	@Test
	public void initBindsTheMarketAndEndStopsListening() throws Exception {

		start(true);
		// Binding the market is asynchronous, so purchasing is unavailable right after start and
		// becomes available within 15 s, after exactly one billing-support check.
		assertFalse(store.canPurchase());
		assertTrue(Device.runUntil(store::canPurchase, 15000));
		assertEquals(1, requests("CHECK_BILLING_SUPPORTED").size());

		store.end();
		// end() unbinds the market connection.
		assertEquals(1, Shadows.shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
		// With no listener left, fetched products go to the products file, not to the engine.
		store.fetchProductsFromCustomServer();
		// The catalog fetched after end() is saved to the products file (3 entries), and the
		// engine is not told.
		assertTrue(Device.runUntil(() -> InternalConfigHelper.getStoreProducts(activity).size() == 3, 15000));
		assertFalse(names().contains("nativeProductsFetchCompleted"));
	}

	@Test
	public void fetchProductsGivesTheCatalogOrFails() throws Exception {

		start(true);
		store.fetchProductsFromCustomServer();
		StoreProduct[] products = (StoreProduct[])await("nativeProductsFetchCompleted").args[1];
		assertEquals("com.jn.qmz.hints", products[0].productId);
		assertEquals(3, products.length);
		// The started call comes first, and the completed call carries the product array as its
		// second argument.
		assertEquals("nativeProductsFetchStarted", names().get(0));

		// A server whose catalog cannot be read answers an error status; then it is down.
		PurchaseServer broken = PurchaseServer.start(new File("no-such-catalog.json"), null);
		// The first pass hits a server that is running but broken; after stop() the second pass
		// hits a server that is down. Both must fail with PTR.
		for (int i = 0; i < 2; i++) {
			end();
			EngineCalls.clear();
			create(broken.url()).fetchProductsFromCustomServer();
			assertEquals(PTR, await("nativeProductsFetchFailed").args[0]);
			broken.stop();
		}
	}

	@Test
	public void unpaidPurchaseIsCanceled() throws Exception {

		start(true);
		store.purchaseFeature("com.jn.qmz.hints", StoreProduct.ProductType.CONSUMABLE);
		EngineCalls.Call failed = await("nativeProductPurchaseFailed");
		// With no payment the purchase screen is still launched, and the purchase fails as
		// cancelled by the user with PTR and the product ID.
		assertEquals(Arrays.asList(PTR, "com.jn.qmz.hints", StoreResponse.RESULT_USER_CANCELED), Arrays.asList(failed.args));
		assertEquals(Arrays.asList("nativeProductPurchaseStarted", "nativeProductPurchaseFailed"), names());
		ShadowActivity.IntentSenderRequest screen = Shadows.shadowOf(activity).getLastIntentSenderRequest();
		assertNotNull(screen);
		// A consumable is requested with item type inapp, and a subscription with subs.
		assertEquals("inapp", requests("REQUEST_PURCHASE").get(0).getString("ITEM_TYPE"));

		store.purchaseFeature("com.jn.qmz.premium", StoreProduct.ProductType.AUTO_RENEWABLE_SUBSCRIPTION);
		Device.runUntil(() -> requests("REQUEST_PURCHASE").size() == 2, 15000);
		assertEquals("subs", requests("REQUEST_PURCHASE").get(1).getString("ITEM_TYPE"));

		EngineCalls.clear();
		store.purchaseFeature(null, StoreProduct.ProductType.CONSUMABLE);
		// A null product fails as unavailable without ever reporting a start.
		assertEquals(StoreResponse.RESULT_ITEM_UNAVAILABLE, await("nativeProductPurchaseFailed").args[2]);
		assertFalse(names().contains("nativeProductPurchaseStarted"));
		// Response codes 7 and -1 both map to RESULT_ERROR.
		assertEquals(StoreResponse.RESULT_ERROR, StoreResponse.valueOf(7));
		assertEquals(StoreResponse.RESULT_ERROR, StoreResponse.valueOf(-1));
	}

	@Test
	public void purchaseWhileTheMarketIsUnboundStillFails() throws Exception {

		start(true);
		Device.runUntil(store::canPurchase, 15000);
		// The market's connection drops: the purchase waits for the market to be bound again.
		Shadows.shadowOf(activity.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		store.purchaseFeature("com.jn.qmz.hints", StoreProduct.ProductType.CONSUMABLE);
		// The purchase made while the market is unbound still ends in an engine failure as
		// cancelled by the user.
		assertEquals(StoreResponse.RESULT_USER_CANCELED, await("nativeProductPurchaseFailed").args[2]);
	}

	@Test
	public void paidPurchaseIsVerifiedAndCompleted() throws Exception {

		start(true);
		StorePurchase purchase = buy("com.jn.qmz.noads");
		Bundle information = requests("GET_PURCHASE_INFORMATION").get(0);
		// The purchase-information request carries a nonzero nonce and the notification ID of the
		// purchase it verifies.
		assertNotEquals(0L, information.getLong("NONCE"));
		assertEquals(purchase.notificationId, information.getStringArray("NOTIFY_IDS")[0]);
		assertEquals("com.jn.qmz.noads", purchase.productId);
		assertTrue(purchase.transactionId.startsWith("order-"));
		assertEquals(StorePurchase.PurchaseState.PURCHASED, purchase.purchaseState);
		assertEquals(Arrays.asList("nativeProductPurchaseStarted", "nativeProductPurchaseCompleted"), names());
	}

	@Test
	public void forgedStateChangeNeverCompletesAPurchase() throws Exception {

		start(true);
		// The data is signed over a nonce that RemoteSecurity generated, so only the signature can
		// cause it to be rejected.
		String data = signedData(new RemoteSecurity(activity).generateNonce(), purchase("forged-3", "com.jn.qmz.noads"));
		Signature forger = Signature.getInstance("SHA1withRSA");
		forger.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		forger.update(data.getBytes(StandardCharsets.UTF_8));
		// An empty signature and a real signature made with an unrelated key are both rejected,
		// and each ends in an error failure with no completion.
		for (String signature : new String[] { "", Base64.getEncoder().encodeToString(forger.sign()) }) {
			EngineCalls.clear();
			activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(activity.getPackageName())
					.putExtra("inapp_signed_data", data).putExtra("inapp_signature", signature));
			assertEquals(StoreResponse.RESULT_ERROR, await("nativeProductPurchaseFailed").args[2]);
			assertFalse(names().contains("nativeProductPurchaseCompleted"));
		}
	}

	@Test
	public void finishPurchaseConfirmsItsNotificationOnce() throws Exception {

		start(true);
		StorePurchase purchase = buy("com.jn.qmz.noads");
		// An unknown transaction ID confirms nothing, and finishing the same purchase twice
		// confirms its notification once; runUntil with a false condition just lets 300 ms pass.
		store.finishPurchase("order-unknown");
		store.finishPurchase(purchase.transactionId);
		Device.runUntil(() -> false, 300);
		store.finishPurchase(purchase.transactionId);
		Device.runUntil(() -> false, 300);
		List<Bundle> confirmed = requests("CONFIRM_NOTIFICATIONS");
		assertEquals(1, confirmed.size());
		assertEquals(purchase.notificationId, confirmed.get(0).getStringArray("NOTIFY_IDS")[0]);
	}

	@Test
	public void restorePurchasesCompletesTheOwnedOnesOrFails() throws Exception {

		start(true);
		StorePurchase owned = buy("com.jn.qmz.premium");
		EngineCalls.clear();
		store.restorePurchases();
		await("nativeRestorePurchasesCompleted");
		assertEquals(Arrays.asList("nativeRestorePurchasesStarted", "nativeProductPurchaseCompleted",
				"nativeRestorePurchasesCompleted"), names());
		// The completion raised during the restore carries the owned purchase's transaction ID.
		assertEquals(owned.transactionId, ((StorePurchase)EngineCalls.calls().get(1).args[1]).transactionId);

		EngineCalls.clear();
		// The market fails its next request with the ordinal of SERVICE_UNAVAILABLE, and the
		// restore failure carries that response.
		Device.market.failNextRequest(StoreResponse.RESULT_SERVICE_UNAVAILABLE.ordinal());
		store.restorePurchases();
		assertEquals(StoreResponse.RESULT_SERVICE_UNAVAILABLE, await("nativeRestorePurchasesFailed").args[1]);
	}

	@Test
	public void verifiedPurchaseWithNoListenerIsSaved() throws Exception {

		start(true);
		Device.market.payNextPurchase();
		store.purchaseFeature("com.jn.qmz.noads", StoreProduct.ProductType.NON_CONSUMABLE);
		assertTrue(Device.runUntil(() -> requests("GET_PURCHASE_INFORMATION").size() == 1, 15000));
		// The store is ended once verification has begun, so the verified purchase goes to the
		// purchases file instead of to the engine.
		store.end();
		assertTrue(Device.runUntil(() -> InternalConfigHelper.getStorePurchases(activity).size() == 1, 15000));
		assertEquals("com.jn.qmz.noads", InternalConfigHelper.getStorePurchases(activity).get(0).productId);
		assertFalse(names().contains("nativeProductPurchaseCompleted"));
	}
}
