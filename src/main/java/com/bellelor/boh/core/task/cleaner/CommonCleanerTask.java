/*
 * TaskBase that runs a configured list of CleanerTaskBase steps in list order, passing them all
 * the same timestamp, and logs success or failure per step by its task name.
 */
package com.bellelor.boh.core.task.cleaner;

import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.task.CleanerTaskBase;
import com.bellelor.boh.core.task.TaskBase;
import com.bellelor.boh.core.util.LogService;

import java.util.Date;
import java.util.List;

/**
 * 通用数据清理任务。
 * 依次执行清理任务列表中的每个清理任务。
 *
 */
public class CommonCleanerTask extends TaskBase {

    /** 日志 */
    protected LogService logger = LogService.getLogger(this.getClass());

    /** 任务列表 */
    private List<CleanerTaskBase> cleanerTasks;

    /**
     * The param and loginUser arguments are not used; a null or empty list only logs that there is
     * nothing to clean.
     */
    @Override
    public void doUserDefineTask(String param, LoginUser loginUser) {
        //判断任务列表是否为空，或者为空列表
        if(cleanerTasks!= null && cleanerTasks.size() > 0){

            //初始化当前时间
            Date currentTime = new Date();
            //循环执行任务
            for(CleanerTaskBase task : cleanerTasks){
                // Null entries in the configured list are skipped rather than failing the whole
                // run.
                if(task == null){
                    continue;
                }
                // doClean catches exceptions from the step and returns false, so a failing step is
                // logged and the loop moves on to the next one; all steps compute their cutoffs
                // from the single currentTime taken before the loop.
                boolean result = task.doClean(currentTime);
                if(result){
                    logger.info("doUserDefineTask", String.format("%s 清理执行成功", task.getTaskName()), null);
                }else{
                    logger.error("doUserDefineTask", String.format("%s 清理执行失败", task.getTaskName()), task, null);
                }

            }

        }else{
            logger.info("doUserDefineTask", "清理列表为空，不需要清理", null);
        }
    }

    public List<CleanerTaskBase> getCleanerTasks() {
        return cleanerTasks;
    }

    public void setCleanerTasks(List<CleanerTaskBase> cleanerTasks) {
        this.cleanerTasks = cleanerTasks;
    }
}
