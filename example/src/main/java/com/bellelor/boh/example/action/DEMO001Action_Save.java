package com.bellelor.boh.example.action;

/**
 * DEMO001 保存：Save；其他写操作由op.HandlerName指定（Edit、UpSert、DynamicUpSert、BatchEdit、Save4LargeAmount、MultiEntitySave、MultiEntityEdit）
 */
public class DEMO001Action_Save extends DemoActionBase {
}
