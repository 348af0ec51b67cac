/*
 * Asks the market whether billing is supported and turns the synchronous response code into a yes
 * or no for its delegate.
 */
package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.consts.ApiVersion;
import android.com.elredor.service.store.services.BillingService;
import android.os.Bundle;

/**
 * Asks the market whether in-app billing (API version 2) is supported; the answer is synchronous.
 */
public class CheckBillingSupportedRequest extends BillingRequest {

	public CheckBillingSupportedRequest(BillingService service) {
		super(service, ApiVersion.API_VERSION_2, -1);
	}

	@Override
	protected String getMethod() {
		return "CHECK_BILLING_SUPPORTED";
	}

	/**
	 * Replaces the base handling, so responseCodeReceived is never called here: RESULT_OK gives
	 * true and any other code gives false. The delegate must be a CheckBillingSupportedDelegate or
	 * the cast fails.
	 */
	@Override
	protected void responseReceived(ResponseCode responseCode, Bundle response) {
		if (mDelegate != null) {
			((CheckBillingSupportedDelegate) mDelegate).onCheckBillingSupportedResponse(this,
					responseCode == ResponseCode.RESULT_OK, mApiVersion);
		}
	}
}
