package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.security.SecurityDataSource;

/**
 * 系统数据源"dataSource"：用户名、密码加密保存（见SecurityDataSource）
 *
 * @title DriverManagerDataSourceSecurity
 */
public class DriverManagerDataSourceSecurity extends SecurityDataSource {
}
