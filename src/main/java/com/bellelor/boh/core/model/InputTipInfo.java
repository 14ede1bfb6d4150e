/*
 * Represents one input-tip entry. Its field names use underscores, so its property names are
 * tip_key, tip_value and update_time.
 */
package com.bellelor.boh.core.model;

import java.util.Date;

/**
 * 输入帮助信息
 */
public class InputTipInfo extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String tip_key;
	private String tip_value;
	/**
	 * This is separate from the updateTime inherited from ModelBase. The two dates can differ, and
	 * the setters never sync them.
	 */
	private Date update_time;

	public String getTip_key() {
		return tip_key;
	}

	public void setTip_key(String tip_key) {
		this.tip_key = tip_key;
	}

	public String getTip_value() {
		return tip_value;
	}

	public void setTip_value(String tip_value) {
		this.tip_value = tip_value;
	}

	public Date getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Date update_time) {
		this.update_time = update_time;
	}
}
