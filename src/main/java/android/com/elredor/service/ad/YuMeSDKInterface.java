package android.com.elredor.service.ad;

import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.yume.android.sdk.YuMeAPIInterface;
import com.yume.android.sdk.YuMeAPIInterfaceImpl;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;

/**
 * Process-wide singleton that wraps the YuMe SDK. Every SDK call does nothing when no SDK object
 * exists.
 */
public class YuMeSDKInterface {
	private String TAG = "YuMeVViewSampleApp";
	private static YuMeSDKInterface yumeSDKInterface = null;
	/**
	 * This is static and lives apart from the singleton: cleanUp leaves it alone, and only
	 * deInitYuMeSDK sets it to null.
	 */
	private static YuMeAPIInterface yumeSDK = null;
	private YuMeAppInterface delegate = null;

	/*
	 * Private constructor to enforce that only this class can create an
	 * instance of this class
	 */

	private YuMeSDKInterface() {
		/* If current API is level 8 or above then instantiate YuMe SDK */
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			// On API levels below 8, no SDK is created and every wrapper method silently does
			// nothing.
			if (yumeSDK == null) {
				Log.i(TAG,
						"Android API Level >= 8. Hence, instantiating YuMe SDK.");
				// After deInitYuMeSDK a new SDK is made only if the singleton was cleared too,
				// since the constructor is the only place that creates it.
				yumeSDK = new YuMeAPIInterfaceImpl();
			}
		} else {
			Log.i(TAG,
					"Android API Level < 8. Hence, not instantiating YuMe SDK.");
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Get YuMeSDKInterface object for this Application.
	// / </summary>
	// /
	// / <returns>
	// / A YuMeSDKInterface for this application
	// / </returns>
	// ////////////////////////////////////////////////////////////////////////
	public synchronized static YuMeSDKInterface getYuMeSDKInterface() {
		// Synchronized so that racing callers share one instance. cleanUp makes the next call
		// build a new one.
		if (yumeSDKInterface == null) {
			yumeSDKInterface = new YuMeSDKInterface();
		}
		return yumeSDKInterface;
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / The clone method of Object class is overridden to prevent cloning of
	// this object.
	// / </summary>
	// ////////////////////////////////////////////////////////////////////////
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / This function sets the internal yumeSDKInterface instance to null.
	// / </summary>
	// ////////////////////////////////////////////////////////////////////////
	public void cleanUp() {
		// Only the static reference is cleared. Callers that still hold this object keep working
		// with the SDK if it still exists.
		yumeSDKInterface = null;
		delegate = null;
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Initializes YuMe SDK.
	// / </summary>
	// /
	// / <param name="delegate">The YuMeAppInterface of the Application.</param>
	// /
	// / <param name="yumeServerUrl">The YuMe Ad Server URL.</param>
	// /
	// / <param name="yumeDomain">The YuMe Delivery Domain.</param>
	// /
	// / <returns>
	// / true or false based on the result of this operation
	// / </returns>
	// ////////////////////////////////////////////////////////////////////////
	public boolean initYuMeSDK(final YuMeAppInterface delegate,
			final String yumeServerUrl, final String yumeDomain) {
		// The result is true even when no SDK exists, so true only means no exception was thrown.
		boolean bRet = false;

		YuMeAdParams adParams = new YuMeAdParams();
		// The delegate is stored before the SDK call, so displayAd can report errors even if init
		// failed.
		this.delegate = delegate;
		try {
			adParams.adServerUrl = yumeServerUrl;
			adParams.domainId = yumeDomain;
			// Fixed settings passed to the SDK: a storage size of 10 and timeouts of 8 for both ad
			// and video.
			adParams.storageSize = 10.0F;
			adParams.adTimeout = 8;
			adParams.videoTimeout = 8;

			if (yumeSDK != null)
				yumeSDK.YuMeSDK_Init(adParams, delegate);
			bRet = true;
		} catch (YuMeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	// ////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Get YuMe SDK version
	// / </summary>
	// /
	// / <returns>
	// / A String representing YuMe SDK version.
	// / </returns>
	// ////////////////////////////////////////////////////////////////////
	public String getVersion() {
		String yumeSDKVersion = null;
		try {
			if (yumeSDK != null)
				yumeSDKVersion = yumeSDK.YuMeSDK_GetVersion();
		} catch (YuMeException ex) {
			Log.e(TAG, ex.getMessage());
		} catch (Exception ex) {
			// do nothing
		}
		return yumeSDKVersion;
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Deinitializes YuMe SDK.
	// / </summary>
	// ////////////////////////////////////////////////////////////////////////
	public void deInitYuMeSDK() {
		try {
			if (yumeSDK != null)
				yumeSDK.YuMeSDK_DeInit();
		} catch (YuMeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Cleared even if deInit threw, so no later call uses a partly shut-down SDK.
		yumeSDK = null;
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Prefetches a Pre-roll Ad.
	// / </summary>
	// /
	// / <returns>
	// / true if the prefetch request was issued to the SDK, false otherwise.
	// / </returns>
	// ////////////////////////////////////////////////////////////////////////
	public boolean prefetchAd() {
		boolean bRet = false;
		try {
			// Returns true only if the request was actually sent, unlike initYuMeSDK and
			// displayAd.
			if (yumeSDK != null) {
				// Always asks for a pre-roll ad, the same block type that displayAd shows.
				yumeSDK.YuMeSDK_InitAd(YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL);
				bRet = true;
				Log.i(TAG, "Prefetching Preroll Ad...");
			}
		} catch (YuMeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Displays a Pre-roll Ad.
	// / If the SDK throws, YUME_ADEVENT_ADERROR is reported to the delegate.
	// / </summary>
	// /
	// / <returns>
	// / true if no error occurred, false otherwise.
	// / </returns>
	// ////////////////////////////////////////////////////////////////////////
	public boolean displayAd() {
		boolean bRet = false;
		try {
			if (yumeSDK != null)
				yumeSDK.YuMeSDK_ShowAd(YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL);
			// This returns true when no SDK exists, because nothing threw.
			bRet = true;
		} catch (YuMeException ex) {
			// An exception is turned into an ADERROR event so that listeners, such as the
			// full-screen ad, see it as a failure to load.
			if (delegate != null)
				delegate.YuMeSDK_EventListener(
						YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL,
						YuMeAdEvent.YUME_ADEVENT_ADERROR, null);
			ex.printStackTrace();
		} catch (Exception ex) {
			if (delegate != null)
				delegate.YuMeSDK_EventListener(
						YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL,
						YuMeAdEvent.YUME_ADEVENT_ADERROR, null);
			ex.printStackTrace();
		}
		return bRet;
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Passes the views in which the Ad is shown to the YuMe SDK.
	// / </summary>
	// /
	// / <param name="fLayout">
	// / The FrameLayout for the AndroidYumeActivity.
	// / </param>
	// /
	// / <param name="vView">
	// / The VideoView for the AndroidYumeActivity.
	// / </param>
	// /
	// / <param name="mController">
	// / The MediaController for the AndroidYumeActivity.
	// / </param>
	// ////////////////////////////////////////////////////////////////////////
	public void setParentView(FrameLayout fLayout, VideoView vView,
			MediaController mController) {
		try {
			if (yumeSDK != null)
				yumeSDK.YuMeSDK_SetParentView(fLayout, vView, mController);
		} catch (YuMeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / Informs the YuMe SDK that the user pressed the back key.
	// / </summary>
	// ////////////////////////////////////////////////////////////////////////
	public void backKeyPressed() {
		try {
			if (yumeSDK != null)
				yumeSDK.YuMeSDK_BackKeyPressed();
		} catch (YuMeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
