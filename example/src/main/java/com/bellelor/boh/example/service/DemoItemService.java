package com.bellelor.boh.example.service;

import com.bellelor.boh.core.service.ServiceBase;

import org.springframework.stereotype.Service;

/**
 * 示例服务：按op.HandlerName交给boh-core的Handler处理（Bean名称为类全名，即op.ServiceClassName）
 */
@Service
public class DemoItemService extends ServiceBase {
}
