/*
 * Status codes as strings: SUCCESS "0", which Result.isSuccess tests for, FAILURE "-1", and
 * eight-digit codes that share their first four digits by area (login and timeout, file checks,
 * template files, record counts). FileDownloadAction.check reports the file codes, and the export
 * in ActionBase raises TOO_MUCH_RECORD.
 */
package com.bellelor.boh.core;

public interface StatusCode
{
    public static final String SUCCESS = "0"; // 状态码：操作成功
    
    public static final String FAILURE = "-1"; // 状态码：操作失败
    
    public static final String NEED2LOGIN = "01010001"; // 状态码：需要登录
    
    public static final String TIME_OUT = "01010002"; // 状态码：操作超时
    
    public static final String FILE_NORMAL = "01020001"; // 状态码：文件正常
    
    public static final String FILE_DIR = "01020002"; // 状态码：路径是目录
    
    public static final String FILE_SPECIAL = "01020003"; // 状态码：路径是特殊文件
    
    public static final String FILE_NOT_EXISTS = "01020004"; // 状态码：文件不存在
    
    public static final String CREATE_TEMP_FILE_FAIL = "01020005"; // 状态码：创建文件失败
    
    public static final String INSUFFICIENT_DISK_SPACE = "01020006"; // 磁盘空间不足
    
    public static final String FILE_UNWRITEABLE = "01020007"; // 文件不可写
    
    public static final String FILE_UNMOVEABLE = "01020008"; // 文件不可移动、重命名
    
    public static final String TEMPLATE_NOT_EXISTS = "01030001"; // 状态码：模版文件不存在
    
    public static final String BAD_TEMPLATE_FILE = "01030002"; // 状态码：模版文件格式错误
    
    public static final String TEMPLATE_FILE_UNREADABLE = "01030003"; // 状态码：模版文件不可读
    
    public static final String TOO_MUCH_RECORD = "01040001"; //状态码:记录过多
}
