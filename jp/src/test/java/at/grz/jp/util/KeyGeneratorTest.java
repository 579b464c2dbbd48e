/*
 * Checks that KeyGenerator gives strictly increasing keys on one thread, and no duplicates across
 * four threads that draw 100000 keys each.
 */
package at.grz.jp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class KeyGeneratorTest {

	@Test
	public void keysAreDistinctAndAscending() {
		long previous = KeyGenerator.generateKey();
		for (int i = 0; i < 10000; i++) {
			long next = KeyGenerator.generateKey();
			// Strictly greater, so a repeated key fails as well.
			assertTrue(next > previous);
			previous = next;
		}
	}

	@Test
	public void keysFromConcurrentThreadsAreDistinct() throws InterruptedException {
		final Set<Long> keys = ConcurrentHashMap.newKeySet();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 100000; i++) {
					keys.add(KeyGenerator.generateKey());
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// The set drops duplicates, so a size of exactly 4 × 100000 = 400000 means every key was
		// new.
		assertEquals(400000, keys.size());
	}
}
