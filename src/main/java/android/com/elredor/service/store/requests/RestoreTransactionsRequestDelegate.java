/*
 * Receives a restore request's response code; the request is typed only as BillingRequest.
 */
package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.requests.BillingRequest.ResponseCode;

public interface RestoreTransactionsRequestDelegate extends BillingRequestDelegate {

	void onRestoreTransactionsResponse(BillingRequest request, ResponseCode response);
}
