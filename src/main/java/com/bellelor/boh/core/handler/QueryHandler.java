/*
 * Runs a list query built from the request's biz data and returns the rows with a total count. The
 * map from getQueryParamByBizData goes to a request-selected DAO method taking a Map, else to
 * queryList. Codes in the rows are then converted to values, and the total is read back from the
 * same map afterwards.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.context.ParamKeys;
import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.base.HandlerBase;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.CodeConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 描述: 按请求业务数据中的查询条件查询列表的处理器。
 */
@Component("com.bellelor.boh.core.handler.QueryHandler")
public class QueryHandler extends HandlerBase {
	private static final Logger logger = LoggerFactory.getLogger(QueryHandler.class);

	/**
	 * 继承自HandlerBase,重写该方法，绑定实际需要的业务处理逻辑.
	 * @param context : 请求参数信息,用于获取请求携带的业务数据.
	 * @param dao : 数据访问接口的父类对象.
	 * @param loginUser : 登录用户信息.
	 * @see PageContext
	 * @return 逻辑处理后的返回结果.
	 */
	@Override
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		PageResult result = null;
		if (context.getBizData() != null) {
			Map<String, Object> queryParam = getQueryParamByBizData(context);
			List<?> listData = null;
			Method method = getUserDefineMethod(context, dao.getClass(), new Class[] { Map.class });
			if (null != method) {
				listData = (List<?>) method.invoke(dao, queryParam);
			}
			else {
				listData = dao.queryList(queryParam);
			}
			// Codes are converted on the returned list before it is wrapped in the result.
			CodeConverter.convertCode2Value(listData);
			long total = 0;
			// The count is read only after the DAO call, from the same map object that was passed
			// to it; a missing key leaves total at 0.
			if (queryParam.containsKey(ParamKeys.TOTAL_COUNT)) {
				String countStr = queryParam.get(ParamKeys.TOTAL_COUNT).toString();
				try {
					total = Long.parseLong(countStr);
				}
				catch (NumberFormatException e) {
					if (logger.isWarnEnabled()) {
						StringBuilder logInfo = new StringBuilder("非法的\"");
						logInfo.append(ParamKeys.TOTAL_COUNT);
						logInfo.append("\"值:");
						logInfo.append(countStr);
						logger.warn(logInfo.toString(), e);
					}
				}
			}
			result = PageResult.list(listData, total);
		}
		else {
			logger.error("查询条件为空！");
			result = PageResult.failure("查询条件为空");
		}
		return result;
	}
}
