/*
 * Represents one row of a code table. It adds the code type, code, display name, brand fields and
 * a default-check flag to the guid, audit fields and masking support inherited from ModelBase.
 */
package com.bellelor.boh.core.model;

/**
 * 代码表数据
 */
public class Code extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String codeType;
	private String code;
	private String codeName;
	private String brand;
	private String brandCode;
	/**
	 * This is a primitive, so it is false until set. Unlike the String fields, it can never be
	 * null.
	 */
	private boolean defaultCheck;

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getCode() {
		return code;
	}

	/**
	 * This code belongs to this class alone. ModelBase's code-value map is a separate store.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public boolean isDefaultCheck() {
		return defaultCheck;
	}

	public void setDefaultCheck(boolean defaultCheck) {
		this.defaultCheck = defaultCheck;
	}
}
