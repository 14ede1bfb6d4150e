/*
 * Mapper for Code rows, adding queryAll to the generic DAO methods.
 */
package com.bellelor.boh.core.dao.commom;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.model.Code;

import java.util.List;

/**
 * 代码表
 */
public interface CommonCodeMapper extends IDao<Code> {

	public List<Code> queryAll();
}
