/*
 * Tests the two purchase checks on the market's signed data. LocalSecurity is checked alone, with
 * data built from its own nonce. RemoteSecurity is checked on a real paid purchase, with the store
 * started against the purchase server.
 */
package android.com.elredor.service.store.security;

import static android.com.elredor.service.store.StoreTestSupport.*;
import static org.junit.Assert.*;

import android.com.elredor.service.store.StorePurchase;
import android.com.elredor.service.store.StorePurchase.PurchaseState;
import android.content.Intent;

import device.AppRunner;
import device.Device;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

@RunWith(AppRunner.class)
public class SecurityTest {

	@After
	public void tearDown() {

		end();
	}

	@Test
	public void localSecurityKeepsOnlyUnpurchasedOrdersOfUnsignedDataOnce() throws Exception {

		LocalSecurity security = new LocalSecurity();
		StorePurchase canceled = purchase("order-2", "b");
		canceled.purchaseState = PurchaseState.CANCELED;
		String data = signedData(security.generateNonce(), purchase("order-1", "a"), canceled);

		// The data carries one purchased and one canceled order under a nonce that this
		// LocalSecurity generated. With an empty signature, only the canceled order comes back,
		// and its state is unchanged.
		ArrayList<StorePurchase> kept = security.verifyPurchases(data, "");
		assertEquals(1, kept.size());
		assertEquals("order-2", kept.get(0).transactionId);
		assertEquals(PurchaseState.CANCELED, kept.get(0).purchaseState);
		// The same data, checked a second time, gives null, so each nonce passes once.
		assertNull(security.verifyPurchases(data, ""));
		// Data under the nonce 12345 instead of a generated one is refused with null.
		assertNull(security.verifyPurchases(signedData(12345L, canceled), ""));
	}

	@Test
	public void remoteSecurityGoesThroughTheServer() throws Exception {

		// With true, the store's properties carry the server's url, so the purchase can be checked
		// remotely.
		start(true);
		buy("com.jn.qmz.noads");
		// The market's signed answer, verified once through the server, is refused again.
		Intent answer = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(sent -> sent.hasExtra("inapp_signature")).findFirst().get();
		RemoteSecurity security = new RemoteSecurity(activity);
		assertNull(security.verifyPurchases(answer.getStringExtra("inapp_signed_data"), answer.getStringExtra("inapp_signature")));
	}
}
