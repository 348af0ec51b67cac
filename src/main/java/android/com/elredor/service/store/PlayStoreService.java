package android.com.elredor.service.store;

import android.app.Activity;
import android.app.PendingIntent;
import android.com.elredor.service.store.services.BillingService;
import android.com.elredor.service.store.services.BillingServiceListener;
import android.com.elredor.service.store.util.InternalConfigHelper;
import android.content.Intent;
import android.content.IntentSender;

import com.elredor.core.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Class to handle the PlayStore Service.
 *
 */
public class PlayStoreService extends AbstractStoreService implements BillingServiceListener {
    /**
     * Parameter types used to look up Activity.startIntentSender by reflection.
     */
    private static final Class<?>[] START_INTENT_SENDER_SIG = {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };

    private BillingService mBillingService;
    /**
     * Flag that indicates whether we can make billing requests
     */
    private boolean mIsStoreAvailable;
    private Method mStartIntentSender;
    /**
     * Reused across calls, so onShowStoreActivity is not reentrant.
     */
    private Object[] mStartIntentSenderArgs = new Object[5];
    private Activity mActivity;

    /**
     * Public constructor.
     *
     * @param activity   the current activity.
     * @param properties the properties.
     */
    public PlayStoreService(Activity activity, Map<String, Object> properties) {
        super(activity, properties);
        mActivity = activity;
        // Stays null until init; purchaseFeature, finishPurchase and restorePurchases check for
        // null, but fetchProductsFromCustomServer and end do not.
        mBillingService = null;
        mIsStoreAvailable = false;
    }

    /**
     * When the lookup fails, mStartIntentSender is left null and onShowStoreActivity falls back to
     * PendingIntent.send.
     */
    private void initCompatibilityLayer() {
        try {
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }

    /**
     * Handle the content.
     *
     * @param requestCode the request code.
     * @param resultCode  the result code.
     * @param data        the intent data.
     * @return whether handled or not.
     */
    public boolean handleContent(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Called to initialize the native service.
     *
     * @param nativeServicePtr the native service pointer.
     */
    public void init(long nativeServicePtr) {
        super.init(nativeServicePtr);
        // The purchase server's url (and remote/debug) go to the config file its helpers read.
        InternalConfigHelper.saveServiceConfig(mActivity, properties);
        // The reflection lookup must finish before binding, because billing callbacks may call
        // onShowStoreActivity.
        initCompatibilityLayer();
        mBillingService = new BillingService();
        // The listener is registered before binding so the availability result reaches
        // onIsStoreAvailable.
        mBillingService.addStoreServiceListener(this);
        mBillingService.setContext(mActivity);
        mBillingService.bindToMarketBillingService();
    }

    /**
     * Ends the billing service.
     */
    public void end() {
        super.end();
        // Throws NullPointerException if end runs without a prior init.
        mBillingService.unbindFromMarketBillingService();
        mBillingService.removeStoreServiceListener(this);
    }

    /**
     * Nothing to do on start.
     */
    public void start() {
    }

    /**
     * Fetches the products from the custom server.
     */
    public void fetchProductsFromCustomServer() {
        mBillingService.fetchProducts();
        // The started callback is fired after the fetch request is sent, so a fast result could
        // come back before it.
        onProductsFetchStarted();
    }

    /**
     * Method that indicates whether we can make billing requests
     *
     * @return whether it can purchase or not.
     */
    public boolean canPurchase() {
        // False until the billing service reports availability.
        return mIsStoreAvailable;
    }

    /**
     * Request the purchase of an item.
     *
     * @param alias     The product alias.
     * @param groupType The product group type.
     */
    public void purchaseFeature(String alias, StoreProduct.ProductType groupType) {
        if (mBillingService != null) {
            // A null developer payload is passed.
            mBillingService.requestPurchase(alias, groupType, null);
        }
    }

    /**
     * Finish purchase.
     *
     * @param transaction the transaction id.
     */
    public void finishPurchase(String transaction) {
        if (this.mBillingService != null) {
            this.mBillingService.finishPurchase(transaction);
        }
    }

    /**
     * Restore purchases.
     */
    public void restorePurchases() {
        if (mBillingService != null) {
            mBillingService.restoreTransactions();
        }
    }

    /**
     * Callback for in-app billing.
     *
     * @param request the intent service request.
     * @param intent  the intent.
     */
    public void onShowStoreActivity(PendingIntent request, Intent intent) {
        // Starting through the activity ties the purchase screen to the activity's task, and the
        // reflective call is used whenever the method was found.
        if (mStartIntentSender != null) {
            // Start the intent sender through the activity's startIntentSender found by reflection
            try {
                mStartIntentSenderArgs[0] = request.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                // Flags mask, flag values and extra flags, all zero.
                mStartIntentSenderArgs[2] = 0;
                mStartIntentSenderArgs[3] = 0;
                mStartIntentSenderArgs[4] = 0;
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
                Log.log(Log.LogLevel.IDTK_LOG_ERROR, "Error starting PlayStore activity", e);
            }
        } else {
            try {
                request.send(mActivity,
                        0 /* code */,
                        intent);
            } catch (PendingIntent.CanceledException e) {
                Log.log(Log.LogLevel.IDTK_LOG_ERROR, "Error starting PlayStore activity", e);
            }
        }
    }

    @Override
    public void onIsStoreAvailable(boolean isAvailable) {
        // Only stores the flag; the native side is not notified.
        mIsStoreAvailable = isAvailable;
    }
}
