/*
 * Answers an initialization request without doing any work: execute returns null, so the caller
 * receives no PageResult object.
 */
package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;

import org.springframework.stereotype.Component;

/**
 * 初始化请求处理器，返回null给客户端。
 */
@Component("com.bellelor.boh.core.handler.InitHandler")
public class InitHandler implements IHandler {

	@Override
	public PageResult execute(PageContext context) {
		return null;
	}

}
