package android.com.elredor.service.store.requests;

/**
 * Receives the requests that were sent, and those queued until the market is bound.
 */
public interface BillingRequestDelegate {

	/**
	 * Called after the request went out, before its synchronous answer.
	 */
	void onRequestSent(BillingRequest request);

	/**
	 * Called when the request waits for the bind to the market.
	 */
	void onRequestPending(BillingRequest request);
}
