package com.bellelor.boh.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

public class DataProviderManagerTest {

	@Component("stores")
	static class StoreProvider extends DataProvider {
		@Override
		protected List<?> load() {
			return Arrays.asList("SH01", "BJ01", "SH02");
		}
	}

	@Component("city")
	static class CityFilter extends DataFilter {
		@Override
		public boolean accept(Object data, Map<String, String> params) {
			return data.toString().startsWith(params.get("code"));
		}
	}

	@Component("ticks")
	static class TickProvider extends DataProvider implements Flushable {
		private final AtomicInteger loads = new AtomicInteger();

		@Override
		protected List<?> load() {
			return Collections.singletonList(loads.incrementAndGet());
		}

		public long delay() {
			return 1;
		}

		public long interval() {
			return 20;
		}

		public TimeUnit timeUnit() {
			return TimeUnit.MILLISECONDS;
		}
	}

	private static DataProviderManager start(Class<?>... beans) {
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		ctx.register(DataProviderManager.class);
		ctx.register(beans);
		ctx.refresh();
		return ctx.getBean(DataProviderManager.class);
	}

	@Test
	public void providerDataPassesThroughFilterWithPathParameters() {
		DataProviderManager manager = start(StoreProvider.class, CityFilter.class);
		assertEquals(Arrays.asList("SH01", "SH02"), manager.getData("/stores/city?code=SH"));
		assertEquals(3, manager.getData("/stores").size());
	}

	@Test
	public void flushableProviderIsReloaded() throws InterruptedException {
		DataProviderManager manager = start(TickProvider.class);
		long end = System.currentTimeMillis() + 5000;
		while ((Integer) manager.getData("/ticks").get(0) < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue((Integer) manager.getData("/ticks").get(0) >= 3);
	}

	@Test
	public void closingTheContextStopsTheReloads() throws InterruptedException {
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(DataProviderManager.class, TickProvider.class);
		DataProviderManager manager = ctx.getBean(DataProviderManager.class);
		ctx.close();
		Thread.sleep(50);
		Object loaded = manager.getData("/ticks").get(0);
		Thread.sleep(200);
		assertEquals(loaded, manager.getData("/ticks").get(0));
	}

	@Test
	public void unknownProviderGivesNoData() {
		assertTrue(start(StoreProvider.class).getData("/nosuch/city?code=SH").isEmpty());
	}
}
