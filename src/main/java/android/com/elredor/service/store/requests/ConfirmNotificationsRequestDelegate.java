/*
 * Receives the market's response code to a confirmation, whether it is a synchronous error or the
 * later answer.
 */
package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.requests.BillingRequest.ResponseCode;

public interface ConfirmNotificationsRequestDelegate extends BillingRequestDelegate {

	void onConfirmNotificationsResponse(ConfirmNotificationsRequest request, ResponseCode response);
}
