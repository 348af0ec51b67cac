/*
 * Stand-in: the Java side of the native engine stand-in (engine*.c beside this file, built under
 * the library name that the activity loads). Every native method that the app's classes call
 * reaches the C library, which reports the call here: it is printed and kept, so that the start,
 * the example and the tests can see what the engine received. It computes nothing.
 */
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EngineCalls {

	/**
	 * One call that the engine received: the native method's name and its arguments, the
	 * primitives boxed.
	 */
	public static final class Call {

		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {

			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {

			return name + Arrays.deepToString(args);
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	private EngineCalls() {
	}

	/**
	 * Called by the C library.
	 */
	public static void report(String name, Object[] args) {

		Call call = new Call(name, args);
		System.out.println("engine received " + call);
		synchronized (calls) {
			calls.add(call);
			calls.notifyAll();
		}
	}

	public static List<Call> calls() {

		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	public static void clear() {

		synchronized (calls) {
			calls.clear();
		}
	}

	/**
	 * Waits up to timeoutMs for a call with the given name, as the engine gets some calls on the
	 * GL thread; returns the first such call, or null.
	 */
	public static Call await(String name, long timeoutMs) throws InterruptedException {

		long deadline = System.currentTimeMillis() + timeoutMs;
		synchronized (calls) {
			while (true) {
				for (Call call : calls)
					if (call.name.equals(name))
						return call;
				long left = deadline - System.currentTimeMillis();
				if (left <= 0)
					return null;
				calls.wait(left);
			}
		}
	}
}
