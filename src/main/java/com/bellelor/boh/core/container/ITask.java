package com.bellelor.boh.core.container;

/**
 * <p>
 * ITask接口
 * </p>
 *
 */
public interface ITask extends Runnable {

    /**
     * <p>
     * 任务初始化.
     * </p>
     * 
     * @return a boolean.
     */
    public boolean init();

    /**
     * <p>
     * 任务启动.
     * </p>
     * 
     * @return a boolean.
     */
    public boolean startTask();

    /**
     * <p>
     * 任务停止.
     * </p>
     * 
     * @return a boolean.
     */
    public boolean stopTask();

    /**
     * <p>
     * 任务再启动.
     * </p>
     * 
     * @return a boolean.
     */
    public boolean reStartTask();

    /**
     * <p>
     * 任务线程是否存活.
     * </p>
     * 
     * @return a boolean.
     */
    public boolean isAlive();
}
