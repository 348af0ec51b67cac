package android.com.elredor.service.store;

import android.app.Activity;

import com.elredor.core.util.Service;

import java.util.ArrayList;
import java.util.Map;

/**
 * Abstract class to be extended by the store services.
 *
 */
public abstract class AbstractStoreService extends Service implements StoreService, StoreServiceListener {
    /**
     * Public constructor.
     * 
     * @param activity
     *            the main activity.
     * @param properties
     *            the properties.
     */
    public AbstractStoreService(Activity activity, Map<String, Object> properties) {
        super(activity, properties);
    }

    /**
    * Callback method on whether Store service is available.
    *
    * @param isAvailable the flag indicating if the Store service is available.
    */
    @Override
    public void onIsStoreAvailable(boolean isAvailable) {
    }

    /**
     * Callback method on completing a product purchase from the custom server.
     *
     * @param storePurchase the store purchase.
     */
    public void onProductPurchaseCompleted(StorePurchase storePurchase) {
        // Results arriving before init or after the native side is gone are dropped silently.
        if (this.hasValidNativeServicePtr()) {
            nativeProductPurchaseCompleted(this.nativeServicePtr, storePurchase);
        } 
    } 

    /**
     * Callback method on the failure to purchase a product from the custom server.
     *
     * @param productAlias the product alias.
     * @param storeResponse the store response describing the purchase failure.
     */
    public void onProductPurchaseFailed(String productAlias, StoreResponse storeResponse) {
        if (this.hasValidNativeServicePtr()) {
            nativeProductPurchaseFailed(this.nativeServicePtr, productAlias,
                    storeResponse);
        } 
    } 

    /**
     * Callback method on starting to purchase a product from the custom server.
     *
     * @param productAlias the product alias.
     */
    public void onProductPurchaseStarted(String productAlias) {
        if (this.hasValidNativeServicePtr()) {
            nativeProductPurchaseStarted(this.nativeServicePtr, productAlias);
        } 
    } 

    /**
     * Callback method on starting fetching products from the custom server.
     */
    public void onProductsFetchStarted() {
        if (this.hasValidNativeServicePtr()) {
            nativeProductsFetchStarted(this.nativeServicePtr);
        } 
    } 

    /**
     * Callback method on completing fetching products from the custom server.
     *
     * @param storeProducts the store products.
     */
    public void onProductsFetchCompleted(ArrayList<StoreProduct> storeProducts) {
        if (this.hasValidNativeServicePtr()) {
            // Native code takes an array, so the list is copied into a right-sized array first.
            StoreProduct storeProductArray[] = new StoreProduct[storeProducts.size()];
            // Throws NullPointerException if storeProducts is null, since size() is called on it.
            storeProductArray = storeProducts.toArray(storeProductArray);

            nativeProductsFetchCompleted(this.nativeServicePtr, storeProductArray);
        } 
    } 

    /**
     * Callback method on the failure to fetch products from the custom server.
     *
     * @param error the error.
     */
    public void onProductsFetchFailed(String error) {
        if (this.hasValidNativeServicePtr()) {
            nativeProductsFetchFailed(this.nativeServicePtr, error);
        } 
    } 

    /**
     * Callback method on completing the restore purchases request.
     */
    public void onRestorePurchasesCompleted() {
        if (this.hasValidNativeServicePtr()) {
            nativeRestorePurchasesCompleted(this.nativeServicePtr);
        } 
    } 

    /**
     * Callback method on the failure to restore purchases.
     */
    public void onRestorePurchasesFailed(StoreResponse storeResponse) {
        if (this.hasValidNativeServicePtr()) {
            nativeRestorePurchasesFailed(this.nativeServicePtr, storeResponse);
        } 
    } 

    /**
     * Callback method on starting restoring purchases.
     */
    public void onRestorePurchasesStarted() {
        if (this.hasValidNativeServicePtr()) {
            nativeRestorePurchasesStarted(this.nativeServicePtr);
        } 
    } 

    /**
     * The pointer passed in each native call is the one kept by the Service base class.
     */
    public static native void nativeProductPurchaseCompleted(long nativeServicePtr, StorePurchase storePurchase);

    public static native void nativeProductPurchaseFailed(long nativeServicePtr, String productAlias, StoreResponse storeResponse);

    public static native void nativeProductPurchaseStarted(long nativeServicePtr, String productAlias);

    public static native void nativeProductsFetchCompleted(long nativeServicePtr, StoreProduct[] storeProducts);

    public static native void nativeProductsFetchFailed(long nativeServicePtr, String error);

    public static native void nativeProductsFetchStarted(long nativeServicePtr);

    /**
     * No callback in this class calls the purchase-fetch natives.
     */
    public static native void nativePurchasesFetchCompleted(long nativeServicePtr, StorePurchase[] storePurchases);

    public static native void nativePurchasesFetchFailed(long nativeServicePtr, String error);

    public static native void nativePurchasesFetchStarted(long nativeServicePtr);

    public static native void nativeRestorePurchasesCompleted(long nativeServicePtr);

    public static native void nativeRestorePurchasesFailed(long nativeServicePtr, StoreResponse storeResponse);

    public static native void nativeRestorePurchasesStarted(long nativeServicePtr);
}
