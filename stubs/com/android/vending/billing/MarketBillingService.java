/*
 * Stand-in for Google Play's billing service (in-app billing v2), the binder that the device binds
 * for the app. It answers each request at once and sends its asynchronous answers as the market's
 * broadcasts (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED) to the app. It answers unpaid:
 * a purchase ends in RESULT_USER_CANCELED, unless a test has called payNextPurchase() before it.
 * Paid purchases are owned: RESTORE_TRANSACTIONS returns them. It keeps the requests it got. It
 * signs the signed data of PURCHASE_STATE_CHANGED (SHA1withRSA, base64) with its own RSA key pair,
 * made at run time; publicKey() gives the purchase server the key to check it with.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	private static final String ACTION = "com.android.vending.billing.";
	private static final KeyPair KEYS = keyPair();

	private final Context app;
	private final List<Bundle> requests = new ArrayList<Bundle>();
	private final List<JSONObject> owned = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> notified = new HashMap<String, JSONObject>();
	private boolean payNext;
	private int failNext = -1;
	private long nextId = 1;

	public MarketBillingService(Context app) {

		this.app = app;
	}

	/**
	 * A test's call: the next purchase is paid.
	 */
	public void payNextPurchase() {

		payNext = true;
	}

	/**
	 * A test's call: the next asynchronous answer is this response code.
	 */
	public void failNextRequest(int responseCode) {

		failNext = responseCode;
	}

	/**
	 * The public key of the market's key pair, which checks its signatures.
	 */
	public static PublicKey publicKey() {

		return KEYS.getPublic();
	}

	public List<Bundle> requests() {

		return requests;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {

		requests.add(request);
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		if ("CHECK_BILLING_SUPPORTED".equals(method))
			return response;

		long requestId = nextId++;
		response.putLong("REQUEST_ID", requestId);
		int code = failNext >= 0 ? failNext : RESULT_OK;
		failNext = -1;
		try {
			if ("REQUEST_PURCHASE".equals(method)) {
				Intent screen = new Intent(ACTION + "PURCHASE").setPackage("com.android.vending");
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, 0, screen, 0));
				if (code == RESULT_OK && !payNext)
					code = RESULT_USER_CANCELED;
				payNext = false;
				answer(requestId, code);
				if (code == RESULT_OK)
					purchase(request.getString("ITEM_ID"));
			} else {
				answer(requestId, code);
				if (code == RESULT_OK)
					answerLater(method, request);
			}
		} catch (JSONException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return response;
	}

	private void purchase(String productId) throws JSONException {

		String id = String.valueOf(nextId++);
		JSONObject order = new JSONObject().put("orderId", "order-" + id).put("packageName", app.getPackageName())
				.put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0);
		owned.add(order);
		notified.put("notification-" + id, new JSONObject(order.toString()).put("notificationId", "notification-" + id));
		send(new Intent(ACTION + "IN_APP_NOTIFY").putExtra("notification_id", "notification-" + id));
	}

	private void answerLater(String method, Bundle request) throws JSONException, GeneralSecurityException {

		JSONArray orders = new JSONArray();
		if ("RESTORE_TRANSACTIONS".equals(method)) {
			for (JSONObject order : owned)
				orders.put(order);
		} else {
			for (String id : request.getStringArray("NOTIFY_IDS")) {
				if ("CONFIRM_NOTIFICATIONS".equals(method))
					notified.remove(id);
				else if (notified.containsKey(id))
					orders.put(notified.get(id));
			}
			if ("CONFIRM_NOTIFICATIONS".equals(method))
				return;
		}
		String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(KEYS.getPrivate());
		signer.update(signedData.getBytes(StandardCharsets.UTF_8));
		send(new Intent(ACTION + "PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signedData)
				.putExtra("inapp_signature", Base64.getEncoder().encodeToString(signer.sign())));
	}

	private static KeyPair keyPair() {

		try {
			return KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void answer(long requestId, int code) {

		send(new Intent(ACTION + "RESPONSE_CODE").putExtra("request_id", requestId).putExtra("response_code", code));
	}

	private void send(Intent broadcast) {

		app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
	}
}
