package android.com.elredor.service.ad;

/**
 * A banner inside the parent layout it was created for; the engine shows it once it was received.
 */
public interface AdBanner extends Ad {

	public void showBanner();

	public void hideBanner();
}
