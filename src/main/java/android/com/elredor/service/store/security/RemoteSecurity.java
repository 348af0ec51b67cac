package android.com.elredor.service.store.security;

import android.com.elredor.service.store.StorePurchase;
import android.com.elredor.service.store.util.PlayStoreRemoteServerHelper;
import android.content.Context;

import java.util.ArrayList;

/***
 * Performs the security-related operations through a remote server helper.
 * Callers run these methods off the main (UI) thread.
 * 
 */
public class RemoteSecurity implements Security {

	private Context mContext;
	
	public RemoteSecurity(Context context) {
		mContext = context;
	}
	
	/**
	 * Each call builds a new helper and blocks on remote work, so it must not run on the main
	 * thread.
	 */
	public long generateNonce() {
		return new PlayStoreRemoteServerHelper(mContext).generateNonce();
	} 
	
	public ArrayList<StorePurchase> verifyPurchases(String signedData, String signature) {
		return new PlayStoreRemoteServerHelper(mContext).verifyPurchases(signedData, signature); 
	}
}
