/*
 * MyBatis plugin that runs before each statement is prepared. When the parameter is a Map holding
 * both page keys, it runs a count query on the same connection and puts the total in the map. It
 * then rewrites the SQL for that page and lets preparation go on. Any other parameter passes
 * through unchanged.
 */
package com.bellelor.boh.core.persistence.dialect;

import com.bellelor.boh.core.context.ParamKeys;
import com.bellelor.boh.core.persistence.plugin.PluginBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;

/**
 * 分页插件：查询参数中含page.pageIndex和page.pageSize时，先计数并放入page.totalCount，再按方言改写为分页SQL
 */
@Intercepts({
        @Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class})
        })
public class PageInterceptor extends PluginBase {

  // The dialect is fixed here, so the properties set on the plugin do not change it.
  private final Dialect dialect = new SQLServer08Dialect();

  @SuppressWarnings("unchecked")
  public Object intercept(Invocation invocation) throws Throwable {
    MetaObject handler = SystemMetaObject.forObject(invocation.getTarget());
    // Reads the bound SQL through the wrapped handler's delegate property.
    BoundSql boundSql = (BoundSql) handler.getValue("delegate.boundSql");
    Object param = boundSql.getParameterObject();
    if (param instanceof Map && ((Map<String, Object>) param).containsKey(ParamKeys.PAGE_IDX)
        && ((Map<String, Object>) param).containsKey(ParamKeys.PAGE_SIZE)) {
      Map<String, Object> map = (Map<String, Object>) param;
      // Going through String.valueOf accepts both an Integer and a numeric string. A null value
      // becomes "null" and throws NumberFormatException.
      int pageIndex = Integer.parseInt(String.valueOf(map.get(ParamKeys.PAGE_IDX)));
      int pageSize = Integer.parseInt(String.valueOf(map.get(ParamKeys.PAGE_SIZE)));
      MappedStatement ms = (MappedStatement) handler.getValue("delegate.mappedStatement");
      // Counting runs before the SQL is rewritten, so it counts the whole query. Rewriting first
      // would count only one page.
      map.put(ParamKeys.TOTAL_COUNT, count((Connection) invocation.getArgs()[0], ms, boundSql));
      // The offset starts at 1. For example, pageIndex 3 and pageSize 20 give (3-1)*20+1 = 41,
      // which is rows 41 to 60. The long cast keeps the multiplication from overflowing int.
      SystemMetaObject.forObject(boundSql).setValue("sql",
          dialect.getLimitString(boundSql.getSql(), (long) (pageIndex - 1) * pageSize + 1, pageSize));
    }
    return invocation.proceed();
  }

  private long count(Connection conn, MappedStatement ms, BoundSql boundSql) throws Exception {
    Object param = boundSql.getParameterObject();
    // Reuses the original parameter mappings, so the placeholders in the count SQL bind in the
    // same order.
    BoundSql countSql = new BoundSql(ms.getConfiguration(), dialect.getCountString(boundSql.getSql()),
        boundSql.getParameterMappings(), param);
    // Copies the additional parameters, such as foreach items, so the parameter handler can
    // resolve them. Without them, dynamic SQL fails to bind.
    for (org.apache.ibatis.mapping.ParameterMapping mapping : boundSql.getParameterMappings()) {
      if (boundSql.hasAdditionalParameter(mapping.getProperty())) {
        countSql.setAdditionalParameter(mapping.getProperty(), boundSql.getAdditionalParameter(mapping.getProperty()));
      }
    }
    PreparedStatement ps = conn.prepareStatement(countSql.getSql());
    try {
      new DefaultParameterHandler(ms, param, countSql).setParameters(ps);
      ResultSet rs = ps.executeQuery();
      // An empty result set counts as 0.
      return rs.next() ? rs.getLong(1) : 0;
    } finally {
      // Closes only the statement. The connection belongs to the executor and stays open.
      ps.close();
    }
  }
}
