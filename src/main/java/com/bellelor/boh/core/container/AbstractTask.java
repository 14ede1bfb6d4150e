package com.bellelor.boh.core.container;

import java.util.Date;

/**
 * <p>
 * Class AbstractTask.
 * </p>
 *
 */
public abstract class AbstractTask implements ITask {

	/**
	 * 是否注销
	 */
	protected boolean isStop = false;

	/**
	 * 运行标识
	 */
	protected boolean isRun = true;

	/**
	 * 封装下一次启动时间
	 */
	protected Date nextDate = new Date();

	/**
	 * 封装现在的时间
	 */
	protected Date now = null;

	/**
	 * <p>
	 * Constructor for AbstractTask.
	 * </p>
	 */
	public AbstractTask() {
		super();
	}

	/** {@inheritDoc} */
	@Override
	public boolean init() {
		doInit();
		return true;
	}

	/**
	 * <p>
	 * doInit.
	 * </p>
	 */
	public abstract void doInit();

	/** {@inheritDoc} */
	@Override
	public void run() {
		// Calls doStart whether or not isRun is set.
		doStart();
	}

	/**
	 * <p>
	 * doStart.
	 * </p>
	 */
	public abstract void doStart();

	/**
	 * <p>
	 * startTask.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean startTask() {
		// Only flips the flag, so doStart has to read isRun for this to pause or resume work.
		isRun = true;
		return true;
	}

	/**
	 * <p>
	 * stopTask.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean stopTask() {
		isRun = false;
		return true;
	}

	/**
	 * <p>
	 * reStartTask.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean reStartTask() {
		// Also resets nextDate to now, so a waiting task is due at once.
		isRun = true;
		setNextDate(new Date());
		return true;
	}

	/**
	 * <p>
	 * setNextDate.
	 * </p>
	 * 
	 * @param date
	 *            a {@link java.util.Date} object.
	 */
	private void setNextDate(Date date) {
		nextDate = date;
	}

	/**
	 * <p>
	 * isAlive.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isAlive() {
		// This is a flag, not thread liveness. It is true from construction until stopTask.
		return isRun;
	}

}
