package com.bellelor.boh.core.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Collections;

import org.junit.Test;

public class ConfigurationFactoryTest {

	@Test
	public void readsAuditConfigFromClassPath() throws Exception {
		Configuration cfg = ConfigurationFactory.getConfiguration(new InputStreamReader(
				new ClassPathResourceLoader().loadResource("/unit-audit-config.xml"), "UTF-8"));

		assertEquals("batch", cfg.getDefaultOperator());
		assertTrue(cfg.isAutoCreate());
		assertEquals("CREATE TABLE @table (GUID VARCHAR(50))", cfg.getCreateDdl());
		assertEquals("SELECT COUNT(1) FROM @table", cfg.getActiveTest());
		assertEquals(Collections.singleton("demo_item"), cfg.getSwitches());
	}

	@Test
	public void emptyConfigSwitchesNothingOn() throws Exception {
		Configuration cfg = ConfigurationFactory.getConfiguration(new StringReader("<AuditConfig/>"));
		assertNull(cfg.getDefaultOperator());
		assertFalse(cfg.isAutoCreate());
		assertTrue(cfg.getSwitches().isEmpty());
	}
}
