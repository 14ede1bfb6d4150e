/*
 * Physically deletes all rows that match query conditions built from the page context's biz data.
 * It uses a user-defined DAO method that takes a Map when one is configured, and otherwise the
 * DAO's batchPhyDelete. Unlike the logical batch delete, it adds no update time or user to the
 * conditions.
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
 * 按照条件批量物理删除
 */
@Component("com.bellelor.boh.core.handler.BatchPhysicalDeleteHandler")
public class BatchPhysicalDeleteHandler extends HandlerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		PageResult result = null;

		// 获取查询数据，并处理成(K,V)
		Map<String, Object> queryParam = getQueryParamByBizData(pc);

		int resultCount = 0;
		// 执行删除
		// 用户自定义
		Method method = getUserDefineMethod(pc, dao.getClass(), new Class[] { Map.class });
		if (method != null) {
			// The reflective result is an Integer row count, which is unboxed here.
			resultCount = (int) method.invoke(dao, queryParam);
		} else {
			// 基础批量删除动作
			resultCount = dao.batchPhyDelete(queryParam);
		}

		// Zero deleted rows gives a failure result; any positive count is returned with the
		// success message.
		if (resultCount > 0) {
			// 成功返回页面
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_DELETE"), resultCount);
		} else {
			// 失败返回页面
			result = PageResult.failure(ResourceUtil.getMessageByKey("COMMON.FAILURE_DELETE"));
		}

		return result;
	}

}
