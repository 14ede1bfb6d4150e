/*
 * Deletes files older than a per-path age limit, with the paths and limits read from one system
 * parameter. doUserDefineClean first parses the whole parameter into an ordered map from path to
 * days. It then handles each entry: a plain file goes to deleteFile, and a directory goes to
 * cleanFloder, which recurses into subdirectories and passes every file to deleteFile. A file's
 * age is measured from its last-modified time to the clock reading taken when that file is
 * checked.
 */
package com.bellelor.boh.core.task.cleaner;

import com.bellelor.boh.core.DateFormats;
import com.bellelor.boh.core.task.CleanerTaskBase;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.SystemParam;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 文件清理任务
 * 
 */
public class FileCleanerTask extends CleanerTaskBase
{
	private LogService				logger									= LogService.getLogger(FileCleanerTask.class);

	// 文件保留天数
	private static final int		FILE_EXPIRE_DAYS						= 30;
	// 配置参数键值
	private final static String		FILE_PATH_WITH_EXPIRE_DAYS				= "FILE_PATH_WITH_EXPIRE_DAYS";

	@Override
	protected boolean doUserDefineClean(Date currentTime){

		// 获取清理文件目录及文件过期天数配置参数,格式如：目录:天数|目录:天数
		String cleanParamStr = SystemParam.getParam("COMMON", FILE_PATH_WITH_EXPIRE_DAYS);
		if(cleanParamStr == null || cleanParamStr.length() <= 0){
			logger.error(String.format("文件清理任务没有查询到相关配置参数[%s]", FILE_PATH_WITH_EXPIRE_DAYS));
			return false;
		}
		// 解析文件清理配置参数
		String[] cleanParamUnitStrArr = cleanParamStr.split("\\|");
		// All parsing finishes before any deletion, so one entry with an empty path aborts the run
		// with nothing deleted. The LinkedHashMap keeps the configured order; a repeated path
		// keeps its first position but takes the later day count.
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for(String cleanParamUnitStr : cleanParamUnitStrArr){
			String[] cleanParamUnitArr = cleanParamUnitStr.split(":");
			if(cleanParamUnitArr[0].trim().length() <= 0){
				logger.error("文件清理任务参数配置错误，请检查。");
				return false;
			}
			// 配置的目录以固定根目录为前缀
			String cleanPath = "/home/BOH/YUM/BOH2G" + cleanParamUnitArr[0];
			int fileExpireDays = FILE_EXPIRE_DAYS;
			if(cleanParamUnitArr.length > 1){
				// Example: "/log:7|/tmp" gives the log directory 7 days and the tmp directory the
				// default of 30; a day count that is not a number also falls back to 30.
				fileExpireDays = NumberUtils.toInt(cleanParamUnitArr[1], FILE_EXPIRE_DAYS);
			}
			map.put(cleanPath, fileExpireDays);
		}

		// 分别文件目录清理文件
		for(Map.Entry<String, Integer> entry : map.entrySet()){

			File file = new File(entry.getKey());
			if(!file.exists()){
				logger.error(String.format("文件或目录不存在![%s]", entry.getKey()));
				continue;
			}
			if(file.isDirectory()){
				// fully is false, so the configured directory itself is kept and only its contents
				// are cleaned.
				cleanFloder(file, entry.getValue(), false);
			}else{
				deleteFile(file, entry.getValue());
			}
		}
		return true;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public void deleteFile(File file, int fileCleanupDays){

		Format format = new SimpleDateFormat(DateFormats.TIME_FORMAT);
		try{

			long lastModified = file.lastModified();
			logger.info("文件的最近修改时间：" + format.format(new Date(lastModified)));

			Date now = new Date();
			logger.info("当前时间：" + format.format(now));

			// The age is counted in whole days, rounded down: a file modified 29.9 days ago gives
			// 29 and survives a 30-day limit.
			long between = (now.getTime() - lastModified) / (1000 * 3600 * 24);
			logger.info("文件最后修改时间距离当前时间的天数：" + between);
			if(between >= fileCleanupDays){
				logger.info("删除的文件：" + file.getName());
				boolean flag = file.delete();
				if(!flag){
					logger.error("文件删除失败，再次尝试删除，如果仍然无法删除，请检查文件读写权限或者联系技术人员定位分析。文件为：" + file.getName());
					// Schedules deletion for when the JVM exits; nothing is retried before then.
					file.deleteOnExit();
				}

			}
		}catch(Exception e){
			e.printStackTrace();
			logger.error("", "删除文件失败", e, file);
		}
	}

	/**
	 * 清理目录
	 * 
	 * @param file 目录
	 * @param fileCleanupDays 清理文件时间
	 * @param fully 是否删除文件夹
	 */
	public void cleanFloder(File file, int fileCleanupDays, boolean fully){
		File[] files = file.listFiles();
		if(files != null){
			for(File fileValue : files){
				if(fileValue.isDirectory()){
					cleanFloder(fileValue, fileCleanupDays, true);
				}else{
					deleteFile(fileValue, fileCleanupDays);
				}
			}
		}
		if(fully){
			// File.delete fails on a non-empty directory, so a subdirectory is removed only when
			// everything inside it was deleted.
			file.delete();
		}
	}
}
