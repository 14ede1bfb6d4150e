/*
 * Holds one DEMO_ITEM row as plain properties on top of the common model base. The class
 * annotation has the framework translate status through the DEMO_STATUS code table, and tests read
 * the translated name back under codeValues.status.
 */
package com.bellelor.boh.example.model;

import com.bellelor.boh.core.helper.ModelAnnotation;
import com.bellelor.boh.core.model.ModelBase;

import java.math.BigDecimal;

/**
 * 示例商品（表DEMO_ITEM，AuditConfig.xml中开启了审计）；状态码status按码表DEMO_STATUS转换为名称
 */
@ModelAnnotation(codeToNameProp = "status:DEMO_STATUS")
public class DemoItem extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	/**
	 * Status code kept as text; 1 marks an item on sale, as the DEMO002 page and the tests query
	 * it.
	 */
	private String status;

	/**
	 * Money values use BigDecimal, so prices such as 9.9 keep their exact decimal digits.
	 */
	private BigDecimal price;

	/** 成本：可按列权限屏蔽 */
	private BigDecimal cost;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}
}
