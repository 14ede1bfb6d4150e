/*
 * Inserts several models in one request, each into its own table through its own DAO bean. For
 * each key of the request's entity map, StringUtil filters underscores out of the key to form the
 * DAO class name, and the model is stamped via ReflectHelper with the login user's id. DB-entity
 * models are saved by a request-selected DAO method or by the DAO's save. Saved rows are summed,
 * but a key with no matching DAO turns the whole result into a failure, though the loop keeps
 * saving the remaining keys.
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
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 描述：将多个Model对象保存到多个数据库表中的处理器。 ModelBase对象中集合类型， 请求数据格式参考
 * 
 * @param paramName
 *            : pageDataInfo
 * @param paramValue
 *            : {
 * 
 *            entities:[ {
 * 
 *            class:"com.bellelor.pos.model.pos.PP_Person", guid : "xxx" ,name:
 *            "John" , birthday : "xxx" , attributes : [ { class :
 *            "com.bellelor.pos.model.pos.PP_Person_attr_po", groupTypeCode :
 *            "emply.gender" , code : "" , value : "male" , score : "xxx" ... }
 *            , { ... }, .... ] ... }, { .... }, .... ]
 * 
 *            }
 * @example JSON body的格式.Body的格式,可以参考Postman工具请求JSON结构设计。 <code>
 *             var data = {
 *             "reqData": {"bizData":[ {
 *             "entities": {
 *             "PP_Person_":{
 *             "class": "com.bellelor.boh.core.model.hr.PP_Person_Model",
 *             "guid": "guid",
 *             "name": "name",
 *             "birthday": "birthday-Date",
 *             "nationality": "中国",
 *             "birthPlace": "武汉",
 *             "attributes":
 *             [{"class":"com.bellelor.boh.core.model.hr.PP_Person_Info_Model",
 *             "groupTypeCode": "emply.gender",
 *             "code":"female",
 *             "value":1.50,
 *             "score":1.60,
 *             "memo": "00:00:00" } ]
 *             }}]}]},
 *             },
 *             "sessionCode":"xxxx"
 *             };
 */
@Component("com.bellelor.boh.core.handler.MultiEntitySaveHandler")
public class MultiEntitySaveHandler extends HandlerBase {

	/**
	 * 继承自HandlerBase,重写该方法，绑定实际需要的业务处理逻辑.
	 * 
	 * @param pc
	 *            : 请求参数信息,用于获取请求携带的业务数据.
	 * @param dao
	 *            : 数据访问接口的父类对象.
	 * @param loginUser
	 *            : 登录用户信息.
	 * @see PageContext
	 * @return 逻辑处理后的返回结果.
	 */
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
			int saveCount = 0;
			while (it.hasNext()) {
				String key = it.next();
				// The lookup uses the filtered name, while the error message below reports the
				// original key.
				String daoClassName = StringUtil.filterUnderLineForClassName(key);
				realDao = (IDao<ModelBase>) SpringConfigHelper.getDaoBeanByDaoClassName(daoClassName);
				// A missing DAO does not stop the loop, so entries after it are still saved.
				if (null != realDao) {
					ModelBase obj = entitiesData.get(key);
					Method method = null;
					Class<?> objClass = obj.getClass();
					ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);
					// Stamping happens before the DB-entity check, so non-DB models are also
					// passed to setNewModelBaseValue.
					ReflectHelper.setNewModelBaseValue(obj, loginUser.getLoginUserId());
					// Every model class is expected to carry ModelAnnotation; its isDBEntity flag
					// decides whether the model is written at all.
					if (modelAnnotation.isDBEntity()) {
						boolean isEcho = false;
						String echoMesage = "";
						if (!isEcho) {
							// getUserDefineMethod resolves a method on the concrete DAO class that
							// takes exactly the model's runtime class; when it finds one, that
							// method replaces the default save and must return an Integer row
							// count.
							method = getUserDefineMethod(pc, realDao.getClass(), new Class[] { obj.getClass() });
							if (null != method) {
								saveCount += (Integer) method.invoke(realDao, obj);
							} else {
								saveCount += realDao.save(obj);
							}
						} else {
							LogService logger = LogService.getLogger(this.getClass());
							logger.error("", "插入重复的对象！" + echoMesage, null, obj);
						}
					}
				} else {
					LogService logger = LogService.getLogger(this.getClass());
					logger.error("", "没有找到能够操作的DAO对象：" + key, null, null);
					// Once set, this failure can only be replaced by another missing-DAO failure
					// naming a later key, because the success branch below runs only while result
					// is still null.
					result = PageResult.failure("没有找到能够操作的DAO对象：" + key);
				}
			}
			// For example, keys A (saved, 1 row) and B (no DAO) yield a failure naming B, and A's
			// row count is not reported.
			if (result == null) {
				result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_SAVE"), saveCount);
			}
		} else {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			result = PageResult.failure("没有找到能够保存的对象！");
		}
		return result;
	}

}
