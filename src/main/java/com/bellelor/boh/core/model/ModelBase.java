/*
 * Base class for every entity here. It holds the guid and the create and update audit fields. It
 * also tracks which fields column permissions mask and the display names resolved from codes.
 */
package com.bellelor.boh.core.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 实体基类：主键、创建/更新信息，列权限屏蔽的字段和代码转换后的名称
 */
public class ModelBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 屏蔽字段在页面上的显示 */
	public static final String MASK_TEXT = "***";

	private String guid;
	private String createId;
	private Date createTime;
	private String updateId;
	private Date updateTime;

	/** 列权限屏蔽的字段 */
	private Set<String> maskFields = new HashSet<String>();
	/** 代码属性转换后的名称 */
	private Map<String, String> codeValues = new HashMap<String, String>();

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateId() {
		return updateId;
	}

	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * 屏蔽字段（列权限）
	 */
	public void mask(String field) {
		// Uses a set, so masking the same field twice changes nothing. This only records the name
		// and leaves the field's value alone.
		maskFields.add(field);
	}

	public boolean isMasked(String field) {
		return maskFields.contains(field);
	}

	public Set<String> getMaskFields() {
		// Returns the internal set itself, so changes a caller makes alter this entity's masking.
		return maskFields;
	}

	/**
	 * 保存代码转换后的名称
	 */
	public void putCodeValue(String prop, String value) {
		// A second put for the same property replaces the earlier name.
		codeValues.put(prop, value);
	}

	public Map<String, String> getCodeValues() {
		return codeValues;
	}

	/**
	 * 实体的字段值（如审计日志的参数）
	 */
	@Override
	public String toString() {
		// Reflection lists every field, inherited ones included, so the mask set and code-value
		// map appear too.
		return ToStringBuilder.reflectionToString(this);
	}
}
