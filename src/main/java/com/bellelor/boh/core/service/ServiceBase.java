/*
 * Template for page services: execute runs doBeforeService, then dispatches either to a handler
 * through doExecute or to the subclass's doServiceWithoutHandler, and logs then rethrows any
 * exception. doExecute resolves the handler bean by name from the PageContext, first in the
 * package derived from the subclass's own package and then in the core handler package.
 * doSaveUpdate picks the edit or save handler depending on whether a guid is present.
 */
package com.bellelor.boh.core.service;

import com.bellelor.boh.core.enums.FinalDefine;
import com.bellelor.boh.core.handler.IHandler;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.util.LogService;

public abstract class ServiceBase implements IService, FinalDefine {

    /**
     * @deprecated 不推荐使用，请使用 {@link #isUseHandler(PageContext)}
     */
    @Deprecated
    public boolean isUseHandler() {
        return true;
    }

    /**
     * 是否使用handler
     *
     * @return 是否
     */
    public boolean isUseHandler(PageContext pc) {
        // Delegates to the deprecated form, so a subclass that overrides only the older
        // no-argument method still decides the dispatch.
        return isUseHandler();
    }

    /**
     * 不使用handler时执行业务
     *
     * @param pc pc
     * @return 业务处理结果（返回数据封装对象时，按PageResult标准封装）
     */
    public PageResult doServiceWithoutHandler(PageContext pc) throws Exception {
        // default
        return null;
    }

    /**
     * 业务处理前操作<br>
     * <p>
     * 主要用于提取和验证一些前端传来GET/POST数据，
     * <p>
     * 以及预处理提取和验证后的数据<br>
     *
     * @return 业务处理是否继续执行（false: 异常 ; true: 成功）
     */
    public boolean doBeforeService(PageContext pc) throws Exception {
        // default
        return true;
    }

    @Override
    public PageResult execute(PageContext ctx) throws Exception {

        // Stays null when doServiceWithoutHandler keeps its default, so callers can receive null.
        PageResult pageResult = null;

        // A false from doBeforeService gives a failure PageResult instead of an exception, and no
        // handler is looked up.
        try {

            // 执行预处理
            if (doBeforeService(ctx)) {

                //有时候，不使用handler机制，这时需要自己处理
                if (isUseHandler(ctx)) {
                    // 执行服务
                    pageResult = doExecute(ctx);
                } else {
                    // 不经过handler执行服务
                    pageResult = doServiceWithoutHandler(ctx);
                }

            } else {
                // 预处理失败
                pageResult = PageResult.failure("数据封装失败！");
            }

        } catch (Exception e) {

            // 写日志
            LogService logger = LogService.getLogger(getClass());
            // Logged with the concrete subclass's logger, then the same exception is rethrown
            // unchanged.
            logger.error("", e.getMessage(), e, null);

            // 重新抛出异常，向上传递
            throw e;
        }
        return pageResult;
    }

    /**
     * 执行handler
     *
     * @throws Exception 异常
     */
    protected PageResult doExecute(PageContext pc) throws Exception {

        PageResult pageResult = null;

        /**取得handler对象*/
        IHandler handler = null;

        String handlerName = pc.getHandlerName();

        // The suffix is added once, e.g. "Order" becomes "OrderHandler" while "OrderHandler" stays
        // as is.
        if (!handlerName.endsWith("Handler")) {
            handlerName += "Handler";
        }

        // =======================
        // -- 先从本工程找handler
        // =======================

        String srvPkgName = this.getClass().getPackage().getName();
        // replace changes every occurrence of "service", e.g. "com.x.order.service" becomes
        // "com.x.order.handler".
        String userDefinedHandlerPkgName = srvPkgName.replace("service", "handler");
        String handlerFullName = userDefinedHandlerPkgName + '.' + handlerName;
        handler = SpringConfigHelper.getHandlerBean(handlerFullName);

        // =======================
        // -- 再从引用的boh-core找handler
        // =======================

        if (handler == null) {
            // Fallback to the core handler package when the service's own handler package has no
            // such bean.
            handlerFullName = "com.bellelor.boh.core.handler." + handlerName;
            handler = SpringConfigHelper.getHandlerBean(handlerFullName);
        }

        if (null != handler) {
            /**调用handler开始处理工作*/
            pageResult = handler.execute(pc);
        } else {
            // 写日志
            LogService logger = LogService.getLogger(getClass());
            logger.error("", "没有找到处理对象", null, null);
            // The failure message names the last name tried, which is the core-package name.
            pageResult = PageResult.failure("找不到处理对象:" + handlerFullName);
        }

        return pageResult;
    }

    /**
     * 保存或者更新
     *
     * @return 处理结果
     * @throws Exception
     */
    protected PageResult doSaveUpdate(String guid, PageContext pc) throws Exception {
        PageResult pageResult;
        // A non-empty guid means an existing record and goes to the edit handler; null or "" goes
        // to the save handler.
        if (guid != null && !guid.equals("")) {
            pageResult = SpringConfigHelper.getEditHandler().execute(pc);
        } else {
            pageResult = SpringConfigHelper.getSaveHandler().execute(pc);
        }
        return pageResult;
    }

}
