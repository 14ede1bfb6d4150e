/*
 * MyBatis interceptor on ParameterHandler.setParameters that filters string parameters before they
 * reach JDBC. It swaps the PreparedStatement argument for a dynamic proxy. The proxy's setString
 * passes the value through HtmlHelper.escape and a StringTransformer, and every call then reaches
 * the real statement. After setParameters finishes, the real statement is put back into the
 * argument array.
 */
package com.bellelor.boh.core.persistence.plugin;

import com.bellelor.boh.core.helper.HtmlHelper;
import com.bellelor.boh.core.util.StringTransformer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Intercepts({
        @Signature(type = ParameterHandler.class, method = "setParameters", args = PreparedStatement.class)
        })
public class ParameterTransformPlugin extends PluginBase {

  private static final Logger log = LoggerFactory.getLogger(ParameterTransformPlugin.class);

  public Object intercept(Invocation invocation) throws Throwable {
    Object[] args = invocation.getArgs();
    // The real statement is captured before args[0] is overwritten, so the proxy and the restore
    // step can both reach it.
    final Object target = args[0];

    if (args[0] instanceof PreparedStatement) {
      final Class<? extends Object> clazz = args[0].getClass();

      // 通过动态代理预处理方法调用filter逻辑
      args[0] = Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(),
          new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
              if ("setString".equals(method.getName())) {
                // Index 1 of setString's own arguments is the value; it is replaced in place
                // before delegation.
                String escapedValue = HtmlHelper.escape((String) args[1]);
                StringTransformer st = new StringTransformer(escapedValue);
                if (log.isDebugEnabled()) {
                  log.debug("Html Char Escape:{}->{}", args[1], escapedValue);
                  log.debug("Sql Char Escape:{}->{}", escapedValue, st);
                }
                args[1] = st.toString();
              }
              // Calls go to the captured statement, not the proxy, so they do not loop back
              // through this handler.
              return method.invoke(target, args);
            }
          });
    }

    Object result = invocation.proceed();
    // Puts the real statement back in the shared args array once the parameters are bound.
    args[0] = target;
    return result;
  }

}
