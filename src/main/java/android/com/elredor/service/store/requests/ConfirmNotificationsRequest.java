/*
 * Sends the ids of handled purchase notifications to the market and passes each response code on
 * to a ConfirmNotificationsRequestDelegate. The request's transaction id lets the delegate tell
 * which purchase was confirmed.
 */
package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.consts.RequestParameter;
import android.com.elredor.service.store.services.BillingService;
import android.os.Bundle;

/**
 * Tells the market that the notifications of a purchase were handled.
 */
public class ConfirmNotificationsRequest extends BillingRequest {

	private String mTransactionId;
	private String[] mNotifyIds;

	public ConfirmNotificationsRequest(BillingService service, int apiVersion, String transactionId, int startId,
			String[] notifyIds) {
		super(service, apiVersion, startId);
		mTransactionId = transactionId;
		mNotifyIds = notifyIds;
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	@Override
	protected String getMethod() {
		return "CONFIRM_NOTIFICATIONS";
	}

	@Override
	protected void addParams(Bundle request) {
		// Only the notification ids are added to the base bundle; the transaction id is kept for
		// the delegate and is never sent.
		request.putStringArray(RequestParameter.NOTIFY_IDS, mNotifyIds);
	}

	/**
	 * Reached both through the base responseReceived for a synchronous error and for the market's
	 * later code. The delegate must be a ConfirmNotificationsRequestDelegate or the cast fails.
	 */
	@Override
	public void responseCodeReceived(ResponseCode responseCode) {
		if (mDelegate != null) {
			((ConfirmNotificationsRequestDelegate) mDelegate).onConfirmNotificationsResponse(this, responseCode);
		}
	}
}
