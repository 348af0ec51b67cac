package android.com.elredor.service.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import device.Device;
import engine.EngineCalls;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ad tests' shared setup: the started app, its layout, what the engine received.
 */
final class AdTestSupport {

	/**
	 * The ad server address given to the yume service in these tests.
	 */
	static final String SERVER_URL = "http://127.0.0.1:1/";

	private AdTestSupport() {
	}

	/** The running app, as the launcher starts it, before the engine received anything. */
	static Activity start() throws Exception {

		Device.setUp();
		Activity activity = Device.launch().setup().get();
		// Lets work posted during launch run before the calls are cleared.
		ShadowLooper.idleMainLooper();
		EngineCalls.clear();
		return activity;
	}

	/** Layout main, the game's layer and the banners' parent. */
	static ViewGroup layout(Activity activity) {

		// This is the same path NativeApplicationActivity uses to add its surface.
		return (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** What the engine received once the main looper is idle, as "name[args]"; then forgets it. */
	static List<String> received() {

		// Idles first so that calls posted to the main looper are counted.
		ShadowLooper.idleMainLooper();
		List<String> received = new ArrayList<String>();
		for (EngineCalls.Call call : EngineCalls.calls())
			received.add(call.toString());
		// Clears, so each call is reported once.
		EngineCalls.clear();
		return received;
	}

	/** Android starting the activity that the app asked for last. */
	static AndroidYumeActivity startYumeActivity(Activity activity) {

		// Each call takes the next started intent, so a second show needs a second call.
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(AndroidYumeActivity.class, intent).setup().get();
	}
}
