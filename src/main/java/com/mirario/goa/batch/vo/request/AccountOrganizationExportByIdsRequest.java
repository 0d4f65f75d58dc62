/*
 * Holds the organization id, mainOrg, id string and title names of an account-organization export
 * request, and converts them to an export parameter map.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 导出账号部门关联信息列表（异步导出）
 */
public class AccountOrganizationExportByIdsRequest implements IApiRequest {
    private static final long serialVersionUID = -7499774926586861250L;

    /**
     * All four fields are Strings, so mainOrg is passed on as text and never converted to another
     * type.
     */
    private String refOrganizationId;

    private String mainOrg;

    private String idStr;

    private  String titleNames;

    /**
     * The map is built from the four getters through fastjson, which omits nulls by default.
     * refOrganizationId "r" with mainOrg "1" gives {refOrganizationId=r, mainOrg=1}, and the other
     * two keys are absent.
     */
    public Map<String, Object> toQuerys() {
        Map<String, Object> querys = new HashMap<>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);

        return querys;
    }

    public String getRefOrganizationId() {
        return refOrganizationId;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public String getIdStr() {
        return idStr;
    }

    public String getTitleNames() {
        return titleNames;
    }

    public void setRefOrganizationId(String refOrganizationId) {
        this.refOrganizationId = refOrganizationId;
    }

    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public void setTitleNames(String titleNames) {
        this.titleNames = titleNames;
    }
}
