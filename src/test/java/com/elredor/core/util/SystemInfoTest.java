/*
 * Tests SystemInfo's one-time init with a context and its device answers: the md5 device id, the
 * bundle id, the Android version, the model, the locale id and md5 itself. It also tests when the
 * sensor orientation matrix must be remapped for a display whose natural orientation is landscape.
 */
package com.elredor.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import device.AppRunner;
import device.Device;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(AppRunner.class)
public class SystemInfoTest {

	@Test
	public void initOnceWithAContextThenAnswersForTheDevice() throws Exception {

		Device.setUp();
		Activity activity = Device.launch().setup().get();
		SystemInfo systemInfo = new SystemInfo();

		// setContext before init throws IllegalStateException, and a null context throws
		// NullPointerException. A second init also throws IllegalStateException, even with a valid
		// context.
		assertThrows(IllegalStateException.class, () -> systemInfo.setContext(activity));
		assertThrows(NullPointerException.class, () -> systemInfo.init(null));
		systemInfo.init(activity);
		assertThrows(IllegalStateException.class, () -> systemInfo.init(activity));
		assertThrows(NullPointerException.class, () -> systemInfo.setContext(null));

		// The id is the md5 of the IMEI, the Build digits, the Android id and the Wi-Fi MAC.
		Shadows.shadowOf((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
		// The IMEI, MAC and Android id are pinned so that the expected id can be built from known
		// parts.
		Shadows.shadowOf(((WifiManager)activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// The digits are "35" followed by the last digit of each of 13 Build field lengths, 15
		// digits in all. A BRAND of length 6 adds "6", and a length of 12 adds "2".
		String digits = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		String id = systemInfo.getDeviceId();
		assertEquals(SystemInfo.md5("490154203237518" + digits + "a1b2" + "0a:1b:2c:3d:4e:5f"), id);
		// Asking again gives the same id.
		assertEquals(id, systemInfo.getDeviceId());

		// The bundle id is the app's package name.
		assertEquals("com.jn.qmz", systemInfo.getBundleId());
		assertEquals(Build.VERSION.SDK_INT, SystemInfo.getAndroidVersion());
		assertEquals(Build.MODEL, SystemInfo.getDeviceModel());
		// The locale id is the language and the country joined by "_".
		Locale.setDefault(Locale.FRANCE);
		assertEquals("fr_FR", SystemInfo.getCurrentLocaleId());
		// Unpadded hex: md5("abc") is 90 01 50 98 ..., and 0x01 gives "1".
		assertEquals("90150983cd24fb0d6963f7d28e17f72", SystemInfo.md5("abc"));
	}

	@Test
	public void orientationIsRemappedWhenTheNaturalOrientationIsLandscape() {

		// No activity is launched here, so the application context is used for the display checks.
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ShadowDisplay shadowDisplay = Shadows.shadowOf(display);

		shadowDisplay.setWidth(480);
		shadowDisplay.setHeight(800);
		shadowDisplay.setRotation(Surface.ROTATION_0);
		// A 480x800 portrait display at rotation 0 needs no remapping.
		assertFalse(SystemInfo.checkIfTheOrientationMatrixNeedsToBeRemaped(context));
		shadowDisplay.setRotation(Surface.ROTATION_90);
		// The same size reported at a 90° rotation makes the code take the natural orientation as
		// landscape.
		assertTrue(SystemInfo.checkIfTheOrientationMatrixNeedsToBeRemaped(context));

		shadowDisplay.setWidth(800);
		shadowDisplay.setHeight(480);
		shadowDisplay.setRotation(Surface.ROTATION_0);
		SystemInfo systemInfo = new SystemInfo();
		// An 800x480 display at rotation 0 is seen as landscape at init, and the instance keeps
		// the answer.
		systemInfo.init(context);
		assertTrue(systemInfo.doesTheOrientationMatrixNeedToBeRemaped());
	}
}
