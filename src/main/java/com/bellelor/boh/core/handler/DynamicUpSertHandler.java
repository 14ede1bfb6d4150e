/*
 * Inserts or updates each entity of the page context, depending on whether a matching record
 * already exists. For every DB-entity model, an existence query runs through a user-defined query
 * method or getByEntity. A non-empty result leads to stamping update audit info and updating,
 * through a user-defined method or update. An empty result leads to stamping new-record info and
 * calling save. Insert and update counts are summed separately and returned together.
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
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 前端指定记录insert或者update
 */
@Component("com.bellelor.boh.core.handler.DynamicUpSertHandler")
public class DynamicUpSertHandler extends HandlerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		PageResult result = null;

		Map<String, ModelBase> entitiesData = pc.getEntities();
		if (entitiesData != null && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();

			int updateCount = 0;
			int insertCount = 0;

			while (it.hasNext()) {
				String key = it.next();
				ModelBase obj = entitiesData.get(key);
				Class<?> objClass = obj.getClass();
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);

				if (modelAnnotation.isDBEntity()) {

					Method methodForQuery = this.getUserDefineMethodForQuery(pc, dao.getClass(),
							new Class[] { obj.getClass() });
					List<ModelBase> queryResult = null;
					// The query hook and the update hook are looked up separately, each by a
					// single parameter of the entity's runtime class.
					if (methodForQuery != null) {
						queryResult = (List<ModelBase>) methodForQuery.invoke(dao, obj);
					} else {
						queryResult = dao.getByEntity(obj);
					}

					if (queryResult != null && queryResult.size() > 0) {

						// 自动填充CommInfo的部分信息
						ReflectHelper.setUpdateModelBaseValue(obj, loginUser.getLoginUserId());

						// 执行更新
						Method method = getUserDefineMethod(pc, dao.getClass(), new Class[] { obj.getClass() });
						if (method != null) {
							// continue skips the default update, so a row is not updated a second
							// time when a user-defined method exists.
							updateCount += (int) method.invoke(dao, obj);
							continue;
						}

						updateCount += dao.update(obj);

					} else {

						// 自动填充CommInfo的部分信息
						ReflectHelper.setNewModelBaseValue(obj, loginUser.getLoginUserId());

						// Example: two entities, one already present and one not, yield
						// insertCount 1 and updateCount 1, assuming each DAO call reports one row.
						insertCount += dao.save(obj);

					}

				}
			}

			// 成功返回页面
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_HANDLE"), insertCount,
					updateCount);

		} else {
			// 没有找到能够保存的对象
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		}

		return result;
	}
}
