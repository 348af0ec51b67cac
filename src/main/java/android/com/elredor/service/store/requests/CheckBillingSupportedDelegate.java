/*
 * Receives the answer to a CheckBillingSupportedRequest, along with the API version it asked
 * about.
 */
package android.com.elredor.service.store.requests;

public interface CheckBillingSupportedDelegate extends BillingRequestDelegate {

	void onCheckBillingSupportedResponse(BillingRequest request, boolean billingSupported, int apiVersion);
}
