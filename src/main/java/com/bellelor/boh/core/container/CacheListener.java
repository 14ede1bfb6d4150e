/*
 * Starts a daemon timer that runs CacheRefreshTask at once and then every interval milliseconds
 * when the web context starts. The interval comes from the cacheRefreshInterval init parameter or
 * defaults to one day, and the timer is cancelled when the context is destroyed.
 */
package com.bellelor.boh.core.container;

import com.bellelor.boh.core.task.CacheRefreshTask;

import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

@WebListener
public class CacheListener implements ServletContextListener {
	
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in the int product before
	 * widening.
	 */
	private static final long DEFAULT_REFRESH_INTERVAL = 24 * 60 * 60 * 1000;
	private static final String FRESH_INTERVAL_KEY = "cacheRefreshInterval";

	private Timer timer;
	
	public void contextInitialized(ServletContextEvent event) {
		ServletContext application = event.getServletContext();
		// Passing true makes the timer thread a daemon, so it does not keep the JVM alive.
		timer = new Timer("AutoComplateCache", true);
		
		application.log("AutoComplate cache start.");

		String intervalStr = application.getInitParameter(FRESH_INTERVAL_KEY);
		long interval = DEFAULT_REFRESH_INTERVAL;
		
		// A missing or non-numeric value leaves interval at the default; a parse failure is only
		// logged.
		if(intervalStr == null) {
			application.log("init parameter [" + FRESH_INTERVAL_KEY +"] not found, use default value:[" + DEFAULT_REFRESH_INTERVAL+"]");
		}else {
			try {
				interval = Long.parseLong(intervalStr);
				application.log("find init parameter [" + FRESH_INTERVAL_KEY +"], value is [" + intervalStr + "]");
			} catch (NumberFormatException e) {
				application.log("find init parameter [" + FRESH_INTERVAL_KEY +"], but value is not a number. value=[" + intervalStr + "]");
			}
		}
		
		// A period of zero or less makes Timer.schedule throw IllegalArgumentException.
		timer.schedule(new CacheRefreshTask(application), 0, interval);
		application.log("cache refresh task added!");
	}

	public void contextDestroyed(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		timer.cancel();
		context.log("AutoComplate cache destoryed, any task will no longer be started.");
	}

}
