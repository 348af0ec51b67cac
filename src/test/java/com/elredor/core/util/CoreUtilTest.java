/*
 * Tests that CipherUtils' cipher and decipher round-trip only under the same password, and that
 * Condition's wait returns once it is set and times out once it is reset.
 */
package com.elredor.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class CoreUtilTest {

	@Test
	public void cipheredDataComesBackOnlyWithItsPassword() throws Exception {

		byte[] data = "[{\"orderId\":\"1\"}]".getBytes();
		byte[] ciphered = CipherUtils.cipher("device-1com.jn.qmz", data);

		// Past its first 16 bytes, the ciphered output doesn't hold the plain bytes.
		assertFalse(Arrays.equals(data, Arrays.copyOfRange(ciphered, 16, ciphered.length)));
		assertArrayEquals(data, CipherUtils.decipher("device-1com.jn.qmz", ciphered));
		try {
			// A wrong password either throws or gives different bytes, and both outcomes pass.
			assertFalse(Arrays.equals(data, CipherUtils.decipher("device-2com.jn.qmz", ciphered)));
		} catch (java.security.GeneralSecurityException e) {
			// A wrong key mostly fails the padding check.
		}
	}

	@Test
	public void conditionReturnsWhenSetAndTimesOutWhenNot() throws Exception {

		Condition condition = new Condition(false);
		condition.set_true();
		// The condition is already set, so a wait of 0 returns at once.
		condition.wait_for_true(0);

		condition.reset();
		long start = System.currentTimeMillis();
		// After reset, a 100 ms wait throws Timed_out, and no sooner than 100 ms.
		assertThrows(Condition.Timed_out.class, () -> condition.wait_for_true(100));
		assertFalse(System.currentTimeMillis() - start < 100);
	}
}
