/*
 * Replaces code values on data objects with display names, driven by a codeToNameProp annotation
 * of the form prop:key,prop:key. getCodeKeys merges the mappings of a class and each of its
 * superclasses, and the subclass wins when they share a property. parseCodeKey caches each class's
 * own mapping in a shared static map under a class-wide lock. convertCode2Value reads each listed
 * property as a String, looks up its name through SystemParam and stores the result.
 */
package com.bellelor.boh.core.util;

import com.bellelor.boh.core.helper.ModelAnnotation;
import com.bellelor.boh.core.helper.ReflectHelper;
import com.bellelor.boh.core.model.ModelBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 代码转换 <br>
 * <p>
 * 按模型类注解中配置的代码属性，将代码值转换为对应的名称 <br>
 * ModelBase对象通过'putCodeValue'保存转换结果，其他对象直接替换属性值
 * <p>
 * 
 */
public class CodeConverter
{
	/**
	 * Holds each class's own parsed mapping, including an empty one for classes without the
	 * annotation, so each class is parsed only once.
	 */
	private final static Map<Class<?>, Map<String, String>>	codeKeysCache	= new HashMap<Class<?>, Map<String, String>>();

	/**
	 * 将List列表中的数据进行处理
	 * 
	 * @param List对象
	 */
	public static void convertCode2Value(List<?> dataList){
		if(dataList != null){
			for(Object data : dataList){
				if(null == data){
					continue;
				}
				convertCode2Value(data);
			}
		}
	}

	/**
	 * 将数据对象中的代码属性转换为对应的名称
	 * 
	 * @param data 数据对象
	 */
	public static void convertCode2Value(Object data){
		if(data != null){
			Class<?> clazz = data.getClass();
			Map<String, String> codeKeys = getCodeKeys(clazz);
			Set<String> props = codeKeys.keySet();
			for(String prop : props){
				String key = codeKeys.get(prop);
				// 数据库中获取到的code值
				String code = ReflectHelper.getValue(data, prop, String.class);
				// 从系统参数中获取code对应的描述
				String value = SystemParam.getCodeNameByMapKeyAndCode(key, code);
				// When the lookup finds no name, the raw code is used instead.
				if(StringUtil.isEmpty(value)){
					value = code;
				}
				// ModelBase objects keep the code in the property and get the name through
				// putCodeValue; any other object has the property overwritten with the name.
				if(data instanceof ModelBase){
					// 添加到model对象中，提供调用处使用
					((ModelBase)data).putCodeValue(prop, value);
				}else{
					ReflectHelper.setValue(data, prop, value);
				}
			}
		}
	}

	private static Map<String, String> getCodeKeys(Class<?> clazz){
		Map<String, String> codeKeys = new HashMap<String, String>();
		if(clazz != null){
			Class<?> superClass = clazz.getSuperclass();
			// The recursion stops when getSuperclass returns null, which yields an empty map. The
			// merged map is rebuilt on every call; only the per-class results are cached.
			Map<String, String> superCodeKeys = getCodeKeys(superClass);
			Map<String, String> selfCodeKeys = parseCodeKey(clazz);
			codeKeys.putAll(superCodeKeys);
			codeKeys.putAll(selfCodeKeys);
		}
		return codeKeys;
	}

	private static synchronized Map<String, String> parseCodeKey(Class<?> clazz){
		Map<String, String> codeKeys = null;
		if(codeKeysCache.containsKey(clazz)){
			codeKeys = codeKeysCache.get(clazz);
		}else{
			codeKeys = new HashMap<String, String>();
			codeKeysCache.put(clazz, codeKeys);
			ModelAnnotation ma = clazz.getAnnotation(ModelAnnotation.class);
			if(null != ma){
				String codeKeyArrStr = ma.codeToNameProp();
				if(!codeKeyArrStr.trim().isEmpty()){
					String[] codeKeyArr = codeKeyArrStr.split(",");
					for(String codeKey : codeKeyArr){
						String[] valuePair = codeKey.split(":");
						// Entries that do not split into exactly one property and one key, such as
						// "status" or "a:b:c", are skipped.
						if(2 == valuePair.length){
							codeKeys.put(valuePair[0], valuePair[1]);
						}
					}
				}
			}
		}
		return codeKeys;
	}
}
