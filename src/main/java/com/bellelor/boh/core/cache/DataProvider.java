package com.bellelor.boh.core.cache;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;

/**
 * <p>
 * Class DataProvider.
 * </p>
 *
 */
public abstract class DataProvider implements InitializingBean {

	@Resource(type = DataProviderManager.class)
	private transient DataProviderManager manager;

	private transient List<?> data;

	/**
	 * <p>
	 * load.
	 * </p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	protected abstract List<?> load();

	/**
	 * <p>
	 * Getter for the field <code>data</code>.
	 * </p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	final List<?> getData() {
		// Until the first load, or if load returns null, readers see an empty list rather than
		// null.
		if (data == null) {
			data = Collections.emptyList();
		}
		return data;
	}

	/**
	 * 重新加载数据
	 */
	final void update() {
		// Replaces the list reference as a whole. Callers already iterating keep the previous
		// list.
		data = load();
	}

	/**
	 * {@inheritDoc}
	 *
	 * 将{@link DataProvider}注册到工厂
	 */
	@Override
	public final void afterPropertiesSet() {
		// Data is loaded only when registration succeeds. A provider whose name is already taken
		// stays empty.
		if (manager.register(this)) {
			update();
		}
	}

}
