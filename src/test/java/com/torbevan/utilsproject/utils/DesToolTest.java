/*
 * Round-trips a string with digits, a separator and Chinese text through DesTool's encrypt and
 * decrypt, and checks that input which is not hex decrypts to null.
 */
package com.torbevan.utilsproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesToolTest {

	@Test
	public void encryptsToHexAndDecryptsBack() {
		Context context = RuntimeEnvironment.getApplication();
		String plain = "13800138000|中文";
		String sn = DesTool.DESEncrypt(plain, context);
		// The result is uppercase hex whose length is a multiple of 16, which is whole 8-byte
		// blocks.
		assertTrue(sn, sn.matches("([0-9A-F]{16})+"));
		assertEquals(plain, DesTool.DESDecrypt(sn, context));
		// Text that is not hex gives null rather than an exception.
		assertNull(DesTool.DESDecrypt("{\"not\":\"hex\"}", context));
	}
}
