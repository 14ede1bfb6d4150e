/*
 * Mapper for ParameterValueInfo rows, with two parameterless queries, one per parameter source,
 * besides the generic DAO methods.
 */
package com.bellelor.boh.core.dao.commom;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.model.ParameterValueInfo;

import java.util.List;

/**
 * 系统参数
 */
public interface SystemParamMapper extends IDao<ParameterValueInfo> {

	public List<ParameterValueInfo> queryRscSystemParam();

	public List<ParameterValueInfo> queryStoreSystemParam();
}
