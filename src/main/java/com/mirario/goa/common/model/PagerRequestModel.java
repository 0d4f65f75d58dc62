/*
 * A plain request bean for one page of a query. Nothing here validates the numbers, so callers
 * must handle a negative or zero pageIndex or pageSize and a null mapBean themselves.
 */
package com.mirario.goa.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 分页请求模型：页号、每页数量与查询条件
 */
public class PagerRequestModel implements Serializable {

    private static final long serialVersionUID = 2617950634406197548L;

    // 页号
    private int pageIndex;

    // 每页数量
    private int pageSize;

    // 查询条件
    private Map<String, Object> mapBean;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this request's conditions.
     */
    public Map<String, Object> getMapBean() {
        return mapBean;
    }

    public void setMapBean(Map<String, Object> mapBean) {
        this.mapBean = mapBean;
    }
}
