/*
 * Updates every entity in the page context. Each entity is stamped with update audit info, and
 * those whose class is a DB entity are updated through a user-defined DAO method that takes the
 * entity or, failing that, through the DAO's update. The summed row count is returned as a success
 * result, and an empty or missing entity map gives a failure result.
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

@Component("com.bellelor.boh.core.handler.EditHandler")
public class EditHandler extends HandlerBase {

	@Override
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		PageResult result = null;

		Map<String, ModelBase> entitiesData = context.getEntities();
		if (entitiesData != null && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();

			// Summed over all updated entities. Non-DB entities add nothing, so a map holding only
			// such entities still returns success with a count of 0.
			int editCount = 0;

			while (it.hasNext()) {
				String key = it.next();
				ModelBase obj = entitiesData.get(key);
				Class<?> objClass = obj.getClass();
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);

				// 自动填充CommInfo的部分信息
				ReflectHelper.setUpdateModelBaseValue(obj, loginUser.getLoginUserId());

				// The audit stamp above runs for every entity, including ones that this check then
				// skips as non-DB entities.
				if (modelAnnotation.isDBEntity()) {
					// 执行回显校验（结果暂不参与判断）
					modelAnnotation.echoCheck();
					boolean isEcho = false;
					String echoMesage = "";

					if (!isEcho) {
						Method method = getUserDefineMethod(context, dao.getClass(), new Class[] { obj.getClass() });
						if (method != null) {
							editCount += (int) method.invoke(dao, obj);
							// continue stops the default update from running after the
							// user-defined one.
							continue;
						}

						// 默认的更新方法
						editCount += dao.update(obj);
					} else {

						LogService logger = LogService.getLogger(this.getClass());
						logger.error("", "插入重复的对象！" + echoMesage, null, obj);

					}
				}
			}

			// 成功返回页面
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_UPDATE"), editCount);

		} else {
			// 没有找到能够保存的对象
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		}

		return result;
	}

}
