/*
 * Collects the filters and column titles of an account-freeze-log export and converts them into a
 * query map with toQuerys. The conversion serializes through the getters with fastjson and parses
 * the result back, so every non-null property becomes one String entry keyed by its getter-derived
 * name, while unset properties are absent.
 */
package com.mirario.goa.account.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountFreezeLogExportByQueryRequest implements IApiRequest{
    
    /**
     * As a static field it is skipped by fastjson and never becomes a query key.
     */
    private static final long serialVersionUID = 5138573308029024487L;
    
    private String keyword;
    private String accountState;
    private String identityTypeCode;
    private String organizationCode;
    private String freezeType;
    /**
     * startTime and endTime are plain strings with no format check; the map receives them exactly
     * as set.
     */
    private String startTime;
    private String endTime;
    private String titleNames;
	
    /**
     * This returns a new HashMap each time. Setting only freezeType to "x" gives the one-entry map
     * {freezeType=x}.
     */
    public Map<String, Object> toQuerys() {
        Map<String, Object> querys = new HashMap<>();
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

    public String getFreezeType() {
        return freezeType;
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

    public void setFreezeType(String freezeType) {
        this.freezeType = freezeType;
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
