package com.bellelor.boh.example.dao;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.example.model.DemoItem;

/**
 * DEMO_ITEM的持久层：Bean名称为接口全名（op.DaoClassName），语句见同名XML
 */
public interface DemoItemMapper extends IDao<DemoItem> {
}
