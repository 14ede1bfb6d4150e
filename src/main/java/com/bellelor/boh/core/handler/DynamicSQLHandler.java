/*
 * Runs a data-changing statement chosen per request. Query parameters are built from the page
 * context's biz data and passed to a user-defined DAO method that takes a Map if one is
 * configured, and otherwise to the DAO's dynamicSQL.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.base.HandlerBase;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.ResourceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 动态DML
 */
@Component("com.bellelor.boh.core.handler.DynamicSQLHandler")
public class DynamicSQLHandler extends HandlerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		PageResult result = null;

		// 获取查询数据，并处理成(K,V)
		Map<String, Object> queryParam = getQueryParamByBizData(pc);

		// 执行DML
		// 用户自定义
		Method method = getUserDefineMethod(pc, dao.getClass(), new Class[] { Map.class });
		// Both branches report success with the affected count, even when it is zero; failures
		// surface only as exceptions from the DAO or from the reflective call.
		if (method != null) {
			// The reflective call's Integer result is unboxed here; an exception inside the called
			// method arrives wrapped in an InvocationTargetException.
			int editCount = (int) method.invoke(dao, queryParam);

			// 成功返回页面
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_HANDLE"), editCount);

		} else {

			// 默认的动态SQL方法
			int editCount = dao.dynamicSQL(queryParam);

			// 成功返回页面
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_HANDLE"), editCount);
		}

		return result;
	}

}
