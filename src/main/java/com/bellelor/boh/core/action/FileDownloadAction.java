/*
 * Serves a file for download, either from a filesystem path that must lie inside the fixed
 * download directory or from a name stored through FileService; the path is used when both are
 * set. download opens the stream and file name that the stream result reads, falling back to a
 * short error text so a response is always sent. check reports through a Result whether the same
 * parameters would find a downloadable file.
 */
package com.bellelor.boh.core.action;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;
import com.bellelor.boh.core.service.FileService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件下载Action
 * <br>
 * 将请求文件写入文件流用于下载的Action
 * <br>
 * <b>使用方式:</b>
 * <br>
 * 在struts.xml中配置相同的action即可实现文件下载功能
 * <br>
 * <code>
 * <action name="downloadFile" class="com.bellelor.boh.core.action.FileDownloadAction">
 * 	<result type="stream">
 * 		<param name="inputName">stream</param>
 * 		<param name="contentDisposition">attachment; filename="${filename}"</param>
 * 		<param name="bufferSize">4096</param>
 * 	</result>
 * </action>
 * </code>
 */
public final class FileDownloadAction implements ActionForward
{
	private static final Logger log = LoggerFactory.getLogger(FileDownloadAction.class);
	// 按路径下载时，文件须在该目录（导出、上传文件所在的临时目录）下
	private static final Path DOWNLOAD_DIR = Paths.get("/home/BOH/YUM/BOH2G/TEMP");
	private String path;
	private InputStream stream;
	private String filename;
	private String name;
	/**
	 * Starts empty and is filled only by check, so it carries a code only after check has run.
	 */
	private Result result = new Result();
	
	public Result getResult() {
		return result;
	}

	public void setPath(String path)
	{
	    
		this.path = path;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public InputStream getStream()
	{
	    
		return stream;
	}
	
	public String getFilename()
	{
		return filename;
	}
		
	public String download()
	{
	    if(path != null)
        {	    
    		File file = new File(path);
    		// The name is taken from the path before any test, so it is set even when the file is
    		// refused and is then replaced by error.txt.
    		this.filename = file.getName();
            
            // A path outside the download directory is handled like a missing file and gets the
            // fallback text.
            if(file.exists() && file.isFile() && inDownloadDir(file))
        	{
        		try
        		{
        		    // An open failure is only logged; stream stays null and the fallback below
        		    // applies.
        		    this.stream = new FileInputStream(file);
        		}
        		catch (FileNotFoundException e)
        		{
        			if(log.isErrorEnabled())
        			{
        				log.error("创建文件流失败!",e);
        			}
        			
        		}
        	}
        }
        else if (name != null)
        {
        	// name is not null
        	FileService fs = FileService.getInstance();
        	// In name mode both stream and name come from FileService; a null stream from it also
        	// takes the fallback.
        	this.stream = fs.getFileStream(name);
        	this.filename = fs.getFileName(name);
        }
        if(this.stream == null)
        {
            this.stream = new ByteArrayInputStream("下载文件失败，请重试".getBytes());
            this.filename="error.txt";
        }
        
        try
        {	
            // The name's bytes in the platform default charset are reread as ISO-8859-1, so each
            // byte becomes one character in the contentDisposition header.
            filename=new String(filename.getBytes(),"ISO-8859-1"); 
        }
        catch (UnsupportedEncodingException e)
        {
            if(log.isWarnEnabled())
            {
                log.warn("文件名编码失败!",e);
            }
        }
		return SUCCESS;
	}
	
	public String check()
	{
	    // WARN is the default; only the success branches switch the type to SUCCESS.
	    result.setType(Result.WARN);
	    
	    if(null != path)
	    {
	        File file = new File(path);
	        // Existence and the directory test come first, so a path outside the directory reports
	        // FILE_NOT_EXISTS rather than FILE_DIR or FILE_SPECIAL.
	        if(file.exists() && inDownloadDir(file))
	        {
	            if(file.isFile())
	            {
	                result.setCode(StatusCode.SUCCESS);
	                result.setType(Result.SUCCESS);
	            }
	            else if(file.isDirectory())
	            {
	                result.setCode(StatusCode.FILE_DIR);
	                result.setMessage("该路径是一个目录,无法下载!");
	            }
	            else
	            {
	                result.setCode(StatusCode.FILE_SPECIAL);
	                result.setMessage("该路径不是一个正常文件,无法下载!");
	            }
	        }
	        else
	        {
	            result.setCode(StatusCode.FILE_NOT_EXISTS);
                result.setMessage("文件不存在,无法完成下载!");
	        }
	    }
	    else if(name!=null)
	    {
	        FileService fs = FileService.getInstance();
	        File storedFile = fs.getFile(name);
	        if(storedFile!=null)
	        {
	            result.setCode(StatusCode.SUCCESS);
                result.setType(Result.SUCCESS);
	        }
	        else
	        {
	            result.setCode(StatusCode.FILE_NOT_EXISTS);
                result.setMessage("文件不存在,无法完成下载!");
	        }
	    }
	    else
	    {
	        result.setCode(StatusCode.FAILURE);
	        result.setMessage("参数为空,无法完成下载!");
	    }
	    
	    return JSON;
	}

	/**
	 * The path is made absolute, against the working directory if relative, and normalized so "."
	 * and ".." segments are resolved before the test. Path.startsWith compares whole name
	 * elements, so a sibling directory whose name merely begins with the same text does not match.
	 */
	private static boolean inDownloadDir(File file)
	{
	    return file.toPath().toAbsolutePath().normalize().startsWith(DOWNLOAD_DIR);
	}
}
