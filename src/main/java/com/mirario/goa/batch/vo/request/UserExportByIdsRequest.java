/*
 * Carries an id string and titleNames for exporting users by id, and toQuerys turns the non-null
 * ones into a map through a fastjson JSON round trip.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UserExportByIdsRequest
 * @Description: 用户信息导出请求参数
 */
public class UserExportByIdsRequest implements IApiRequest{

	private static final long serialVersionUID = 2150206302384862081L;
	/**
	 * A single String, passed to the map as set; toQuerys does not split or validate it.
	 */
	private String idStr ;
	private String titleNames;
	
    /**
     * With only idStr set, the map holds the single key idStr, because null titleNames is omitted.
     */
    public Map<String, Object> toQuerys(){
        Map<String,Object> querys = new HashMap<String, Object>();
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
