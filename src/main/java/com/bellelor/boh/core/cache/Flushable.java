package com.bellelor.boh.core.cache;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 接口Flushable标记的{@link DataProvider}将按指定间隔更新本地数据
 * </p>
 *
 */
public interface Flushable {
	
	/**
	 * 首次更新延时
	 * @return a long.
	 */
	long delay();

	/**
	 * <p>
	 * 更新间隔
	 * </p>
	 *
	 * @return a long.
	 */
	long interval();

	/**
	 * <p>
	 * 延时时间单位
	 * </p>
	 *
	 * @return a {@link java.util.concurrent.TimeUnit} object.
	 */
	TimeUnit timeUnit();

}
