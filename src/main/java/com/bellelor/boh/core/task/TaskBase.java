/*
 * Base for scheduled tasks holding two flags, done (default true) and wait-for-next (default
 * false), which this class only stores for callers.
 */
package com.bellelor.boh.core.task;

import com.bellelor.boh.core.model.LoginUser;

public abstract class TaskBase {

	
	/**
	 * 任务是否执行完毕，默认为true
	 */
	private boolean isTaskDone=true;
	
	public boolean isTaskDone() {
		return isTaskDone;
	}
	public void setTaskDone(boolean isTaskDone) {
		this.isTaskDone = isTaskDone;
	}
	
	/**
	 * 是否需要等待下一次执行
	 */
	private boolean needWait4Next=false;
	
	
	public boolean isNeedWait4Next() {
		return needWait4Next;
	}
	 
	public void setNeedWait4Next(boolean needWait4Next) {
		this.needWait4Next = needWait4Next;
	}
	/**
	 * Only forwards to the subclass hook; subclasses supply the work in doUserDefineTask.
	 */
	protected void doTask(String param,LoginUser loginUser){
		
		doUserDefineTask(param,loginUser);
	}
	
    public abstract void doUserDefineTask(String param,LoginUser loginUser);
	 
}
