package com.bellelor.boh.core.container;

import com.bellelor.boh.core.container.jmx.JmxAgent;
import com.bellelor.boh.core.util.LogService;

import java.util.Iterator;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * <p>
 * Class AbstractContainer.
 * </p>
 *
 */
public abstract class AbstractContainer implements IContainer {

	/**
	 * 容器名称
	 */
	protected String containerName = null;

	/**
	 * 任务Map
	 */
	protected Map<String, ITask> tasks = null;

	/**
	 * 运行类型<br>
	 * T:用Task运行<br>
	 * S:用schedule运行
	 */
	protected String runStyle = "T";

	/**
	 * <p>
	 * Constructor for AbstractContainer.
	 * </p>
	 */
	public AbstractContainer() {
		super();
	}

	/** {@inheritDoc} */
	@Override
	public void init() {
		// tasks must be set before init, start or any task operation, because a null map fails
		// here. Every task is initialised before the container's own doInit.
		Iterator<String> it = tasks.keySet().iterator();
		while (it.hasNext()) {
			String objName = it.next();
			ITask task = tasks.get(objName);
			task.init();
		}
		doInit();
	}

	/**
	 * <p>
	 * doInit.
	 * </p>
	 */
	protected abstract void doInit();

	/** {@inheritDoc} */
	@Override
	public void register(JmxAgent jmxAgent) {

		String className = this.getClass().getName();
		// The name is derived from the class name alone, e.g.
		// "com.bellelor.boh:type=com.bellelor.boh.core.container.IceContainer".
		String name = "com.bellelor.boh:type=" + className;

		ObjectName objectName;
		try {
			objectName = new ObjectName(name);
			try {
				jmxAgent.register(this, objectName);
			} catch (Exception e) {
				// Registration failures are logged and swallowed, so the container still goes on
				// to init and start.
				LogService.getLogger(IceRun.class).error("", "容器" + name + "注册JMX失败！", e, null);
			}

		} catch (MalformedObjectNameException mone) {
			LogService.getLogger(IceRun.class).error("", "容器" + name + "注册JMX失败！", mone, null);
		}

	}

	/** {@inheritDoc} */
	@Override
	public void start() {
		Iterator<String> it = tasks.keySet().iterator();
		while (it.hasNext()) {
			String objName = it.next();
			ITask task = tasks.get(objName);
			// A null entry is logged and skipped, and the remaining tasks still start.
			if (task != null) {
				LogService loggerLogService = LogService.getLogger(IceRun.class);
				loggerLogService.info("开始启动任务：" + objName);
				// Timer tasks run on their own Timer. Any other task gets a fresh thread that
				// calls its run once.
				if (task instanceof AbstractTaskWithTimer) {
					((AbstractTaskWithTimer) task).start();
				} else {
					Thread workThread = new Thread(task);
					workThread.start();
				}
				loggerLogService.info("启动任务：" + objName + " 成功！");
			} else {
				LogService loggerLogService = LogService.getLogger(IceRun.class);
				loggerLogService.error("", "任务" + objName + "执行对象为空！", null, null);
			}
		}

	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		// The container thread only starts the tasks and then ends. The tasks keep running on
		// their own threads.
		start();
	}

	/** {@inheritDoc} */
	@Override
	public void stop() {
		// The result of stopAll is discarded.
		stopAll();
	}

	/**
	 * <p>
	 * getObject.
	 * </p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.lang.Object} object.
	 */
	public Object getObject(String id) {
		return doGetObject(id);
	}

	/**
	 * <p>
	 * doGetObject.
	 * </p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a {@link java.lang.Object} object.
	 */
	protected abstract Object doGetObject(String id);

	/**
	 * <p>
	 * restart.
	 * </p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	public boolean restart(String id) {
		// An unknown id and any exception both report false, so false does not tell them apart.
		try {
			ITask task = tasks.get(id);
			if (task == null) {
				return false;
			} else {
				return task.reStartTask();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>
	 * restartAll.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean restartAll() {
		// Results of reStartTask are ignored. Only an exception gives false, and it leaves the
		// later tasks untouched.
		try {
			Iterator<String> it = tasks.keySet().iterator();
			while (it.hasNext()) {
				String id = it.next();
				ITask task = tasks.get(id);
				if (task != null) {
					task.reStartTask();
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>
	 * setObject.
	 * </p>
	 *
	 * @param obj
	 *            a {@link java.lang.Object} object.
	 * @return a boolean.
	 */
	public boolean setObject(Object obj) {
		// Always true, because doSetObject reports no failure.
		doSetObject(obj);
		return true;
	}

	/**
	 * <p>
	 * doSetObject.
	 * </p>
	 *
	 * @param obj
	 *            a {@link java.lang.Object} object.
	 */
	protected abstract void doSetObject(Object obj);

	/**
	 * <p>
	 * start.
	 * </p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	public boolean start(String id) {
		try {
			ITask task = tasks.get(id);
			if (task == null) {
				return false;
			} else {
				// In the shown task classes startTask only sets the run flag and starts no thread.
				task.startTask();
				return true;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * <p>
	 * startAll.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean startAll() {
		try {
			Iterator<String> it = tasks.keySet().iterator();
			while (it.hasNext()) {
				String id = it.next();
				ITask task = tasks.get(id);
				if (task != null) {
					task.startTask();
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>
	 * stop.
	 * </p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	public boolean stop(String id) {
		try {
			ITask task = tasks.get(id);
			if (task == null) {
				return false;
			} else {
				return task.stopTask();
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * <p>
	 * stopAll.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean stopAll() {
		try {
			Iterator<String> it = tasks.keySet().iterator();
			while (it.hasNext()) {
				String id = it.next();
				ITask task = tasks.get(id);
				if (task != null) {
					task.stopTask();
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>
	 * getStatus.
	 * </p>
	 *
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	public boolean getStatus(String id) {
		try {
			ITask task = tasks.get(id);
			if (task == null) {
				return false;
			} else {
				// Reports the task's run flag, not whether its thread is alive.
				return task.isAlive();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * <p>
	 * Getter for the field <code>containerName</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getContainerName() {
		return containerName;
	}

	/**
	 * <p>
	 * Setter for the field <code>containerName</code>.
	 * </p>
	 *
	 * @param containerName
	 *            a {@link java.lang.String} object.
	 */
	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	/**
	 * <p>
	 * doReStart.
	 * </p>
	 */
	public abstract void doReStart();

	/** {@inheritDoc} */
	@Override
	public void reStart() {
		doReStart();
	}

	/**
	 * <p>
	 * Getter for the field <code>tasks</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Map} object.
	 */
	public Map<String, ITask> getTasks() {
		return tasks;
	}

	/**
	 * <p>
	 * Setter for the field <code>tasks</code>.
	 * </p>
	 *
	 * @param tasks
	 *            a {@link java.util.Map} object.
	 */
	public void setTasks(Map<String, ITask> tasks) {
		this.tasks = tasks;
	}

	/**
	 * <p>
	 * Getter for the field <code>runStyle</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getRunStyle() {
		return runStyle;
	}

	/**
	 * <p>
	 * Setter for the field <code>runStyle</code>.
	 * </p>
	 *
	 * @param runStyle
	 *            a {@link java.lang.String} object.
	 */
	public void setRunStyle(String runStyle) {
		this.runStyle = runStyle;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		// Same value as getContainerName. IceRun uses it as the container thread's name.
		return containerName;
	}
}
