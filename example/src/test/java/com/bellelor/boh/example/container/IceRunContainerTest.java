/*
 * Boots the whole container through IceRun's main method and drives it from outside. One test
 * checks the container's JMX registration and that the heartbeat task grows its file. It then
 * starts, stops and restarts the task by id through an MBean proxy, and has the virtual printer
 * drop an instruction file. The other test stops the whole container and starts all tasks again.
 * tearDown unregisters the MBean and closes the shared context, so each main call can register
 * anew.
 */
package com.bellelor.boh.example.container;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellelor.boh.core.container.IceContainer;
import com.bellelor.boh.core.container.IceContainerMBean;
import com.bellelor.boh.core.container.IceRun;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.print.VirtualTicketPrinter;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

/** IceRun加载config/boh2gContainerConfig.xml：容器注册为MBean，启动的心跳任务写文件，按任务ID启停；虚拟打印机写指令文件 */
public class IceRunContainerTest {

	/**
	 * Bean id of the heartbeat task, used by the container's start, stop, restart and status
	 * calls.
	 */
	private static final String TASK_ID = "heartbeatTask";

	private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

	private ObjectName name;

	@After
	public void tearDown() throws Exception {
		// The platform MBean server lives for the whole JVM, so a name left registered would still
		// be there for the next test.
		if (name != null && server.isRegistered(name)) {
			server.unregisterMBean(name);
		}
		ContainerContexts.close();
	}

	@Test
	public void containerStartsTaskAndControlsItThroughMBean() throws Exception {
		new File("/home/BOH/YUM/BOH2G/TEMP").mkdirs();
		File heartbeat = new File("/home/BOH/YUM/BOH2G/TEMP/heartbeat.log");
		// The file may already hold lines from earlier runs, so the test compares against its
		// starting length rather than zero.
		long before = heartbeat.length();

		IceRun.main(new String[0]);

		name = new ObjectName("com.bellelor.boh:type=com.bellelor.boh.core.container.IceContainer");
		assertTrue(server.isRegistered(name));
		// Polls at most 50 times, 100 ms apart, giving the task about five seconds to write its
		// first line.
		for (int i = 0; i < 50 && heartbeat.length() <= before; i++) {
			Thread.sleep(100);
		}
		assertTrue("heartbeat task wrote a line", heartbeat.length() > before);

		IceContainerMBean mbean = JMX.newMBeanProxy(server, name, IceContainerMBean.class);
		assertTrue(mbean.getStatus(TASK_ID));
		// stop and start answer true on success, and getStatus answers true while the task runs.
		assertTrue(mbean.stop(TASK_ID));
		assertFalse(mbean.getStatus(TASK_ID));
		assertTrue(mbean.start(TASK_ID));
		assertTrue(mbean.getStatus(TASK_ID));
		assertTrue(mbean.stop(TASK_ID));
		assertTrue(mbean.restart(TASK_ID));
		assertTrue(mbean.getStatus(TASK_ID));

		// For an unknown id every control call answers false rather than throwing.
		assertFalse(mbean.stop("noSuchTask"));
		assertFalse(mbean.start("noSuchTask"));
		assertFalse(mbean.restart("noSuchTask"));
		assertFalse(mbean.getStatus("noSuchTask"));

		// VirtualTicketPrinter reads its folder from the seed (COMMON.VIRTUAL_PRINTER_DEST)
		File printDir = new File("/home/BOH/YUM/BOH2G/TEMP/PRINT");
		// The folder must already exist here, since list() gives null for a missing folder.
		// Counting before submitting lets any new file show as growth.
		int tickets = printDir.list().length;
		SpringConfigHelper.getApplicationContext().getBean(VirtualTicketPrinter.class)
				.submit("<ticket><p>BOH</p></ticket>".getBytes("UTF-8"));
		// The file may appear after submit returns, so the test polls again, for up to about five
		// seconds.
		for (int i = 0; i < 50 && printDir.list().length == tickets; i++) {
			Thread.sleep(100);
		}
		assertTrue("the ticket landed as an instruction file", printDir.list().length > tickets);
	}

	@Test
	public void stoppedContainerStartsItsTasksAgain() throws Exception {
		IceRun.main(new String[0]);
		name = new ObjectName("com.bellelor.boh:type=com.bellelor.boh.core.container.IceContainer");
		// Here the container bean comes straight from the context rather than through JMX. name is
		// still set so tearDown unregisters the MBean.
		IceContainer container = SpringConfigHelper.getApplicationContext().getBean(IceContainer.class);
		assertTrue(container.getStatus(TASK_ID));
		// stop() with no id halts every task, and startAll() answers true once they run again.
		container.stop();
		assertFalse(container.getStatus(TASK_ID));
		assertTrue(container.startAll());
		assertTrue(container.getStatus(TASK_ID));
	}
}
