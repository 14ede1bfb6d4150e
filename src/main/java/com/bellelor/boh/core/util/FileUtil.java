/*
 * Copies files with a caller-chosen buffer and provides a close helper that logs instead of
 * throwing. copyFile reports every failure by logging it and returning false, and it uses close to
 * release both of its streams.
 */
package com.bellelor.boh.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 文件工具类
 */
public final class FileUtil {

	private static LogService logger = LogService.getLogger(FileUtil.class);

	/** 默认缓冲区大小 */
	private static final int DEFAULT_BUFFER_SIZE = 1024;

	private FileUtil() {
	}

	/**
	 * 复制文件，目标文件所在目录不存在时自动创建，目标文件已存在时覆盖
	 * 
	 * @param from
	 *            源文件路径
	 * @param to
	 *            目标文件路径
	 * @param bufferSize
	 *            缓冲区大小（字节），不大于0时使用1024
	 * @return 复制成功返回true
	 */
	public static boolean copyFile(String from, String to, int bufferSize) {
		if (StringUtil.isEmpty(from) || StringUtil.isEmpty(to)) {
			logger.error("复制文件失败，源文件或目标文件路径为空。");
			return false;
		}
		File source = new File(from);
		if (!source.isFile()) {
			logger.error("复制文件失败，源文件不存在：[" + from + "]");
			return false;
		}
		File dest = new File(to);
		File parent = dest.getAbsoluteFile().getParentFile();
		// A missing parent directory is created first, so a copy into a new folder works.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			logger.error("复制文件失败，无法创建目录：[" + parent.getAbsolutePath() + "]");
			return false;
		}
		byte[] buff = new byte[bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE];
		InputStream in = null;
		OutputStream out = null;
		try {
			// This check must come before the FileOutputStream is opened, because opening
			// truncates the destination and would empty the source if both named the same file.
			if (dest.exists() && Files.isSameFile(source.toPath(), dest.toPath())) {
				logger.error("复制文件失败，源文件与目标文件相同：[" + from + "]");
				return false;
			}
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			int n;
			while ((n = in.read(buff)) != -1) {
				out.write(buff, 0, n);
			}
			// The buffer size only sets the chunking; with 1024, a 2500-byte file is copied in
			// reads of at most 1024 bytes each.
			out.flush();
			return true;
		} catch (IOException e) {
			logger.error("复制文件失败：[" + from + "] -> [" + to + "]", e);
			return false;
		} finally {
			// Both streams are closed even when one was never opened, since close ignores null.
			close(in);
			close(out);
		}
	}

	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				logger.error("关闭文件流失败", e);
			}
		}
	}
}
