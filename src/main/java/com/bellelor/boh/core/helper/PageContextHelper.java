package com.bellelor.boh.core.helper;

/**
 * PageContext的辅助类
 *
 * @title PageContextHelper
 */
public class PageContextHelper {
    /**
     * 设置动作对应的Handler名称
     * @param pc PageContext
     * @param handlerName Hander名称
     */
    public static void setHandler(PageContext pc, String handlerName) {
        // Combined with the strip in setHandlerName, up to two trailing "Handler" suffixes are
        // removed, so "XHandlerHandler" becomes "X". A null pc is ignored, but a null name throws.
        if (handlerName.endsWith("Handler")) {
            handlerName = handlerName.substring(0, handlerName.length() - "Handler".length());
        }
    
        if (pc != null) {
            pc.setHandlerName(handlerName);
        }
    }
}
