package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.consts.RequestParameter;
import android.com.elredor.service.store.services.BillingService;
import android.os.Bundle;

/**
 * Asks the market for the purchases of notifications; they come back in a PURCHASE_STATE_CHANGED
 * signed with the nonce.
 */
public class GetPurchaseInformationRequest extends BillingRequest {

	/**
	 * The purchases come back in a PURCHASE_STATE_CHANGED signed with this nonce.
	 */
	private long mNonce;
	private String[] mNotifyIds;

	public GetPurchaseInformationRequest(BillingService service, int apiVersion, long nonce, int startId,
			String[] notifyIds) {
		super(service, apiVersion, startId);
		mNonce = nonce;
		mNotifyIds = notifyIds;
	}

	@Override
	protected String getMethod() {
		return "GET_PURCHASE_INFORMATION";
	}

	@Override
	protected void addParams(Bundle request) {
		request.putLong(RequestParameter.NONCE, mNonce);
		// Only these notifications' purchases are asked for.
		request.putStringArray(RequestParameter.NOTIFY_IDS, mNotifyIds);
	}
}
