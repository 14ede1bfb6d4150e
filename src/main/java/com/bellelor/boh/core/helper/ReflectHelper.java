/*
 * Finds methods and reads or writes properties by name through reflection, treating Map targets as
 * key lookups and falling back from public accessors to MetaObject field access. Method and setter
 * matching both rely on isAssignable, which also accepts boxing and unboxing through
 * PRIMITIVE_WRAPPERS. The model-base methods stamp the update user and current time on a
 * ModelBase, while new models go to ModelFactory.sign.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.reflect.MetaObject;
import com.bellelor.boh.core.util.ModelFactory;
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射辅助类<br>
 * 方法查找、属性读写（优先使用getter/setter，没有时直接读写字段），以及实体对象创建/更新信息的设置
 */
public class ReflectHelper {

	/** 基本类型 -&gt; 包装类型 */
	private static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPERS = new HashMap<Class<?>, Class<?>>();

	static {
		// The eight primitives used by isAssignable and getValue; void has no entry.
		PRIMITIVE_WRAPPERS.put(boolean.class, Boolean.class);
		PRIMITIVE_WRAPPERS.put(byte.class, Byte.class);
		PRIMITIVE_WRAPPERS.put(char.class, Character.class);
		PRIMITIVE_WRAPPERS.put(short.class, Short.class);
		PRIMITIVE_WRAPPERS.put(int.class, Integer.class);
		PRIMITIVE_WRAPPERS.put(long.class, Long.class);
		PRIMITIVE_WRAPPERS.put(float.class, Float.class);
		PRIMITIVE_WRAPPERS.put(double.class, Double.class);
	}

	/**
	 * 查找方法<br>
	 * 依次查找：公共方法（含继承的）精确匹配；类及父类中声明的方法精确匹配；参数类型兼容的公共方法（取最具体的）
	 * 
	 * @param clazz
	 *            类
	 * @param name
	 *            方法名
	 * @param paramTypes
	 *            参数类型
	 * @return 找到的方法，找不到时返回null
	 */
	public static Method getMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
		if (clazz == null || name == null) {
			return null;
		}
		// A null varargs array is treated as a call with no parameters.
		Class<?>[] types = (paramTypes == null) ? new Class<?>[0] : paramTypes;
		try {
			// Public methods, inherited ones included, are tried first with exact types.
			return clazz.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			// 继续查找非公共方法
		}
		// Walks up through declared methods, private ones included, and makes the match callable;
		// a RuntimeException such as a SecurityException ends the walk and moves on to the
		// compatible search.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// 继续查找父类
			} catch (RuntimeException e) {
				// 不允许访问
				break;
			}
		}
		Method best = null;
		for (Method method : clazz.getMethods()) {
			// Bridge methods are skipped so a generic method's erased copy does not compete with
			// the real one.
			if (!method.getName().equals(name) || method.isBridge() || !isCompatible(method.getParameterTypes(), types)) {
				continue;
			}
			// A candidate replaces best when best's parameter types could take the candidate's,
			// i.e. it is more specific: for foo(Object) and foo(String) called with String,
			// foo(String) wins; when neither is more specific, the earlier one in getMethods order
			// is kept.
			if (best == null || isCompatible(best.getParameterTypes(), method.getParameterTypes())) {
				best = method;
			}
		}
		return best;
	}

	/**
	 * 读取属性值，Map对象按key读取
	 * 
	 * @param obj
	 *            对象
	 * @param prop
	 *            属性名
	 * @param type
	 *            返回类型，为String时非字符串的值转为字符串
	 * @return 属性值，obj为null时返回null
	 * @throws IllegalArgumentException
	 *             没有该属性或属性值类型不匹配时
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Object obj, String prop, Class<T> type) {
		if (obj == null) {
			return null;
		}
		Object value;
		// A missing Map key gives null instead of the exception a bean without that property gets.
		if (obj instanceof Map) {
			value = ((Map<Object, Object>) obj).get(prop);
		} else {
			Method getter = findGetter(obj.getClass(), prop);
			if (getter != null) {
				value = invoke(getter, obj);
			} else {
				// With no public getter, the field itself is read, after checking it exists.
				MetaObject<Object> meta = MetaObject.fromObject(obj);
				if (!meta.hasFiled(prop)) {
					throw new IllegalArgumentException("类" + obj.getClass().getName() + "中没有属性：" + prop);
				}
				value = meta.getValue(prop);
			}
		}
		// A null value, or no requested type, returns the value without any check.
		if (value == null || type == null) {
			return (T) value;
		}
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		// For a primitive type such as int.class, a boxed Integer counts as a match and is
		// returned as the wrapper object.
		Class<?> wrapper = PRIMITIVE_WRAPPERS.get(type);
		if (wrapper != null && wrapper.isInstance(value)) {
			return (T) value;
		}
		// Values of any other type asked for as String fall back to toString, e.g. a BigDecimal
		// 11.50 gives "11.50".
		if (type == String.class) {
			return (T) value.toString();
		}
		throw new IllegalArgumentException("属性" + prop + "的类型" + value.getClass().getName() + "不能转换为"
				+ type.getName());
	}

	/**
	 * 设置属性值，Map对象按key设置
	 * 
	 * @param obj
	 *            对象
	 * @param prop
	 *            属性名
	 * @param value
	 *            属性值
	 * @throws IllegalArgumentException
	 *             没有该属性或值的类型不匹配时
	 */
	@SuppressWarnings("unchecked")
	public static void setValue(Object obj, String prop, Object value) {
		if (obj == null) {
			throw new IllegalArgumentException("设置属性" + prop + "的对象为null");
		}
		// Map targets take the value under prop whatever its type.
		if (obj instanceof Map) {
			((Map<Object, Object>) obj).put(prop, value);
			return;
		}
		// The setter is chosen by the value's runtime class; a null value matches only a
		// non-primitive parameter.
		Method setter = findSetter(obj.getClass(), prop, value);
		if (setter != null) {
			invoke(setter, obj, value);
			return;
		}
		MetaObject<Object> meta = MetaObject.fromObject(obj);
		if (!meta.hasFiled(prop)) {
			throw new IllegalArgumentException("类" + obj.getClass().getName() + "中没有属性：" + prop);
		}
		meta.setValue(prop, value);
	}

	/**
	 * 新增前设置实体的基础信息：主键为空时生成主键，设置创建人/时间、更新人/时间
	 * 
	 * @param model
	 *            实体对象
	 * @param userId
	 *            操作用户ID
	 */
	public static void setNewModelBaseValue(ModelBase model, String userId) {
		if (model != null) {
			// A null model is ignored rather than passed on.
			ModelFactory.sign(model, userId);
		}
	}

	/**
	 * 更新前设置实体的基础信息：更新人/时间
	 * 
	 * @param model
	 *            实体对象
	 * @param userId
	 *            操作用户ID
	 */
	public static void setUpdateModelBaseValue(ModelBase model, String userId) {
		setUpdateUserInfo(model, userId);
	}

	/**
	 * 设置实体的更新人/时间（例如逻辑删除时记录操作人）
	 * 
	 * @param model
	 *            实体对象
	 * @param userId
	 *            操作用户ID
	 */
	public static void setUpdateUserInfo(ModelBase model, String userId) {
		if (model != null) {
			model.setUpdateId(userId);
			// The time is taken at the call, so each stamping gets its own moment.
			model.setUpdateTime(new Date());
		}
	}

	/**
	 * 查找公共的getter：getXxx()，boolean属性也可以是isXxx()
	 */
	private static Method findGetter(Class<?> clazz, String prop) {
		if (StringUtil.isEmpty(prop)) {
			return null;
		}
		String cap = capitalize(prop);
		for (Method method : clazz.getMethods()) {
			if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
					|| method.getReturnType() == void.class) {
				continue;
			}
			String name = method.getName();
			// Both getXxx and getxxx match, e.g. prop "url" finds getUrl or geturl; the first
			// match in getMethods order is taken, and getClass is left out so prop "class" does
			// not read the Class.
			if (name.equals("get" + cap) || name.equals("get" + prop)) {
				if (!"getClass".equals(name)) {
					return method;
				}
			} else if ((name.equals("is" + cap) || name.equals("is" + prop))
					&& (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * 查找参数类型能接收该值的公共setter：setXxx(value)
	 */
	private static Method findSetter(Class<?> clazz, String prop, Object value) {
		if (StringUtil.isEmpty(prop)) {
			return null;
		}
		String cap = capitalize(prop);
		Class<?> valueType = (value == null) ? null : value.getClass();
		for (Method method : clazz.getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (params.length != 1 || Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			String name = method.getName();
			if (!name.equals("set" + cap) && !name.equals("set" + prop)) {
				continue;
			}
			if (valueType == null ? !params[0].isPrimitive() : isAssignable(params[0], valueType)) {
				return method;
			}
		}
		return null;
	}

	private static String capitalize(String prop) {
		// Needs a non-empty prop; both callers check isEmpty first, because charAt(0) throws on
		// "".
		return Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
	}

	/**
	 * 实际参数类型能否传给声明的参数类型（null类型视为可传给非基本类型）
	 */
	private static boolean isCompatible(Class<?>[] declared, Class<?>[] actual) {
		if (declared.length != actual.length) {
			return false;
		}
		for (int i = 0; i < declared.length; i++) {
			// A null actual type fits any reference parameter but no primitive one.
			if (actual[i] == null ? declared[i].isPrimitive() : !isAssignable(declared[i], actual[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 类型能否赋值，考虑基本类型的装箱/拆箱
	 */
	private static boolean isAssignable(Class<?> target, Class<?> source) {
		if (target.isAssignableFrom(source)) {
			return true;
		}
		if (target.isPrimitive()) {
			// A primitive target accepts only its own wrapper: int takes Integer but not Long,
			// with no widening.
			return PRIMITIVE_WRAPPERS.get(target) == source;
		}
		if (source.isPrimitive()) {
			// A primitive source is boxed first, so int to Number holds because Integer is a
			// Number.
			return target.isAssignableFrom(PRIMITIVE_WRAPPERS.get(source));
		}
		return false;
	}

	private static Object invoke(Method method, Object obj, Object... args) {
		try {
			return method.invoke(obj, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("无法调用方法：" + method, e);
		} catch (InvocationTargetException e) {
			// Runtime exceptions thrown by the invoked method are rethrown unchanged; checked ones
			// are wrapped in IllegalStateException with the cause kept.
			Throwable cause = e.getTargetException();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException("调用方法失败：" + method, cause);
		}
	}
}
