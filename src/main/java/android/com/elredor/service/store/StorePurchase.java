package android.com.elredor.service.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase of the store. Its JSON uses the keys of the market's orders, so the orders of the
 * market, those of the custom server and the saved purchases read back the same way.
 *
 */
public class StorePurchase {
    /**
     * Defines the purchase states, in the market's order.
     */
    public enum PurchaseState {
        /**
         * The JSON stores a state as its ordinal, so reordering these constants changes how saved
         * purchases read back.
         */
        PURCHASED,
        CANCELED,
        REFUNDED
    }

    /**
     * The transaction (order) id.
     */
    public String transactionId;
    /**
     * The product id.
     */
    public String productId;
    /**
     * The purchase time, in milliseconds since the epoch.
     */
    public String purchaseTime;
    /**
     * The purchase state.
     */
    public PurchaseState purchaseState;
    /**
     * The quantity.
     */
    public int quantity;
    /**
     * The market's notification id; "" when there is none.
     */
    public String notificationId = "";

    /**
     * Reads the purchases of a JSON array of orders; entries that are not objects are skipped.
     *
     * @param jsonArray the JSON array, may be null.
     * @return the purchases.
     */
    public static ArrayList<StorePurchase> fromJSONArray(JSONArray jsonArray) {
        ArrayList<StorePurchase> purchases = new ArrayList<StorePurchase>();
        // A null array gives an empty list.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject order = jsonArray.optJSONObject(i);
            if (order != null) {
                StorePurchase purchase = new StorePurchase();
                // A missing key leaves the field null.
                purchase.transactionId = order.optString("orderId", null);
                purchase.productId = order.optString("productId", null);
                purchase.purchaseTime = order.optString("purchaseTime", null);
                // This reads the ordinal that toJSONArray writes. A missing key reads as 0, which
                // is PURCHASED.
                purchase.purchaseState = PurchaseState.values()[order.optInt("purchaseState")];
                // A missing quantity counts as one.
                purchase.quantity = order.optInt("quantity", 1);
                purchase.notificationId = order.optString("notificationId", "");
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    /**
     * Writes the purchases into a JSON array of orders.
     *
     * @param purchases the purchases.
     * @return the JSON array.
     * @throws JSONException if a purchase cannot be written.
     */
    public static JSONArray toJSONArray(ArrayList<StorePurchase> purchases) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (StorePurchase purchase : purchases) {
            JSONObject order = new JSONObject();
            // Putting a null value stores no key, so null fields read back as null.
            order.put("orderId", purchase.transactionId);
            order.put("productId", purchase.productId);
            order.put("purchaseTime", purchase.purchaseTime);
            // This is written as the ordinal so that fromJSONArray can index
            // PurchaseState.values() with it.
            order.put("purchaseState", purchase.purchaseState.ordinal());
            order.put("quantity", purchase.quantity);
            order.put("notificationId", purchase.notificationId);
            jsonArray.put(order);
        }
        return jsonArray;
    }
}
