/*
 * Tests that the launcher starts QuizMasterZeroActivity with the native application's GL surface
 * as the first child of its RelativeLayout, and that processEvent runs work on the GL thread. It
 * also checks that a listener registered twice hears each lifecycle callback once, in order from
 * create to destroy.
 */
package com.jn.qmz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.AbstractActivity;
import com.elredor.core.util.ActivityListener;
import com.elredor.core.util.GLSurfaceView;

import device.AppRunner;
import device.Device;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class QuizMasterZeroActivityTest {

	@Before
	public void setUp() throws Exception {

		Device.setUp();
	}

	@Test
	public void startsFromTheLauncherWithTheGameSurfaceInLayoutMain() throws Exception {

		Activity activity = Device.launch().setup().get();

		assertTrue(activity instanceof QuizMasterZeroActivity);
		ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout instanceof RelativeLayout);
		// The surface in the layout is the very one the native application holds.
		assertSame(NativeApplication.getInstance().getGLSurfaceView(), layout.getChildAt(0));
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);

		final Thread[] ranOn = new Thread[1];
		final CountDownLatch ran = new CountDownLatch(1);
		// The latch waits up to 5 seconds for the event. The event must run on a thread other than
		// the test's, one whose name starts with "GLThread".
		NativeApplication.getInstance().processEvent(new Runnable() {

			@Override
			public void run() {

				ranOn[0] = Thread.currentThread();
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ranOn[0]);
		assertTrue(ranOn[0].getName().startsWith("GLThread"));
	}

	@Test
	public void lifecycleEventsReachEachListenerOnceInOrder() throws Exception {

		final List<String> events = new ArrayList<String>();
		// The proxy records each callback's name. Because equals and hashCode compare by identity,
		// the second add of the same listener counts as a duplicate.
		ActivityListener listener = (ActivityListener)Proxy.newProxyInstance(ActivityListener.class.getClassLoader(),
				new Class<?>[] { ActivityListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("equals"))
						return proxy == args[0];
					if (method.getName().equals("hashCode"))
						return System.identityHashCode(proxy);
					events.add(method.getName());
					return null;
				});

		ActivityController<? extends Activity> controller = Device.launch();
		AbstractActivity activity = (AbstractActivity)controller.get();
		// The listener is added before create(), so onCreate is heard too.
		activity.addActivityListener(listener);
		activity.addActivityListener(listener);
		assertThrows(NullPointerException.class, () -> activity.addActivityListener(null));

		controller.create().start().resume().pause().stop().destroy();

		// Each callback is heard once, although the listener was added twice.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), events);
	}
}
