package com.bellelor.boh.core.container;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Class AbstractTaskWithTimer.
 * </p>
 *
 */
public abstract class AbstractTaskWithTimer extends TimerTask implements ITask {

	/**
	 * 停止标识
	 */
	protected boolean isStop = false;

	/**
	 * 是否运行标识
	 */
	protected boolean isRun = true;

	/**
	 * 下次启动时间
	 */
	protected Date nextDate = new Date();

	/**
	 * 现在的时间
	 */
	protected Date now = null;

	/**
	 * 定时对象
	 */
	protected Timer timer = new Timer();

	/**
	 * 启动周期
	 */
	private long timerInteval = 10;

	/**
	 * 任务开启间隔
	 */
	private long inteval = 0;

	/**
	 * <p>
	 * Constructor for AbstractTaskWithTimer.
	 * </p>
	 */
	public AbstractTaskWithTimer() {
		super();
	}

	/**
	 * <p>
	 * doStart.
	 * </p>
	 */
	public abstract void doStart();

	/**
	 * <p>
	 * Getter for the field <code>timer</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Timer} object.
	 */
	public Timer getTimer() {
		// Recreates the timer if setTimer(null) cleared it.
		if (timer == null) {
			timer = new Timer();
		}
		return timer;
	}

	/**
	 * <p>
	 * run.
	 * </p>
	 */
	public void run() {
		// Setting isStop cancels the whole Timer, which ends every task scheduled on it.
		if (isStop) {
			timer.cancel();
			return;
		}
		if (nextDate == null) {
			nextDate = new Date();
		}
		now = new Date();
		// A stopped task keeps ticking but skips work until startTask or reStartTask sets isRun
		// again.
		if (isRun && now.compareTo(nextDate) >= 0) {
			doRun();
		}
	}

	/**
	 * <p>
	 * doRun.
	 * </p>
	 */
	protected void doRun() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// With inteval 0, nextDate never advances, so doStart runs on every tick. For example,
		// timerInteval 10 with inteval 60 checks every 10 s and runs on the first tick at or after
		// 60 s past the last run.
		if (inteval > 0) {
			// The seconds are cast to int, so inteval must fit in an int.
			cal.add(Calendar.SECOND, (int) inteval);
			nextDate = cal.getTime();
		}
		doStart();
	}

	/**
	 * <p>
	 * start.
	 * </p>
	 */
	public void start() {
		// The first tick is immediate, and the period is timerInteval seconds in milliseconds; the
		// default 10 gives 10000 ms. A TimerTask can be scheduled only once, so a second start
		// throws IllegalStateException.
		getTimer().schedule(this, 0, 1000 * (this.timerInteval));
	}

	/**
	 * <p>
	 * Getter for the field <code>timerInteval</code>.
	 * </p>
	 *
	 * @return a long.
	 */
	public long getTimerInteval() {
		return timerInteval;
	}

	/**
	 * <p>
	 * Setter for the field <code>timerInteval</code>.
	 * </p>
	 *
	 * @param timerInteval
	 *            a long.
	 */
	public void setTimerInteval(long timerInteval) {
		// Takes effect only if set before start.
		this.timerInteval = timerInteval;
	}

	/**
	 * <p>
	 * Getter for the field <code>inteval</code>.
	 * </p>
	 *
	 * @return a long.
	 */
	public long getInteval() {
		return inteval;
	}

	/**
	 * <p>
	 * Setter for the field <code>inteval</code>.
	 * </p>
	 *
	 * @param inteval
	 *            a long.
	 */
	public void setInteval(long inteval) {
		this.inteval = inteval;
	}

	/**
	 * <p>
	 * Setter for the field <code>timer</code>.
	 * </p>
	 *
	 * @param timer
	 *            a {@link java.util.Timer} object.
	 */
	public void setTimer(Timer timer) {
		this.timer = timer;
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

	/**
	 * <p>
	 * startTask.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean startTask() {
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
		return isRun;
	}

}
