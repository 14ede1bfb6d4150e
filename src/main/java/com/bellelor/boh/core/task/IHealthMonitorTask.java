package com.bellelor.boh.core.task;

import com.bellelor.boh.core.model.LoginUser;

/**
 * 健康监控任务接口
 */
public interface IHealthMonitorTask {

	/**
	 * 获取任务名称
	 */
	public String getTaskName();

	/**
	 * 获取任务用于的数据信息
	 */
	public String getParam();

	/**
	 * 执行健康监控任务
	 */
	public boolean doHealthMonitorTask(String param, LoginUser user);
}
