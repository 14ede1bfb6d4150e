package com.bellelor.boh.core.container;

import com.bellelor.boh.core.container.jmx.JmxAgent;

/**
 * <p>
 * IContainer接口.
 * </p>
 *
 */
public interface IContainer extends Runnable {
    /**
     * <p>
     * 容器初始化.
     * </p>
     * 
     */
    public void init();

    /**
     * <p>
     * 容器启动.
     * </p>
     * 
     */
    public void start();

    /**
     * <p>
     * 容器停止.
     * </p>
     * 
     */
    public void stop();

    /**
     * <p>
     * 容器注册.
     * </p>
     * 
     */
    public void register(JmxAgent jmxAgent);

    /**
     * <p>
     * 容器再启动（可能用于部分任务的启动或者是set非系统配置参数）.
     * </p>
     * 
     */
    public void reStart();
    
    /**
     * 获得容器名称
     * @return 容器名称
     */
    public String getName();
    
}
