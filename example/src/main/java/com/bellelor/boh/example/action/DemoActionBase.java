/*
 * Shared hooks for every DEMO001 action. Before the action, it fills in the service and DAO class
 * names if the request left them unset and marks code as a prefix condition. While binding request
 * data, it turns the entities JSON into DemoItem objects keyed as sent. After the action, it
 * returns the JSON result or the success page depending on whether the request is asynchronous.
 */
package com.bellelor.boh.example.action;

import com.bellelor.boh.core.action.ActionBase;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.example.dao.DemoItemMapper;
import com.bellelor.boh.example.model.DemoItem;
import com.bellelor.boh.example.service.DemoItemService;

import net.sf.json.JSONObject;

/**
 * 页面DEMO001的Action基类
 * <br>1. 未指定op.ServiceClassName、op.DaoClassName时使用DemoItemService、DemoItemMapper
 * <br>2. 查询条件code按前缀匹配
 * <br>3. 请求参数entities（JSON对象，key为实体标识，value为DemoItem的属性）封装为实体放入entityData
 * <br>4. 异步请求返回JSON（Action的result），同步请求返回SUCCESS页面
 */
public abstract class DemoActionBase extends ActionBase {

	@Override
	protected boolean doBeforeAction(PageContext context) throws Exception {
		// A name already given in the request is kept, so only missing names get the demo
		// defaults.
		if (context.getServiceClassName() == null) {
			context.setServiceClassName(DemoItemService.class.getName());
		}
		if (context.getDaoClassName() == null) {
			context.setDaoClassName(DemoItemMapper.class.getName());
		}
		context.rightLike("code");
		// Returning true lets the action go on to its service call.
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void doEntitiesDataEncap() {
		String json = context.getParameter("entities");
		// Without an entities parameter, entityData is left untouched.
		if (json == null) {
			return;
		}
		JSONObject entities = JSONObject.fromObject(json);
		// Each JSON key becomes the entityData key unchanged. For example, {a:{code:'X'},
		// b:{code:'Y'}} yields two DemoItem entries named a and b.
		for (Object key : entities.keySet()) {
			JSONObject entity = entities.getJSONObject((String) key);
			entityData.put((String) key, (DemoItem) JSONObject.toBean(entity, DemoItem.class));
		}
		// The raw JSON string is dropped from bizData once it has been turned into entities.
		bizData.remove("entities");
	}

	@Override
	protected String doAfterAction(PageResult pr) throws Exception {
		return context.getRequestInfo().isAjax() ? JSON : SUCCESS;
	}
}
