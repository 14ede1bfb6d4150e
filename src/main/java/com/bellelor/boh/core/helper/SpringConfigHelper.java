/*
 * Keeps the Spring application context in a static field so code without injection can look up
 * beans by name or type. Spring calls setApplicationContext once this component is created. Until
 * then, the name lookup returns null and the type lookup returns null instead of a map. The
 * handler, service and DAO helpers all go through getBeanByName, so they share its null-on-miss
 * rules.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.handler.IHandler;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.service.IService;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存Spring上下文，按名称或类型取得Bean；没有对应Bean时返回null
 *
 * @title SpringConfigHelper
 */
@Component("SpringConfigHelper")
public class SpringConfigHelper implements ApplicationContextAware {

    /**
     * Static, so every caller shares one context. It stays null until Spring injects it, and a
     * later injection replaces it.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        // Spring calls this after creating the component, which makes the static lookups below
        // usable.
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * 按名称取得Bean
     */
    public static <T> T getBeanByName(String name, Class<T> type) {
        // A missing context, a null name or an unregistered name each give null rather than an
        // exception.
        if (applicationContext == null || name == null || !applicationContext.containsBean(name)) {
            return null;
        }
        Object bean = applicationContext.getBean(name);
        // A bean of the wrong type also gives null instead of a ClassCastException. For example, a
        // DAO bean asked for as IHandler.class returns null.
        return type.isInstance(bean) ? type.cast(bean) : null;
    }

    /**
     * 按类型取得全部Bean，key为Bean名称
     */
    public static <T> Map<String, T> getBeansByType(Class<T> type) {
        // Returns null, not an empty map, before the context is set.
        return applicationContext == null ? null : applicationContext.getBeansOfType(type);
    }

    public static IHandler getHandlerBean(String name) {
        return getBeanByName(name, IHandler.class);
    }

    public static IHandler getSaveHandler() {
        // The bean name is the full class name string, so a bean registered under any other name
        // is not found.
        return getHandlerBean("com.bellelor.boh.core.handler.SaveHandler");
    }

    public static IHandler getEditHandler() {
        return getHandlerBean("com.bellelor.boh.core.handler.EditHandler");
    }

    /**
     * 取得上下文op.ServiceClassName指定的服务
     */
    public static IService getServiceBean(PageContext pc) {
        return getBeanByName(pc.getServiceClassName(), IService.class);
    }

    /**
     * 取得上下文op.DaoClassName指定的持久层对象
     */
    @SuppressWarnings("unchecked")
    public static IDao<ModelBase> getDaoBean(PageContext pc) {
        // The cast does not check the model type at runtime, so a DAO for any model passes here.
        return (IDao<ModelBase>) getDaoBeanByDaoClassName(pc.getDaoClassName());
    }

    public static IDao<?> getDaoBeanByDaoClassName(String daoClassName) {
        return getBeanByName(daoClassName, IDao.class);
    }

    /**
     * 创建非页面登录的用户（计划任务等）
     */
    public static LoginUser getNewLoginUser(String name, String id) {
        // Only the name and id are set. The user is built fresh and is not stored anywhere.
        LoginUser loginUser = new LoginUser();
        loginUser.setLoginUserName(name);
        loginUser.setLoginUserId(id);
        return loginUser;
    }
}
