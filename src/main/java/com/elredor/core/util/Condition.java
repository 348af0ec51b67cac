package com.elredor.core.util;

/**
 * A boolean that threads can wait on until another thread sets it to true.
 */
public class Condition {

	/**
	 * Thrown by wait_for_true when the time runs out before the condition is set.
	 */
	public static class Timed_out extends Exception {

		private static final long serialVersionUID = 1L;
	}

	private boolean value;

	public Condition(boolean value) {

		this.value = value;
	}

	public synchronized void set_true() {

		value = true;
		notifyAll();
	}

	public synchronized void reset() {

		// Waiters are not woken; they go on waiting for set_true.
		value = false;
	}

	/**
	 * Returns at once when the condition is already true.
	 */
	public synchronized void wait_for_true(long ms) throws InterruptedException, Timed_out {

		// The deadline is fixed once, so early wakeups do not lengthen the wait.
		long deadline = System.currentTimeMillis() + ms;
		while (!value) {
			long left = deadline - System.currentTimeMillis();
			// This check also keeps wait from getting 0, which would wait with no limit. With ms
			// of 0 or less, a false condition times out at once.
			if (left <= 0)
				throw new Timed_out();
			wait(left);
		}
	}
}
