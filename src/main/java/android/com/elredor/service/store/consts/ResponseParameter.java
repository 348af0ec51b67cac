package android.com.elredor.service.store.consts;

/**
 * Defines the response parameters.
 */
public class ResponseParameter {

    /**
     * Bundle keys read from billing service responses.
     */
    public static final String PURCHASE_INTENT = "PURCHASE_INTENT";

    public static final String REQUEST_ID = "REQUEST_ID";

    /**
     * The google service response code.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

}
