/*
 * Receives a purchase request's market screen, given as a PendingIntent plus an empty Intent, and
 * then its response codes.
 */
package android.com.elredor.service.store.requests;

import android.app.PendingIntent;
import android.com.elredor.service.store.requests.BillingRequest.ResponseCode;
import android.content.Intent;

public interface RequestPurchaseRequestDelegate extends BillingRequestDelegate {

	void onShowStoreInterface(RequestPurchaseRequest request, PendingIntent pendingIntent, Intent intent);

	void onRequestPurchaseResponse(RequestPurchaseRequest request, ResponseCode response);
}
