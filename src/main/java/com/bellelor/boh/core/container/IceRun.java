/*
 * Command-line entry point that configures log4j from the classpath log4j.properties and loads a
 * Spring XML context from the first argument or a default path. Each IContainer bean is then
 * registered with the first JmxAgent found, initialised, and run on its own thread named after the
 * container. Any exception is caught and logged, skipping the remaining steps.
 */
package com.bellelor.boh.core.container;

import com.bellelor.boh.core.container.jmx.JmxAgent;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.StringUtil;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * <p>
 * IceRun.
 * </p>
 * <p>
 * ICE容器的启动主类
 * </p>
 * 
 */
public class IceRun {

	public static final String GENERIC_CONFIGURER_CONTEXT = "config/boh2gContainerConfig.xml";

	/**
	 * <p>
	 * Constructor for IceRun.
	 * </p>
	 */
	public IceRun() {
	}

	/**
	 * <p>
	 * main.
	 * </p>
	 * <p>
	 * 根据参数加载Spring容器，创建各容器，启动各container对象里的任务
	 * </p>
	 * @param args
	 *            启动参数，第一个为Spring配置文件路径
	 */
	public static void main(String[] args) {
		String containerFileName = "";
		if (args.length > 0) {
			containerFileName = args[0];
		} else {
			containerFileName = GENERIC_CONFIGURER_CONTEXT;
		}

		try {
			if (StringUtil.isNotEmpty(containerFileName)) {
				// If log4j.properties is absent, the null URL fails on the next line and the outer
				// catch logs it.
				URL log4jURL = ClassLoader.getSystemResource("log4j.properties");
				// Decoding turns percent-encoded characters such as spaces back into a usable file
				// path.
				String logPath = URLDecoder.decode(log4jURL.getFile(), "UTF-8");
				PropertyConfigurator.configure(logPath);

				ApplicationContext aContext = new FileSystemXmlApplicationContext(containerFileName);

				new SpringConfigHelper().setApplicationContext(aContext);

				Map<String, IContainer> containers = null;

				JmxAgent jmxAgent = getJmxAgent(aContext);

				containers = SpringConfigHelper.getBeansByType(IContainer.class);

				if (containers != null) {
					Iterator<String> it = containers.keySet().iterator();

					while (it.hasNext()) {
						IContainer container = containers.get(it.next());
						// Registration and init happen before the thread starts; for
						// AbstractContainer, run() calls start(), which launches each task.
						container.register(jmxAgent);
						container.init();
						Thread t = new Thread(container);
						t.setName(container.getName());
						t.start();
					}

				} else {
					LogService logger = LogService.getLogger(IceRun.class);
					logger.error("", "没有可以启动的容器对象！", null, null);
				}

			} else {
				LogService logger = LogService.getLogger(IceRun.class);
				logger.error("", "没有配置Spring容器！", null, null);
			}

		} catch (Exception e) {
			LogService loggerLogService = LogService.getLogger(IceRun.class);
			loggerLogService.error("", e.getMessage(), e, null);
		}

	}

	private static JmxAgent getJmxAgent(ApplicationContext context) {
		JmxAgent agent = null;
		Map<String, JmxAgent> agentMap = context.getBeansOfType(JmxAgent.class);
		// Takes the first agent the iterator yields; with none, null is passed to every
		// container's register.
		if (agentMap.size() > 0) {
			Iterator<String> it = agentMap.keySet().iterator();
			agent = agentMap.get(it.next());
		}
		return agent;
	}
}
