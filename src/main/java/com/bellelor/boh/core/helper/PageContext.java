/*
 * Request context that keeps handler settings, page data and entities in the inherited operData
 * and bizData maps, plus a private user-defined data area. Setters write named keys into operData,
 * and the matching getters read them back as strings, returning null when a key is absent. Most
 * setters ignore empty values, and several also skip the write when operData is null. Business
 * data values may be single objects or String arrays from form posts, and the getters shape them
 * into one string, an array or a joined list. HandlerBase reads entities, DAO method IDs, row
 * control and both data areas from here.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.context.ParamKeys;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.security.SecurityConstants;
import com.bellelor.boh.core.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 页面上下文
 */
public class PageContext extends Context {
    /**
     * Created empty with each context; HandlerBase prefers it over bizData whenever it holds any
     * entry.
     */
    private Map<String, Object> userDefineBizData = new HashMap<>();

    public PageContext() {
         super();
   }

    /**
     * The given maps are kept by reference, so later writes through this context change the
     * caller's maps too.
     */
    public PageContext(final Map<String, Object> bizData, final Map<String, Object> operData) {
        this();
        this.bizData = bizData;
        this.operData = operData;
    }

    /**
     * 获取数据区数据
     *
     * @return Map<String ,Object>
     */
    @Override
    public final Map<String, Object> getBizData() {
        return bizData;
    }

    /**
     * 获取用户登录的行权限
     * @return key：表名或其他标识, value：该表名或其他标识对应的行权限的值列表
     */
    public Map<String, List<String>> getRowControl() {
    	// Row control is read from operData under the security constant key, and a missing entry
    	// yields null; the stored value is cast to a map of string lists.
    	return (Map<String, List<String>>)this.operData.get(SecurityConstants.ROW_CONTROL_KEY); 
    }
    
    /**
     * 设置处理类名称，去掉后缀Handler
     *
     * @param handlerName String
     */
    public void setHandlerName(String handlerName) {
        // The suffix is removed before storing, e.g. UpSertHandler is stored as UpSert, and a name
        // without the suffix is stored as given.
        if (handlerName.endsWith("Handler")) {
            handlerName = handlerName.substring(0, handlerName.length() - "Handler".length());
        }

        if (operData != null) {
            operData.put(ParamKeys.HANDLER_NAME, handlerName);
        }
    }

    /**
     * 设置服务类名称
     *
     * @param serviceName String
     */
    public void setServiceClassName(String serviceName) {
        // An empty name is ignored rather than stored, and the name must not be null because
        // isEmpty is called on it.
        if (!serviceName.isEmpty() && (operData != null)) {
            operData.put("op.ServiceClassName", serviceName);
        }
    }

    /**
     * 设置自定义持久层对象
     *
     * @param daoClassName String
     */
    public void setDaoClassName(String daoClassName) {
        if (!daoClassName.isEmpty() && (operData != null)) {
            operData.put("op.DaoClassName", daoClassName);
        }
    }

    /**
     * 设置业务实体名称
     *
     * @param modleClassName String
     */
    public void setModleClassName(String modleClassName) {
        if (!modleClassName.isEmpty() && (operData != null)) {
            operData.put("op.ModelClassName", modleClassName);
        }
    }

    /**
     * 设置保存数据SQL ID(方法名)
     *
     * @param daoMethodID String
     */
    public void setDaoMethodID(String daoMethodID) {
        // HandlerBase.getUserDefineMethod reads this key to pick a custom save method on the DAO.
        // An empty ID leaves any earlier value in place, so clearDaoMethodID is the way to remove
        // it.
        if (!daoMethodID.isEmpty() && (operData != null)) {
            operData.put("op.DaoMethodID", daoMethodID);
        }
    }

    /**
     * 查询数据SQL ID(方法名)
     *
     * @param daoMethodID String
     */
    public void setDaoMethodIDForQuery(String daoMethodID) {
        // HandlerBase.getUserDefineMethodForQuery reads this key to pick a custom query method on
        // the DAO.
        if (!daoMethodID.isEmpty() && (operData != null)) {
            operData.put("op.DaoMethodIDForQuery", daoMethodID);
        }
    }

    /**
     * 清空保存数据OP.DaoMethodID的值
     */
    public void clearDaoMethodID() {
        if ((operData != null) && operData.containsKey("op.DaoMethodID")) {
            operData.remove("op.DaoMethodID");
        }
    }

    /**
     * 清空查询OP.DaoMethodIDForQuery的值
     */
    public void clearDaoMethodIDForQuery() {
        if ((operData != null) && operData.containsKey("op.DaoMethodIDForQuery")) {
            operData.remove("op.DaoMethodIDForQuery");
        }
    }

    /**
     * 获取用户定制化的数据区
     *
     * @return Map Key=属性，Value=属性值
     */
    public final Map<String, Object> getUserDefineBizData() {
        return userDefineBizData;
    }

    /**
     * 设置实体
     *
     * @param entities Map<String, ModelBase>
     */
    public void setEntities(Map<String, ModelBase> entities) {
        // Replaces any existing entity map; unlike putEntity it does not merge.
        operData.put(ParamKeys.ENTITIES, entities);
    }

    /**
     * 获取实体
     *
     * @return Map<String, ModelBase>
     */
    @SuppressWarnings("unchecked")
	public Map<String, ModelBase> getEntities() {
        return (Map<String, ModelBase>) operData.get(ParamKeys.ENTITIES);
    }

    /**
     * 在实体Map中附加实体，实体唯一标识Key为实体的Class Name
     *
     * @param model ModelBase
     */
    @SuppressWarnings("unchecked")
	public void putEntity(ModelBase model) {
        if (operData.containsKey(ParamKeys.ENTITIES)) {
            Map<String, ModelBase> entities = (Map<String, ModelBase>) operData.get(ParamKeys.ENTITIES);
            // The key is Class.toString(), e.g. class a.b.Order, so a second entity of the same
            // class replaces the first.
            entities.put(model.getClass().toString(), model);
        } else {
            // For the first entity a new map is created and stored, and later putEntity calls add
            // to this same map.
            Map<String, ModelBase> entities = new HashMap<String, ModelBase>();
            entities.put(model.getClass().toString(), model);
            operData.put(ParamKeys.ENTITIES, entities);
        }
    }

    /**
     * 设置数据区值
     *
     * @param key String
     * @param value Object
     */
    public void setBizDataValueByKey(String key, Object value) {
        bizData.put(key, value);
    }

    /**
     * 获取数据区值
     *
     * @param key String
     * @return String
     */
    public String getBizdDataValueByKey(String key) {
        if (bizData.containsKey(key)) {
            if (bizData.get(key) instanceof String[]) {
                // For an array only the first element is returned, e.g. {a, b} gives a, so the
                // array must hold at least one element.
                return ((String[]) bizData.get(key))[0];
            } else {
                return (bizData.get(key) == null) ? null : bizData.get(key).toString();
            }
        } else {
            return null;
        }
    }

    /**
     * 获取数据区值
     *
     * @param key String
     * @return String[]
     */
    public String[] getBizDataValueByKey(String key) {
        // Only String array values are returned; a key holding a plain value gives null just like
        // a missing key.
        if (bizData.containsKey(key)) {
            if (bizData.get(key) instanceof String[]) {
                return (String[]) bizData.get(key);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    /**
     * Returns the stored object unconverted, or null for a missing key or a stored null.
     */
    public Object getBizDataObjectByKey(String key) {
        if (bizData.containsKey(key)) {
            return bizData.get(key);
        } else {
            return null;
        }
    }

    /**
     * 使用指定分隔符，从页面（字符串）获取取数组值。可用于页面多选框
     *
     * @param key 特定的键值
     * @return String 返回字符串
     * @param delimiter 多选框中的多个字符串的分隔符
     */
    public String getBizDataStringValueByKey(String key, String delimiter) {
        // Array values are joined with the delimiter, e.g. {1, 2} with a comma gives 1,2; other
        // values use toString, and a missing or null value gives null.
        if (bizData.containsKey(key) && bizData.get(key) != null) {
            if (bizData.get(key) instanceof String[]) {
                return StringUtils.join((String[]) bizData.get(key), delimiter);
            } else {
                return bizData.get(key).toString();
            }
        } else {
            return null;
        }
    }

    /**
     * 获取数组，这种操作主要是要获取的值含有多个相同的key 所对应的值
     *
     * @param key 特定的键值
     * @return String[] 按分隔符拆分后的数组
     * @param delimiter 分隔符
     */
    public String[] getBizDataValueByKey(String key, String delimiter) {
        // Only the first array element is split, e.g. {"1,2", "3"} with a comma gives [1, 2]. The
        // delimiter is a regular expression for String.split, so characters such as | or . need
        // escaping. A null first element or a missing key gives null.
        if (bizData.get(key) instanceof String[]) {
            if (((String[]) bizData.get(key))[0] != null) {
                return ((String[]) bizData.get(key))[0].split(delimiter);
            }
        } else if (bizData.get(key) != null) {
            return bizData.get(key).toString().split(delimiter);
        }

        return null;
    }

    /**
     * 设置用户自定义的数据项值
     *
     * @param key Key
     * @param value Value
     */
    public void setUserDefineBizDataValueByKey(String key, Object value) {
        userDefineBizData.put(key, value);
    }

    /**
     * 获取用户自定义的数据项值
     *
     * @param key 特定的键值
     * @return Object 数据项值
     */
    public Object getUserDefineBizDataValueByKey(String key) {
        if ((userDefineBizData != null) && userDefineBizData.containsKey(key)) {
            return userDefineBizData.get(key);
        } else {
            return null;
        }
    }

    /**
     * 清空用户自定义数据区数据
     */
    public void clearUserDefineBizData() {
        if (userDefineBizData != null) {
            userDefineBizData.clear();
        }
    }

    /**
     * 清空用户自定义数据区指定数据
     *
     * @param key key
     */
    public void clearUserDefineBizDataByKey(String key) {
        if ((userDefineBizData != null) && userDefineBizData.containsKey(key)) {
            userDefineBizData.remove(key);
        }
    }

    /**
     * 设置操作数据区数据
     *
     * @param key String
     * @param value Object
     */
    public void setOperDataValueByKey(String key, Object value) {
        // The auth-info key is routed into the loginUser field instead of operData, so the value
        // must be a LoginUser and is not readable through getOperDataValueByKey.
        if (SecurityConstants.AUTH_INFO_KEY.equals(key)) {
            loginUser = (LoginUser) value;
        } else {
            operData.put(key, value);
        }
    }

    /**
     * 获取操作数据区数据
     *
     * @param key String
     * @return Object
     */
    public Object getOperDataValueByKey(String key) {
        if (operData.containsKey(key)) {
            return operData.get(key);
        } else {
            return null;
        }
    }

    /**
     * 获取持久类名称
     *
     * @return String
     */
    public String getDaoClassName() {
        if (operData.containsKey("op.DaoClassName")) {
            return operData.get("op.DaoClassName").toString();
        } else {
            return null;
        }
    }

    /**
     * 获取服务类名称
     *
     * @return String
     */
    public String getServiceClassName() {
        if (operData.containsKey("op.ServiceClassName")) {
            return operData.get("op.ServiceClassName").toString();
        } else {
            return null;
        }
    }

    /**
     * 获取处理类名称
     *
     * @return String
     */
    public String getHandlerName() {
        if (operData.containsKey(ParamKeys.HANDLER_NAME)) {
            return operData.get(ParamKeys.HANDLER_NAME).toString();
        } else {
            return null;
        }
    }

    /**
     * 获取保存数据SQL的id
     *
     * @return String
     */
    public String getDaoMethodID() {
        if (operData.containsKey("op.DaoMethodID")) {
            return operData.get("op.DaoMethodID").toString();
        } else {
            return null;
        }
    }

    /**
     * 获取查询数据SQL的id
     *
     * @return String
     */
    public String getDaoMethodIDForQuery() {
        if (operData.containsKey("op.DaoMethodIDForQuery")) {
            return operData.get("op.DaoMethodIDForQuery").toString();
        } else {
            return null;
        }
    }

    /**
     * Service方法名称
     *
     * @param serviceMethodName String
     */
    public void setServiceMethodName(String serviceMethodName) {
        // Uses StringUtil.isNotEmpty, so a null name is ignored here, while the other setters call
        // isEmpty directly.
        if (StringUtil.isNotEmpty(serviceMethodName)) {
            operData.put("op.ServiceMethodName", serviceMethodName);
        }
    }

    /**
     * 获取Service方法名称
     *
     * @return String
     */
    public String getServiceMethodName() {
        String methodName = null;

        // This getter reads with get rather than containsKey, so a key stored with a null value
        // also yields null.
        Object value = operData.get("op.ServiceMethodName");
        if (value != null) {
            methodName = value.toString();
        }

        return methodName;
    }

    /**
     * 清除ServiceMethodName
     */
    public void clearServiceMethodName() {
        operData.remove("op.ServiceMethodName");
    }
}
