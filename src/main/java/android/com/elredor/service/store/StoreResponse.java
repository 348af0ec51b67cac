package android.com.elredor.service.store;

/**
 * Defines the store response.
 */
public enum StoreResponse {
    /**
     * Defines a successful store transaction.
     */
    RESULT_OK,
    
    /**
     * Defines a user cancelled store transaction.
     */
    RESULT_USER_CANCELED,

    /**
     * Defines a store service not available transaction.
     */
    RESULT_SERVICE_UNAVAILABLE,

    /**
     * Defines a store billing not available transaction.
     */
    RESULT_BILLING_UNAVAILABLE,

    /**
     * Defines a store item not available transaction.
     */
    RESULT_ITEM_UNAVAILABLE,

    /**
     * Defines a store developer error transaction.
     */
    RESULT_DEVELOPER_ERROR,

    /**
     * Defines a store transaction with general error.
     */
    RESULT_ERROR;
    
    /**
     * Maps a numeric code to a response by declaration order, so reordering the constants changes
     * the mapping.
     */
    public static StoreResponse valueOf(int ordinal) {
    	StoreResponse[] values = values();
    	// Out-of-range codes, including negatives, become RESULT_ERROR rather than throwing.
    	if (ordinal >= 0 && ordinal < values.length) {
    		return values[ordinal];
    	} else {
    		return RESULT_ERROR;
    	}
    }
}
