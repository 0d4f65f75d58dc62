/*
 * Carries the id string and title names of an account-label export request, and exposes them as a
 * map for the export job.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 导出账号标签关联信息列表（异步导出）
 */
public class AccountLabelExportByIdsRequest implements IApiRequest {
    private static final long serialVersionUID = 5168813562886020831L;

    private String idStr;

    private String titleNames;

    /**
     * Keys come from the getter names via fastjson, and a property left null adds no key, so a
     * request with both fields unset returns an empty map.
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
