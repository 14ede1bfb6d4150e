/*
 * Base for autocomplete cache providers: subclasses build a key-to-value-list map in cacheData,
 * using the Spring helper injected by the bean name "SpringConfigHelper" and exposed through its
 * getter.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.helper.SpringConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Resource;

/**
 * 自动完成缓存配置.
 */
public abstract class IceAutoCompleteCacheAbs {

    /**
     * Spring容器
     */
    @Resource(name = "SpringConfigHelper")
    private SpringConfigHelper springConfigHelper;

    /**
     * 初始化缓存数据
     *
     * @return 缓存数据
     */
    public abstract HashMap<String, ArrayList<String>> cacheData();

    /**
     * 获取容器
     *
     * @return SpringConfigHelper
     */
    public SpringConfigHelper getSpringConfigHelper() {
        return springConfigHelper;
    }

}
