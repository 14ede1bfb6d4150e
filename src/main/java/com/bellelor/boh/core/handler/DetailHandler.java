/*
 * Loads one record by primary key for a detail view. The key is resolved from the page context and
 * fetched with getByID. The record's coded fields are then converted to display values, and the
 * record is wrapped in a PageResult.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.NotExistException;
import com.bellelor.boh.core.StatusCode;
import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.base.HandlerBase;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.CodeConverter;
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;

import org.springframework.stereotype.Component;

@Component("com.bellelor.boh.core.handler.DetailHandler")
public class DetailHandler extends HandlerBase {

	@Override
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, NotExistException {

		PageResult result = null;

		// 获取bizdata
		if (context.getBizData() != null) {

			// 获取主键
			String guid = "";
			// Key lookup order is the user-defined "guid", then the biz data "guid", and then, if
			// the key is still empty, the same two sources for "sys.guid".
			if (context.getUserDefineBizData() != null && context.getUserDefineBizDataValueByKey("guid") != null) {
				guid = context.getUserDefineBizDataValueByKey("guid").toString();
			} else if (context.getBizData().containsKey("guid")) {
				guid = context.getBizDataStringValueByKey("guid", ",");
			}
			// 获取主键
			if (StringUtil.isEmpty(guid)) {
				if (context.getUserDefineBizData() != null && context.getUserDefineBizDataValueByKey("sys.guid") != null) {
					guid = context.getUserDefineBizDataValueByKey("sys.guid").toString();
				} else if (context.getBizData().containsKey("sys.guid")) {
					guid = context.getBizDataStringValueByKey("sys.guid", ",");
				}
			}

			// 执行dao的查询动作
			Object listData = null;
			// 执行查询
			if (!StringUtil.isEmpty(guid)) {

				listData = dao.getByID(guid);

				// A key that matches no record raises NotExistException instead of returning an
				// empty result.
				if (listData == null) {
					throw new NotExistException(StatusCode.FAILURE, "当前信息已经不存在，请尝试重新查询！");
				}
				
				// 	更新为value

				CodeConverter.convertCode2Value(listData);
			}

			// With no usable key, the result wraps null; with no biz data at all, null itself is
			// returned.
			result = new PageResult(listData);
		}

		return result;
	}

}
