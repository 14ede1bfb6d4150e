/*
 * Runs a paged list query: the request's query map must contain a page index, otherwise the
 * request fails. The map goes to a request-selected DAO method taking a Map, else to queryList,
 * and the total is then read from the map's total-count entry.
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
import com.bellelor.boh.core.util.LogService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 描述: 分页查询列表的处理器，查询条件中需包含分页信息。
 */
@Component("com.bellelor.boh.core.handler.QueryPageHandler")
public class QueryPageHandler extends HandlerBase {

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
		Map<String, Object> queryParam = getQueryParamByBizData(context);
		// A null query map is treated the same as one without PAGE_IDX.
		if (queryParam != null && queryParam.containsKey(ParamKeys.PAGE_IDX)) {
			List<?> listData = null;
			Method method = getUserDefineMethod(context, dao.getClass(), new Class[] { Map.class });
			if (null != method) {
				listData = (List<?>) method.invoke(dao, queryParam);
			} else {
				listData = dao.queryList(queryParam);
			}

			long total = 0;
			// A null list becomes an empty one with total 0. A non-null list requires a numeric
			// TOTAL_COUNT in the map, since a missing or malformed value throws here instead of
			// being caught.
			if (null != listData) {
				CodeConverter.convertCode2Value(listData);
				String totalStr = queryParam.get(ParamKeys.TOTAL_COUNT).toString();
				total = Long.parseLong(totalStr);
            } else {
                listData = new ArrayList<>();
            }
			// pageList takes the total first, the reverse of the argument order used by
			// PageResult.list.
			result = PageResult.pageList(total, listData);
		} else {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有分页信息！", null, null);
			result = PageResult.failure("没有分页信息或分页信息为空！");
		}
		return result;
	}
}
