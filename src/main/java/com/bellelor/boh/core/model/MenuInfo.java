/*
 * Carries one menu row with its display, hierarchy, link, window-opening and audit fields, every
 * one exposed through a getter and setter with no logic between them.
 */
package com.bellelor.boh.core.model;

/**
 * 菜单处理实体类
 */
public class MenuInfo {
	
	/**
	 *  菜单代码
	 */
	private String menu_code;
	
	/**
	 *  菜单排列位置
	 */
	private int menu_position;
	
	/**
	 *  模块名称
	 */
	private String module_name;
	
	/**
	 *  菜单阶层
	 */
	private int level;
	
	/**
	 *  上级菜单代码
	 */
	private String superior_menu_code;
	
	/**
	 *  菜单名称
	 */
	private String menu_name;
	
	/**
	 *  菜单种类
	 */
	private int menu_type;
	
	/**
	 *  菜单排列顺序
	 */
	private int menu_order;
	
	/**
	 *  页面代码
	 */
	private String page_code;
	
	/**
	 *  链接url
	 */
	private String menu_url;
	
	/**
	 *  菜单链接参数
	 */
	private String menu_parameter;
	
	/**
	 *  开启方式
	 */
	private int open_mode;
	
	/**
	 *  新窗流弹出参数
	 */
	private String open_window_param;
	
	/**
	 *  分模块标识
	 */
	private String by_module_flag;
	
	/**
	 *  创造者
	 */
	private String create_id;
	
	/**
	 *  创造时间
	 */
	private String create_time;
	
	/**
	 *  更新者
	 */
	private String update_id;
	
	/**
	 *  更新时间
	 */
	private String update_time;
	
	
	/**
	 *  删除标示
	 */
	private String del_flag;


	/**
	 * Getter and setter names keep the underscore, so JavaBeans introspection reports the property
	 * as menu_code, matching the field; the same pattern holds for every property here.
	 */
	public String getMenu_code() {
		return menu_code;
	}

	/**
	 * Setter parameters use camelCase while the fields use underscores; only the assignment links
	 * the two names.
	 */
	public void setMenu_code(String menuCode) {
		this.menu_code = menuCode;
	}

	/**
	 * menu_position, level, menu_type, menu_order and open_mode are primitive ints, so an unset
	 * value reads as 0 and cannot be told apart from an explicit 0.
	 */
	public int getMenu_position() {
		return menu_position;
	}

	public void setMenu_position(int menuPosition) {
		this.menu_position = menuPosition;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String moduleName) {
		this.module_name = moduleName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getSuperior_menu_code() {
		return superior_menu_code;
	}

	public void setSuperior_menu_code(String superiorMenuCode) {
		this.superior_menu_code = superiorMenuCode;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menuName) {
		this.menu_name = menuName;
	}

	public int getMenu_type() {
		return menu_type;
	}

	public void setMenu_type(int menuType) {
		this.menu_type = menuType;
	}

	public int getMenu_order() {
		return menu_order;
	}

	public void setMenu_order(int menuOrder) {
		this.menu_order = menuOrder;
	}

	public String getPage_code() {
		return page_code;
	}

	public void setPage_code(String pageCode) {
		this.page_code = pageCode;
	}

	/**
	 * URL and parameter are kept in separate fields, and nothing in this class joins them.
	 */
	public String getMenu_url() {
		return menu_url;
	}

	public void setMenu_url(String menuUrl) {
		this.menu_url = menuUrl;
	}

	public String getMenu_parameter() {
		return menu_parameter;
	}

	public void setMenu_parameter(String menuParameter) {
		this.menu_parameter = menuParameter;
	}

	public int getOpen_mode() {
		return open_mode;
	}

	public void setOpen_mode(int openMode) {
		this.open_mode = openMode;
	}

	public String getOpen_window_param() {
		return open_window_param;
	}

	public void setOpen_window_param(String openWindowParam) {
		this.open_window_param = openWindowParam;
	}

	public String getBy_module_flag() {
		return by_module_flag;
	}

	public void setBy_module_flag(String byModuleFlag) {
		this.by_module_flag = byModuleFlag;
	}

	public String getCreate_id() {
		return create_id;
	}

	public void setCreate_id(String createId) {
		this.create_id = createId;
	}

	/**
	 * Creation and update times are kept as Strings, not Dates, so their format is whatever the
	 * caller stores; no parsing or validation happens here.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String createTime) {
		this.create_time = createTime;
	}

	public String getUpdate_id() {
		return update_id;
	}

	public void setUpdate_id(String updateId) {
		this.update_id = updateId;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String updateTime) {
		this.update_time = updateTime;
	}

	/**
	 * The delete flag is a String as well, and this class attaches no meaning to any of its
	 * values.
	 */
	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String delFlag) {
		this.del_flag = delFlag;
	}


}
