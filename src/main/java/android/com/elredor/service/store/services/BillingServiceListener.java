/*
 * Store listener extended with one callback that receives a pending intent and an intent for
 * showing a store activity.
 */
package android.com.elredor.service.store.services;

import android.app.PendingIntent;
import android.com.elredor.service.store.StoreServiceListener;
import android.content.Intent;

public interface BillingServiceListener extends StoreServiceListener
{
    void onShowStoreActivity(PendingIntent pendingIntent, Intent intent);
}
