/*
 * Paged response for group queries, built in two calls. of echoes the paging request's loadAll
 * flag, page index, page size, extra parameters and ordering, and build then adds the totals and
 * Group items from a Spring Data Page. Echo fields have getters only; result fields also have
 * setters.
 */
package com.mirario.goa.group.vo.response;

import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 *
 * 用户组查询反馈对象
 *
 */
@ApiModel(value = "GroupQueryResponseData", description = "用户组")
public class GroupQueryResponseData implements IApiResponseData {
    private static final long serialVersionUID = -1512126460241874099L;

    private GroupQueryResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
            Map<String, String> orderBy) {
        super();
        this.loadAll = loadAll;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.mapBean = mapBean;
        this.orderBy = orderBy;
    }

    public static GroupQueryResponseData of(PageApiRequest pageApiRequest) {
        // The private constructor leaves this factory as the only way to create an instance, and
        // the result fields stay at their defaults (0 counts, null items) until build is called.
        GroupQueryResponseData configQueryResponse = new GroupQueryResponseData(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(),
                pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
        return configQueryResponse;
    }

    /**
     * Must follow of and returns the same instance. Example: a Page of 7 records with size 5, on
     * its second page, yields recordCount 7, pageCount 2 and currentItemCount 2.
     */
    public GroupQueryResponseData build(Page<Group> pageApiResponseData) {
        this.currentItemCount = pageApiResponseData.getNumberOfElements();
        this.pageCount = pageApiResponseData.getTotalPages();
        this.recordCount = pageApiResponseData.getTotalElements();
        // The list is the current page's content only, so its size equals currentItemCount rather
        // than recordCount.
        this.items = pageApiResponseData.getContent();
        return this;
    }

    /**
     * Set once by of from the request; like the other echo fields it has no setter.
     */
    private boolean loadAll;

    /**
     * 页号
     */
    private int pageIndex;
    /**
     * 页尺寸
     */
    private int pageSize;

    /**
     * 额外参数
     */
    private Map<String, Object> mapBean;

    /**
     * 排序
     */
    private Map<String, String> orderBy;

    /**
     * 总页数
     */
    private int pageCount;
    /**
     * 总记录数
     */
    private long recordCount;
    /**
     * 当页记录数
     */
    private int currentItemCount;
    /**
     * 用户组实体项目
     */
    private List<Group> items;

    public boolean isLoadAll() {
        return loadAll;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Map<String, Object> getMapBean() {
        return mapBean;
    }

    public Map<String, String> getOrderBy() {
        return orderBy;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(long recordCount) {
        this.recordCount = recordCount;
    }

    public int getCurrentItemCount() {
        return currentItemCount;
    }

    public void setCurrentItemCount(int currentItemCount) {
        this.currentItemCount = currentItemCount;
    }


    public List<Group> getItems() {
        return items;
    }

    public void setItems(List<Group> items) {
        this.items = items;
    }
}
