package com.bellelor.boh.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bellelor.boh.core.action.CodeMapAction;
import com.bellelor.boh.core.audit.AuditLogService;
import com.bellelor.boh.core.dao.AuditDemoMapper;
import com.bellelor.boh.core.dao.InputTipMapper;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.task.InputTipCacheSyncTask;
import com.bellelor.boh.core.util.SystemParam;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

/** The core's Spring XML on H2 (SQL Server mode): mappers, plugins, system parameters, logs, caches. */
public class DatabaseLayerTest {

	private static ClassPathXmlApplicationContext ctx;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void start() {
		ctx = new ClassPathXmlApplicationContext("test-context.xml");
		jdbc = new JdbcTemplate(ctx.getBean("dataSource", DataSource.class));
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	private int count(String sql) {
		return jdbc.queryForObject(sql, Integer.class);
	}

	@Test
	public void systemParametersArePlainDecryptedOrMissing() {
		assertEquals("5000", SystemParam.getParam("COMMON", "EXCEL_MAX_ROW"));
		assertEquals("s3cret-value", SystemParam.getParam("DB_SECRET"));
		assertNull(SystemParam.getParam("NO_SUCH_KEY"));
	}

	@Test
	public void codeMapActionAnswersKnownKeyAndFailsUnknown() {
		CodeMapAction action = new CodeMapAction();
		action.setCodeKey("STATUS");
		assertEquals("success", action.execute());
		List<?> rows = action.getResult().getData(List.class);
		assertEquals(2, rows.size());
		assertEquals("Open", ((Code) rows.get(0)).getCodeName());

		action.setCodeKey("NO_SUCH_CODE");
		action.execute();
		assertFalse(action.getResult().isSuccess());
	}

	@Test
	public void saveOperationWritesOneLogRow() {
		Context context = Context.currentContext();
		context.build(new MockHttpServletRequest("POST", "/boh/demo/DemoAction_Query.action"));
		context.saveVisitTime();
		ctx.getBean(AuditLogService.class).saveOperation(context);
		assertEquals(1, count("SELECT COUNT(1) FROM SYS_OPERATION_LOG WHERE ELEMENT_CODE = 'DemoAction_Query'"));
	}

	@Test
	public void pushedContextReadsTheRequestAndPopsBackToItsParent() {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/boh/demo/DemoAction_Query.action");
		request.addParameter("code", " A1 ");
		Context parent = Context.currentContext();
		parent.build(request);
		assertEquals("A1", parent.getParameter("code"));
		Context child = parent.push();
		assertSame(child, Context.currentContext());
		assertEquals("A1", child.getParameter("code"));
		assertSame(parent, child.pop());
		assertSame(parent, Context.currentContext(false));
	}

	@Test
	public void auditedTableGetsAuditRowsAndEscapedStrings() {
		AuditDemoMapper mapper = ctx.getBean(AuditDemoMapper.class);
		mapper.insertItem("A1", "<b>bold</b>");
		mapper.updateItem("A1", "plain");
		assertEquals(2, count("SELECT COUNT(1) FROM demo_item_audit_log WHERE CLASS_NAME LIKE '%AuditDemoMapper'"));
		assertEquals(1, count("SELECT COUNT(1) FROM demo_item_audit_log WHERE METHOD_NAME = 'insertItem'"));

		mapper.insertItem("A2", "<b>bold</b>");
		assertEquals("&lt;b&gt;bold&lt;/b&gt;", jdbc.queryForObject("SELECT NAME FROM DEMO_ITEM WHERE GUID = 'A2'", String.class));

		// a table switched off in AuditConfig.xml gets no audit table
		ctx.getBean(InputTipMapper.class).updateSyncTipFlag(new Date(0));
		assertEquals(0, count("SELECT COUNT(1) FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = 'SYS_INPUT_TIP_AUDIT_LOG'"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void inputTipCacheIsFilledThenSynced() {
		MockServletContext servletContext = new MockServletContext();
		new InputTipCacheSyncTask(servletContext).run();
		Map<String, String> cache = (Map<String, String>) servletContext.getAttribute("inputTipCache");
		assertEquals(2, cache.size());
		assertEquals("Name of the item", cache.get("item.name"));
		assertEquals(0, count("SELECT COUNT(1) FROM SYS_INPUT_TIP WHERE SYNC_FLAG = 'N'"));
		assertTrue(ctx.getBean(InputTipMapper.class).getTips(false).isEmpty());
	}

	/** a failed sync is caught in run, so the timer that runs it keeps syncing */
	@Test
	public void inputTipSyncOutlivesADatabaseFailure() {
		MockServletContext servletContext = new MockServletContext();
		jdbc.execute("ALTER TABLE SYS_INPUT_TIP RENAME TO SYS_INPUT_TIP_OFF");
		try {
			new InputTipCacheSyncTask(servletContext).run();
		} finally {
			jdbc.execute("ALTER TABLE SYS_INPUT_TIP_OFF RENAME TO SYS_INPUT_TIP");
		}
		assertNull(servletContext.getAttribute("inputTipCache"));
	}
}
