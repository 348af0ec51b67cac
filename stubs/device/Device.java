/*
 * Host: the device that the start, the example and the tests share, on Robolectric's shadows. The
 * engine stand-in comes through java.library.path (set by the build); the app's log goes to
 * stdout. launch() starts the app as the launcher does. For the store: the stand-in market is
 * bound for the billing action, the purchase server runs on 127.0.0.1 with the sample catalog and
 * the market's public key, a Google account is added, and runUntil() runs the services that the
 * app starts.
 */
package device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.vending.billing.MarketBillingService;

import engine.EngineCalls;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import server.PurchaseServer;

public final class Device {

	/** The stand-in market of this run; the purchase server, started once. */
	public static MarketBillingService market;
	public static PurchaseServer server;
	private static int startId;

	private Device() {
	}

	/**
	 * Prepares the device for one run: the log to stdout, no engine calls yet, the stand-in market
	 * bound, the purchase server started and a Google account.
	 */
	public static void setUp() throws IOException {

		ShadowLog.stream = System.out;
		EngineCalls.clear();

		Application app = RuntimeEnvironment.getApplication();
		market = new MarketBillingService(app);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", MarketBillingService.class.getName()), market);
		if (server == null)
			server = PurchaseServer.start(new File("stubs/server/products.json"), MarketBillingService.publicKey());
		Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));
	}

	/**
	 * Runs the device until done holds, or for timeoutMs: the main looper's tasks and the services
	 * that the app started (Robolectric records startService but runs nothing), while background
	 * work goes on. Returns whether done holds.
	 */
	public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {

		long deadline = System.currentTimeMillis() + timeoutMs;
		while (true) {
			ShadowLooper.idleMainLooper();
			Intent intent;
			while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (intent.getComponent() != null) {
					Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
					Robolectric.buildService(service, intent).create().startCommand(0, ++startId);
				}
				ShadowLooper.idleMainLooper();
			}
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > deadline)
				return false;
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the device until the engine got the named call, or for timeoutMs; returns the first
	 * such call, or null.
	 */
	public static EngineCalls.Call runUntil(String name, long timeoutMs) throws Exception {

		runUntil(() -> EngineCalls.calls().stream().anyMatch(call -> call.name.equals(name)), timeoutMs);
		return EngineCalls.calls().stream().filter(call -> call.name.equals(name)).findFirst().orElse(null);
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
