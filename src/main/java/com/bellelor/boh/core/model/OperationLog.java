/*
 * Records one user operation: where it happened (store code, IP, host name), who performed it,
 * start and end times, a menu path of up to four levels, page and button names, brand and element
 * ID. Fields are set and read through plain accessors, and toString prints only a subset of them.
 */
package com.bellelor.boh.core.model;

import com.bellelor.boh.core.helper.ModelAnnotation;

import java.util.Date;

/**
 * 操作log
 * 
 */
@ModelAnnotation(isDBEntity=true)
public class OperationLog extends ModelBase {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 7656934539848095142L;
	/**
	 * 餐厅号
	 */
	private String storeCode;
	/**
	 * ip
	 */
	private String ip;
	/**
	 * 主机名
	 */
	private String hostname;
	/**
	 * 操作员ID
	 */
	private String operateId;
	/**
	 * 操作时间
	 */
	private Date operateTime;
	/**
	 * 操作结束时间
	 */
	private Date operateEndTime;
	/**
	 * menu1st to menu4th, pageName and btnName have no defaults; they start null and are left out
	 * of toString.
	 */
	private String menu1st;
	private String menu2nd;
	private String menu3rd;
	private String menu4th;
	private String pageName;
	private String btnName;
	/**
	 * 品牌
	 */
	private String brand;
	
	/** 元素ID */
	private String elementCode;

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getOperateId() {
		return operateId;
	}

	public void setOperateId(String operateId) {
		this.operateId = operateId;
	}

	/**
	 * The Date is stored and returned as the same object, so a caller that mutates it later
	 * changes this log's time too; the same holds for operateEndTime.
	 */
	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public String getMenu1st() {
		return menu1st;
	}

	public void setMenu1st(String menu1st) {
		this.menu1st = menu1st;
	}

	public String getMenu2nd() {
		return menu2nd;
	}

	public void setMenu2nd(String menu2nd) {
		this.menu2nd = menu2nd;
	}

	public String getMenu3rd() {
		return menu3rd;
	}

	public void setMenu3rd(String menu3rd) {
		this.menu3rd = menu3rd;
	}

	public String getMenu4th() {
		return menu4th;
	}

	public void setMenu4th(String menu4th) {
		this.menu4th = menu4th;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getBtnName() {
		return btnName;
	}

	public void setBtnName(String btnName) {
		this.btnName = btnName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return elementCode 元素ID
	 */
	public String getElementCode() {
		return elementCode;
	}

	/**
	 * @param elementCode 元素ID
	 */
	public void setElementCode(String elementCode) {
		this.elementCode = elementCode;
	}

	public Date getOperateEndTime() {
		return operateEndTime;
	}

	public void setOperateEndTime(Date operateEndTime) {
		this.operateEndTime = operateEndTime;
	}

	/**
	 * To String
	 */
	@Override
	public String toString() {
		// Output omits the menu, page and button fields; Dates print through Date.toString in the
		// JVM's default time zone, and null fields print as null.
		return "OperationLog [storeCode=" + storeCode + ", ip=" + ip
				+ ", hostname=" + hostname + ", operateId=" + operateId
				+ ", operateTime=" + operateTime + ", operateEndTime=" + operateEndTime 
				+ ", brand=" + brand + ", elementCode=" + elementCode + "]";
	}
	

}
