/*
 * Request parameter names for paging, sorting and operation flags, plus default page index and
 * size. Context.hasExport, for example, treats any non-empty EXPORT value as an export request.
 */
package com.bellelor.boh.core.context;

public interface ParamKeys {
	public static final String PAGE_IDX = "page.pageIndex";
	public static final String PAGE_SIZE = "page.pageSize";
	public static final String TOTAL_COUNT = "page.totalCount";
	public static final String ORDER_NAME = "page.orderName";
	public static final String ORDER_TYPE = "page.orderType";
	public static final String ASIST_ORDER_NAME = "page.assistOrderName";
	public static final String ASIST_ORDER_TYPE = "page.assistOrderType";
	public static final String ORDER_TYPE_ASC = "ASC";
	public static final String ORDER_TYPE_DESC = "DESC";
	public static final int DEFAULT_PAGE_IDX = 1;
	public static final int DEFAULT_PAGE_SIZE = 10;
	public static final String EXPORT = "op.export";
	public static final String HANDLER_NAME = "op.HandlerName";
	public static final String ENTITIES = "op.ENTITIES";
	public static final String TEMPLATE_KEY = "template:";
}
