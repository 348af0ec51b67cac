/*
 * Host: the start. It runs the app as Android does, under Robolectric: the launcher's activity
 * through create, start, resume and visible, then pause, stop and destroy, printing the app's log
 * and what the engine stand-in received. Run it with the README's start command.
 */
package device;

import android.app.Activity;

import engine.EngineCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class Start {

	@Test
	public void start() throws Exception {

		Device.setUp();
		ActivityController<? extends Activity> controller = Device.launch();
		Activity activity = controller.create().start().resume().visible().get();
		System.out.println("started " + activity.getClass().getName() + ", showing " + activity.getTitle());

		ShadowLooper.idleMainLooper();
		controller.pause().stop().destroy();
		System.out.println("stopped; the engine received " + EngineCalls.calls().size() + " calls");
	}
}
