package com.bellelor.boh.core.cache;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;

/**
 * <p>
 * Class DataFilter.
 * </p>
 *
 */
public abstract class DataFilter implements InitializingBean {

	/**
	 * Injected by Spring. Instances created with new, such as the empty filter, never receive it.
	 */
	@Resource(type = DataProviderManager.class)
	private transient DataProviderManager manager;

	/**
	 * <p>
	 * 判断一个对象是否属于当前筛选器. <code>DataFilter</code>接受只更严格,
	 * </p>
	 * <p>
	 * 则返回结果的范围越小
	 * </p>
	 *
	 * @param data
	 *            a {@link java.lang.Object} object.
	 * @param params
	 *            a {@link java.util.Map} object.
	 * @return a boolean.
	 */
	public abstract boolean accept(Object data, Map<String, String> params);

	/**
	 * {@inheritDoc}
	 *
	 * 在初始化{@link DataFilter}的时候将其注册到工厂
	 */
	@Override
	public final void afterPropertiesSet() {
		// Registers under the @Component name, so a filter reachable by path must be a Spring bean
		// carrying that annotation.
		manager.register(this);
	}

}
