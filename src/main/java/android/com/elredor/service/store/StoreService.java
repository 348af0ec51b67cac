package android.com.elredor.service.store;

/**
 * Interface for the StoreService.
 *
 */
public interface StoreService {

    /**
     * Start the service.
     */
    void start();

    /**
     * Fetches the products from the custom server.
     */
    void fetchProductsFromCustomServer();

    /**
     * Method that indicates whether we can make billing requests.
     * 
     * @return whether it can purchase or not.
     */
    boolean canPurchase();

    /**
     * Request the purchase of an item.
     *
     * @param alias     The product alias.
     * @param groupType The product group type.
     */
    void purchaseFeature(String alias, StoreProduct.ProductType groupType);

    /**
     * Finish purchase.
     *
     * @param transaction the transaction id.
     */
    void finishPurchase(String transaction);

    /**
     * Restore purchases.
     */
    void restorePurchases();
}
