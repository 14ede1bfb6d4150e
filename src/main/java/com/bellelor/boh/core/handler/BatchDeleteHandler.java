/*
 * Performs a batch logical delete driven by query parameters. Conditions come from the page
 * context's biz data, and the update time and updating user are added to them. They are then
 * passed either to a user-defined DAO method that takes a Map or to the DAO's batchDelete. The
 * number of affected rows decides between a success result and a failure result.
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
import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 按照最后更新人更新时间批量删除
 */
@Component("com.bellelor.boh.core.handler.BatchDeleteHandler")
public class BatchDeleteHandler extends HandlerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		PageResult result = null;

		Map<String, Object> queryParam = getQueryParamByBizData(pc);
		if (queryParam != null) {
			// 设置查询条件
			Date now = new Date();

			queryParam.put("updateTime", now);
			// A missing login user records an empty string as updateId instead of failing.
			queryParam.put("updateId", (loginUser == null ? "" : loginUser.getLoginUserId()));

		}

		// 执行更新
		int resultCount = 0;
		Method method = getUserDefineMethod(pc, dao.getClass(), new Class[] { Map.class });
		if (method != null) {
			// The reflective call returns an Integer, which is unboxed here; an exception thrown
			// inside the called method arrives wrapped in an InvocationTargetException.
			resultCount = (int) method.invoke(dao, queryParam);
		} else {
			resultCount = dao.batchDelete(queryParam);
		}

		// Zero affected rows is reported as a failure, not as an empty success.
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
