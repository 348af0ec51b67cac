package android.com.elredor.service.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the store, as the custom server lists it.
 *
 */
public class StoreProduct {
    /**
     * Defines the product types.
     */
    public enum ProductType {
        CONSUMABLE,
        NON_CONSUMABLE,
        AUTO_RENEWABLE_SUBSCRIPTION
    }

    private static final String PRODUCT_ID_KEY = "productId";

    /**
     * The product id.
     */
    public String productId;

    /**
     * Reads the products of a JSON array; entries that are not objects are skipped.
     *
     * @param jsonArray the JSON array, may be null.
     * @return the products.
     */
    public static ArrayList<StoreProduct> fromJSONArray(JSONArray jsonArray) {
        ArrayList<StoreProduct> products = new ArrayList<StoreProduct>();
        // A null array gives an empty list, not an exception.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            // optJSONObject gives null for an entry that is not an object. For example,
            // [{"productId":"a"}, 5] yields one product, "a".
            JSONObject jsonProduct = jsonArray.optJSONObject(i);
            if (jsonProduct != null) {
                StoreProduct product = new StoreProduct();
                // A missing productId gives null, not an empty string.
                product.productId = jsonProduct.optString(PRODUCT_ID_KEY, null);
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Writes the products into a JSON array.
     *
     * @param products the products.
     * @return the JSON array.
     * @throws JSONException if a product cannot be written.
     */
    public static JSONArray toJSONArray(ArrayList<StoreProduct> products) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // products must not be null.
        for (StoreProduct product : products) {
            // Putting a null productId leaves the key out of the object, so it reads back as null.
            jsonArray.put(new JSONObject().put(PRODUCT_ID_KEY, product.productId));
        }
        return jsonArray;
    }
}
