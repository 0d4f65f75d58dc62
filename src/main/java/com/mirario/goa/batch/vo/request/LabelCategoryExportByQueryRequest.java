/*
 * Holds the filters for exporting labels by category: a category id, a keyword and titleNames.
 * toQuerys converts them to a map through a fastjson serialize-and-parse round trip, with one
 * entry per non-null property.
 */
package com.mirario.goa.batch.vo.request;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: LabelCategoryExportByQueryRequest
 * @Description: 标签导出请求参数
 */
public class LabelCategoryExportByQueryRequest implements IApiRequest{

	private static final long serialVersionUID = -3070272337934311199L;
	private String labelCategoryId ;
	private String keyword ;
	private String titleNames ;
	
    /**
     * Returns a new HashMap each call. When all three fields are null, it returns an empty map,
     * since fastjson omits nulls by default.
     */
    public Map<String, Object> toQuerys(){
        Map<String,Object> querys = new HashMap<String, Object>();
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this));
        querys.putAll(json);
        return querys;
    }

	public String getLabelCategoryId() {
		return labelCategoryId;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getTitleNames() {
		return titleNames;
	}

	public void setLabelCategoryId(String labelCategoryId) {
		this.labelCategoryId = labelCategoryId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setTitleNames(String titleNames) {
		this.titleNames = titleNames;
	}
}
