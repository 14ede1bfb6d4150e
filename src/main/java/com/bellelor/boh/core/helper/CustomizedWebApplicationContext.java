/*
 * Extends the XML web application context. While the bean factory is being customised, it writes
 * the JVM input arguments and the launch command to the log between separator lines. It then tells
 * the factory not to cache bean metadata and not to load bean classes eagerly.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.util.LogService;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * CustomizedWebApplicationContext
 *
 * @title CustomizedWebApplicationContext
 */
public class CustomizedWebApplicationContext extends XmlWebApplicationContext {

    private LogService logger = LogService.getLogger(getClass());

    @Override
    protected void customizeBeanFactory(DefaultListableBeanFactory beanFactory) {
        super.customizeBeanFactory(beanFactory);

        RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
        List<String> arguments = runtimeMxBean.getInputArguments();
        logger.error("================================================");
        for (String argument:arguments) {
        	logger.error(argument);
        }
        logger.error(System.getProperty("sun.java.command"));
        logger.error("================================================");
        beanFactory.setCacheBeanMetadata(false);
        beanFactory.setAllowEagerClassLoading(false);

    }
}
