/*
 * Inserts each model of the request through the handler's DAO and reports the saved ids along with
 * the row count. For every entry of the entity map, the model is stamped via ReflectHelper with
 * the login user's id and its guid is recorded. DB-entity models are saved by a request-selected
 * DAO method taking the model's class, or by the DAO's save. The recorded guids are joined into
 * one string, which becomes the first argument of the success result.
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
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 描述。将Model对象保存到数据库表中的处理器。
 * 
 * @example
 *          通过传入单个Model对象: <code>
 *          {
 *            "bizData": [
 *              {
 *              	"entities": {
 *                      "attributes/PP_Position_Attr_Model":
 *                      {
 *                      	"class": "com.bellelor.boh.core.model.hr.PP_Position_Attr_Model",
 * 							"guid": "B94176DB53751ECCE03B2C1613AC5740",
 * 							"positionGuid": "A3E41396BBE51E54E03B2C1601AC5538",
 * 							"groupTypeCode": "POSITION.ROLESPEC",
 * 							"code":"EA_POSITION1",
 * 							"value": "引领员工",
 * 							"score": "a"
 * 						}
 * 					}
 * 				}
 * 				] 
 * 			}
 * 			
 * 			[ { class:"com.bellelor.pos.model.pos.PP_Person", guid : "xxx" ,name: "John" ,
 * 			birthday : "xxx" , ... }
 * 		}
 *          </code>
 *          通过传入单个Model对象集合: <code>
 *            {
 *              	"entities": {
 *                      "attributes/PP_POSITION_MODEL":
 *                      [{
 * 							 "class": "com.bellelor.boh.core.model.hr.PP_Position_Model",
 * 		                     "guid": "A4EA142196E72C0CE03B2C1601AC5636",
 * 							 "code": "position_huichenglouban",
 * 							 "orgElmtGuid": "A3E41396A7BD1E54E03B2C1601A5538",
 * 		                     ...},
 * 							{ 
 * 								...
 * 							}]
 * 				   }
 * 				]
 * 			}
 * 			[ { class:"com.bellelor.pos.model.pos.PP_Person", guid : "xxx" ,name: "John" ,
 * 			birthday : "xxx" , ... }
 * 		}
 *          </code>
 */
@Component("com.bellelor.boh.core.handler.SaveHandler")
public class SaveHandler extends HandlerBase {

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
	public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		PageResult result = null;
		Map<String, ModelBase> entitiesData = context.getEntities();
		if (entitiesData != null && !entitiesData.isEmpty()) {
			Iterator<String> it = entitiesData.keySet().iterator();
			int saveCount = 0;
			List<String> guidList = new ArrayList<String>();
			while (it.hasNext()) {
				// Map keys are not used to pick a DAO; every model is written through the one dao
				// passed in.
				String key = it.next();
				ModelBase obj = entitiesData.get(key);
				Method method = null;
				Class<?> objClass = obj.getClass();
				// The model class is expected to carry ModelAnnotation, since isDBEntity is called
				// on it without a check.
				ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);
				ReflectHelper.setNewModelBaseValue(obj, loginUser.getLoginUserId());
				// The guid is read after stamping, so any guid set by setNewModelBaseValue is the
				// one reported. It is recorded before the DB-entity check, so non-DB models appear
				// in the list too.
				guidList.add(obj.getGuid());
				if (modelAnnotation.isDBEntity()) {
					boolean isEcho = false;
					String echoMesage = "";
					if (!isEcho) {
						// A resolved custom method replaces save and must return an Integer row
						// count, since its result is cast and added.
						method = getUserDefineMethod(context, dao.getClass(), new Class[] { obj.getClass() });
						if (null != method) {
							saveCount += (Integer) method.invoke(dao, obj);
						} else {
							saveCount += dao.save(obj);
						}
					} else {
						LogService logger = LogService.getLogger(this.getClass());
						logger.error("", "插入重复的对象！" + echoMesage, null, obj);
					}
				}
			}
			// Ids follow the key iteration order of the entity map and are joined by
			// StringUtil.joinWithSplit with "," as the separator argument.
			String guidStr = StringUtil.joinWithSplit(",", guidList.toArray());
			result = PageResult.success(guidStr, ResourceUtil.getMessageByKey("COMMON.SUCCESS_SAVE"), saveCount);
		} else {
			LogService logger = LogService.getLogger(this.getClass());
			logger.error("", "没有找到能够保存的对象！", null, null);
			// An empty or missing entity map logs an error and returns a failure rather than a
			// success with count 0.
			result = PageResult.failure("没有找到能够保存的对象！");
		}
		return result;
	}

}
