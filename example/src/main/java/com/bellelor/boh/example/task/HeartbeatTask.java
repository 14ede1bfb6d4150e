/*
 * A timer-driven container task that appends a timestamped heartbeat line to a file. doInit makes
 * sure the file's folder exists. Each doStart call opens the file in append mode, writes one UTF-8
 * line, closes the file and logs the line. The path can be changed through its setter before
 * doInit runs.
 */
package com.bellelor.boh.example.task;

import com.bellelor.boh.core.container.AbstractTaskWithTimer;
import com.bellelor.boh.core.util.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 容器任务示例：每次运行在文件中追加一行当前时间
 */
public class HeartbeatTask extends AbstractTaskWithTimer {

	private LogService logger = LogService.getLogger(HeartbeatTask.class);

	/**
	 * 追加写入的文件
	 */
	private String filePath = "/home/BOH/YUM/BOH2G/TEMP/heartbeat.log";

	/** {@inheritDoc} */
	@Override
	public void doInit() {
		// getParentFile is null for a bare file name, so the null check keeps mkdirs from being
		// called on null.
		File dir = new File(filePath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		logger.info("doInit", "心跳任务初始化，写入文件：" + filePath, null);
	}

	/** {@inheritDoc} */
	@Override
	public void doStart() {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " heartbeat";
		// The true argument opens the file in append mode so earlier lines stay.
		// Try-with-resources closes the writer even when write throws.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8")) {
			writer.write(line + System.lineSeparator());
		} catch (IOException e) {
			// On a write failure only the error is logged; returning here skips the success log
			// line.
			logger.error("doStart", "写入文件失败", e, filePath);
			return;
		}
		logger.info("doStart", line, null);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
