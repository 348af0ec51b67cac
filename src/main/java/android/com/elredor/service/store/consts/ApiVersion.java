package android.com.elredor.service.store.consts;

/**
 * Defines the API version.
 */
public class ApiVersion {
    /**
     * In-app API version 1.
     */
    public static final int API_VERSION_1 = 1;
    /**
     * In-app API version 2.
     */
    public static final int API_VERSION_2 = 2;
}
