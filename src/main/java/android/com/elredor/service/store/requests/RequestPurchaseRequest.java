/*
 * Builds a REQUEST_PURCHASE bundle from the product id, purchase type and optional payload. On
 * RESULT_OK, the purchase intent in the synchronous response goes to the delegate so the market's
 * screen can be shown. Error codes and the later outcome both reach onRequestPurchaseResponse.
 */
package android.com.elredor.service.store.requests;

import android.app.PendingIntent;
import android.com.elredor.service.store.consts.RequestParameter;
import android.com.elredor.service.store.consts.ResponseParameter;
import android.com.elredor.service.store.services.BillingService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the market to purchase a product: its synchronous answer holds the market's purchase
 * screen, its later response code the purchase's outcome.
 */
public class RequestPurchaseRequest extends BillingRequest {

	private String mProductId;
	private String mPurchaseType;
	private String mDeveloperPayload;

	public RequestPurchaseRequest(BillingService service, int apiVersion, String productId, String purchaseType,
			String developerPayload) {
		super(service, apiVersion, -1);
		mProductId = productId;
		mPurchaseType = purchaseType;
		mDeveloperPayload = developerPayload;
	}

	public String getProductId() {
		return mProductId;
	}

	@Override
	protected String getMethod() {
		return "REQUEST_PURCHASE";
	}

	@Override
	protected void addParams(Bundle request) {
		request.putString(RequestParameter.ITEM_ID, mProductId);
		request.putString(RequestParameter.ITEM_TYPE, mPurchaseType);
		// With no payload, the key is left out of the bundle instead of being stored as null.
		if (mDeveloperPayload != null) {
			request.putString(RequestParameter.DEVELOPER_PAYLOAD, mDeveloperPayload);
		}
	}

	@Override
	protected void responseReceived(ResponseCode responseCode, Bundle response) {
		// The base call runs first, so a synchronous error reaches onRequestPurchaseResponse
		// before the intent is looked at.
		super.responseReceived(responseCode, response);
		// The intent is read even on error; if it is missing, getParcelable gives null.
		PendingIntent pendingIntent = response.getParcelable(ResponseParameter.PURCHASE_INTENT);
		// The screen is offered only when the code is RESULT_OK, an intent came back and a
		// delegate is set. The Intent passed with it is always new and empty.
		if (responseCode == ResponseCode.RESULT_OK && pendingIntent != null && mDelegate != null) {
			((RequestPurchaseRequestDelegate) mDelegate).onShowStoreInterface(this, pendingIntent, new Intent());
		}
	}

	/**
	 * Both the synchronous error and the market's later code end here. The delegate must be a
	 * RequestPurchaseRequestDelegate or the cast fails.
	 */
	@Override
	public void responseCodeReceived(ResponseCode responseCode) {
		if (mDelegate != null) {
			((RequestPurchaseRequestDelegate) mDelegate).onRequestPurchaseResponse(this, responseCode);
		}
	}
}
