/*
 * Test helper that tears down the context the container code left in the static Spring helper.
 * Timers are cancelled first, then each data source is shut down, then the context is closed.
 * Finally the helper's reference and the static parameter cache are cleared, so the next test
 * loads everything afresh.
 */
package com.bellelor.boh.example.container;

import com.bellelor.boh.core.container.AbstractTaskWithTimer;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.util.SystemParam;

import java.lang.reflect.Field;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** 关闭容器程序加载的上下文：停定时器、关闭H2内存库，清空JVM全局的SystemParam缓存，不影响后续测试 */
final class ContainerContexts {

	private ContainerContexts() {
	}

	static void close() throws Exception {
		ConfigurableApplicationContext ctx = (ConfigurableApplicationContext) SpringConfigHelper.getApplicationContext();
		// With no context set, for example when a test failed before loading one, there is nothing
		// to close.
		if (ctx == null) {
			return;
		}
		for (AbstractTaskWithTimer task : ctx.getBeansOfType(AbstractTaskWithTimer.class).values()) {
			// Cancelling each task's timer first keeps no task running on its timer thread after
			// the context is gone.
			task.getTimer().cancel();
		}
		for (DataSource ds : ctx.getBeansOfType(DataSource.class).values()) {
			// For an H2 database the SHUTDOWN command closes it, so the next context opens a fresh
			// database.
			new JdbcTemplate(ds).execute("SHUTDOWN");
		}
		ctx.close();
		// Clearing the static reference makes a second close() call return early at the null
		// check.
		new SpringConfigHelper().setApplicationContext(null);
		// The parameter cache is a private static map, so it is reached by reflection and emptied.
		Field cache = SystemParam.class.getDeclaredField("systemParam");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}
}
