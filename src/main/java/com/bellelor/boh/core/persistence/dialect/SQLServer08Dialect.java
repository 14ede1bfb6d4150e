/*
 * Rewrites a select into SQL Server count and paging queries by editing strings. Both methods
 * normalize the SQL with SqlUtil.cleanSql and split it at the last ORDER BY, or at the end when
 * there is none. Counting drops that ordering, while paging moves it into a ROW_NUMBER window.
 */
package com.bellelor.boh.core.persistence.dialect;

import com.bellelor.boh.core.util.SqlUtil;

class SQLServer08Dialect extends Dialect {

  private static final String KEYWORD_ORDERBY = "ORDER BY";
  private static final String KEYWORD_DISTINCT = "SELECT DISTINCT";

  @Override
  public String getCountString(String querySelect) {
    querySelect = SqlUtil.cleanSql(querySelect);
    String sql = null;
    String body = null;
    String suffix = "";

    int orderIdx = getOrderByOffset(querySelect);
    int fromIdx = querySelect.toUpperCase().indexOf("FROM");

    // Example: 'SELECT a FROM t' becomes 'SELECT COUNT(1) AS CNT FROM t'; DISTINCT or ordered
    // queries are instead wrapped whole, minus the trailing ORDER BY, as derived table T.
    if (!querySelect.toUpperCase().startsWith(KEYWORD_DISTINCT)
        && !querySelect.toUpperCase().contains(KEYWORD_ORDERBY)) {
      // 如果SQL语句不带distinct和order by，将count(1)放到SQL中
      sql = "SELECT COUNT(1) AS CNT ";
      body = querySelect.substring(fromIdx, orderIdx);
    } else {
      // 带distinct的SQL和带order by的SQL，需要对外层嵌套一个独立的count查询
      sql = "SELECT COUNT(1) AS CNT FROM (";
      body = querySelect.substring(0, orderIdx);
      suffix = ") AS T";
    }

    StringBuilder builder = new StringBuilder();
    builder.append(sql);
    builder.append(body);
    builder.append(suffix);
    return builder.toString();
  }

  @Override
  public String getLimitString(String querySelect, long offset, int limit) {
    querySelect = SqlUtil.cleanSql(querySelect);
    String sql = null;

    boolean hasDistinct = querySelect.toUpperCase().startsWith(KEYWORD_DISTINCT);
    if (hasDistinct) {
      sql = KEYWORD_DISTINCT;
    } else {
      sql = "SELECT";
    }
    int orderIdx = getOrderByOffset(querySelect);
    // ROW_NUMBER needs an ORDER BY, so 'ORDER BY (SELECT 0)' fills in when the query has none.
    String orderBy = orderIdx < querySelect.length() ? querySelect.substring(orderIdx) : KEYWORD_ORDERBY + " (SELECT 0)";
    // Cuts the leading SELECT or SELECT DISTINCT so ROW_NUMBER can be spliced in as the first
    // column.
    String selectBody = querySelect.substring(sql.length(), orderIdx);

    StringBuilder builder = new StringBuilder();
    builder.append("SELECT TOP ");
    builder.append(limit);
    builder.append(" * FROM(");
    builder.append(sql);
    builder.append(" ROW_NUMBER() OVER (");
    builder.append(orderBy);
    builder.append(") AS ROW_NUMBER,");
    builder.append(selectBody);
    // Example: offset 11 and limit 10 return rows numbered 11 to 20, because the filter is
    // inclusive.
    builder.append(") AS T WHERE ROW_NUMBER>=");
    builder.append(offset);
    builder.append(" ORDER BY ROW_NUMBER");
    return builder.toString();
  }

  private int getOrderByOffset(String querySelect) {
    int orderIdx = querySelect.toUpperCase().lastIndexOf(KEYWORD_ORDERBY);
    if (orderIdx == -1) {
      orderIdx = querySelect.length();
    }
    return orderIdx;
  }
}
