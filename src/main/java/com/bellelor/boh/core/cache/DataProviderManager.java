package com.bellelor.boh.core.cache;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Data Provider Manager
 * </p>
 */
@Component
public final class DataProviderManager implements DisposableBean {

	private static final Logger log = LoggerFactory.getLogger(DataProviderManager.class);

	private static final int CORE_POOL_SIZE = 10;
	private static final long DEFAULT_INTERVAL = 24L;
	private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.HOURS;
	
	/**
	 * One or more letter-first tokens joined by single dots. For example "user.list2" matches,
	 * while "2a", "a..b" and "a." do not.
	 */
	private static final Pattern namePattern = Pattern.compile("[a-zA-Z]+[0-9a-zA-Z]*(\\.[a-zA-Z]+[0-9a-zA-Z]*)*");
	
	/**
	 * Created with new, outside Spring, so they are never registered. Lookups fall back to them
	 * when a name is invalid or unknown.
	 */
	private static final DataProvider EMPTY_PROVIDER = new EmptyDataProvider();
	private static final DataFilter EMPTY_FILTER = new EmptyDataFilter();
	
	private final transient Map<String, DataProvider> dpRegister;
	private final transient Map<String, DataFilter> ftRegister;

	/**
	 * Shared by all Flushable providers. Ten threads let up to ten refreshes run at once.
	 */
	private final transient ScheduledExecutorService executor = Executors.newScheduledThreadPool(CORE_POOL_SIZE);

	/**
	 * <p>
	 * Constructor for DataProviderManager.
	 * </p>
	 */
	public DataProviderManager() {
		dpRegister = new HashMap<String, DataProvider>();
		ftRegister = new HashMap<String, DataFilter>();
		
		if (log.isInfoEnabled()) {
			Writer strWriter = new StringWriter();
			PrintWriter prtWriter = new PrintWriter(strWriter);
			prtWriter.println("DataProviderManager ready:");
			prtWriter.println("\tSchedule thread pool size:{}");
			prtWriter.println("\tSchedule task default interval:{}");
			prtWriter.println("\tSchedule task default timeUnit:{}");
			
			// SLF4J fills the placeholders in order, so the arguments must follow the lines above.
			log.info(strWriter.toString(), CORE_POOL_SIZE, DEFAULT_INTERVAL, DEFAULT_TIME_UNIT);
		}
	}

	/**
	 * <p>
	 * 销毁时停止定时刷新的线程池
	 * </p>
	 */
	@Override
	public void destroy() {
		// Refreshes already running may finish, and periodic refreshes are not started again after
		// shutdown.
		executor.shutdown();
	}

	/**
	 * 根据路径取得数据
	 * 
	 * <pre>
	 * 语法如下:
	 * <code>
	 * &#x005f;path ::= '/' &#x005f;provider ('/' &#x005f;filter)?
	 * &#x005f;provider ::= name
	 * &#x005f;filter ::= name('?' &#x005f;parameters)? 
	 * &#x005f;parameters ::= parameter ( '&' parameter )*
	 * &#x005f;parameter ::= name '=' value
	 * name ::= token (('.'token)* )?
	 * value ::= word*
	 * token ::= alpha( alpha | digit )*
	 * alpha ::= 'A'..'Z' | 'a'..'z'
	 * digit ::= '0'..'9'
	 * </code>
	 * </pre>
	 * 
	 * @param path
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.util.List} object.
	 */
	public List<Object> getData(String path) {
		List<Object> data = Collections.emptyList();
		DataProvider provider = null;
		DataFilter filter = null;
		Map<String, String> params = new HashMap<String, String>();

		// An invalid path yields an empty unmodifiable list without touching any provider.
		if (checkPath(path)) {
			PathParser parser = PathParser.parse(path);
			provider = getDataProvider(parser.getProvider());
			// A path without a filter part gives a null name, which falls back to the accept-all
			// filter.
			filter = getDataFilter(parser.getFilter());
			params.putAll(parser.getParams());

			data = new ArrayList<Object>();

			for (Object obj : provider.getData()) {
				if (filter.accept(obj, params)) {
					data.add(obj);
				}
			}
		}

		// Read-only view, so callers cannot alter the result.
		return Collections.unmodifiableList(data);
	}

	/**
	 * <p>
	 * updateDataProvider.
	 * </p>
	 * <p>
	 * 更新指定名称的{@code DataProvider}
	 * </p>
	 *
	 * @param name
	 *            a {@link java.lang.String} object.
	 */
	public void updateDataProvider(String name) {
		// An unknown name resolves to the empty provider, so nothing registered is refreshed.
		getDataProvider(name).update();
	}

	/**
	 * <p>
	 * 注册一个{@link DataProvider}
	 * </p>
	 *
	 * @param provider
	 *            a {@link DataProvider} object.
	 */
	boolean register(DataProvider provider) {
		Class<? extends DataProvider> clazz = provider.getClass();
		String name = getRegisterName(clazz);
		
		boolean success = true;

		// On a duplicate name the first provider stays registered and false is returned, so the
		// caller skips loading.
		if (dpRegister.containsKey(name)) {
			if(log.isWarnEnabled()) {
				log.warn("duplicate dataProvider, name:{},class:{}",name,clazz.getName());
			}
			success = false;
			return success;
		}

		dpRegister.put(name, provider);
		if (log.isInfoEnabled()) {
			log.info("DataProvider registered, name:{}, class:{}", name, clazz.getName());
		}

		if (provider instanceof Flushable) {
			Flushable flushable = (Flushable) provider;
			
			boolean intervalDefault = false;
			boolean delayDefault = false;
			boolean unitDefault = false;

			// A negative value counts as its magnitude, and zero falls back to 24.
			long interval = Math.abs(flushable.interval());
			if(interval == 0L) {
				interval = DEFAULT_INTERVAL;
				intervalDefault = true;
			}
			
			long delay = Math.abs(flushable.delay());
			// Without a positive delay, the first scheduled run waits one full interval. For
			// example, interval 0, delay 0 and unit null give a first refresh after 24 hours, then
			// one every 24 hours.
			if(delay <= 0L) {
				delay = interval;
				delayDefault = true;
			}
			
			TimeUnit unit = flushable.timeUnit();
			if(unit == null) {
				unit = DEFAULT_TIME_UNIT;
				unitDefault = true;
			}

			// DataProvider loads the data right after register returns true, so this schedule only
			// handles later refreshes.
			executor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					if (log.isDebugEnabled()) {
						log.debug("update data provide: {}", name);
					}
					provider.update();
				}
			}, delay, interval,unit);

			if (log.isInfoEnabled()) {
				Writer strWriter = new StringWriter();
				PrintWriter prtWriter = new PrintWriter(strWriter);
				prtWriter.println("provider is flushable, put to schedule.");
				prtWriter.println("\tname:{}");
				prtWriter.println("\tclass:{}");
				prtWriter.print("\tdelay:{}");
				if(delayDefault) {
					prtWriter.print("[default]");
				}
				prtWriter.println();
				prtWriter.print("\tinterval:{}");
				if(intervalDefault) {
					prtWriter.print("[default]");
				}
				prtWriter.println();
				prtWriter.print("\ttimeUnit:{}");
				if(unitDefault) {
					prtWriter.print("[default]");
				}
				prtWriter.println();
				
				// The argument order must match the five placeholders written above.
				log.info(strWriter.toString(), name, clazz.getName(), delay, interval, unit);
			}
		}
		return success;
	}

	/**
	 * <p>
	 * register.
	 * </p>
	 *
	 * @param filter
	 *            a {@link DataFilter} object.
	 */
	boolean register(DataFilter filter) {
		Class<? extends DataFilter> clazz = filter.getClass();
		String name = getRegisterName(clazz);
		boolean success = true;
		
		if (ftRegister.containsKey(name)) {
			if(log.isWarnEnabled()) {
				log.warn("duplicate dataFilter, name:{},class:{}",name,clazz.getName());
			}
			success = false;
		}
		
		ftRegister.put(name, filter);
		if (log.isInfoEnabled()) {
			log.info("DataFilter registered, name:{}, class:{}",name,clazz.getName());
		}
		return success;
	}

	/**
	 * <p>
	 * 检查注册名称是否合法
	 * </p>
	 * 
	 * <p>
	 * 名称可使用字母、数字和点(.)组成，单词必须以字母开头，点(.)不能相邻或以点结尾
	 * </p>
	 * 
	 * @param name
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	boolean checkRegName(String name) {
		// Null or malformed names are rejected before any map lookup.
		return name != null && namePattern.matcher(name).matches();
	}

	/**
	 * <p>
	 * 获取指定名称的{@code DataProvider}
	 * </p>
	 * 
	 *
	 * @param name
	 *            a {@link java.lang.String} object.
	 * @return a {@link DataProvider} object.
	 */
	private DataProvider getDataProvider(String name) {
		DataProvider provider = null;
		
		if (checkRegName(name)) {
			provider = dpRegister.get(name);
		}
		
		if (provider == null) {
			provider = EMPTY_PROVIDER;
			
			if(log.isWarnEnabled()) {
				log.warn("DataProvider not found:{}", name);
			}
		}
		
		return provider;
	}
	
	/**
	 * <p>
	 * 获取指定名称的{@code DataFilter}
	 * </p>
	 * @param name
	 * @return a {@link DataFilter} object.
	 */
	private DataFilter getDataFilter(String name) {
		DataFilter filter = null;
		
		if (checkRegName(name)) {
			filter = ftRegister.get(name);
		}
		
		if (filter == null) {
			filter = EMPTY_FILTER;
			if(log.isWarnEnabled()) {
				log.warn("DataFilter not found:{}", name);
			}
		}
		
		return filter;
	}
	
	/**
	 * <p>
	 * 检查{@code path}是否合法
	 * </p>
	 * <p>
	 * path以/开头
	 * </p>
	 *
	 * @param path
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	private boolean checkPath(String path) {
		if (path == null || path.trim().isEmpty()) {
			return false;
		}
		// Only the leading slash is checked here. The rest of the grammar is left to PathParser
		// and the name check.
		return path.charAt(0) == '/';
	}

	/**
	 * <p>
	 * 获取在注册工厂的注册名
	 * </p>
	 *
	 * @param clazz
	 *            a {@link java.lang.Class} object.
	 * @return a {@link java.lang.String} object.
	 */
	private String getRegisterName(Class<?> clazz) {
		String name = null;

		if (clazz.isAnnotationPresent(Component.class)) { // 有@Component注解
			Component comp = clazz.getAnnotation(Component.class);
			name = comp.value();
			// An empty @Component value makes the simple class name the registry key, e.g. class
			// FooProvider registers as "FooProvider".
			if (name.isEmpty()) {
				name = clazz.getSimpleName();
			}
		}

		return name;
	}

}
