/*
 * Tests InternalConfigHelper's storage of purchases and products for the activity. The test saves,
 * adds and reads back lists, including duplicates. It also shows that purchases saved under one
 * Android id can't be read after the id changes. Separately, it checks that both server helpers
 * throw IllegalStateException when they lack the store's url or a Google account.
 */
package android.com.elredor.service.store.util;

import static android.com.elredor.service.store.StoreTestSupport.*;
import static org.junit.Assert.*;

import android.accounts.AccountManager;
import android.com.elredor.service.store.StoreProduct;
import android.com.elredor.service.store.StorePurchase;
import android.provider.Settings;

import device.AppRunner;
import device.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

@RunWith(AppRunner.class)
public class InternalConfigHelperTest {

	@After
	public void tearDown() {

		end();
	}

	@Test
	public void purchasesAndProductsRoundTripForThisDeviceOnly() throws Exception {

		start(true);
		// Both purchases share the transaction id "order-1", so the second one replaces the first
		// and only "b" is read back.
		InternalConfigHelper.addStorePurchase(activity, purchase("order-1", "a"));
		InternalConfigHelper.addStorePurchase(activity, purchase("order-1", "b"));
		List<StorePurchase> purchases = InternalConfigHelper.getStorePurchases(activity);
		assertEquals(1, purchases.size());
		assertEquals("b", purchases.get(0).productId);
		// purchase() sets no notificationId, and it is read back as an empty string.
		assertEquals("", purchases.get(0).notificationId);

		StoreProduct product = new StoreProduct();
		product.productId = "a";
		// The same product, saved twice and then added a third time, is still stored only once.
		InternalConfigHelper.saveStoreProducts(activity, new ArrayList<StoreProduct>(List.of(product, product)));
		InternalConfigHelper.addStoreProduct(activity, product);
		assertEquals(1, InternalConfigHelper.getStoreProducts(activity).size());

		// Saving replaces the whole stored list, so only "order-2" remains.
		InternalConfigHelper.saveStorePurchases(activity, new ArrayList<StorePurchase>(List.of(purchase("order-2", "c"))));
		assertEquals("order-2", InternalConfigHelper.getStorePurchases(activity).get(0).transactionId);
		// Once the Android id changes, the stored purchases read back as an empty list.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another device");
		assertTrue(InternalConfigHelper.getStorePurchases(activity).isEmpty());
	}

	@Test
	public void helpersRefuseWithoutUrlOrGoogleAccount() throws Exception {

		start(false);
		assertThrows(IllegalStateException.class, () -> new RemoteServerHelper(activity));
		// The first store, made without a url, is ended before a second one is created with the
		// server's url. In that second setup, only the missing account can cause the throw.
		end();
		create(Device.server.url());
		Shadows.shadowOf(AccountManager.get(activity)).removeAllAccounts();
		assertThrows(IllegalStateException.class, () -> new PlayStoreRemoteServerHelper(activity));
	}
}
