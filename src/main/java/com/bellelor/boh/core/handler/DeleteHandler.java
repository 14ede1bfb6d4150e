/*
 * Logically deletes records in one of two ways. When the page context holds entities, each one
 * whose class is a DB entity is stamped with update user info and deleted through the DAO one at a
 * time, and the running count is reported. Otherwise, a single record is deleted by its guid, read
 * from the user-defined biz data first and the plain biz data second. The login user id and the
 * current time are passed along with the guid.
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
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.bellelor.boh.core.handler.DeleteHandler")
public class DeleteHandler extends HandlerBase {

	@Override
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		PageResult result = null;

		Map<String, ModelBase> entitiesData = context.getEntities();

		if (entitiesData != null && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();
			// Running total across entities. Each successful delete rebuilds the result with the
			// total so far, so three entities that delete one row each end with a message for 3.
			int deleteCount = 0;
			while (it.hasNext()) {
				String key = it.next();
				ModelBase obj = entitiesData.get(key);

				// 如果当前删除的数据对应一个实体
				Class<?> objClass = obj.getClass();
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);
				if (modelAnnotation.isDBEntity()) {// 实体model

					if (dao != null) {
						ReflectHelper.setUpdateUserInfo(obj, loginUser.getLoginUserId());

						int resultCount = dao.delete(obj);
						deleteCount += resultCount;

						// 成功返回页面
						result = PageResult.success("", String.format("成功删除%d条！", deleteCount), deleteCount);

					} else {
						LogService logger = LogService.getLogger(this.getClass());
						logger.error("", "找不到持久层操作对象", null, null);
						result = PageResult.failure("找不到持久层操作对象");
					}
				} else {
					// A non-DB entity is skipped with an error log and leaves result unchanged, so
					// if no entity qualifies the method returns null.
					LogService logger = LogService.getLogger(this.getClass());
					logger.error("", "model不是合法的DBEntity", null, null);
					// 当前实体无法插入数据库
				}
			}

		} else {

			// 直接对guid对应的数据进行删除

			if (context.getBizdDataValueByKey("guid") == null && context.getUserDefineBizDataValueByKey("guid") == null) {
				// 没有找到能保存的对象
				LogService logger = LogService.getLogger(this.getClass());
				logger.error("", "没有找到能够保存的对象！", null, null);
				result = PageResult.failure("没有找到能够保存的对象！");

			} else {

				// 执行dao的删除动作
				// 获取主键
				String guid = context.getUserDefineBizDataValueByKey("guid") == null ? context.getBizdDataValueByKey(
						"guid").toString() : context.getUserDefineBizDataValueByKey("guid").toString();

				// Both sources were checked above, so guid comes from toString() on a value that
				// is not null.
				if (guid != null) {
					// 执行逻辑删除方法
					int resultCount = dao.deleteByID(guid, loginUser.getLoginUserId(), new Date());

					// 成功返回页面
					result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_DELETE"), resultCount);
				}
			}
		}

		return result;
	}

}
