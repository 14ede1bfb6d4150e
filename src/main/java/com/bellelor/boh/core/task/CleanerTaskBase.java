/*
 * Base for data-cleaning steps: doClean calls the subclass's doUserDefineClean and turns any
 * thrown Exception into a logged failure with result false. The task name is plain state for
 * callers to label results.
 */
package com.bellelor.boh.core.task;

import com.bellelor.boh.core.util.LogService;

import java.util.Date;

/**
 * 清理任务基类
 *
 */
public abstract class CleanerTaskBase {

    /** 日志 */
    protected LogService logger = LogService.getLogger(this.getClass());

    /** 任务名称 */
    private String taskName;

    /**
     * 执行数据清理操作。
     * @param currentTime  当前时间
     * @return 清理是否成功
     */
    public boolean doClean(Date currentTime){
        boolean retValue = false;
        //执行用户自定义任务
        try{
            retValue = doUserDefineClean(currentTime);
        }catch (Exception e){
            // Because the exception is swallowed here, callers looping over many cleaners keep
            // going after one fails.
            logger.error("doClean", "用户自定义清理失败：" + e.getMessage(), e, currentTime);
        }

        return retValue;
    }

    /**
     * 用户自定义清理操作
     * @param currentTime  当前时间
     * @return 清理是否成功
     */
    protected abstract boolean doUserDefineClean(Date currentTime);

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
