package com.bellelor.boh.example.action;

/**
 * DEMO001 页面初始化：按guid显示明细（Detail）
 */
public class DEMO001Action_Init extends DemoActionBase {
}
