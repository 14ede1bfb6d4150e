/*
 * Launches an external command through Runtime.exec, optionally in a given working directory and
 * optionally waiting for it to finish. The returned flag reports only whether the command was
 * started and waited on without an exception, not the command's exit status.
 */
package com.bellelor.boh.core.util;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CmdUtil
{
	private static final Logger	log	= LoggerFactory.getLogger(FileUtil.class);

	/**
	 * 执行cmd命令
	 * 
	 * @param cmdStr
	 * @return true 表示执行成功，反之表示执行失败。
	 */
	public static boolean runCmd(String cmdStr, String[] cmdParams, String excuteType, boolean isWaitFor,
	                             String filePath){

		boolean flag = true;
		StringBuffer sb = new StringBuffer();
		try{
			if(StringUtil.isNotEmpty(cmdStr)){
				Process ps = null;
				sb.append(excuteType);

				if(StringUtil.isNotEmpty(filePath)){

					File file = new File(filePath);
					// When a directory is given, the command line becomes excuteType + directory +
					// separator + cmdStr, and the process runs with that directory as its working
					// directory.
					sb.append(filePath + File.separator + cmdStr);
					if(file.exists()){
						// cmdParams is passed as the environment; null inherits this process's
						// environment.
						ps = Runtime.getRuntime().exec(sb.toString(), cmdParams, file);
						// 此处等待cmd执行结束一起开始后续操作；
						if(isWaitFor){
							ps.waitFor();
						}
					}else{
						log.error("runCmd执行的文件【" + cmdStr + "】不存在");
						flag = false;
					}
				}else{
					sb.append(cmdStr);
					ps = Runtime.getRuntime().exec(sb.toString(), cmdParams);
				}
				if(isWaitFor && null != ps){
					ps.waitFor();
				}
			}else{
				log.error("runCmd参数为空");
				flag = false;
			}
		}catch(Exception e){
			log.error("执行Cmd失败：{}", cmdStr, e);

			flag = false;
		}
		return flag;
	}

	public static boolean runCmd(String cmdStr, String filePath){
		// Uses no environment override and no prefix, and always waits for the command to finish.
		return runCmd(cmdStr, null, "", true, filePath);
	}

}
