package android.com.elredor.service.ad;

/**
 * An ad the engine holds: init attaches it to the engine's ad pointer, end detaches it.
 */
public interface Ad {

	/**
	 * _nativeAd is the engine's pointer for this ad.
	 */
	public void init(long _nativeAd);

	public void end();

	public void requestRefreshAd();
}
