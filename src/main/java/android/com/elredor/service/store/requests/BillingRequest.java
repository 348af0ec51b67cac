package android.com.elredor.service.store.requests;

import android.com.elredor.service.store.StoreResponse;
import android.com.elredor.service.store.consts.RequestParameter;
import android.com.elredor.service.store.consts.ResponseParameter;
import android.com.elredor.service.store.services.BillingService;
import android.os.Bundle;
import android.os.RemoteException;

import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

/**
 * A request to the market's billing service. It builds its request bundle, sends it through the
 * BillingService and reads the synchronous response; the market's later response code comes
 * back through responseCodeReceived.
 */
public abstract class BillingRequest {

	/**
	 * The market's response codes, in the order of StoreResponse.
	 */
	public enum ResponseCode {
		/**
		 * These must keep the same constants in the same order as StoreResponse, because valueOf
		 * maps by ordinal.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * Maps as StoreResponse does: out-of-range codes become RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index) {
			// A code goes through StoreResponse and back by ordinal.
			return values()[StoreResponse.valueOf(index).ordinal()];
		}
	}

	protected BillingService mService;
	protected BillingRequestDelegate mDelegate;
	protected int mApiVersion;
	/**
	 * Requests with no start pass -1. The value is only kept for getStartId.
	 */
	private int mStartId;
	/**
	 * This stays -1 until a synchronous response carries a request id.
	 */
	private long mRequestId = -1;

	public BillingRequest(BillingService service, int apiVersion, int startId) {
		mService = service;
		mApiVersion = apiVersion;
		mStartId = startId;
	}

	public void setRequestDelegate(BillingRequestDelegate delegate) {
		mDelegate = delegate;
	}

	public int getStartId() {
		return mStartId;
	}

	public long getRequestId() {
		return mRequestId;
	}

	/**
	 * Runs the request at once when bound; else queues it and binds.
	 * @return false if it could neither run nor bind
	 */
	public boolean runRequest() {
		if (runIfConnected()) {
			return true;
		}
		// The delegate hears of the request before the bind starts.
		if (mDelegate != null) {
			mDelegate.onRequestPending(this);
		}
		// False when binding could not start either.
		return mService.bindToMarketBillingService();
	}

	/**
	 * Sends the request if bound to the market's billing service.
	 * @return true if it was sent
	 */
	public boolean runIfConnected() {
		if (!mService.isBoundToBillingService()) {
			return false;
		}
		Bundle request = new Bundle();
		// These are the parameters every request shares. addParams runs after them, so a subclass
		// key with the same name replaces one of these.
		request.putString(RequestParameter.BILLING_REQUEST, getMethod());
		request.putInt(RequestParameter.API_VERSION, mApiVersion);
		request.putString(RequestParameter.PACKAGE_NAME, mService.getPackageName());
		addParams(request);
		try {
			Bundle response = mService.sendRequest(request);
			// -1 when the response holds no request id.
			mRequestId = response.getLong(ResponseParameter.REQUEST_ID, -1);
			// The delegate hears the request was sent before its synchronous answer is handled.
			if (mDelegate != null) {
				mDelegate.onRequestSent(this);
			}
			// A response with no code counts as RESULT_ERROR.
			responseReceived(ResponseCode.valueOf(response.getInt(ResponseParameter.RESPONSE_CODE,
					ResponseCode.RESULT_ERROR.ordinal())), response);
		} catch (RemoteException e) {
			// On a remote failure mRequestId keeps its value and the delegate is not told the
			// request was sent.
			Log.log(LogLevel.IDTK_LOG_ERROR, "Billing request " + getMethod() + " failed", e);
			return false;
		}
		return true;
	}

	/**
	 * The market's name of the request.
	 */
	protected abstract String getMethod();

	/**
	 * Adds the request's own parameters.
	 */
	protected void addParams(Bundle request) {
	}

	/**
	 * The synchronous response: an error code is the request's answer.
	 */
	protected void responseReceived(ResponseCode responseCode, Bundle response) {
		// On RESULT_OK the answer is the market's later response code. Any other code is the
		// answer already.
		if (responseCode != ResponseCode.RESULT_OK) {
			responseCodeReceived(responseCode);
		}
	}

	/**
	 * The market's answer to the request.
	 */
	public void responseCodeReceived(ResponseCode responseCode) {
	}
}
