/*
 * Base for MyBatis interceptors. It supplies the proxy wrapping and keeps the plugin properties,
 * leaving intercept to subclasses.
 */
package com.bellelor.boh.core.persistence.plugin;

import java.util.Properties;

import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Plugin;

/**
 * MyBatis插件基类
 */
public abstract class PluginBase implements Interceptor {

  protected Properties properties = new Properties();

  public Object plugin(Object target) {
    // Plugin.wrap returns a proxy only when this class's @Intercepts signatures match the target's
    // interfaces. Otherwise it returns the target itself.
    return Plugin.wrap(target, this);
  }

  public void setProperties(Properties properties) {
    // Replaces the default empty Properties with the object MyBatis passes.
    this.properties = properties;
  }
}
