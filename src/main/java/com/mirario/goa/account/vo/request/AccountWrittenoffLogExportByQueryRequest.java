/*
 * Carries the search criteria for a written-off log export: a fuzzy keyword, advanced filters on
 * account state, identity type, organization and write-off type, a time range, and the columns to
 * export. toQuerys turns the bean into a map keyed by property name, so the criteria can be passed
 * on as query parameters.
 */
package com.mirario.goa.account.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
*
* <p> Description：注销日志导出请求参数(根据检索) <p>
*/
public class AccountWrittenoffLogExportByQueryRequest implements IApiRequest {

	private static final long serialVersionUID = -263788897995158874L;
	
	//模糊检索字段
	private String keyword;
	
	//高级检索(账号状态)
	private String accountState;
	
	//高级检索(身份类型)
	private String identityTypeCode;
	
	//高级检索(所属单位)
	private String organizationCode;
	
	//高级检索(注销类型)
	private String writtenoffType;
	
	//高级检索(日期相关)
	private String startTime;
	/**
	 * Both bounds are plain strings, and nothing here checks their format or that start comes
	 * before end.
	 */
	private String endTime;
	
	//需要导出的列名
    private String titleNames;
    
    /**
	 * 转换为请求参数
	 *
	 * @return
	 */
	public Map<String, Object> toQuerys() {
		Map<String, Object> querys = new HashMap<>();
		// The JSON round trip reads the getters, so a new criterion reaches the map only if it has
		// a getter. Null fields are left out under fastjson's default settings.
		JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
		querys.putAll(json);
		return querys;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getAccountState() {
		return accountState;
	}

	public String getIdentityTypeCode() {
		return identityTypeCode;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public String getWrittenoffType() {
		return writtenoffType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTitleNames() {
		return titleNames;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setAccountState(String accountState) {
		this.accountState = accountState;
	}

	public void setIdentityTypeCode(String identityTypeCode) {
		this.identityTypeCode = identityTypeCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public void setWrittenoffType(String writtenoffType) {
		this.writtenoffType = writtenoffType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setTitleNames(String titleNames) {
		this.titleNames = titleNames;
	}
}
