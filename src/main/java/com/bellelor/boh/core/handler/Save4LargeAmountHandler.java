/*
 * Saves many models in batches of up to 300 through the handler's DAO. Each model is stamped via
 * ReflectHelper with the login user's id, and DB-entity models are collected into a shared list.
 * Each full list is flushed to a request-selected DAO method taking a List, or to
 * save4LargeAmount, and then cleared; a final flush writes the remainder. Rows saved are summed
 * into the success result.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.bellelor.boh.core.handler.Save4LargeAmountHandler")
public class Save4LargeAmountHandler extends HandlerBase {

	@Override
	protected PageResult doExecute(PageContext pc, IDao<ModelBase> dao, LoginUser loginUser)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		PageResult result = null;
		Map<String, ModelBase> entitiesData = pc.getEntities();
		if (null != entitiesData && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();
			int saveCount = 0;
			// One list is reused for every batch, so each flush must be finished with it before it
			// is cleared.
			List<ModelBase> entityList = new ArrayList<ModelBase>(300);
			// Holds how many models were in the list before the current add; non-DB models do not
			// advance it.
			int i = 0;
			while (it.hasNext()) {
				String key = it.next();
				ModelBase obj = entitiesData.get(key);
				Method method = null;
				Class<?> objClass = obj.getClass();
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);
				ReflectHelper.setNewModelBaseValue(obj, loginUser.getLoginUserId());
				if (modelAnnotation.isDBEntity()) {
					boolean isEcho = false;
					String echoMesage = "";
					if (!isEcho) {
						entityList.add(obj);
						// 每累积300条批量保存一次
						if (i >= 299) {
							// The 300th model is added while i is 299, so each flush sends exactly
							// 300; for example, 650 models go out as 300, 300 and 50.
							method = getUserDefineMethod(pc, dao.getClass(), new Class[] { List.class });
							if (null != method) {
								saveCount += (Integer) method.invoke(dao, entityList);
							} else {
								saveCount += dao.save4LargeAmount(entityList);
							}
							i = 0;
							entityList.clear();
						} else {
							i += 1;
						}
					} else {
						LogService logger = LogService.getLogger(this.getClass());
						logger.error("", "插入重复的对象！" + echoMesage, null, obj);
					}
				}
			}
			// Flushes what remains after the last full batch; an exact multiple of 300 leaves the
			// list empty and skips this.
			if (entityList.size() > 0) {
				Method method = getUserDefineMethod(pc, dao.getClass(), new Class[] { List.class });
				if (null != method) {
					saveCount += (Integer) method.invoke(dao, entityList);
				} else {
					saveCount += dao.save4LargeAmount(entityList);
				}
			}
			result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_SAVE"), saveCount);
		} else {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		}
		return result;
	}
}
