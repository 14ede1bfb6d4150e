/*
 * Runs one request through a fixed pipeline. init cleans the request parameters and splits them
 * into the context's business and operation maps, and doBeforeAction may stop the run. Otherwise
 * doExport builds an Excel file page by page, or dispatch calls the service found by
 * SpringConfigHelper and hands its PageResult to doAfterAction. The value exposed through
 * getResult is set along the way, and the returned string picks the Struts result. An IceException
 * becomes a warning Result, other exceptions are logged and rethrown, and the audit log is written
 * only when execute returns normally.
 */
package com.bellelor.boh.core.action;

import com.opensymphony.xwork2.ActionContext;
import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.NotExistException;
import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;
import com.bellelor.boh.core.audit.AuditLogService;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.context.ParamKeys;
import com.bellelor.boh.core.enums.FinalDefine;
import com.bellelor.boh.core.helper.ExcelExportHelper;
import com.bellelor.boh.core.helper.FailureData;
import com.bellelor.boh.core.helper.ListPageData;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.helper.ReflectHelper;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.helper.SuccessData;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.packet.DataListResult;
import com.bellelor.boh.core.packet.WarningResult;
import com.bellelor.boh.core.reflect.MetaObject;
import com.bellelor.boh.core.security.ColumnControl;
import com.bellelor.boh.core.service.FileService;
import com.bellelor.boh.core.service.IService;
import com.bellelor.boh.core.util.ExcelBuilder;
import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.StringUtil;
import com.bellelor.boh.core.util.SystemParam;
import com.bellelor.boh.core.util.TemplateExcelBuilder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 所有Action的父类，它主要实现以下功能：
 * <br>1. 自动捕捉异常，封装到Result对象
 * <br>2. 自动实现对象的按参数的绑定，兼容老的SO
 * <br>3. 通过SpringConfigHelper来获取对应的service服务
 * <br>4. 提供模板方法doBeforeAction[在调用业务类之前执行]和doAfterAction[在调用业务类之后执行],一般在他们方法中实现一些业务校验
 * <br>
 */
public abstract class ActionBase implements ActionForward, FinalDefine
{
    private static final Logger log = LoggerFactory.getLogger(ActionBase.class);
    
    /**
     * PageContext
     */
    protected PageContext context;

	/**
     * 业务数据Map
     */
    protected Map<String, Object> bizData;

    /**
     * 操作数据Map
     */
    protected Map<String, Object> operationData;
    
    /**
     * 实体数据Map
     */
    protected Map<String, ModelBase> entityData = new HashMap<String, ModelBase>();

	/**
	 * Payload read through getResult: dispatch sets it to the service data or a FailureData, the
	 * catch blocks in execute to a warning or failure Result, and doExport to a SuccessData
	 * holding the stored file's guid or a WarningResult.
	 */
	private Object result;

	/**
	 * Values for template export; only the getter exposes it, so callers fill it through the
	 * returned map before doExport hands it to TemplateExcelBuilder.marge.
	 */
	private final Map<String, String> export = new HashMap<String, String>();
	
    /**
     * Action入口
     */
    public String execute() throws Exception
    {
    	// init must run first because it sets context, which the next lines and every hook read.
    	init();
    	// This initial value, JSON for Ajax requests and SUCCESS otherwise, is what execute
    	// returns when doBeforeAction answers false or an IceException is caught.
    	String forward = getForward();
    	context.saveVisitTime();
    	// Looked up before the try block; saveOperation is reached only when no exception leaves
    	// execute, so a rethrown error leaves no audit entry.
    	AuditLogService auditLogService = SpringConfigHelper.getBeanByName("auditLogService", AuditLogService.class);
        try
        {
            // A false answer skips data handling, export and dispatch entirely, leaving forward at
            // its initial value.
            if (doBeforeAction(context))
            {
                // Entities域数据预处理
                doEntitiesDataEncap();

                // 页面解析数据，默认为空实现
                doPageParseData();
                
                // 判断操作类型：导出操作；非导出操作
                if (context.hasExport())
                {
                    // 导出操作
                    forward = doExport();
                }
                else
                {
                    // 非导出操作
                    PageResult pr = dispatch();
                    // 设置返回值
                    forward = doAfterAction(pr);
                }
            }
            // 页面跳转逻辑
            if(StringUtil.isEmpty(forward))
            {
            	if(log.isWarnEnabled())
            	{
            		log.warn("\u6267\u884cdoAfterAction(PageResult)\u65b9\u6cd5\u540e\u8fd4\u56de\u4e86\u975e\u6cd5\u503c:{},\u8be5\u503c\u4e0d\u4f1a\u88ab\u63a5\u53d7, \u5c06\u4f7f\u7528\u5931\u8d25\u6807\u8bc6:{}",forward,FAILURE);
            	}
            	forward = FAILURE;
            }
        }
        catch(IceException e)
        {
            // A business exception becomes a WARN Result carrying the exception's own code and
            // message, while forward keeps its initial JSON or SUCCESS value so the page still
            // receives that Result.
            Result resultData = new Result();
            resultData.setCode(e.getCode());
            resultData.setType(Result.WARN);
            // setMessage is called without arguments, so any "{}" in the exception message still
            // goes through remove.
            resultData.setMessage(e.getMessage());
            result = resultData;
            // The default onError rethrows NotExistException, which then also skips the audit log;
            // other IceExceptions end here and execute returns normally.
            onError(resultData, e);
        }
        catch(Exception e)
        {
        	// result is set before rethrowing, so getResult reports a failure even though the
        	// exception propagates to the framework.
        	Result resultData = new FailureData();
        	result = resultData;
	        if(log.isErrorEnabled())
			{
				log.error("\u6267\u884cAction\u65f6\u53d1\u751f\u5f02\u5e38!!!",e);
			}
	        throw e; // 向上层框架抛出异常
        }
        //记录审计日志
        auditLogService.saveOperation(context);
        return forward;
    }
    
    
    /**
     * Action入口
     * 
     * @deprecated 已被execute方法取代
     */
    @Deprecated
    public String doAction() throws Exception
    {
    	// Delegates unchanged, so overriding execute also changes this entry point.
    	return execute();
    }

	public Object getResult() 
	{
		return result;
	}

	/**
	 * 已被"return (result) PageResult.xxx()"取代
	 * 
	 * @param result
	 */
	@Deprecated
	public void setResult(Object result)
	{
		this.result = result;
	}

	public Map<String, String> getExport() 
	{
		return export;
	}
	
	/**
	 * 已被PageContext的bizData取代
	 * 
	 * @param key
	 * @param value
	 */
	@Deprecated
	public void setBizDataValueByKey(String key, Object value)
	{
	    // 业务数据域参数
        bizData.put(key, value);
	}

    /**
     * 已被PageContext的bizData取代
     * 
     * @param key
     */
	@Deprecated
    public Object getBizDataObjectByKey(String key)
    {
        return bizData.get(key);
    }
    
    
    /**
     * 已被PageContext的operData取代
     * @param key
     * @param value
     * @deprecated
     */
	@Deprecated
    public void setOperDataValueByKey(String key, Object value)
    {
        // 操作数据域参数
        operationData.put(key, value);
    }
    
    /**
     * 已被PageContext的operData取代
     * @param key
     * @return
     * @deprecated
     */
	@Deprecated
    public Object getOperDataValueByKey(String key)
    {
        return operationData.get(key);
    }
    
    
    /**
     * 已被PageContext的bizData取代
     * 
     * @return 业务数据域映射集合
     */
    @Deprecated
    public Map<String, Object> getBizData()
    {
        return bizData;
    }
	
    /**
     * 解析页面提交参数
     */
    protected void parseRequestData()
    {
        // 将entity数据放置到操作域
        operationData.put(ParamKeys.ENTITIES, entityData);
        // 从request中提取参数值
        Set<String> names = context.getParameterNames();
        // Names starting with "op." go to operationData with a single value from getParameter. All
        // other names go to bizData: a one-element array as its string only when that string is
        // not empty, and several values as the whole array.
        Iterator<String> it = names.iterator();
        while(it.hasNext())
        {
            String name = it.next();
            // 如果存在操作域参数，则为操作域参数
            if (name.startsWith("op."))
            {
                String value = context.getParameter(name);
                operationData.put(name, value);
            }
            else
            {
                // 非操作域参数，且有参数值则放到业务域
                String[] values = context.getParameterValues(name);
                if (values.length == 0)
                    continue;
                else if (values.length == 1)
                {
                    if (StringUtil.isNotEmpty(values[0]))
                    {
                        bizData.put(name, values[0]);
                    }
                }
                else
                {
                    bizData.put(name, values);
                }
            }
        }
        
        // 猜测和设置Handler名称
        if(!operationData.containsKey(ParamKeys.HANDLER_NAME))
        {
            // The handler name derived from the class name is used only when the request did not
            // send one.
            guessHandlerName();
        }
    }
    
    /**
     * 异常处理
     * 
     * @param result
     * @param e
     */
    protected void onError(Result result, Exception e) throws Exception
    {
    	// Only NotExistException escapes by default; the Result is already stored in the result
    	// field before this runs, so subclasses can override this to rethrow or log other business
    	// exceptions.
    	if(e instanceof NotExistException)
    	{
    		throw e;
    	}
    }

    
    /**
     * 对用户不可见的域对象（ModelBase)进行过滤
     * 
     * @param model
     */
    protected void filterResult(ModelBase model)
    {
        
    }
    
    /**
     * 页面参数解析。如同类型码表，对象等参数
     * 
     * @deprecated 已被doEntitiesDataEncap取代
     */
    @Deprecated
    protected void doPageParseData()
    {
        
    }

    /**
     * Action执行之前处理
     * @return 是否允许Action继续执行
     * 
     * @deprecated 已被doBeforeAction(PageContext context)取代
     */
    @Deprecated
    protected boolean doBeforeAction() throws Exception
    {
        return true;
    }


    /**
     * Action执行之前处理
     * 
     * @param context
     * @return 是否允许Action继续执行
     * 
     */
    protected boolean doBeforeAction(PageContext context) throws Exception
    {
        return true;
    }

    /**
     * Action执行之后处理
     * 
     * @return 默认实现为SUCCESS
     * 
     * @deprecated 已被doAfterAction(PageResult pr)取代
     */
    @Deprecated
    protected String doAfterAction()
    {
        return SUCCESS;
    }
    
    /**
     * Action执行之后处理，返回页面跳转标识；返回空值时将使用FAILURE
     * @param pr
     * @return
     * @throws Exception
     */
    protected String doAfterAction(PageResult pr) throws Exception
    {
        return SUCCESS;
    }
    
    /**
     * Entities域封装成实体对象存储
     * @deprecated
     */
    @Deprecated
    protected void doEntitiesDataEncap() throws Exception
    {
        
    }
    
    /**
     * 得到用户登录信息,已被PageContext的getLoginUser取代
     * @return LoginUser
     * @deprecated 
     */
    @Deprecated    
    protected LoginUser getUserInfo()
    {
    	return Context.currentContext().getLoginUser();
    }
    
    /**
     * 设置下拉框数据<br>
     * 将查询到的下拉框数据放置到request属性中，以供前台使用
     * @param key Request名
     * @param value
     * @deprecated getCodeMapByMapKey ,如果取的方式不是这种，亦可加上其他数据list
     */
    @Deprecated
    protected void setCombox(String key, List<Code> value)
    {
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute(key, value);
    }

	private void init()
	{
		// The current context must be a PageContext; otherwise this cast throws before anything
		// else runs.
		context = (PageContext)Context.currentContext();
		// 用清洗后的参数替换上下文中的请求参数，再取出bizData和operData
		MetaObject<PageContext> contextMeta = MetaObject.fromObject(context);
		contextMeta.setValue("params", washParameters());
		this.bizData = (Map<String,Object>)contextMeta.getValue("bizData");
		this.operationData = (Map<String,Object>)contextMeta.getValue("operData");
        
        // 解析请求数据
        parseRequestData();
	}

    /**
     * 业务处理
     */
    private PageResult dispatch() throws Exception
    {
        // 业务处理
        IService service = SpringConfigHelper.getServiceBean(context);
        
        // Stays null when no service bean is found, which makes dispatch return null and leaves
        // result untouched.
        PageResult pr = null;
        // 执行具体操作
        if (service != null)
        {
            try
            {
            	// 指定了服务方法名时，优先调用该方法
        		if(context.getServiceMethodName() != null)
            	{
	            		// The lookup needs a method whose single parameter is a PageContext; when
	            		// none matches the name, service.execute(context) is called instead.
	            		Method method = ReflectHelper.getMethod(service.getClass(), context.getServiceMethodName(), PageContext.class);
	            		if(method != null)
	            		{
	            			try
	            			{
	            				// The return value is cast to PageResult, so a named method must
	            				// return that type.
	            				pr = (PageResult)method.invoke(service, context);
	            			}
	            			catch(InvocationTargetException e)
	            			{
	            				// 取出服务方法抛出的异常，使业务警告按警告处理
	            				throw e.getTargetException() instanceof Exception ? (Exception)e.getTargetException() : e;
	            			}
	            		}
	            		else
	            		{
	            			pr = service.execute(context);
	            		}
            	}
            	else
            	{
            		pr = service.execute(context);
            	}
            	// A null PageResult still sets a FailureData result, while dispatch itself returns
            	// null to the caller.
            	if(pr == null)
            	{
            	    result = new FailureData();
            	}
            	else
            	{
            	    result = pr.getData();
            	}
            }
            catch(Exception e)
			{
        	    // Every service failure, business warnings included, is logged here once and
        	    // rethrown to execute, which decides between warning and failure.
        	    if(log.isErrorEnabled())
                {
                    log.error("\u4e1a\u52a1\u5206\u53d1\u65f6\u53d1\u751f\u5f02\u5e38!!!",e);
            	}
        	    throw e;
			}
        }
        else
        {
            if(log.isWarnEnabled())
            {
                log.warn("can not find service bean: {}", context.getServiceClassName());
            }
        }
        if(pr == null)
        	return null;
        Object data = pr.getData();
        // Only rows of a DataListResult are passed to filterResult, and only those that are
        // ModelBase; the default filterResult does nothing.
        if(data instanceof DataListResult)
        {
	        DataListResult dataList = (DataListResult)data;
	        List<?> rows = dataList.getRows();
	        for (Object row : rows)
	        {
	        	if (row instanceof ModelBase)
	        	{
	        		filterResult((ModelBase)row);
	        	}
			}
        }
        return pr;
    }

    /**
     * 根据类名猜测Handler名称
     */
    private void guessHandlerName()
    {
        // getClass gives the concrete subclass, so the name comes from the action class actually
        // running.
        String className = getClass().getSimpleName();
        
        StringTransformer st = new StringTransformer(className);
        
        // Reversing, applying removeFrom("_") and reversing back works on the end of the name; if
        // removeFrom drops the text from the first match onward, Order_Query becomes yreuQ_redrO,
        // then yreuQ, then Query.
        String handlerName = st.reverse().removeFrom("_").reverse().toString();
        
        if(StringUtil.isNotEmpty(handlerName))
        {
            // 设置Action名称
            operationData.put(ParamKeys.HANDLER_NAME, handlerName);
        }
        
        // 针对查询业务：有区分QueryPage的方式，根据请求参数猜测Handler名称
        if("Query".equals(handlerName) && bizData.containsKey(ParamKeys.PAGE_IDX))
        {
            // 含有pageIndex参数，可能为Query或QueryPage
            operationData.put(ParamKeys.HANDLER_NAME, "QueryPage");
        }
        
        // 针对初始化页面：请求参数不全的情况下，猜测Handler名称；
        if("Init".equals(handlerName))
        {
            // Init is always replaced by Detail, whatever the request contained.
            operationData.put(ParamKeys.HANDLER_NAME, "Detail");
        }
     }
    
    /**
     * 将提交的参数中的前后空格去掉,并且null 值或 空字符串等无效参数从请求中删除
     * @return
     */
    private Map<String,String[]> washParameters()
	{
    	// A new map is built, so names whose raw value is null, a zero-length array or an empty
    	// string never reach the context.
    	Map<String,String[]> washedParam = new HashMap<String, String[]>();
		Map<String,Object> params = ActionContext.getContext().getParameters();
		Iterator<String> it = params.keySet().iterator();
		while(it.hasNext())
		{
			String name = it.next();
			Object obj = params.get(name);
			if(obj == null)
			{
				continue;
			}
			String[] values = null;
			if((obj instanceof String[]))
			{
				// The array is not copied, so trimming writes back into the arrays held in the
				// ActionContext parameter map.
				values = (String[])obj;
				
				for(int i=0;i<values.length;i++)
				{
					values[i] = StringUtil.safeTrim(values[i]);
					// Blank entries become null but keep their slot, so {" a ", " "} becomes {"a",
					// null}; the name itself is dropped only for a zero-length array.
					if(StringUtil.isEmpty(values[i]))
					{
						values[i] = null;
					}
				}
				
				if(values.length == 0)
					values = null;
			}
			else
			{
				// A value that is not an array is trimmed and wrapped as a one-element array, or
				// left out when nothing remains.
				String value = StringUtil.safeTrim(obj);
				if(!value.isEmpty())
				{
					values = new String[]{value};
				}
			}
			if(values != null)
			{
				washedParam.put(name, values);
			}
		}
		return washedParam;
	}
    
    /**
     * 判断执行模式：同步/异步
     * @return
     */
    private String getForward() 
    {
		if(Context.currentContext().getRequestInfo().isAjax())
		{
			return JSON;
		}
		return SUCCESS;
	}
    
    /**
     * 执行导出操作
     * 
     * @return
     * @throws Exception
     */
    protected String doExport() throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("\u68c0\u6d4b\u5230\u5bfc\u51fa\u6307\u4ee4\uff0c\u6267\u884c\u5bfc\u51fa\u64cd\u4f5c!");
        }

        // Export always answers with JSON; the file is stored and only its guid goes back in the
        // result.
        String forward = JSON;
        String exportKey = this.context.getParameter(ParamKeys.EXPORT);
        boolean success = false;
        File outFile = null;
        ExcelExportHelper helper = new ExcelExportHelper();
        // A key beginning with TEMPLATE_KEY names a template by the rest of the key; this branch
        // fills the template from export and counts as success without checking any rows.
        if (exportKey.startsWith(ParamKeys.TEMPLATE_KEY))
        {
            String template = exportKey.substring(ParamKeys.TEMPLATE_KEY.length());
            TemplateExcelBuilder builder = helper.getTemplateExcelBuilder(template);
            builder.marge(export);
            outFile = builder.getOutFile();
            success = true;
        }
        else
        {
            // COMMON.EXCEL_MAX_ROW caps the number of exported records; a value that does not
            // parse or is zero or less falls back to 500, so "abc", "0" and "-5" all give 500 and
            // "2000" gives 2000.
            String maxRow = SystemParam.getParam("COMMON.EXCEL_MAX_ROW");
            int maxRowValue = 500;
            try
            {
                maxRowValue = Integer.parseInt(maxRow);
                if (maxRowValue <= 0)
                {
                    maxRowValue = 500;
                }
            }
            catch (Exception e)
            {
                maxRowValue = 500;
            }
            ExcelBuilder builder = helper.getExcelBuilder();
            int pageIdx = 1;
            // Pages of 1000 rows are fetched by writing the page index and size into bizData
            // before each dispatch, so paging relies on the service reading those keys.
            int pageSize = 1000;
            bizData.put(ParamKeys.PAGE_IDX, pageIdx + "");
            bizData.put(ParamKeys.PAGE_SIZE, pageSize + "");
            PageResult pr = dispatch();
            long total = 0;
            if (pr != null)
            {
                doAfterAction(pr);
                if (pr.getData() instanceof ListPageData)
                {
                    ListPageData listData = (ListPageData) pr.getData();
                    List<?> data = listData.getRows();
                    // total is the full record count reported with the first page, not the number
                    // of rows in that page.
                    total = listData.getTotal();
                    // Above the cap the export stops with an IceException, which execute turns
                    // into a WARN Result; with the default cap of 500 and pages of 1000, any
                    // allowed export fits in the first page.
                    if (total > maxRowValue)
                    {
                        throw new IceException(StatusCode.TOO_MUCH_RECORD, "\u8bb0\u5f55\u8fc7\u591a\uff0c\u8bf7\u7f29\u5c0f\u67e5\u8be2\u8303\u56f4\u3002");
                    }
                    // rest counts records still to fetch: for a total of 2500 it goes to 1500,
                    // 500, then -500, so three pages are appended and the loop stops after the
                    // third.
                    long rest = total;
                    while (true)
                    {
                        // When no context is returned, the rows are appended without column
                        // filtering.
                        Context currentContext = Context.currentContext(false);
                        if (currentContext != null)
                        {
                            // Each page is filtered by the login user's column rules before it is
                            // appended.
                            Map<String, List<String>> filters = currentContext.getLoginUser().getColumnControl();
                            ColumnControl columnControl = new ColumnControl(filters);
                            columnControl.add(data);
                            columnControl.doFiltration();
                        }
                        
                        builder.append(data);
                        rest -= pageSize;
                        if (rest <= 0)
                        {
                            break;
                        }
                        bizData.put(ParamKeys.PAGE_IDX, (++pageIdx) + "");
                        pr = dispatch();
                        // doAfterAction runs on every page, but its return value is ignored here.
                        doAfterAction(pr);
                        listData = (ListPageData) pr.getData();
                        data = listData.getRows();
                    }
                }
            }
            else
            {
                // With no PageResult, an empty append is made and total stays 0, so the export
                // ends with the no-data warning.
                builder.append(null);
            }
            // A list export succeeds only when the total is positive; zero records or data that is
            // not a ListPageData give the warning instead.
            if (total > 0)
            {
                success = true;
                outFile = builder.getOutFile();
            }
        }
        if (success)
        {
            FileService fs = FileService.getInstance();
            String guid = fs.store(outFile, outFile.getName(), outFile.length());
            SuccessData successData = new SuccessData();
            successData.putExtra("guid", guid);
            this.result = successData;
        }
        else
        {
            this.result = new WarningResult("没有数据!");
        }

        return forward;
    }
}
