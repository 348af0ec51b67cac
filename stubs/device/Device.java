/*
 * Host: the device that the start, the example and the tests share, on Robolectric's shadows. The
 * engine stand-in comes through java.library.path (set by the build); the app's log goes to
 * stdout. launch() starts the app as the launcher does.
 */
package device;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import engine.EngineCalls;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public final class Device {

	private Device() {
	}

	/**
	 * Prepares the device for one run: the log to stdout and no engine calls yet.
	 */
	public static void setUp() {

		ShadowLog.stream = System.out;
		EngineCalls.clear();
	}

	/**
	 * The activity that the launcher starts: the app's MAIN/LAUNCHER activity, resolved through
	 * the package manager, built but not yet created.
	 */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());

		List<ResolveInfo> activities = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		String name = activities.get(0).activityInfo.name;
		intent.setClassName(RuntimeEnvironment.getApplication(), name);

		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
	}
}
