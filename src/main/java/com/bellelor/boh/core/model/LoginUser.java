/*
 * Holds one signed-in user's identity, optional agent user, current brand, roles and the
 * permission maps that filter rows, columns and page elements. Row filters exist at two scopes,
 * per page in pageRowControl and user-wide in rowControl, and the two getRowControlByPageId
 * overloads merge them with the page scope taking priority. getPermissionUserCode picks the agent
 * ID over the login ID when one is set. clone makes a deep copy by serializing and deserializing
 * the whole object, so every field value must be serializable.
 */
package com.bellelor.boh.core.model;

import com.bellelor.boh.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 用户登录情报类
 * 
 */
public class LoginUser extends ModelBase implements Cloneable{	

	/**
	 * 默认序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户的 x500
	 */
	private String loginAdId;
	
	/**
	 * 用户ID
	 */
	private String loginUserId;

	/**
	 * 用户名
	 */
	private String loginUserName;

	/**
	 * 代理用户ID
	 */
	private String agentUserId;

	/**
	 * 代理用户名
	 */
	private String agentUserName;
	
	/**
	 * 当前品牌
	 */
	private Code currentBrand;
	
	/**
	 * Plain boolean, false until setSupperUser(true); nothing in this class reads it.
	 */
	private boolean supperUser;

	/**
	 * 角色List
	 */
	private List<String> roleList;
	
	/**
	 * 用户行控制(单品牌)(key:行控制对象)
	 */
	private Map<String, List<Code>> rowControl = new HashMap<String, List<Code>>();
	
	/**
	 * 按品牌的行控制
	 */
	private Map<String, List<Code>> rowControl4Brand = new HashMap<String, List<Code>>();

	/**
	 * 用户行控制
	 * (key:页面ID, value:(key:行控制对象))
	 */
	private Map<String, Map<String, List<Code>>> pageRowControl = new HashMap<String, Map<String,List<Code>>>();

	/**
	 * 用户列控制（key:页面ID，List:控制的元素ID）
	 */
	private Map<String, List<String>> columnControl = new HashMap<String, List<String>>();

	/**
	 * 控件权限控制（key:控件ID，value:（disable/ notshow））
	 */
	private Map<String, String> elementControl = new HashMap<String, String>();
	
	/**
	 * 用户信息
	 */
	private Map<String, String> userInfo;
	
	/**
	 * 用户所属组织code
	 */
	private String deptid;
	
	/**
	 * 用户所属组织名
	 */
	private String zhsDescr;
	
	private String peopleSoftCode;
	private String range;
	
	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
	
	public String getPeopleSoftCode() {
		return peopleSoftCode;
	}

	public void setPeopleSoftCode(String peopleSoftCode) {
		this.peopleSoftCode = peopleSoftCode;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getZhsDescr() {
		return zhsDescr;
	}

	public void setZhsDescr(String zhsDescr) {
		this.zhsDescr = zhsDescr;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
		// Login ID is also stored as the guid inherited from ModelBase, so the two stay equal
		// unless the guid is set elsewhere afterwards.
		this.setGuid(loginUserId);
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	/**
	 * @return the agentUserId
	 */
	public String getAgentUserId() {
		return agentUserId;
	}

	/**
	 * @param agentUserId the agentUserId to set
	 */
	public void setAgentUserId(String agentUserId) {
		this.agentUserId = agentUserId;
	}

	/**
	 * @return the agentUserName
	 */
	public String getAgentUserName() {
		return agentUserName;
	}

	/**
	 * @param agentUserName the agentUserName to set
	 */
	public void setAgentUserName(String agentUserName) {
		this.agentUserName = agentUserName;
	}

	public List<String> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
	}

	/**
	 * Returns the live map rather than a copy, so caller edits change this user's row filters
	 * directly; the same holds for the other map getters.
	 */
	public Map<String, List<Code>> getRowControl() {
		return rowControl;
	}

	public void setRowControl(Map<String, List<Code>> rowControl) {
		this.rowControl = rowControl;
	}

	public Map<String, Map<String, List<Code>>> getPageRowControl() {
		return pageRowControl;
	}

	public void setPageRowControl(Map<String, Map<String, List<Code>>> pageRowControl) {
		this.pageRowControl = pageRowControl;
	}

	public Map<String, List<String>> getColumnControl() {
		return columnControl;
	}
	
	/**
	 * Looks up one key in columnControl, yielding null when the key has no entry.
	 */
	public List<String> getColumnControl(String objectName) {
		return columnControl.get(objectName);
	}
	
	public void setColumnControl(Map<String, List<String>> columnControl) {
		this.columnControl = columnControl;
	}

	public Map<String, String> getElementControl() {
		return elementControl;
	}

	public void setElementControl(Map<String, String> elementControl) {
		this.elementControl = elementControl;
	}
	
	public String getPermissionUserCode() {
		// Agent user wins: when agentUserId passes StringUtil.isNotEmpty, permission checks run as
		// the agent, otherwise as the login user.
		return StringUtil.isNotEmpty(agentUserId) ? agentUserId : loginUserId;
	}
	
	/**
	 * Builds key-to-code-string lists for one page: entries from the page's own map come first,
	 * then user-wide rowControl entries fill only the keys the page left out. For example page
	 * {store:[A]} and rowControl {store:[B], brand:[C]} give {store:[A], brand:[C]}.
	 */
	public Map<String, List<String>> getRowControlByPageId(String pageId) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		
		// pageRowControl is not null-checked here, unlike rowControl below, so it must stay
		// non-null.
		if (!pageRowControl.isEmpty()) {
			Map<String, List<Code>> pageRowControlMap = pageRowControl.get(pageId);
			
			if (pageRowControlMap != null) {
				for (Entry<String, List<Code>> pageRowControlEntry : pageRowControlMap.entrySet()) {
					List<String> pageRowControlList = new ArrayList<String>();
					
					for (Code code : pageRowControlEntry.getValue()) {
						pageRowControlList.add(code.getCode());
					}
					
					result.put(pageRowControlEntry.getKey(), pageRowControlList);
				}
			}
		}
		
		if (rowControl != null && !rowControl.isEmpty()) {
			for (Entry<String, List<Code>> rowControlEntry : rowControl.entrySet()) {
				// The test uses get()==null, so a key mapped by the page, even to an empty list,
				// blocks the user-wide list for that key.
				if (result.get(rowControlEntry.getKey()) == null) {
					List<String> rowControlList = new ArrayList<String>();
					
					for (Code code : rowControlEntry.getValue()) {
						rowControlList.add(code.getCode());
					}
					
					result.put(rowControlEntry.getKey(), rowControlList);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the Code list for one row data type on one page, falling back to the user-wide
	 * rowControl list only when the page yields nothing; the two lists are never combined.
	 */
	public List<Code> getRowControlByPageId(String rowDataType, String pageId) {
		List<Code> result = new ArrayList<Code>();
		
		if (!pageRowControl.isEmpty()) {
			Map<String, List<Code>> pageRowControlMap = pageRowControl.get(pageId);
			
			if (pageRowControlMap != null) {
				List<Code> pageRowControlList = pageRowControlMap.get(rowDataType);
				
				if (pageRowControlList != null && pageRowControlList.size() > 0) {
					result.addAll(pageRowControlList);
				}
			}
		}
		
		// Fallback also triggers when the page maps the type to an empty list, since result stays
		// empty; on this path rowControl must be non-null.
		if (result.isEmpty() && !rowControl.isEmpty()) {
			List<Code> rowControlList = rowControl.get(rowDataType);
	
			if (rowControlList != null && rowControlList.size() > 0) {
				result.addAll(rowControlList);
			}
		}
		
		return result;
	}

	/**
	 * 深拷贝（序列化方式）
	 */
	@Override
	public LoginUser clone() throws CloneNotSupportedException {
		ByteArrayOutputStream baos =null;
		ObjectOutputStream oos = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		LoginUser cloneObj = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// writeObject walks the whole object graph, so a non-serializable value in any field
			// fails here and surfaces as CloneNotSupportedException.
			oos.writeObject(this);
			bais = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(bais);
			// The maps and lists in the deserialized clone are new objects, so edits to the
			// clone's permission maps do not reach this user.
			cloneObj = (LoginUser)ois.readObject();
		} catch(Exception e) {
			// The original exception text becomes the message and the exception itself the cause,
			// so the underlying failure stays visible to callers.
			CloneNotSupportedException cloneFailure = new CloneNotSupportedException(e.toString());
			cloneFailure.initCause(e);
			throw cloneFailure;
		}		
		return cloneObj;
	}

	public String getUserInfo(String userInfoKey) {
		// userInfo has no initial value, so setUserInfo must run before this or the call throws
		// NullPointerException; a missing key returns null.
		return userInfo.get(userInfoKey);
	}

	public void setUserInfo(Map<String, String> userInfo) {
		this.userInfo = userInfo;
	}

	public String getLoginAdId() {
		return loginAdId;
	}

	public void setLoginAdId(String loginAdId) {
		this.loginAdId = loginAdId;
	}

	public boolean isSupperUser() {
		return supperUser;
	}

	public void setSupperUser(boolean supperUser) {
		this.supperUser = supperUser;
	}

	public Code getCurrentBrand() {
		return currentBrand;
	}

	public void setCurrentBrand(Code currentBrand) {
		this.currentBrand = currentBrand;
	}

	/**
	 * @param rowControl4Brand the rowControl4Brand to set
	 */
	public void setRowControl4Brand(Map<String, List<Code>> rowControl4Brand) {
		this.rowControl4Brand = rowControl4Brand;
	}

	/**
	 * @return the rowControl4Brand
	 */
	public Map<String, List<Code>> getRowControl4Brand() {
		return rowControl4Brand;
	}
	
	
}
