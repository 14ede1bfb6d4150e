package com.bellelor.boh.core.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志服务<br>
 * 对slf4j的简单包装，支持记录方法名和相关的数据对象
 * 
 * <pre>
 * LogService logger = LogService.getLogger(XXX.class);
 * logger.error("save", "插入重复的对象！", null, obj);
 * </pre>
 */
public final class LogService {

	private final Logger logger;

	private LogService(Class<?> clazz) {
		this.logger = LoggerFactory.getLogger(clazz);
	}

	/**
	 * 获取日志服务
	 * 
	 * @param clazz
	 *            输出日志的类
	 * @return LogService
	 */
	public static LogService getLogger(Class<?> clazz) {
		// A new instance is created on each call. Callers keep one per class in a static field.
		return new LogService(clazz);
	}

	/**
	 * 输出错误日志
	 * 
	 * @param method
	 *            方法名，可为空
	 * @param message
	 *            日志信息
	 * @param e
	 *            异常，可为null
	 * @param data
	 *            相关的数据对象，可为null
	 */
	public void error(String method, String message, Throwable e, Object data) {
		// The level is checked first, so the message is not built when errors are disabled.
		if (logger.isErrorEnabled()) {
			String msg = buildMessage(method, message, null, data);
			if (e == null) {
				logger.error(msg);
			} else {
				logger.error(msg, e);
			}
		}
	}

	/**
	 * 输出错误日志（出错的对象不是异常时使用，例如执行失败的任务）
	 * 
	 * @param method
	 *            方法名，可为空
	 * @param message
	 *            日志信息
	 * @param source
	 *            出错的对象，是异常时输出其堆栈
	 * @param data
	 *            相关的数据对象，可为null
	 */
	public void error(String method, String message, Object source, Object data) {
		// A Throwable passed as an Object is routed to the Throwable overload so its stack trace
		// is logged. A literal null as the third argument already selects that overload, the more
		// specific type.
		if (source instanceof Throwable) {
			error(method, message, (Throwable) source, data);
		} else if (logger.isErrorEnabled()) {
			logger.error(buildMessage(method, message, source, data));
		}
	}

	/**
	 * 输出错误日志
	 * 
	 * @param message
	 *            日志信息
	 */
	public void error(String message) {
		logger.error(message);
	}

	/**
	 * 输出错误日志
	 * 
	 * @param message
	 *            日志信息
	 * @param e
	 *            异常
	 */
	public void error(String message, Throwable e) {
		logger.error(message, e);
	}

	/**
	 * 输出信息日志
	 * 
	 * @param message
	 *            日志信息
	 */
	public void info(String message) {
		logger.info(message);
	}

	/**
	 * 输出信息日志
	 * 
	 * @param method
	 *            方法名，可为空
	 * @param message
	 *            日志信息
	 * @param data
	 *            相关的数据对象，可为null
	 */
	public void info(String method, String message, Object data) {
		if (logger.isInfoEnabled()) {
			logger.info(buildMessage(method, message, null, data));
		}
	}

	/**
	 * 输出调试日志
	 * 
	 * @param message
	 *            日志信息
	 */
	public void debug(String message) {
		logger.debug(message);
	}

	/**
	 * 拼接日志信息：[方法名] 信息 source: 对象 data: 数据
	 */
	private static String buildMessage(String method, String message, Object source, Object data) {
		// The output looks like "[save] msg source: x data: y". An empty method drops the
		// brackets, and null source or data drops its part.
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isNotEmpty(method)) {
			sb.append('[').append(method).append("] ");
		}
		sb.append(StringUtil.safeToString(message));
		if (source != null) {
			sb.append(" source: ").append(source);
		}
		if (data != null) {
			sb.append(" data: ").append(data);
		}
		return sb.toString();
	}
}
