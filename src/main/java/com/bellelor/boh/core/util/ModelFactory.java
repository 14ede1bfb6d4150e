package com.bellelor.boh.core.util;

import com.bellelor.boh.core.model.ModelBase;

import java.util.Date;
import java.util.UUID;

/**
 * 实体对象工具类
 */
public final class ModelFactory {

	private ModelFactory() {
	}

	/**
	 * 插入前为实体签名：主键为空时生成主键（32位大写、不含'-'的UUID），并设置创建人、创建时间、更新人、更新时间
	 * 
	 * @param model
	 *            实体对象
	 * @param operatorId
	 *            操作人
	 */
	public static void sign(ModelBase model, String operatorId) {
		if (model == null) {
			return;
		}
		if (StringUtil.isEmpty(model.getGuid())) {
			model.setGuid(UUID.randomUUID().toString().replace("-", "").toUpperCase());
		}
		Date now = new Date();
		model.setCreateId(operatorId);
		model.setCreateTime(now);
		model.setUpdateId(operatorId);
		model.setUpdateTime(now);
	}
}
