package at.grz.jp.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyGeneratorTest {

	@Test
	public void keysAreDistinctAndAscending() {
		long previous = KeyGenerator.generateKey();
		for (int i = 0; i < 10000; i++) {
			long next = KeyGenerator.generateKey();
			assertTrue(next > previous);
			previous = next;
		}
	}
}
