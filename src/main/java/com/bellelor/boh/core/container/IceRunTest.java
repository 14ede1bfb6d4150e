/*
 * Starts a standalone scheduled run. It loads a Spring XML context into SpringConfigHelper, starts
 * each IContainer bean found there on its own named thread, pauses five seconds, then reflectively
 * calls doUserDefineTask on the class named on the command line. The static className and
 * paramValue fields carry the command-line values from main into doSchTask. Afterwards the process
 * waits on the console and exits on a leading '@' or at end of input.
 */
package com.bellelor.boh.core.container;

import com.bellelor.boh.core.container.jmx.JmxAgent;
import com.bellelor.boh.core.enums.FinalDefine;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Container模块启动类
 */
public class IceRunTest {
	public final static String GENERIC_CONFIGURER_CONTEXT = "config/boh2gContainerConfig.xml";
	public static String className;
	public static String paramValue = "";
	static LoginUser loginUser;

	// 定时调用时使用，其他地方不使用
	public static void main(String[] args) {
		String containerFileName = "";
		// Any argument at all means three positional values: the Spring config path, the fully
		// qualified task class name and the string passed to the task. With no arguments the
		// default config is used and className stays null.
		if (args.length > 0){//启动则加载Spring配置
			containerFileName = args[0];
			className = args[1];
			paramValue = args[2];
		} else {
			containerFileName = GENERIC_CONFIGURER_CONTEXT;
		}


		try {
			if (StringUtil.isNotEmpty(containerFileName)) {
				ApplicationContext aContext = new FileSystemXmlApplicationContext(containerFileName);
				SpringConfigHelper helper = new SpringConfigHelper();
				helper.setApplicationContext(aContext);

				PropertyConfigurator.configure("config/log4j.properties");

                Map<String, IContainer> containers = null;
				JmxAgent jmxAgent = getJmxAgent(aContext);

				//根据类型获取所有的实现类
				containers = SpringConfigHelper.getBeansByType(IContainer.class);

				if (containers != null) {
                    Iterator<String> it = containers.keySet().iterator();
					while (it.hasNext()) {
						IContainer container = containers.get(it.next());
						// Each container is registered with the agent, which is null when no
						// JmxAgent bean exists. It is then initialised, and only after that
						// started on a thread named after it.
						container.register(jmxAgent);
						container.init();
						Thread t = new Thread(container);
						//启动的线程名称
						t.setName(container.getName());
						t.start();
					}
				} else {
					LogService logger = LogService.getLogger(IceRunTest.class);
					logger.error("", "没有可以启动的容器对象！", null, null);
				}

			} else {
				LogService logger = LogService.getLogger(IceRunTest.class);
				logger.error("", "没有配置Spring容器！", null, null);
			}
			//延迟5秒

            System.out.println(new Date() +", 休眠5s开始");
			// Containers start asynchronously, and this pause comes before the one-off task runs.
			Thread.sleep(5000);
            System.out.println(new Date() + ", 休眠5s结束");
			//Do First, 开始执行任务
			doSchTask();
			//每次从控制台最多读取20个字节
			byte[] buffer = new byte[20];
			byte firstByte;
			int n = 0;
			//输入以@开头或输入结束时退出循环
			do{
				try {
					// A read returns at most 20 bytes and only the first byte is checked, so '@'
					// ends the loop only at the start of a chunk. A return of -1 at end of input
					// also ends it.
					n = System.in.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
				firstByte = buffer[0];
			}
			while (firstByte != 0x40 && n != -1);
			System.exit(0);

		}catch (Exception e) {
			LogService loggerLogService = LogService.getLogger(IceRunTest.class);
			loggerLogService.error("", e.getMessage(), e, null);
		}
	}

	/**
	 * Takes the first JmxAgent bean in the map's iteration order, or null when the context defines
	 * none.
	 */
	private static JmxAgent getJmxAgent(ApplicationContext context) {
		JmxAgent agent = null;
		Map<String, JmxAgent> agentMap = context.getBeansOfType(JmxAgent.class);
		if (agentMap.size() > 0) {
			Iterator<String> it = agentMap.keySet().iterator();
			agent = agentMap.get(it.next());
		}
		return agent;
	}
	/**
	 * 线程第一次直接处理的类
	 */
	public static void doSchTask() {
		LogService loggerLogService = LogService.getLogger(IceRunTest.class);
		//定时任务使用的用户
		loginUser = SpringConfigHelper.getNewLoginUser("计划任务", "1234");
		FinalDefine.TL.set(loginUser.getLoginUserId());

		try {
			loggerLogService.info("调度的类名：" + className + "，参数：" + paramValue);
			String methodName = "doUserDefineTask";

			Class<?> tClass = Class.forName(className);
			Map<String, ?> beans = SpringConfigHelper.getBeansByType(tClass);
			// An existing Spring bean of the task class is preferred, the first one if there are
			// several. Otherwise a new instance is made with the no-argument constructor.
			Object obj = beans != null && !beans.isEmpty() ? beans.values().iterator().next() : tClass.newInstance();

			// Parameter types come from the runtime classes of these values: String and the login
			// user's own class. getMethod therefore matches only a public doUserDefineTask with
			// exactly those types.
			Object[] args = new Object[]{"java.lang.String", loginUser};// 用于确定方法参数类型
			Class<?>[] argclass = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				argclass[i] = args[i].getClass();
			}

			Method m = tClass.getMethod(methodName, argclass);
			System.out.println("===开始调度====");
			m.invoke(obj, paramValue, loginUser);
			System.out.println("===结束调度====");

		} catch (Exception e) {
			System.out.println("===调度异常====");
			loggerLogService.error("", e.getMessage(), e, null);
			e.printStackTrace();
		}
	}
}
