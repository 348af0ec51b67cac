/*
 * Asks the market to restore the owned purchases, sending only a nonce. Response codes, both
 * synchronous errors and the later one, go to a RestoreTransactionsRequestDelegate.
 */
package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.consts.RequestParameter;
import android.com.elredor.service.store.services.BillingService;
import android.os.Bundle;

/**
 * Asks the market for the owned purchases; they come back in a PURCHASE_STATE_CHANGED signed with
 * the nonce.
 */
public class RestoreTransactionsRequest extends BillingRequest {

	private long mNonce;

	public RestoreTransactionsRequest(BillingService service, int apiVersion, long nonce) {
		super(service, apiVersion, -1);
		mNonce = nonce;
	}

	@Override
	protected String getMethod() {
		return "RESTORE_TRANSACTIONS";
	}

	@Override
	protected void addParams(Bundle request) {
		// The nonce is the only parameter added to the base bundle.
		request.putLong(RequestParameter.NONCE, mNonce);
	}

	/**
	 * Reached for a synchronous error and for the later code alike. A delegate of any other type
	 * fails the cast.
	 */
	@Override
	public void responseCodeReceived(ResponseCode responseCode) {
		if (mDelegate != null) {
			((RestoreTransactionsRequestDelegate) mDelegate).onRestoreTransactionsResponse(this, responseCode);
		}
	}
}
