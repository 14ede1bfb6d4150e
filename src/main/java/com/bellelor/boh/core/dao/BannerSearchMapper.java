/*
 * Mapper returning MenuInfo lists for a menu code, one query per menu source, besides the generic
 * DAO methods.
 */
package com.bellelor.boh.core.dao;

import com.bellelor.boh.core.model.MenuInfo;

import java.util.List;

/**
 * 导航条菜单查询
 */
public interface BannerSearchMapper extends IDao<MenuInfo> {

	public List<MenuInfo> queryRscMenuInfoByCode(String menuCode);

	public List<MenuInfo> queryStoreMenuInfoByCode(String menuCode);
}
