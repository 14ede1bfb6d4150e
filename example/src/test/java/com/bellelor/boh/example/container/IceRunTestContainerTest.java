/*
 * Runs the cleaner task the way the command-line IceRunTest runner does, against the generic
 * configuration. The first test seeds an old and a new upload file, runs the cleaner, then checks
 * the files, the business and history tables, and the captured log. The second wraps the business
 * data source in proxies to catch statements still open when their connection closes. The third
 * starts the runner in its own JVM with closed standard input and checks that it exits with 0.
 * tearDown removes the files and the log appender and closes the shared context.
 */
package com.bellelor.boh.example.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellelor.boh.core.container.IceRunTest;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.task.cleaner.CommonCleanerTask;
import com.bellelor.boh.core.task.cleaner.DataCleanerTask;
import com.bellelor.boh.core.util.SystemParam;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** IceRunTest按类名运行CommonCleanerTask：文件清理、数据删除（@表）、数据转移到历史库 */
public class IceRunTestContainerTest {

	/**
	 * Folder scanned by the file cleaner in this configuration; the two files below are placed in
	 * it.
	 */
	private final File dir = new File("/home/BOH/YUM/BOH2G/TEMP/UPLOAD");
	private final File oldFile = new File(dir, "cleaner-old.txt");
	private final File newFile = new File(dir, "cleaner-new.txt");
	/**
	 * Collects the cleaner's log4j output so tests can search it for failure text.
	 */
	private final StringWriter log = new StringWriter();
	private final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);

	@After
	public void tearDown() throws Exception {
		// delete() just returns false for a file already gone, so this tearDown works after any of
		// the tests.
		oldFile.delete();
		newFile.delete();
		Logger.getLogger(CommonCleanerTask.class).removeAppender(appender);
		ContainerContexts.close();
	}

	/** IceRunTest.main加载配置之后调用doSchTask()的部分 */
	private void runAsIceRunTest() {
		// These static fields are what main would set from its arguments; an empty string is
		// passed as the task parameter.
		IceRunTest.className = CommonCleanerTask.class.getName();
		IceRunTest.paramValue = "";
		// Calling doSchTask directly runs the task once in this JVM without the runner's own
		// configuration loading.
		IceRunTest.doSchTask();
	}

	@Test
	public void commonCleanerCleansFilesAndTables() throws Exception {
		dir.mkdirs();
		Files.write(oldFile.toPath(), "old".getBytes());
		Files.write(newFile.toPath(), "new".getBytes());
		// Ten days in milliseconds: 10 × 24 × 3600 × 1000 = 864,000,000. The old file is backdated
		// by that much while the new one keeps its current time, and the cleaner deletes only the
		// former.
		assertTrue(oldFile.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));

		// The context has to be installed first, because the data source lookups and the parameter
		// refresh below go through it.
		new SpringConfigHelper().setApplicationContext(new FileSystemXmlApplicationContext(IceRunTest.GENERIC_CONFIGURER_CONTEXT));
		JdbcTemplate src = new JdbcTemplate(SpringConfigHelper.getBeanByName("dataSource", DataSource.class));
		JdbcTemplate his = new JdbcTemplate(SpringConfigHelper.getBeanByName("historyDataSource", DataSource.class));
		SystemParam.reFreshParam();
		Logger.getLogger(CommonCleanerTask.class).addAppender(appender);

		runAsIceRunTest();

		assertFalse(oldFile.exists());
		assertTrue(newFile.exists());
		// Only the newer rows remain in the business tables after the run.
		assertEquals(Arrays.asList("LOG_NEW_1"), src.queryForList("SELECT GUID FROM TASK_RUN_LOG ORDER BY GUID", String.class));
		assertEquals(Arrays.asList("SALE_NEW_1"), src.queryForList("SELECT GUID FROM SALES_RECORD ORDER BY GUID", String.class));
		// SALE_OLD_2已在历史库（主键重复23505）：仍从业务库删除
		assertEquals(Arrays.asList("SALE_OLD_1", "SALE_OLD_2"), his.queryForList("SELECT GUID FROM SALES_RECORD ORDER BY GUID", String.class));
		// The moved row keeps its amount. A delta of 0 demands exact equality.
		assertEquals(120.5d, his.queryForObject("SELECT AMOUNT FROM SALES_RECORD WHERE GUID = 'SALE_OLD_1'", Double.class), 0d);
		// The failure text must be absent after the first run, so the later check shows it comes
		// from the removed parameter.
		assertFalse(log.toString().contains("清理执行失败"));

		// 缺少参数：数据清理报告失败
		src.update("DELETE FROM SYS_PARAMETER WHERE PARAMETER_KEY = 'TABLE_NAMES_WITH_EXPIRE_DAYS'");
		SystemParam.reFreshParam();
		runAsIceRunTest();
		// Passing the log as the assertion message shows the whole captured output if the check
		// fails.
		assertTrue(log.toString(), log.toString().contains("数据清理 清理执行失败"));
	}

	/** 数据转移：业务库连接关闭时它的语句都已关闭 */
	@Test
	public void transferClosesEveryStatement() throws Exception {
		new SpringConfigHelper().setApplicationContext(new FileSystemXmlApplicationContext(IceRunTest.GENERIC_CONFIGURER_CONTEXT));
		SystemParam.reFreshParam();
		final DataSource ds = SpringConfigHelper.getBeanByName("dataSource", DataSource.class);
		final List<Statement> unclosed = new ArrayList<Statement>();
		// The data cleaner is taken as index 1 of the configured cleaner list, and the cast
		// depends on that order.
		DataCleanerTask data = (DataCleanerTask) SpringConfigHelper.getBeanByName("commonCleanerTask", CommonCleanerTask.class)
				.getCleanerTasks().get(1);
		// Only getConnection is intercepted and wrapped by tracked; every other DataSource method
		// goes straight to the real data source.
		data.setSrcDataSource((DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class },
				(p, m, a) -> m.getName().equals("getConnection") ? tracked(ds.getConnection(), unclosed) : m.invoke(ds, a)));

		runAsIceRunTest();

		assertEquals(Arrays.asList("SALE_NEW_1"), new JdbcTemplate(ds).queryForList("SELECT GUID FROM SALES_RECORD", String.class));
		// Zero means every statement made on every connection was closed before its connection.
		assertEquals(0, unclosed.size());
	}

	/** 记录连接建立的语句，连接关闭时把未关闭的语句放入unclosed */
	private Connection tracked(final Connection conn, final List<Statement> unclosed) {
		// Statements created through this one connection, checked when close is called.
		final List<Statement> made = new ArrayList<Statement>();
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
			// The check runs before the real close, since closing the connection could also close
			// its statements and hide one left open.
			if (m.getName().equals("close")) {
				for (Statement st : made) {
					if (!st.isClosed()) {
						unclosed.add(st);
					}
				}
			}
			try {
				Object r = m.invoke(conn, a);
				// Every call that returns a Statement, such as createStatement or
				// prepareStatement, is recorded.
				if (r instanceof Statement) {
					made.add((Statement) r);
				}
				return r;
			} catch (InvocationTargetException e) {
				// Rethrows the underlying cause so callers see the JDBC exception rather than the
				// reflection wrapper.
				throw e.getCause();
			}
		});
	}

	/** 作为计划任务运行时标准输入已结束：执行任务后退出，不空转 */
	@Test
	public void endsWhenStandardInputEnds() throws Exception {
		// Starts the runner in a new JVM with the same Java home and class path. The arguments are
		// the config, the task class and an empty parameter.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), IceRunTest.class.getName(), IceRunTest.GENERIC_CONFIGURER_CONTEXT,
				CommonCleanerTask.class.getName(), "");
		// Output goes to a file under target, so the child never blocks on a full pipe.
		Process p = pb.redirectErrorStream(true).redirectOutput(new File("target/icerun-test-eof.log")).start();
		// Closing the child's input stream is what ends its standard input.
		p.getOutputStream().close();
		try {
			// Waits at most 60 seconds; a runner still waiting on input would time out and fail
			// here.
			assertTrue("IceRunTest ends when its input ends", p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// Kills the child if it is still alive, so a failed wait leaves no process behind.
			p.destroyForcibly();
		}
	}
}
