package android.com.elredor.service.store;

import java.util.ArrayList;

/**
 * Interface for the StoreServiceListener.
 */
public interface StoreServiceListener {
    /**
     * Callback method on whether Store service is available.
     *
     * @param isAvailable the flag indicating if the Store service is available.
     */
    void onIsStoreAvailable(boolean isAvailable);

    /**
     * Callback method on completing a product purchase from the custom server.
     *
     * @param storePurchase the store purchase.
     */
    void onProductPurchaseCompleted(StorePurchase storePurchase);

    /**
     * Callback method on the failure to purchase a product from the custom server.
     *
     * @param productAlias the product alias.
     * @param storeResponse the store response describing the purchase failure.
     */
    void onProductPurchaseFailed(String productAlias, StoreResponse storeResponse);

    /**
     * Callback method on starting to purchase a product from the custom server.
     *
     * @param productAlias the product alias.
     */
    void onProductPurchaseStarted(String productAlias);

    /**
     * Callback method on starting fetching products from the custom server.
     */
    void onProductsFetchStarted();

    /**
     * Callback method on completing fetching products from the custom server.
     *
     * @param storeProducts the store products.
     */
    void onProductsFetchCompleted(ArrayList<StoreProduct> storeProducts);

    /**
     * Callback method on the failure to fetch products from the custom server.
     *
     * @param error the error.
     */
    void onProductsFetchFailed(String error);

    /**
     * Callback method on completing the restore purchases request.
     */
    void onRestorePurchasesCompleted();

    /**
     * Callback method on the failure to restore purchases.
     * 
     * @param storeResponse
     *          the store response.
     */
    public void onRestorePurchasesFailed(StoreResponse storeResponse);

    /**
     * Callback method on starting restoring purchases.
     */
    void onRestorePurchasesStarted();
}
