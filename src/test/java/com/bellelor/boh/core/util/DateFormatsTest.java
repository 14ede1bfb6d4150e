/*
 * Four threads each format 50000 hourly dates through the shared DateFormats.TIME_FORMATER and
 * compare the result with a private SimpleDateFormat of the same pattern. Every mismatch or
 * exception is counted, and the total must stay zero.
 */
package com.bellelor.boh.core.util;

import static org.junit.Assert.assertEquals;

import com.bellelor.boh.core.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DateFormatsTest {

	@Test
	public void sharedFormatterGivesEachThreadItsOwnDate() throws Exception {
		final AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Thread t starts t × 400 days after time zero (t × 400 × 86400000 ms), so the threads
			// pass different dates at the same moment.
			final long start = t * 400L * 24 * 3600 * 1000;
			threads[t] = new Thread(() -> {
				SimpleDateFormat own = new SimpleDateFormat(DateFormats.TIME_FORMAT);
				for (int i = 0; i < 50000; i++) {
					Date date = new Date(start + i * 3600L * 1000);
					try {
						if (!own.format(date).equals(DateFormats.TIME_FORMATER.format(date))) {
							wrong.incrementAndGet();
						}
					} catch (RuntimeException e) {
						wrong.incrementAndGet();
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, wrong.get());
	}
}
