package com.bellelor.boh.core.persistence.dialect;

/**
 * 数据库方言：分页查询和计数SQL
 */
public abstract class Dialect {

  /**
   * @param querySelect 查询SQL
   * @return 计数SQL
   */
  public abstract String getCountString(String querySelect);

  /**
   * @param querySelect 查询SQL
   * @param offset 起始行号（从1开始）
   * @param limit 行数
   * @return 分页SQL
   */
  public abstract String getLimitString(String querySelect, long offset, int limit);
}
