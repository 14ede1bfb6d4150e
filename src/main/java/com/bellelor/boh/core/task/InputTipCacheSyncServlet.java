/*
 * Servlet that, on init, starts a timer running InputTipCacheSyncTask at once and then every
 * minute, and cancels that timer on destroy.
 */
package com.bellelor.boh.core.task;

import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 帮助信息缓存同步器启动Servlet
 * 
 *
 */
public class InputTipCacheSyncServlet extends HttpServlet
{
    private static final long serialVersionUID = 1966035185791777425L;
    private Timer timer;

    @Override
    public void init() throws ServletException
    {
        super.init();
        // A daemon timer thread does not keep the JVM alive on its own.
        timer = new Timer(true);
        this.getServletContext().log("自动同步帮助信息缓存定时器已启动");
        // Delay 0 and period 1000*60 = 60000 ms; schedule is fixed-delay, so a slow run pushes the
        // next one back.
        this.timer.schedule(new InputTipCacheSyncTask(this.getServletContext()), 0, 1000 * 60);
        this.getServletContext().log("已经添加任务调度表");
    }

    @Override
    public void destroy()
    {
        super.destroy();
        this.getServletContext().log("定时器销毁");
        timer.cancel();
        timer = null;
    }

}
