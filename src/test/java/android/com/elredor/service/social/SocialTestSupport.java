/*
 * Each constructor resets the static sent list and graph of the fake Facebook class, so no test
 * sees another test's requests or data. Every listener callback is recorded into events under a
 * lock, and await() and names() read it by name while running main-looper tasks, which lets
 * asynchronous callbacks arrive. The initialized() and loggedIn() steps must run in that order,
 * since logging in needs an initialised service.
 */
package android.com.elredor.service.social;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.facebook.android.Facebook;

import device.Device;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * The social tests' setup: the running activity, a graph with user 42 ("me"), friend 7, the
 * application's achievements a1 and a2 and scores, and the Facebook service as the engine creates
 * it, with a listener that keeps every event (its name, then its arguments).
 */
public class SocialTestSupport {

	public final Activity activity;
	public final List<Object[]> events = new ArrayList<Object[]>();
	public final AndroidSocialGamingServiceFacebook service;

	public SocialTestSupport() throws Exception {

		Device.setUp();
		activity = Device.launch().setup().get();
		Facebook.sent.clear();
		Facebook.graph.clear();
		Facebook.graph.put("me", "{'id':'42','username':'ann'}");
		// 42 shares the JSON of "me", so lookups by ID and by "me" give the same user.
		Facebook.graph.put("42", Facebook.graph.get("me"));
		Facebook.graph.put("7", "{'id':'7','username':'bob'}");
		Facebook.graph.put("42/friends", "{'data':[{'id':'7','username':'bob'}]}");
		Facebook.graph.put("7/friends", "{'data':[{'id':'42'}]}");
		Facebook.graph.put("app1/achievements", "{'data':[" + achievement("a1") + "," + achievement("a2") + "]}");
		Facebook.graph.put("42/achievements", "{'data':[{'achievement':{'id':'a1','url':'http://game/a1'}},"
				+ "{'achievement':{'id':'a2','url':'http://game/a2'}}]}");
		// 7 (score 20) is listed before 42 (score 10), and the tests rely on that order.
		Facebook.graph.put("app1/scores", "{'data':[" + score("7", 20) + "," + score("42", 10) + "]}");
		Facebook.graph.put("42/scores", "{'data':[" + score("42", 10) + "]}");
		service = listened(new AndroidSocialGamingServiceFacebook());
	}

	private static String achievement(String id) {

		return "{'id':'" + id + "','title':'T','description':'D','url':'http://game/" + id
				+ "','image':[{'url':'http://game/" + id + ".png'}],'data':{'points':10}}";
	}

	private static String score(String userID, int score) {

		// For example, score("7", 20) gives user 7 named N7 with score 20.
		return "{'user':{'id':'" + userID + "','name':'N" + userID + "'},'score':" + score + "}";
	}

	public AndroidSocialGamingServiceFacebook listened(AndroidSocialGamingServiceFacebook social) {

		// A dynamic proxy implements every listener method with the same handler, so each event is
		// recorded as its method name plus its arguments, with no per-method code.
		social.addSocialServiceListener((SocialServiceListener)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SocialServiceListener.class }, (proxy, method, args) -> {
					// Callbacks may add events while await() or names() iterates, so both sides
					// lock the same list.
					synchronized (events) {
						// Methods without parameters get null args; an empty array lets names()
						// and await() treat every event alike.
						events.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
					}
					return null;
				}));
		return social;
	}

	public static HashMap<String, Object> map(String key, Object value) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	/**
	 * The engine's init with application key app1 and its request for initialization.
	 */
	public SocialTestSupport initialized(AndroidSocialGamingServiceFacebook social) {

		social.init(activity, map("FbAppKey", "app1"));
		social.requestInitialization(map("applicationID", "app1"));
		await("onRequestInitializationSucceed");
		return this;
	}

	public SocialTestSupport loggedIn() {

		initialized(service);
		service.requestLogin();
		await("onRequestLoginSucceed");
		// Clearing the sent list leaves each test with only the requests that it makes itself.
		Facebook.sent.clear();
		return this;
	}

	/**
	 * Waits up to 5 s for the first event with that name, takes it out and returns its arguments.
	 */
	public Object[] await(String name) {

		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			// Pending main-looper tasks run on each pass, so callbacks posted to the main thread
			// can reach the listener.
			ShadowLooper.idleMainLooper();
			synchronized (events) {
				for (Object[] event : events)
					if (event[0].equals(name)) {
						// Removing the match lets a second await for the same name find a later
						// event instead of this one.
						events.remove(event);
						return (Object[])event[1];
					}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and leads to the failure below.
				break;
			}
		}
		// The failure lists the events still unclaimed, for diagnosis; the return is never reached
		// because fail throws.
		fail("no " + name + " among " + names());
		return null;
	}

	public List<String> names() {

		List<String> names = new ArrayList<String>();
		synchronized (events) {
			for (Object[] event : events)
				names.add(event[0] + Arrays.deepToString((Object[])event[1]));
		}
		return names;
	}
}
