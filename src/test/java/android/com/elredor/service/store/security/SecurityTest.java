package android.com.elredor.service.store.security;

import static android.com.elredor.service.store.StoreTestSupport.*;
import static org.junit.Assert.*;

import android.com.elredor.service.store.StorePurchase;
import android.com.elredor.service.store.StorePurchase.PurchaseState;

import device.AppRunner;
import device.Device;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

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

		ArrayList<StorePurchase> kept = security.verifyPurchases(data, "");
		assertEquals(1, kept.size());
		assertEquals("order-2", kept.get(0).transactionId);
		assertEquals(PurchaseState.CANCELED, kept.get(0).purchaseState);
		assertNull(security.verifyPurchases(data, ""));
		assertNull(security.verifyPurchases(signedData(12345L, canceled), ""));
	}

	@Test
	public void remoteSecurityGoesThroughTheServer() throws Exception {

		start(true);
		RemoteSecurity security = new RemoteSecurity(activity);
		long nonce = security.generateNonce();
		assertNotEquals(-1L, nonce);
		String data = signedData(nonce, purchase("order-1", "a"));

		ArrayList<StorePurchase> verified = security.verifyPurchases(data, "");
		assertEquals("order-1", verified.get(0).transactionId);
		assertNull(security.verifyPurchases(data, ""));
		assertNull(security.verifyPurchases(signedData(nonce + 1, purchase("order-1", "a")), ""));
	}
}
