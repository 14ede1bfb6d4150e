/*
 * Applies one edited entity's values to many rows at once. The first entity in the page context is
 * stamped with update audit info. If its class is marked as a DB entity, it is passed, together
 * with query conditions from the biz data, either to a user-defined DAO method or to the DAO's
 * batchEdit. The number of changed rows is returned in a success result, and an empty or missing
 * entity map gives a failure result.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.base.HandlerBase;
import com.bellelor.boh.core.helper.ModelAnnotation;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.helper.ReflectHelper;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.ResourceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 批量更新的Handler
 */
@Component("com.bellelor.boh.core.handler.BatchEditHandler")
public class BatchEditHandler extends HandlerBase {

	@Override
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		PageResult result = null;

		Map<String, ModelBase> entitiesData = context.getEntities();
		if (entitiesData != null && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();

			// Only the first entry of the entity map is read; any further entities are not
			// processed.
			if (it.hasNext()) {
				String key = it.next();
				ModelBase obj = entitiesData.get(key);
				Class<?> objClass = obj.getClass();
				// The model class must carry ModelAnnotation, because isDBEntity is called on it
				// below.
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);

				// 自动填充CommInfo的部分信息
				ReflectHelper.setUpdateModelBaseValue(obj, loginUser.getLoginUserId());

				// When the entity is not a DB entity, result stays null and null is returned.
				if (modelAnnotation.isDBEntity()) {
					// 设置数据源
					modelAnnotation.dataSource();

					// 执行回显校验（结果不参与判断）
					modelAnnotation.echoCheck();
					boolean isEcho = false;
					String echoMesage = "";

					if (!isEcho) {
						// 根据上下文设置限定条件
						Map<String, Object> queryParam = getQueryParamByBizData(context);

						// 执行更新
						Method method = getUserDefineMethod(context, dao.getClass(),
								new Class[] { obj.getClass(), Map.class });
						// The user-defined method is looked up by the signature (entity runtime
						// class, Map). When none is found, the DAO's batchEdit runs instead with
						// the same two arguments.
						if (method != null) {
							int editCount = (int) method.invoke(dao, obj, queryParam);
							result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_UPDATE"),
									editCount);
						} else {

							int editCount = dao.batchEdit(obj, queryParam);
							result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_UPDATE"),
									editCount);
						}

					} else {
						LogService logger = LogService.getLogger(this.getClass());
						logger.error("", "插入重复的对象！" + echoMesage, null, obj);
						result = PageResult.failure("插入重复的对象！" + echoMesage);
					}
				}
			}

		} else {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		}

		return result;
	}

}
