/*
 * Extends the shared DEMO action flow with one step after the action runs. It loads the items with
 * status 1 through the item mapper bean and copies each item's code and name into a Code entry. It
 * stores that list as a request attribute, then lets the base class choose the result.
 */
package com.bellelor.boh.example.action;

import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.example.dao.DemoItemMapper;
import com.bellelor.boh.example.model.DemoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

/**
 * DEMO002 标签示例页面（WEB-INF/pages/tags.jsp）：按guid取明细（Detail），ice:with的对象为其result；
 * 在售商品作为ice:select的collection（request属性onSaleItems）
 */
public class DEMO002Action_Init extends DemoActionBase {

	@Override
	protected String doAfterAction(PageResult pr) throws Exception {
		Map<String, Object> onSale = new HashMap<String, Object>();
		// This is the only query condition, so items with any other status are left out of the
		// list.
		onSale.put("status", "1");
		List<Code> items = new ArrayList<Code>();
		// The mapper is looked up under its interface's full name, the same name the base class
		// puts in op.DaoClassName when none is given.
		for (DemoItem item : SpringConfigHelper.getBeanByName(DemoItemMapper.class.getName(), DemoItemMapper.class)
				.queryList(onSale)) {
			Code code = new Code();
			code.setCode(item.getCode());
			code.setCodeName(item.getName());
			items.add(code);
		}
		ServletActionContext.getRequest().setAttribute("onSaleItems", items);
		return super.doAfterAction(pr);
	}
}
