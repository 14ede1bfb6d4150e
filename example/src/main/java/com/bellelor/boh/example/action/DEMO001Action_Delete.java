package com.bellelor.boh.example.action;

/**
 * DEMO001 删除：逻辑删除Delete；其他删除由op.HandlerName指定（PhysicalDelete、BatchDelete、BatchPhysicalDelete、DynamicSQL）
 */
public class DEMO001Action_Delete extends DemoActionBase {
}
