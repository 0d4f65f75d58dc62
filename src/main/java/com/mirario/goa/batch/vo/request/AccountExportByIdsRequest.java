/*
 * Carries the id string and title names of an account export-by-ids request, and turns them into
 * the parameter map an export job receives.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 导出账号信息列表（异步导出）
 */
public class AccountExportByIdsRequest implements IApiRequest {
    private static final long serialVersionUID = -626308651861636468L;

    private String idStr;

    private String titleNames;

    /**
     * Round-trips this object through fastjson, which drops null properties by default. With idStr
     * "x" and titleNames unset, the result is only {idStr=x}.
     */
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
