package android.com.elredor.service.store.security;

import android.com.elredor.service.store.StorePurchase;

import java.util.ArrayList;

/***
 * This interface handles the security-related operations of the store service:
 * generating nonces and verifying signed purchase data.
 * 
 */
public interface Security {

	/***
	 * Generates a one-time nonce value used for secure purchase requests.
	 * 
	 * @return a nonce value. If an error occurred generating a nonce value, return -1.
	 */
	public long generateNonce();

	/***
	 * Verifies the signed data from a purchase request against its signature and
	 * returns the purchases contained in the signed data.
	 * 
	 * @param signedData signed JSON string (signed, not encrypted), containing the transactions
	 * and the nonce value.
	 * @param signature the signature for the signed data.
	 * 
	 * @return the list of transactions, or null if the verification failed.
	 */
	public ArrayList<StorePurchase> verifyPurchases(String signedData, String signature);
}
