/*
 * Updates several models in one request, each through its own DAO bean, whose class name must
 * equal the entity map key. Each model is stamped via ReflectHelper with the login user's id
 * before the DB-entity check. DB-entity models are then updated by a request-selected DAO method
 * if one resolves, else by the DAO's update, and the changed rows are summed into the success
 * result.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.base.HandlerBase;
import com.bellelor.boh.core.helper.ModelAnnotation;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.helper.ReflectHelper;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.ResourceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.bellelor.boh.core.handler.MultiEntityEditHandler")
public class MultiEntityEditHandler extends HandlerBase {
	@SuppressWarnings("unchecked")
	@Override
	protected PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		PageResult result = null;
		Map<String, ModelBase> entitiesData = pc.getEntities();
		IDao<ModelBase> realDao = null;
		if (null != entitiesData && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();
			int editCount = 0;
			while (it.hasNext()) {
				String key = it.next();
				// The key is used as-is for the DAO lookup; if no bean matches, the entry is
				// logged and skipped, and the request still ends in success.
				realDao = (IDao<ModelBase>) SpringConfigHelper.getDaoBeanByDaoClassName(key);
				if (null != realDao) {
					ModelBase obj = entitiesData.get(key);
					Method method = null;
					Class<?> objClass = obj.getClass();
					ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);
					ReflectHelper.setUpdateModelBaseValue(obj, loginUser.getLoginUserId());
					// Every model class is expected to carry ModelAnnotation; models not marked as
					// DB entities are stamped but never written.
					if (modelAnnotation.isDBEntity()) {
						boolean isEcho = false;
						String echoMesage = "";
						if (!isEcho) {
							method = getUserDefineMethod(pc, realDao.getClass(), new Class[] { obj.getClass() });
							if (null != method) {
								// The custom method must return an Integer count, since its result
								// is cast and added.
								editCount += (Integer) method.invoke(realDao, obj);
							} else {
								editCount += realDao.update(obj);
							}
						} else {
							LogService logger = LogService.getLogger(this.getClass());
							logger.error("", "插入重复的对象！" + echoMesage, null, obj);
						}
					}
				} else {
					LogService logger = LogService.getLogger(this.getClass());
					logger.error("", "没有找到能够操作的DAO对象：" + key, null, null);
				}
			}
			// For example, two entries where one has no DAO and the other updates one row give
			// success with a count of 1.
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_UPDATE"), editCount);
		} else {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		}

		return result;

	}
}
