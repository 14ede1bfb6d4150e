package com.bellelor.boh.core.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对象元数据<br>
 * 直接读写对象的字段（包括父类中声明的字段和私有字段），不经过getter/setter<br>
 * 子类与父类中有同名字段时，使用子类中声明的字段
 * 
 * <pre>
 * MetaObject&lt;PageContext&gt; meta = MetaObject.fromObject(context);
 * meta.setValue("params", params);
 * Object bizData = meta.getValue("bizData");
 * </pre>
 * 
 * @param <T>
 *            对象类型
 */
public final class MetaObject<T> {

	/** 类 -&gt; (字段名 -&gt; 字段) */
	private static final Map<Class<?>, Map<String, Field>> FIELDS_CACHE = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

	private final T object;

	private final Map<String, Field> fields;

	private MetaObject(T object) {
		this.object = object;
		// The field map is shared by every instance for the same class.
		this.fields = getFields(object.getClass());
	}

	/**
	 * 创建对象元数据
	 * 
	 * @param obj
	 *            对象，不能为null
	 * @return MetaObject
	 */
	public static <T> MetaObject<T> fromObject(T obj) {
		if (obj == null) {
			throw new IllegalArgumentException("MetaObject的对象不能为null");
		}
		return new MetaObject<T>(obj);
	}

	/**
	 * 是否有指定名称的字段
	 * 
	 * @param name
	 *            字段名
	 * @return 有该字段返回true
	 */
	public boolean hasFiled(String name) {
		// A null name gives false rather than an exception.
		return name != null && fields.containsKey(name);
	}

	/**
	 * 获取字段类型
	 * 
	 * @param name
	 *            字段名
	 * @return 字段声明的类型
	 * @throws IllegalArgumentException
	 *             没有该字段时
	 */
	public Class<?> getFiledType(String name) {
		return getField(name).getType();
	}

	/**
	 * 读取字段值
	 * 
	 * @param name
	 *            字段名
	 * @return 字段值
	 * @throws IllegalArgumentException
	 *             没有该字段时
	 */
	public Object getValue(String name) {
		Field field = getField(name);
		try {
			// Primitive field values come back boxed.
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("无法读取字段：" + name, e);
		}
	}

	/**
	 * 设置字段值
	 * 
	 * @param name
	 *            字段名
	 * @param value
	 *            字段值
	 * @throws IllegalArgumentException
	 *             没有该字段，或值的类型与字段不匹配（包括基本类型字段设置null）时
	 */
	public void setValue(String name, Object value) {
		Field field = getField(name);
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("无法设置字段：" + name, e);
		}
	}

	private Field getField(String name) {
		Field field = (name == null) ? null : fields.get(name);
		if (field == null) {
			throw new IllegalArgumentException(
					"类" + object.getClass().getName() + "中没有字段：" + name);
		}
		return field;
	}

	/**
	 * 收集类及其父类中声明的非静态字段
	 */
	private static Map<String, Field> getFields(Class<?> clazz) {
		// The get and the put are not atomic, so two threads may both build the map. Both maps are
		// equal, and the last put wins.
		Map<String, Field> fields = FIELDS_CACHE.get(clazz);
		if (fields == null) {
			Map<String, Field> map = new HashMap<String, Field>();
			// Walks from the class upward, so with the containsKey check a subclass field hides a
			// superclass field of the same name.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
						continue;
					}
					try {
						// On newer JDKs this can throw for fields of module classes. Those fields
						// are left out, so getValue and setValue report them as missing.
						field.setAccessible(true);
					} catch (RuntimeException e) {
						// JDK模块中的字段不允许访问，忽略
						continue;
					}
					map.put(field.getName(), field);
				}
			}
			// Unmodifiable because the cached map is shared across instances and threads.
			fields = Collections.unmodifiableMap(map);
			FIELDS_CACHE.put(clazz, fields);
		}
		return fields;
	}
}
