/*
 * Holds the id string and column titles of an id-based lock-log export, and toQuerys flattens them
 * into a fresh map via a fastjson round trip. Only non-null properties appear, keyed by getter
 * name.
 */
package com.mirario.goa.account.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountLockLogExportByIdsRequest implements IApiRequest{
    
    private static final long serialVersionUID = -4274701123518640442L;
    
    private String idStr;
    private String titleNames;

    public Map<String, Object> toQuerys() {
        Map<String, Object> querys = new HashMap<>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);
        return querys;
    }

    public String getIdStr() {
        return idStr;
    }

    public String getTitleNames() {
        return titleNames;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public void setTitleNames(String titleNames) {
        this.titleNames = titleNames;
    }

}
