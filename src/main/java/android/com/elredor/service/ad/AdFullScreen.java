package android.com.elredor.service.ad;

/**
 * A full-screen ad; showing one that is not ready reports a load failure to the engine.
 */
public interface AdFullScreen extends Ad {

	/**
	 * Reports a load failure when the ad is not ready.
	 */
	public void showFullScreen();
}
