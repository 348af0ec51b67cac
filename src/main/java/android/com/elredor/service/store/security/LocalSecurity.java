/*
 * Checks an RSA signature over purchase JSON and turns its orders into StorePurchase objects,
 * accepting data only when it carries a nonce this same instance issued. generateNonce records
 * each random value in an in-memory set. verifyPurchases later requires its nonce to be in that
 * set and removes it after a full parse, so each nonce admits one batch of orders. The set belongs
 * to the instance, so generation and verification must use the same object.
 */
package android.com.elredor.service.store.security;

import android.com.elredor.service.store.StorePurchase;
import android.text.TextUtils;
import android.util.Base64;

import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Verifies signed purchase data locally with an embedded public key and keeps
 * track of the nonces it has generated.
 *
 */
public class LocalSecurity implements Security {

	private final String KEY_FACTORY_ALGORITHM = "RSA";
	private final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	
	private final SecureRandom RANDOM = new SecureRandom();
	private HashSet<Long> sKnownNonces = new HashSet<Long>();

	public LocalSecurity() {
	}

	public long generateNonce() {
		long nonce = RANDOM.nextLong();
		// The nonce is remembered so verifyPurchases can match it later; if the same random value
		// is drawn twice, the set stores it once.
		sKnownNonces.add(nonce);
		return nonce;
	}

	/**
	 * Returns null for null data, a failed signature check or malformed JSON, and also for an
	 * unknown nonce, since purchases is then never assigned; otherwise returns a list that may be
	 * empty.
	 */
	public ArrayList<StorePurchase> verifyPurchases(String signedData, String signature) { 
		if (signedData == null) {
			return null;
		}
		
		// Stays false when the signature is empty, because the whole check below is skipped; the
		// filter in the order loop depends on this flag.
		boolean verified = false;
		if (!TextUtils.isEmpty(signature)) {

			// Base64-encoded public key of the developer account.
			String base64EncodedPublicKey = "";
			PublicKey key = generatePublicKey(base64EncodedPublicKey);
			verified = verify(key, signedData, signature);
			if (!verified) {
				Log.log(LogLevel.IDTK_LOG_WARNING, "signature does not match data.");
				return null; 
			}
		}

		JSONObject jObject;
		JSONArray jTransactionsArray = null;
		int numTransactions = 0;
		long nonce = 0L;
		try {
			jObject = new JSONObject(signedData);

			// First check if Nonce found in known set and safe to continue.
			nonce = jObject.optLong("nonce");
			// A missing or non-array "orders" value leaves numTransactions at 0, giving an empty
			// list for a known nonce.
			jTransactionsArray = jObject.optJSONArray("orders");
			if (jTransactionsArray != null) {
				numTransactions = jTransactionsArray.length();
			}
		} catch (JSONException e) {
			return null;
		}

		ArrayList<StorePurchase> purchases = null;
		if (isNonceKnown(nonce)) {
			purchases = new ArrayList<StorePurchase>();

			for (int i = 0; i < numTransactions; i++) {
				try {
					StorePurchase purchase = new StorePurchase();
					
					purchase.transactionId = jTransactionsArray.getJSONObject(i).getString("orderId");
					purchase.productId = jTransactionsArray.getJSONObject(i).getString("productId");
					purchase.purchaseTime = String.valueOf(jTransactionsArray.getJSONObject(i).getLong("purchaseTime"));
					// The stored number is used as an index into PurchaseState's declared
					// constants, so 0 selects the first constant.
					purchase.purchaseState = StorePurchase.PurchaseState.values()[jTransactionsArray.getJSONObject(i).getInt("purchaseState")];
					purchase.quantity = 1;

					// Orders in the PURCHASED state are kept only when the signature was verified;
					// orders in any other state are kept either way.
					if (purchase.purchaseState != StorePurchase.PurchaseState.PURCHASED || verified) {
                        purchases.add(purchase);
                    }

				} catch (JSONException e) {
					Log.log(LogLevel.IDTK_LOG_ERROR, "JSON exception: ", e);
					// One bad order aborts the whole batch before removeNonce runs, so the nonce
					// stays usable for a later call.
					return null;
				}
			}
			// Once the nonce is removed, the same signed data submitted again is rejected as
			// having an unknown nonce.
			removeNonce(nonce);
		} else {
			Log.log(LogLevel.IDTK_LOG_WARNING, "Nonce not found: " + nonce);
		}
		return purchases;
	}

	private PublicKey generatePublicKey(String encodedPublicKey) {
		try {
			// Expects a base64 X.509-encoded RSA key; an unavailable algorithm is rethrown
			// unchecked, and a malformed key becomes an IllegalArgumentException that escapes
			// verifyPurchases.
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			Log.log(LogLevel.IDTK_LOG_ERROR, "Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
	}

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    private boolean verify(PublicKey publicKey, String signedData, String signature) {
		boolean result = false;
        Signature sig;
        try {
            sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so these bytes must match the ones the
            // signature was made over.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.log(LogLevel.IDTK_LOG_ERROR, "Signature verification failed.");
            } else {
				result = true;
			}
        } catch (NoSuchAlgorithmException e) {
            Log.log(LogLevel.IDTK_LOG_ERROR, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.log(LogLevel.IDTK_LOG_ERROR, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.log(LogLevel.IDTK_LOG_ERROR, "Signature exception.");
        }
        // Every exception path leaves result false, so callers see only true or false and never an
        // exception.
        return result;
    }

	private void removeNonce(long nonce) {
		sKnownNonces.remove(nonce);
	}

	private boolean isNonceKnown(long nonce) {
		return sKnownNonces.contains(nonce);
	}
}
