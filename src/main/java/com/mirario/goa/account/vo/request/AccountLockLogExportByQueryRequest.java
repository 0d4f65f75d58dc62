/*
 * Gathers the filters and column titles of an account-lock-log export and flattens them into a
 * query map through toQuerys, which round-trips the object through fastjson using its getters;
 * unset properties are left out.
 */
package com.mirario.goa.account.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountLockLogExportByQueryRequest implements IApiRequest {

    private static final long serialVersionUID = -263788897995158874L;
    
    private String keyword;
    private String lockAccountType;
    private String lockReason;
    /**
     * locked is the only non-String property: it arrives in the map as a Boolean, not text, and
     * when it is null the key is missing rather than false.
     */
    private Boolean locked;
    private String startTime;
    private String endTime;
    private String titleNames;
    
    /**
     * Each call builds a new map. With locked=false and keyword "k", it holds {locked=false,
     * keyword=k}.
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

    public String getLockAccountType() {
        return lockAccountType;
    }

    public String getLockReason() {
        return lockReason;
    }

    public Boolean getLocked() {
        return locked;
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

    public void setLockAccountType(String lockAccountType) {
        this.lockAccountType = lockAccountType;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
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
