/*
 * Keeps uploaded files in one temporary directory, each stored as a random UUID, a '$' and the
 * file's base name, and hands back only the UUID as the handle. Every later call (getFile,
 * getFileName, remove, move, getFileStream) finds the file again by listing that directory for
 * names that start with the handle. store checks free space, copies the file in through doMove and
 * deletes the source. getFileName recovers the original name by cutting everything up to '$', and
 * move uses it as the destination name. One shared instance is obtained through getInstance, and
 * getTempDir creates the directory when it is absent.
 */
package com.bellelor.boh.core.service;

import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.StatusCode;
import com.bellelor.boh.core.util.FileUtil;
import com.bellelor.boh.core.util.StringTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件服务（提供保存、删除、移动等服务）
 */
public final class FileService {

    /**
     * log
     */
    private final static Logger log = LoggerFactory.getLogger(FileService.class);

    /**
     * 默认上传路径
     */
    private final static String DEFAULT_UPLOAD_TEMPDIR ="/home/BOH/YUM/BOH2G/TEMP/UPLOAD";
    /**
     * Created by the first getInstance call and returned to every caller after that.
     */
    private static FileService instance;
    /**
     * Cached directory object; getTempDir reuses it only while tempDirPath equals the configured
     * constant, otherwise it builds a new one.
     */
    private File tempDir;
    private String tempDirPath;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static FileService getInstance() {
        // Locking on the class keeps two concurrent first callers from each creating their own
        // instance.
        synchronized (FileService.class) {
            if (instance == null) {
                instance = new FileService();
            }
        }
        return instance;
    }

    /**
     * 默认构造方法——私有化
     */
    private FileService() {
    }

    /**
     * 移动文件
     *
     * @param src  源路径
     * @param dest 目标路径
     * @throws IOException 异常
     */
    private void doMove(String src, String dest) throws IOException {

        File srcFile = new File(src);
        File dstFile = new File(dest);
        // An existing directory as destination keeps the source's own name inside it, e.g. src
        // "/a/x.txt" with dest directory "/b" gives "/b/x.txt".
        if (dstFile.exists() && dstFile.isDirectory()) {
            dstFile = new File(dstFile, srcFile.getName());
        }

        // Missing parent directories are created first; otherwise opening the output stream would
        // fail with FileNotFoundException.
        dstFile.getParentFile().mkdirs();

        FileInputStream fis = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[8192];
        int size;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(dstFile);

            // Copies in chunks of up to 8192 bytes; read returns -1 only at end of stream, and
            // size says how much of the buffer is valid.
            while ((size = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
            }

        } finally {
            // Each stream is closed in its own try so an error closing the input still lets the
            // output close; close errors are ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ...skip
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ...skip
                }
            }
        }

        // Reached only when the copy finished without an exception, so a failed copy leaves the
        // source file in place.
        srcFile.delete();
    }

    /**
     * 将文件File保存至临时目录<br>
     *
     * @param file     file
     * @param filename 文件名
     * @param filesize 文件字节大小
     * @return 生成一个用于定位文件的标识
     */
    public String store(File file, String filename, long filesize) {

        // 检查磁盘空间
        checkSpcae(filesize);

        // 新文件名
        String tempFilename = UUID.randomUUID().toString();
        // getName drops any directory part of the client name, e.g. "dir/report.pdf" becomes
        // "<uuid>$report.pdf".
        String storename = tempFilename + '$' + new File(filename).getName();
        File dest = new File(getTempDir(), storename);

        checkDir(dest.getParentFile());
        try {
            // Any exception from the copy is logged and turned into an IceException with
            // FILE_UNMOVEABLE.
            doMove(file.getAbsolutePath(), dest.getAbsolutePath());
            // Only the UUID is returned; it is the prefix that getFile matches later.
            return tempFilename;
        } catch (Exception e) {
            log.error("Move file failed.", e);
            throw new IceException(StatusCode.FILE_UNMOVEABLE, "文件移动失败");
        }
    }

    /**
     * 删除临时文件
     *
     * @param tempFilename tempFilename
     */
    public void remove(String tempFilename) {
        // Null means no file in the temp directory starts with the given handle.
        File dest = getFile(tempFilename);
        if (dest == null) {
            throw new IceException(StatusCode.FILE_NOT_EXISTS, "文件不存在");
        }

        // 删除文件
        if (dest.delete()) {

            if (log.isDebugEnabled()) {
                log.debug("delete file success! {}", dest.getAbsolutePath());
            }

        } else {

            // 删除失败
            dest.deleteOnExit();

            // A failed delete is not treated as an error: the file is queued for deletion at JVM
            // exit and a warning is logged.
            if (log.isWarnEnabled()) {
                log.warn("delete file fail! {}", dest.getAbsolutePath());
            }
        }
    }

    /**
     * 移动文件
     *
     * @param guid     文件标识
     * @param destPath 目标位置
     */
    public void move(String guid, String destPath) {

        File source = getFile(guid);

        // A handle with no matching file is silently ignored here, unlike remove, which throws.
        if (source != null && source.exists()) {

            // Strips the UUID prefix, so "<uuid>$a.txt" lands as destPath/a.txt.
            String filename = getFileName(guid);

            File dest = new File(destPath, filename);

            checkDir(dest.getParentFile());

            // renameTo may fail, for example across file systems; the fallback copies the data and
            // deletes the source only when the copy reports success.
            if (!source.renameTo(dest)) {

                String from = source.getAbsolutePath();
                String to = dest.getAbsolutePath();

                if (log.isWarnEnabled()) {
                    log.warn("move file faild! from:\"{}\" to \"{}\", try to copy file data!", from, to);
                }

                boolean success = FileUtil.copyFile(from, to, 1024);

                if (success) {

                    source.delete();
                    if (log.isDebugEnabled()) {
                        log.debug("copy file success! from:\"{}\" to \"{}\", try to copy file data!", from, to);
                    }

                } else {
                    if (log.isErrorEnabled()) {
                        log.error("copy file file faild! from:\"{}\" to \"{}\", try to copy file data!", from, to);
                    }
                    // Both rename and copy failed, so the file stays in the temp directory and the
                    // caller gets FILE_UNMOVEABLE.
                    throw new IceException(StatusCode.FILE_UNMOVEABLE, "文件移动失败");
                }
            } else {
                // remove me when exit jvm
                source.deleteOnExit();
            }
        }
    }

    /**
     * 获取（读取）文件流
     *
     * @param guid 文件标识
     * @return 文件流
     */
    public InputStream getFileStream(String guid) {
        // Returns null both when no file matches and when opening fails; a returned stream belongs
        // to the caller, who must close it.
        InputStream stream = null;
        File source = getFile(guid);
        if (source == null) {
            if (log.isWarnEnabled()) {
                log.warn("can not get file stream, there is no temp file with guid {}", guid);
            }
            return null;
        }
        try {
            stream = new FileInputStream(source);
        } catch (FileNotFoundException e) {
            if (log.isWarnEnabled()) {
                log.warn("can not get file stream, there is no temp file with guid {}", guid);
            }
        }
        return stream;
    }

    /**
     * 检查目录，判断是否可用
     *
     * @param destDir 检查目录
     */
    private void checkDir(File destDir) {

        // not a dir, maybe a file
        if (!destDir.isDirectory()) {
            // A plain file occupying the directory's path is deleted so that mkdirs can create a
            // directory with that name.
            destDir.delete();
        }

        // not exists, create
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * 检查磁盘空间
     *
     * @param size 保存文件所需要的空间
     */
    public void checkSpcae(long size) {
        // 剩余可用空间
        long useableSpace = getTempDir().getUsableSpace();
        // Compares the requested bytes with the usable space on the temp directory's file system;
        // an exact fit passes, e.g. 100 needed with 100 usable.
        if (size > useableSpace) {
            throw new IceException(StatusCode.INSUFFICIENT_DISK_SPACE, "磁盘空间不足");
        }
    }

    /**
     * 获取临时文件路径
     *
     * @param guid 文件标识
     * @return 文件标识的临时保存路径
     */
    public File getFile(final String guid) {
        // 过滤出以guid开头的文件名
        File[] files = getTempDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches by prefix; when several names match, files[0] is taken, and listFiles
                // guarantees no particular order.
                return name.startsWith(guid);
            }
        });
        // 如果找到多个就返回一个，如果没找到就返回null
        File file = null;
        if (files.length > 0) {
            file = files[0];
        }
        return file;
    }

    /**
     * 获取原始文件名
     *
     * @param guid 文件标识
     * @return 原始文件名，找不到文件时为null
     */
    public String getFileName(String guid) {
        File file = getFile(guid);
        if (file == null) {
            if (log.isWarnEnabled()) {
                log.warn("can not get filename, there is no temp file with guid {}", guid);
            }
            return null;
        }

        String name = file.getName();
        StringTransformer st = new StringTransformer(name);

        // remove UUID
        // xxxxxxxxxxxxxx$realUploadFileName.exe
        // realUploadFileName.exe
        st.removeTo("$");

        return st.toString();
    }

    /**
     * 获取临时保存路径
     *
     * @return 临时保存目录
     */
    private File getTempDir() {

        // The path always comes from the constant; the cached File is replaced whenever
        // tempDirPath differs from it.
        String tempDirPath = DEFAULT_UPLOAD_TEMPDIR;
        File tempDir = this.tempDir;
        if (!tempDirPath.equals(this.tempDirPath)) {
            tempDir = new File(tempDirPath);
            this.tempDir = tempDir;
        }

        if (!tempDir.exists()) {
            // mkdir creates only the last directory level, so the parent directories must already
            // exist.
            tempDir.mkdir();
        }
        return tempDir;
    }

}
