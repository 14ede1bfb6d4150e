/*
 * Handles file upload, removal and disk-space checks through FileService, chosen by the op code U,
 * R or C in any letter case. Every outcome becomes a SuccessResult or FailureResult in result, and
 * execute always returns JSON. A missing or unrecognised op runs nothing and leaves result null.
 */
package com.bellelor.boh.core.action;

import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.packet.FailureResult;
import com.bellelor.boh.core.packet.SuccessResult;
import com.bellelor.boh.core.service.FileService;

import java.io.File;

public final class FileUploadAction implements ActionForward
{
    private static final String OP_UPLOAD = "U";
    private static final String OP_REMOVE = "R";
    private static final String OP_CHECK = "C";
    private File file;
    private String filename;
    private long filesize;
    private String op;
    private Result result;

    public String execute()
    {
        if(OP_UPLOAD.equalsIgnoreCase(op))
        {
            upload();
        }
        else if(OP_REMOVE.equalsIgnoreCase(op))
        {
            remove();
        }
        else if(OP_CHECK.equalsIgnoreCase(op))
        {
        	try
            {
        		// check does not catch IceException itself, so it is caught here; calling check
        		// directly lets the exception propagate.
        		check();
            }
        	catch(IceException e)
            {
        		result = new FailureResult(e);
            }
        }
        return JSON;
    }

    public void upload()
    {
        FileService fileService = FileService.getInstance();
        try
        {
            String path = fileService.store(file, filename, filesize);
            result = new SuccessResult("存储文件成功");
            // The location returned by store is sent back under the "path" extra.
            result.putExtra("path", path);
        }
        catch(IceException e)
        {
            result = new FailureResult(e);
        }
    }

    public void remove()
    {
        FileService fileService = FileService.getInstance();
        try
        {
            // Removal uses the submitted filename, not the uploaded file field.
            fileService.remove(filename);
            result = new SuccessResult("删除文件成功");
        }
        catch(IceException e)
        {
            result = new FailureResult(e);
        }
    }

    public void check()
    {
        FileService fileService = FileService.getInstance();
        fileService.checkSpcae(filesize);
        result = new SuccessResult("检查磁盘空间成功");
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public void setFilesize(long filesize)
    {
        this.filesize = filesize;
    }

    public Result getResult()
    {
        return result;
    }

    public void setOp(String op)
    {
        this.op = op;
    }
}
