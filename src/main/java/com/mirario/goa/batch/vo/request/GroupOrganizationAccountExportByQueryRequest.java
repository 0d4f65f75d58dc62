/*
 * Holds the filters for exporting account data grouped by post, and flattens them into a query map
 * with toQuerys. toQuerys serializes the object to JSON with fastjson and parses it back, so each
 * non-null String property becomes one entry under its property name. Callers set fields through
 * the setters, then read the map.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GroupOrganizationAccountExportByQueryRequest
 * @Description: 岗位账号信息导出请求参数
 */
public class GroupOrganizationAccountExportByQueryRequest implements IApiRequest{

	private static final long serialVersionUID = 917886863960569878L;
	private String postId ;
	private String accountName ;
	private String userName ;
	private String organizationName ;
	private String accountOrganizationName ;
	private String accountIdentityTypeName ;
	/**
	 * Included in the map like any other non-null filter; nothing here checks or splits the value.
	 */
	private String titleNames;
	
    /**
     * Example: with postId "p1" and userName "li" set, the result is {postId=p1, userName=li}.
     * Null fields are left out, so an unset filter yields no key at all rather than a null value.
     */
    public Map<String, Object> toQuerys(){
        Map<String,Object> querys = new HashMap<String, Object>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);
        return querys;
    }

	public String getPostId() {
		return postId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getUserName() {
		return userName;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getAccountOrganizationName() {
		return accountOrganizationName;
	}

	public String getAccountIdentityTypeName() {
		return accountIdentityTypeName;
	}

	public String getTitleNames() {
		return titleNames;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setAccountOrganizationName(String accountOrganizationName) {
		this.accountOrganizationName = accountOrganizationName;
	}

	public void setAccountIdentityTypeName(String accountIdentityTypeName) {
		this.accountIdentityTypeName = accountIdentityTypeName;
	}

	public void setTitleNames(String titleNames) {
		this.titleNames = titleNames;
	}
}
