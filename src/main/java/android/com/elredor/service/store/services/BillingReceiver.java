package android.com.elredor.service.store.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the market's broadcasts (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED) and
 * hands each on to the BillingService, with its action and extras.
 */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action and extras are carried over. setClass then addresses the intent to
		// BillingService alone.
		Intent serviceIntent = new Intent(intent.getAction());
		serviceIntent.setClass(context, BillingService.class);
		serviceIntent.putExtras(intent);
		context.startService(serviceIntent);
	}
}
