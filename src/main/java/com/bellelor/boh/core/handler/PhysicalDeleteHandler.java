/*
 * Physically deletes records through the handler's DAO, either per model or by a single id. When
 * the request carries entities, each DB-entity model goes to a request-selected DAO method or to
 * phyDelete, and the removed rows are summed. Without entities, a guid is taken from the
 * user-defined biz data, else from the biz data, and passed to phyDeleteByID. If neither place
 * holds a guid, the request fails.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.base.HandlerBase;
import com.bellelor.boh.core.helper.ModelAnnotation;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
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
 * 描述： 将Model对象从一个数据库表中物理删除，通过指定ID从表中删除一条记录的处理器。
 * 
 * @example
 *          通过传入单个Model对象: <code>
 *          {
 * "reqData": {
 *             "bizData": [
 * 			  {"entities": {
 *                   "attributes/PP_Position_Attr_Model":
 *                   {
 *                   "class": "com.bellelor.boh.core.model.hr.PP_Position_Attr_Model",
 * 					 "guid": "B94176DB53751ECCE03B2C1613AC5740",
 * 					 "positionGuid": "A3E41396BBE51E54E03B2C1601AC5538",
 * 					 "groupTypeCode": "POSITION.ROLESPEC",
 * 					 "code":"EA_POSITION1",
 * 					 "value": "引领员工",
 * 					 "score": "a"
 *					 }
 * 				}
 * 			  }] },
 *             "sessionCode": "xxxx"
 *               }
 *          </code>
 * @see PageContext
 */
@Component("com.bellelor.boh.core.handler.PhysicalDeleteHandler")
public class PhysicalDeleteHandler extends HandlerBase {

	/**
	 * 继承自HandlerBase,重写该方法，绑定实际需要的业务处理逻辑.
	 * 
	 * @param context
	 *            : 请求参数信息,用于获取请求携带的业务数据.
	 * @param dao
	 *            : 数据访问接口的父类对象.
	 * @param loginUser
	 *            : 登录用户信息.
	 * @see PageContext
	 * @return 逻辑处理后的返回结果.
	 */
	@Override
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		PageResult result = null;
		Map<String, ModelBase> entitiesData = context.getEntities();
		if (entitiesData != null && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();
			int deleteCount = 0;
			while (it.hasNext()) {
				String key = it.next();
				// Map keys are not used to pick a DAO; every model is deleted through the one dao
				// passed in.
				ModelBase obj = entitiesData.get(key);
				Class<?> objClass = obj.getClass();
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);
				// The model class is expected to carry ModelAnnotation; if no entity is a DB
				// entity, result stays null and null is returned.
				if (modelAnnotation.isDBEntity()) {
					Method method = null;
					int resultCount = 0;
					method = getUserDefineMethod(context, dao.getClass(), new Class[] { obj.getClass() });
					if (method != null) {
						resultCount = (Integer) method.invoke(dao, obj);
					} else {
						resultCount = dao.phyDelete(obj);
					}
					deleteCount += resultCount;
					// The result is rebuilt after each delete so that it carries the running
					// total; for example, two models removing one row each end with a count of 2.
					result = PageResult.success("", String.format("成功删除%d条！", deleteCount), deleteCount);
				}
			}
		} else if (context.getBizdDataValueByKey("guid") == null && context.getUserDefineBizDataValueByKey("guid") == null) {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		} else {
			// The user-defined value wins when both are set: a user-defined guid "A" and a biz
			// guid "B" delete the record with id A.
			String guid = context.getUserDefineBizDataValueByKey("guid") == null ? context.getBizdDataValueByKey("guid").toString() : context.getUserDefineBizDataValueByKey("guid").toString();
			if (null != guid) {
				// Deletes by id only; the DAO's row count is returned as the result data.
				int resultCount = dao.phyDeleteByID(guid);
				result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_DELETE"), resultCount);
			}
		}
		return result;
	}

}
