/*
 * Holds the group id, keyword and title names of a group export-by-query request, and converts
 * them to a parameter map for the export job.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 按查询条件导出基础组信息列表（异步导出）
 */
public class AccountGroupExportByQueryRequest implements IApiRequest {
    private static final long serialVersionUID = 664148964270703814L;

    private String groupId;

    private String keyword;

    private String titleNames;

    /**
     * fastjson reads the three getters and omits nulls by default, so setting only groupId "g"
     * yields {groupId=g}; each call builds a new HashMap.
     */
    public Map<String, Object> toQuerys() {
        Map<String, Object> querys = new HashMap<>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);

        return querys;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitleNames() {
        return titleNames;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTitleNames(String titleNames) {
        this.titleNames = titleNames;
    }
}
