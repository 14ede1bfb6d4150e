/*
 * Upserts each entity carried in the page context: every entity whose ModelAnnotation marks it as
 * a database entity is looked up by its GUID, updated when a row is found and inserted otherwise.
 * When reached through HandlerBase.execute, doExecute gets the resolved DAO and a non-null login
 * user. Updates go through a DAO method named in the context when one is set, and through the
 * DAO's own update otherwise. The insert and update totals are returned together in one success
 * result, and a missing or empty entity map gives a failure result instead.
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
 * UpSert方法Handler，根据ID，在数据库里存在，就更新，不存在，就新增
 *
 * @title UpSertHandler
 */
@Component("com.bellelor.boh.core.handler.UpSertHandler")
public class UpSertHandler extends HandlerBase {

    @Override
    public PageResult doExecute(PageContext context, IDao<ModelBase> dao, LoginUser loginUser)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        PageResult result = null;
        Map<String, ModelBase> entitiesData = context.getEntities();

        if (entitiesData != null && !entitiesData.isEmpty()) {
            Iterator<String> it = entitiesData.keySet().iterator();
            int updateCount = 0;
            int insertCount = 0;

            while (it.hasNext()) {
                String key = it.next();
                ModelBase obj = entitiesData.get(key);
                Class<?> objClass = obj.getClass();
                ModelAnnotation modelAnnotation = objClass.getAnnotation(ModelAnnotation.class);

                // Entities whose annotation marks them as not mapped to a table are skipped and
                // counted nowhere. The annotation is read without a null check, so every entity
                // class reaching this line must carry ModelAnnotation.
                if (modelAnnotation.isDBEntity()) {
                    ModelBase model = dao.getByID(obj.getGuid());

                    // update
                    if (model != null) {
                        // Audit fields are stamped with the current user before either update path
                        // runs, so a custom DAO method also receives the stamped object.
                        ReflectHelper.setUpdateModelBaseValue(obj, loginUser.getLoginUserId());
                        // The custom method is resolved against the runtime type of the stored row
                        // as its single parameter type, and its return value is unboxed as an
                        // Integer and added to the update count.
                        Method method = getUserDefineMethod(context, dao.getClass(),
                                new Class[] { model.getClass() });

                        if (method != null) {
                            updateCount = updateCount + (Integer) method.invoke(dao, obj);
                        } else {
                            updateCount = updateCount + dao.update(obj);
                        }
                    } else {
                        // save
                        ReflectHelper.setNewModelBaseValue(obj, loginUser.getLoginUserId());
                        insertCount = insertCount + dao.save(obj);
                    }
                }
            }

            // For example, two existing entities and one new entity give insertCount 1 and
            // updateCount 2; insertCount fills the affected-count slot of the result.
            result = PageResult.success("", ResourceUtil.getMessageByKey("COMMON.SUCCESS_HANDLE"),
                    insertCount, updateCount);
        } else {
            LogService logger = LogService.getLogger(getClass());
            logger.error("", "没有找到能够保存的对象！", null, null);
            result = PageResult.failure("没有找到能够保存的对象！");
        }

        return result;
    }

}
