package android.com.elredor.service.store.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.com.elredor.service.store.StoreProduct;
import android.com.elredor.service.store.StorePurchase;
import android.com.elredor.service.store.StoreResponse;
import android.com.elredor.service.store.consts.ApiVersion;
import android.com.elredor.service.store.requests.BillingRequest;
import android.com.elredor.service.store.requests.BillingRequest.ResponseCode;
import android.com.elredor.service.store.requests.BillingRequestDelegate;
import android.com.elredor.service.store.requests.CheckBillingSupportedDelegate;
import android.com.elredor.service.store.requests.CheckBillingSupportedRequest;
import android.com.elredor.service.store.requests.ConfirmNotificationsRequest;
import android.com.elredor.service.store.requests.ConfirmNotificationsRequestDelegate;
import android.com.elredor.service.store.requests.GetPurchaseInformationRequest;
import android.com.elredor.service.store.requests.RequestPurchaseRequest;
import android.com.elredor.service.store.requests.RequestPurchaseRequestDelegate;
import android.com.elredor.service.store.requests.RestoreTransactionsRequest;
import android.com.elredor.service.store.requests.RestoreTransactionsRequestDelegate;
import android.com.elredor.service.store.security.RemoteSecurity;
import android.com.elredor.service.store.util.InternalConfigHelper;
import android.com.elredor.service.store.util.PlayStoreRemoteServerHelper;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.elredor.core.util.Log;
import com.elredor.core.util.Log.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields marked static are shared by every instance of this service: the binder, the
 * listeners, the queues and the handler.
 */
public class BillingService extends Service implements BillingRequestDelegate, CheckBillingSupportedDelegate,
		RequestPurchaseRequestDelegate, RestoreTransactionsRequestDelegate, ConfirmNotificationsRequestDelegate {

	public static final String MARKET_BILLING_SERVICE_ACTION =
		"com.android.vending.billing.MarketBillingService.BIND";

	/**
	 * Null while unbound. runIfConnected and sendRequest depend on it.
	 */
	private static IMarketBillingService mService;
	
	private static ArrayList<BillingServiceListener> mListeners = new ArrayList<BillingServiceListener>();

	/**
	 * FIFO of requests that could not run for lack of a connection. runPendingRequests drains it.
	 */
	private static LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Keyed by transactionId. An entry lives from verification until a ConfirmNotifications
	 * request returns RESULT_OK.
	 */
	private static HashMap<String, PendingConfirmation> mPendingConfirmations = new HashMap<String, PendingConfirmation>();
	/**
	 * Keyed by request id. An entry is removed once the RESPONSE_CODE for that id arrives.
	 */
	private static HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
	
	/**
	 * Set only by setContext. Entry points that post to it do nothing while it is null.
	 */
	private static Handler mHandler = null;
	/**
	 * Stays at API_VERSION_1 unless a supported-billing response supplies another version. Later
	 * requests use it.
	 */
	private int apiVersion = ApiVersion.API_VERSION_1;

	/**
	 * The service connection to the remote MarketBillingService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Billing service connected!");
			// mService must be set first, because the availability check and the queued requests
			// both need the connection.
			mService = IMarketBillingService.Stub.asInterface(service);
			checkStoreAvailability();
			runPendingRequests();
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Billing service disconnected");
			// Later requests find no connection, so they queue and trigger a new bind.
			mService = null;
		}
	};
	
	/**
	 * Listeners are iterated directly, so adding or removing one from inside a callback throws
	 * ConcurrentModificationException.
	 */
	public void addStoreServiceListener(BillingServiceListener listener) {
		mListeners.add(listener);
	}
	
	public void removeStoreServiceListener(BillingServiceListener listener) {
		mListeners.remove(listener);
	}

	private void notifyOnIsStoreSupported(boolean isAvailable) {
		for (BillingServiceListener listener : mListeners) {
			listener.onIsStoreAvailable(isAvailable);
		}	
	}
	
	private void notifyOnShowStoreActivity(PendingIntent pendingIntent, Intent intent) {
		for (BillingServiceListener listener : mListeners) {
			listener.onShowStoreActivity(pendingIntent, intent);
		}	
	}
	
	private void notifyOnRestorePurchasesStarted() {
		for (BillingServiceListener listener : mListeners) {
			listener.onRestorePurchasesStarted();
		}	
	}
	
	private void notifyOnRestorePurchasesCompleted() {
		for (BillingServiceListener listener : mListeners) {
			listener.onRestorePurchasesCompleted();
		}	
	}
	
	private void notifyOnRestorePurchasesFailed(ResponseCode responseCode) {
		for (BillingServiceListener listener : mListeners) {
			// Relies on StoreResponse.valueOf accepting the ResponseCode ordinal.
			listener.onRestorePurchasesFailed(StoreResponse.valueOf(responseCode.ordinal()));
		}	
	}
	
	private void notifyOnProductsFetchCompleted(ArrayList<StoreProduct> products) {
		// With no listener registered, products are saved through InternalConfigHelper so the
		// result is not lost.
		if (mListeners.isEmpty()) {
			InternalConfigHelper.saveStoreProducts(BillingService.this, products);
		}
		else {
			for (BillingServiceListener listener : mListeners) {
				listener.onProductsFetchCompleted(products);
			}
		}
	}
	
	private void notifyOnProductsFetchFailed(String failedMessage) {
		for (BillingServiceListener listener : mListeners) {
			listener.onProductsFetchFailed(failedMessage);
		}	
	}
	
	private void notifyOnProductPurchaseCompleted(StorePurchase verifiedPurchase) {
		// With no listener registered, the purchase is stored through InternalConfigHelper
		// instead.
		if (mListeners.isEmpty()) {
			InternalConfigHelper.addStorePurchase(BillingService.this, verifiedPurchase); 
		}
		else {
			for (BillingServiceListener listener : mListeners) {
				listener.onProductPurchaseCompleted(verifiedPurchase);
			}
		}	
	}
	
	private void notifyOnProductPurchaseStarted(String productId) {
		for (BillingServiceListener listener : mListeners) {
			listener.onProductPurchaseStarted(productId);
		}	
	}
	
	public void notifyOnProductPurchaseFailed(String productId, ResponseCode responseCode) {
		for (BillingServiceListener listener : mListeners) {
			listener.onProductPurchaseFailed(productId, StoreResponse.valueOf(responseCode.ordinal()));
		}	
	}
	
	public void setContext(Activity activity) {
		// Callbacks are posted to the activity's main looper. attachBaseContext can only be called
		// once, so a second setContext throws IllegalStateException.
		mHandler = new Handler(activity.getMainLooper());
        attachBaseContext(activity);
	}

	public boolean isBoundToBillingService() {
		return mService != null;
	}

	/**
	 * This is the entry point for all requests to the Market Billing service.
	 * Since this is an AIDL interface, all IPC invocations are synchronous.
	 * @param request a Bundle containing the information of the request. This request
	 * is constructed by each distinct kind of BillingRequest object.
	 * @return a Bundle containing the information of the response for this request.
	 * Each distinct kind of BillingRequest object knows how to interpret their returning
	 * Bundle.
	 * @throws RemoteException
	 */
	public Bundle sendRequest(Bundle request) throws RemoteException {
		// mService is null when unbound, so call this only while bound.
		return mService.sendBillingRequest(request);
	}

	/**
	 * Passes the received response code to the sent request it belongs to.
	 * @param requestId the request id of the BillingRequest that we just got a response code for
	 * @param responseCode the response code for the given BillingRequest
	 */
	private void checkResponseCode(long requestId, ResponseCode responseCode) {
		// An id with no sent request, such as the -1 default, is ignored.
		BillingRequest request = mSentRequests.get(requestId);
		if (request != null) {
			request.responseCodeReceived(responseCode);
			// The delegate of a sent request is released once its response code arrives.
			request.setRequestDelegate(null);
		}
		
		mSentRequests.remove(requestId);
	}

	/**
	 * This method runs all pending billing requests that were added previously in the
	 * queue, binding to the billing service if it is not connected.
	 */
	private void runPendingRequests() {
		// Holds the highest start id among the requests that ran. stopSelfResult succeeds only if
		// no later start command has arrived, and only then do we unbind.
		int maxStartId = -1;
		// Run until we don't have any more requests to run or we have to bind
		// to the MarketBillingService.
		while (true) {
			BillingRequest request = mPendingRequests.peek();
			if (request == null) {
				break;
			}
			
			// If we're connected, runIfConnected runs the request and returns true.
			// If we're not connected, it returns false; the request stays on the
			// queue and we bind to the service here.
			if (request.runIfConnected()) {
				// A request is dequeued only after it ran. If it could not run, it stays at the
				// head.
				mPendingRequests.remove();
				if (maxStartId < request.getStartId()) {
					maxStartId = request.getStartId();
				}
			} else {
				bindToMarketBillingService();
				// onServiceConnected calls this method again, which drains the rest of the queue.
				return;
			}
		}
		if (maxStartId >= 0) {
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Stopping service, startId: " + maxStartId);
			if (stopSelfResult(maxStartId)) {
				unbindFromMarketBillingService();
			}
		}
	}

	/**
	 * Handles an action for this service. This action could have been dispatched
	 * from outside this service in order to notify any changes due to Google Play.
	 * @param intent   intent describing what the service should do.
	 * @param startId  if the service is being started again, the id of the request.
	 */
	private void handleCommand(Intent intent, int startId) {
		// A null intent is ignored.
		if (intent != null) {
			String action = intent.getAction();
			if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
				// Each IN_APP_NOTIFY intent carries a single notification id.
				String[] notifyIds = new String[] { intent.getStringExtra("notification_id") };
				getPurchaseInformation(startId, notifyIds);
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				verifyPurchases(startId, signedData, signature);
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				long requestId = intent.getLongExtra("request_id", -1);
				// A missing response code maps to RESULT_ERROR.
				int responseCodeIndex = intent.getIntExtra("response_code",
						ResponseCode.RESULT_ERROR.ordinal());
				ResponseCode responseCode = ResponseCode.valueOf(responseCodeIndex);
				checkResponseCode(requestId, responseCode);
			}
		}
	}

	/**
	 * Binds to the MarketBillingService and returns true if the bind
	 * succeeded.
	 * @return true if the bind succeeded; false otherwise
	 */
	public boolean bindToMarketBillingService() {
		boolean result = false;
		try {
			Log.log(LogLevel.IDTK_LOG_INFO, "Binding to Market billing service...");
			boolean bindResult =
				bindService(
					new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"),
					mConnection, Context.BIND_AUTO_CREATE);

			if (bindResult) {
				result = true;
			} else {
				Log.log(LogLevel.IDTK_LOG_DEBUG, "Could not bind to service.");
			}
		} catch (SecurityException e) {
			// A missing permission surfaces as SecurityException and is treated as a failed bind.
			Log.log(LogLevel.IDTK_LOG_DEBUG, "Could not bind to service: " + e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Unbinds from the MarketBillingService.
	 */
	public void unbindFromMarketBillingService() {
		Log.log(LogLevel.IDTK_LOG_INFO, "Unbinding from Market billing service...");
		
		try {
			// unbindService throws IllegalArgumentException when not bound, so catching it makes
			// repeated unbinds harmless.
			unbindService(mConnection);
		} catch (IllegalArgumentException e) {
			// The service was not bound
		}
	}
	
	public void checkStoreAvailability() {
		// Runs at once. The answer arrives through onCheckBillingSupportedResponse.
		CheckBillingSupportedRequest checkBillingRequest = new CheckBillingSupportedRequest(BillingService.this);
		checkBillingRequest.setRequestDelegate(BillingService.this);
		checkBillingRequest.runRequest();
	}
	
	public void requestPurchase(final String productId, final StoreProduct.ProductType productType, final String developerPayload) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				public void run() {
					boolean isPurchaseRequested = false;
					if (productId != null) {
						// Consumable, non-consumable and any other type use "inapp". Only
						// auto-renewable subscriptions use "subs".
						String purchaseType = "inapp";
						switch (productType) {
							case AUTO_RENEWABLE_SUBSCRIPTION: {
								purchaseType = "subs";
								break;
							}
							case CONSUMABLE:
							case NON_CONSUMABLE:
							default:
								break;							
						}
						
						// A started notice always precedes the request. A null productId or a
						// false runRequest reports RESULT_ITEM_UNAVAILABLE, and for a null
						// productId no started notice is sent.
						notifyOnProductPurchaseStarted(productId);
						RequestPurchaseRequest requestPurchaseRequest =
							new RequestPurchaseRequest(BillingService.this, apiVersion, productId, purchaseType, developerPayload);
						requestPurchaseRequest.setRequestDelegate(BillingService.this);
						isPurchaseRequested = requestPurchaseRequest.runRequest();
					}
					
					if (!isPurchaseRequested) {
						notifyOnProductPurchaseFailed(productId, ResponseCode.RESULT_ITEM_UNAVAILABLE);
					}
				}
			});
		}
	}

	public void finishPurchase(String transactionId) {
		// Only transactions recorded by verifyPurchases can be confirmed. Unknown ids do nothing.
		PendingConfirmation pendingConfirmation = mPendingConfirmations.get(transactionId);
		if (pendingConfirmation != null) {
			confirmNotifications(transactionId, pendingConfirmation.startId,
				new String[] { pendingConfirmation.notificationId });
		}
	}
	
	public void restoreTransactions() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				public void run() {
					new AsyncTask<Void, Void, Long>() {
						
						@Override
						protected Long doInBackground(Void... params) {
							return new RemoteSecurity(BillingService.this).generateNonce();
						}
						
						@Override
						protected void onPostExecute(Long nonce) {
							// A nonce of -1 means generation failed. The restore is then silently
							// skipped and no listener is told.
							if (nonce != -1L) {
								RestoreTransactionsRequest request =
									new RestoreTransactionsRequest(BillingService.this, apiVersion, nonce);
								request.setRequestDelegate(BillingService.this);
								request.runRequest();
								return;
							}
						}
					}.execute();
				}
			});
		}
	}
	
	public void fetchProducts() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				public void run() {
					new AsyncTask<Void, Void, ArrayList<StoreProduct>>() {
						
						@Override
						protected ArrayList<StoreProduct> doInBackground(Void... params) {
							return new PlayStoreRemoteServerHelper(BillingService.this).getProducts();
						}
						
						@Override
						protected void onPostExecute(ArrayList<StoreProduct> remoteProducts) {
							// A null product list is treated as a fetch failure.
							if (remoteProducts != null) {							
								notifyOnProductsFetchCompleted(remoteProducts);
							}
							else {
								notifyOnProductsFetchFailed("Error retrieving remote products from the remote server.");
							}
						}
					}.execute();
				}
			});
		}
	}

	/**
	 * Confirms the given notifications via a ConfirmNotificationsRequest.
	 * @param transactionId the transaction id of the purchase whose notifications we're confirming
	 * @param startId the start id for this request (see handleCommand).
	 * @param notifyIds an array of strings, each one identifying a unique notification that we received
	 *     from MarketBillingService
	 * @return true if the request was successfully submitted; false otherwise.
	 */
	private boolean confirmNotifications(String transactionId, int startId, String[] notifyIds) {
		ConfirmNotificationsRequest request =
			new ConfirmNotificationsRequest(this, apiVersion, transactionId, startId, notifyIds);
		request.setRequestDelegate(this);
		return request.runRequest();
	}

	/**
	 * We received an IN_APP_NOTIFY notification, so we now obtain the purchase information
	 * for those notifications via a GetPurchaseInformationRequest, after generating a nonce
	 * in the background.
	 * @param startId the start id for this request (see handleCommand).
	 * @param notifyIds an array of strings, each one identifying a unique notification that we received
	 *     from MarketBillingService
	 */
	private void getPurchaseInformation(final int startId, final String[] notifyIds) {
		// Not posted through mHandler, so this runs even before setContext. It starts on the main
		// thread because handleCommand is called from the service callbacks.
		new AsyncTask<Void, Void, Long>() {
			
			@Override
			protected Long doInBackground(Void... params) {
				return new RemoteSecurity(BillingService.this).generateNonce();
			}
			
			@Override
			protected void onPostExecute(Long nonce) {
				// On -1 the notifications are not fetched and nobody is notified.
				if (nonce != -1L) {
					GetPurchaseInformationRequest request =
						new GetPurchaseInformationRequest(BillingService.this, apiVersion, nonce, startId, notifyIds);
					request.setRequestDelegate(BillingService.this);
					request.runRequest();
					return;
				}
			}
		}.execute();
	}

	/**
	 * Verifies the signed data from a purchase and signature using an asynchronous task.
	 * @param startId the start id for this request (see handleCommand).
	 * @param signedData the signed data received from the Google Play service.
	 * @param signature a signature for the signed data
	 */
	private void verifyPurchases(final int startId, final String signedData, final String signature) {

		new AsyncTask<Void, Void, ArrayList<StorePurchase>>() {

			@Override
			protected ArrayList<StorePurchase> doInBackground(Void... params) {
				// Verification goes through the remote server, not LocalSecurity.
				return new RemoteSecurity(BillingService.this).verifyPurchases(signedData, signature);
			}

			@Override
			protected void onPostExecute(ArrayList<StorePurchase> verifiedPurchases) {
				if (verifiedPurchases != null) {					
					ArrayList<String> notifyList = new ArrayList<String>();
					for (StorePurchase purchase : verifiedPurchases) {

						Log.log(LogLevel.IDTK_LOG_DEBUG, "Transaction, orderId: " + purchase.transactionId);

						// Only purchases with a non-empty notification id get a pending
						// confirmation. The others are still reported as completed below.
						if (!purchase.notificationId.equalsIgnoreCase("")) {
							notifyList.add(purchase.notificationId);
							
							//Keep track of the purchase so its notification can be
							//confirmed later through finishPurchase.
							PendingConfirmation pendingConfirmation = new PendingConfirmation();
							pendingConfirmation.startId = startId;
							pendingConfirmation.notificationId = purchase.notificationId;
							// A later purchase with the same transactionId replaces this entry.
							mPendingConfirmations.put(purchase.transactionId, pendingConfirmation);
						}

						//Inform the client about completed purchases
						notifyOnProductPurchaseCompleted(purchase);
					}

					// A batch with no notification ids, including an empty one, is treated as the
					// outcome of a restore.
					if (notifyList.isEmpty()) {
						notifyOnRestorePurchasesCompleted();
					}
				}
				else {
					// On failed verification the raw data is reparsed. An order carrying a
					// notificationId counts as a failed purchase. If no order does, or parsing
					// fails, the restore is reported as failed.
					boolean isRestorationError = true;
					
					JSONObject jObject = null;
					JSONArray jTransactionsArray = null;
					try {
						jObject = new JSONObject(signedData);
						jTransactionsArray = jObject.getJSONArray("orders");
						
						JSONObject transaction;
						for(int i = 0; i < jTransactionsArray.length(); i++) {
							transaction = jTransactionsArray.getJSONObject(i);
							if (transaction.has("notificationId")) {
								isRestorationError = false;
								notifyOnProductPurchaseFailed(transaction.getString("productId"), ResponseCode.RESULT_ERROR);
							}
						}
					}
					catch (JSONException ex) {
						ex.printStackTrace();
					}
					
					//Inform the client about restoration error
					if (isRestorationError) {
						notifyOnRestorePurchasesFailed(ResponseCode.RESULT_ERROR);
					}
				}
			}
		}.execute();
	}

	@Override
	public void onCreate() {
		Log.log(LogLevel.IDTK_LOG_INFO, "BillingService created!");
	}

	@Override
	public void onDestroy() {
		Log.log(LogLevel.IDTK_LOG_INFO, "BillingService destroyed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients cannot bind to this service. Work arrives only through start commands.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
        // Older platforms call onStart. Newer ones reach onStartCommand, which is overridden here,
        // so handleCommand runs once per start.
        handleCommand(intent, startId);
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent, startId); 
        // The system does not recreate the service after it is killed unless start intents are
        // pending.
        return START_NOT_STICKY;
 	}

	public void onRequestSent(BillingRequest request) {
		// Lets checkResponseCode match a later RESPONSE_CODE intent by request id.
		mSentRequests.put(request.getRequestId(), request);
	}

	public void onRequestPending(BillingRequest request) {
		// Runs on the next runPendingRequests, which the connection callback triggers.
		mPendingRequests.add(request);
	}

	public void onCheckBillingSupportedResponse(BillingRequest request, boolean billingSupported, int apiVersion) {
		if (billingSupported) {
			this.apiVersion = apiVersion;
		}
		
		notifyOnIsStoreSupported(billingSupported);
	}

	/**
	 * @param request RequestPurchaseRequest associated with the pending intent response
	 * @param pendingIntent PendingIntent that will launch the in-app purchase UI activity
	 * @param intent Intent associated with the PendingIntent
	 */
	public void onShowStoreInterface(RequestPurchaseRequest request, PendingIntent pendingIntent, Intent intent) {
		notifyOnShowStoreActivity(pendingIntent, intent);
	}

	public void onRequestPurchaseResponse(RequestPurchaseRequest request, ResponseCode response) {
		// RESULT_OK only means the request was accepted. Completion is reported from
		// verifyPurchases.
		if (response != ResponseCode.RESULT_OK) {
			notifyOnProductPurchaseFailed(request.getProductId(), response);
		}
	}

	public void onRestoreTransactionsResponse(BillingRequest request, ResponseCode response) {
		if (response != ResponseCode.RESULT_OK) {
			//Restoring purchases failed
			notifyOnRestorePurchasesFailed(response);
		}
		else {
			// This means that at least we were able to run the request successfully.
			notifyOnRestorePurchasesStarted();
		}
	}

	/**
	 * If the user chose to finish the purchase (that is, confirm the notification), 
	 * we must remove the current purchase from the list of pending confirmations.
	 */
	public void onConfirmNotificationsResponse(ConfirmNotificationsRequest request, ResponseCode response) {
		if (response == ResponseCode.RESULT_OK) {
			// The entry is removed only on RESULT_OK. On other codes it stays, so finishPurchase
			// can try again.
			PendingConfirmation pendingConfirmation = mPendingConfirmations.get(request.getTransactionId());
			if (pendingConfirmation != null) {
				mPendingConfirmations.remove(request.getTransactionId());
			}
		}
	}
	
	/**
	 * Holds the startId of the intent that delivered the purchase and the notification id to
	 * confirm.
	 */
	private class PendingConfirmation {
		int startId;
		String notificationId;
	}
}
