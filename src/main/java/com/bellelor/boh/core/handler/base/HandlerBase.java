/*
 * Base for handlers: execute resolves the DAO bean for the context, checks that a login user is
 * present, then delegates to the subclass's doExecute, and logs and rethrows any exception.
 * Helpers let subclasses pick a DAO method named in the context for saving or for querying. They
 * also build query parameters from the context's data areas, turning string arrays into quoted,
 * comma-separated lists for SQL IN clauses and merging in the user's row-permission lists under
 * their own keys.
 */
package com.bellelor.boh.core.handler.base;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.IHandler;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.helper.ReflectHelper;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Handler基类
 *
 * @title HandlerBase
 */
public abstract class HandlerBase implements IHandler {

	/**
	 * 此方法封装在Handler的Execute中，由Handler实现
	 * 
	 * @param pc
	 * @param dao
	 * @param loginUser
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	protected abstract PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException;

	/**
	 * 获取上下文中指定的自定义持久层方法（保存数据用），未指定时返回null
	 * 
	 * @param pc
	 *            PageContext
	 * @param clazz
	 *            Class
	 * @param paramTypes
	 *            Class[]
	 * @return Method
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	protected Method getUserDefineMethod(PageContext pc, Class<?> clazz, Class<?>[] paramTypes)
			throws SecurityException, NoSuchMethodException {
		// A null or empty method ID means no custom method and gives null; otherwise the name is
		// resolved on the given class with the given parameter types through ReflectHelper.
		if ((pc.getDaoMethodID() != null) && (StringUtil.isNotEmpty(pc.getDaoMethodID()))) {
			String methodName = pc.getDaoMethodID();
			Method method = ReflectHelper.getMethod(clazz, methodName, paramTypes);
			return method;
		} else {
			return null;
		}
	}

	/**
	 * 获取上下文中指定的自定义持久层查询方法，未指定时返回null
	 * 
	 * @param pc
	 *            PageContext
	 * @param clazz
	 *            Class
	 * @param paramTypes
	 *            Class[]
	 * @return Method
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	protected Method getUserDefineMethodForQuery(PageContext pc, Class<?> clazz, Class<?>[] paramTypes)
			throws SecurityException, NoSuchMethodException {
		// Same lookup as getUserDefineMethod but keyed on the query method ID, so save and query
		// operations can name different DAO methods.
		if ((pc.getDaoMethodIDForQuery() != null) && (StringUtil.isNotEmpty(pc.getDaoMethodIDForQuery()))) {
			String methodName = pc.getDaoMethodIDForQuery();
			Method method = ReflectHelper.getMethod(clazz, methodName, paramTypes);
			return method;
		} else {
			return null;
		}
	}

	/**
	 * 获取用户行权限 <br>
	 * <B>获取用户行权限SQL生成必须调用此方法获取</B><br>
	 * 
	 * @param context
	 *            PageContext 上下文数据
	 * @return Map<String ,String> key=行权限标识 ,Value=以逗号分隔、带单引号的值列表
	 */
	protected Map<String, String> getUserRowRight(PageContext context) {
		// Always returns a map, empty when the context has no row control. Each list is quoted and
		// joined, e.g. [A01, B02] becomes 'A01','B02', while an empty list gives an empty string.
		Map<String, String> result = new HashMap<String, String>();
		Map<String, List<String>> rowControl = context.getRowControl();

		if ((rowControl != null) && !rowControl.isEmpty()) {
			for (Map.Entry<String, List<String>> rowControlEntry : rowControl.entrySet()) {
				List<String> rowControlValueList = rowControlEntry.getValue();
				String[] rowControlValues = new String[rowControlValueList.size()];

				for (int i = 0; i < rowControlValues.length; i++) {
					rowControlValues[i] = "'" + rowControlValueList.get(i) + "'";
				}

				result.put(rowControlEntry.getKey(), StringUtils.join(rowControlValues, ","));
			}
		}

		return result;
	}

	@Override
	public PageResult execute(PageContext context) throws Exception {
		IDao<ModelBase> dao = SpringConfigHelper.getDaoBean(context);
		PageResult result = null;

		try {
			// A missing DAO is tolerated only for handlers whose class name contains Multi and
			// that carry at least one entity; such handlers receive a null dao in doExecute. Every
			// other missing DAO ends in a failure result.
			if (dao == null && (!getClass().getName().contains("Multi") || context.getEntities() == null
					|| context.getEntities().size() <= 0)) {
				LogService logger = LogService.getLogger(getClass());
				logger.error("", "找不到持久层操作对象", null, null);
				result = PageResult.failure("找不到持久层操作对象");
			} else {
				LoginUser loginUser = context.getLoginUser();

				// doExecute is only reached with a non-null login user, so subclasses can use it
				// without checking.
				if (null != loginUser) {
					result = doExecute(context, dao, loginUser);
				} else {
					LogService logger = LogService.getLogger(getClass());
					logger.error("", "登录用户为空！", null, null);
					result = PageResult.failure("登录用户为空，无法保存数据！");
				}
			}

			return result;
		} catch (Exception e) {
			LogService logger = LogService.getLogger(getClass());
			logger.error("", e.getMessage(), null, null);
			e.printStackTrace();
			// The exception is logged and rethrown unchanged, so callers still see the original
			// failure.
			throw e;
		}
	}
	
	/**
	 * 获取查询参数信息，组装SQL中IN的信息。
	 * 
	 * @param pc PageContext
	 * 
	 * @return Map<String ,Object>--> key=查询条件名称，value=查询值。
	 */
	protected Map<String, Object> getQueryParamByBizData(PageContext pc) {
		Map<String, Object> queryParam = null;
		// A non-empty user-defined area replaces the business data entirely rather than being
		// merged with it. When the chosen area is null the method returns null and no row
		// permissions are added.
		Map<String, Object> bizData = null;

		//优先使用用户自定义数据区，否则使用业务数据区
		if ((pc.getUserDefineBizData() != null) && (pc.getUserDefineBizData().size() > 0)) {
			bizData = pc.getUserDefineBizData();
		} else {
			bizData = pc.getBizData();
		}

		if (bizData != null) {
			// An empty data area still gives an empty map here, which row permissions can then
			// fill.
			queryParam = new HashMap<String, Object>(bizData.size() + 1);
			Iterator<String> it = bizData.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				Object obj = null;
				if (bizData.get(key) instanceof String[]) {
					//数组值组装为SQL中IN的格式：'a','b'
					String value = StringUtils.join((String[]) bizData.get(key), String.format("%s%s%s", "'", ",", "'"));
					// The join above uses the separator quote-comma-quote, so only inner quotes
					// appear, e.g. {a, b} becomes a','b, and the two checks add the outer quotes
					// to give 'a','b'. A one-element array gets no quotes at all, so {a} stays a.
					if ((((String[]) bizData.get(key)).length > 1) && !StringUtil.isEmpty(value)
							&& !value.startsWith("'")) {
						//处理如果不是“'”开始则添加“'”
						value = "'" + value;
					}
					if ((((String[]) bizData.get(key)).length > 1) && !StringUtil.isEmpty(value)
							&& !value.endsWith("'")) {
						//处理如果不是“'”结尾则添加“'”
						value = value + "'";
					}
					obj = value;
				} else {
					obj = bizData.get(key);
				}
				queryParam.put(key, obj);
			}

			Map<String, String> rowRightSQL = getUserRowRight(pc);
			
			if (rowRightSQL != null && !rowRightSQL.isEmpty()) {
				// Row-permission entries are added last, so a row-control key equal to a data key
				// overwrites that query parameter.
				queryParam.putAll(rowRightSQL);
			}
		}

		return queryParam;
	}
}
