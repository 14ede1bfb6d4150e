/*
 * Spring AOP before-advice that logs the target class and method name ahead of each advised web
 * service call, then logs every argument in order, with a placeholder for null arguments.
 */
package com.bellelor.boh.core.filter;

import com.bellelor.boh.core.util.LogService;

import java.lang.reflect.Method;

import org.springframework.aop.MethodBeforeAdvice;

public class WebServiceSecurityBeforeAdvice implements MethodBeforeAdvice {

	private static LogService logger = LogService.getLogger(WebServiceSecurityBeforeAdvice.class);

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		logger.info("WS方法被调用,类名:[" + target.getClass() + "],方法名:[" + method.getName() + "]");
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i] != null) {
					// Argument positions are logged starting from one, so args[0] appears as
					// parameter 1.
					logger.info("第" + (i + 1) + "参数:" + args[i].toString());
				} else {
					logger.info("第" + (i + 1) + "参数:空");
				}
			}
		}
	}

}
