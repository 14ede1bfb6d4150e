package com.bellelor.boh.example.action;

/**
 * DEMO001 查询：Query；带page.pageIndex时为QueryPage；带op.export时导出Excel
 */
public class DEMO001Action_Query extends DemoActionBase {
}
