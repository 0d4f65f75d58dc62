/*
 * Carries the parameters for exporting written-off account log entries picked by identifier, plus
 * the columns to export. toQuerys flattens them into a string-keyed map.
 */
package com.mirario.goa.account.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
*
* <p> Description：注销日志导出请求参数(根据IDS) <p>
*/
public class AccountWrittenoffLogExportByIdsRequest implements IApiRequest {

	private static final long serialVersionUID = -487209856425858006L;
	
	private String idStr;
	//需要导出的列名
    private String titleNames;
    
    /**
	 * 转换为请求参数
	 *
	 * @return
	 */
	public Map<String, Object> toQuerys() {
		Map<String, Object> querys = new HashMap<>();
		// The round trip goes through the getters. Each non-null property becomes one entry keyed
		// by its property name, because fastjson skips nulls by default.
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
