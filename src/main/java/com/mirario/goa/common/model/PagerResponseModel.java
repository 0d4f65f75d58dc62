/*
 * Paging response that keeps the request's page index, page size and map bean, and adds the
 * results of a Spring Data Page. The Page-based constructor and factory fill the current count,
 * total pages, total elements and content. The request-only constructor and factory leave those at
 * zero or null for the caller to set later.
 */
package com.mirario.goa.common.model;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.data.domain.Page;

/**
 * 基于org.springframework.data.domain.Page封装的分页请求响应模型
 * 
 * @param <T>
 * 
 */
public class PagerResponseModel<T> extends PagerRequestModel
        implements Serializable {

    private static final long serialVersionUID = -3449591075961852442L;

    // 本次实际有多少数据，（也就是items长度）
    private int currentCount;

    // 总元素数
    private long totalCount;

    // 根据每页的数量pageSize计算出来，需要多少页
    private int pageCount;

    // 返回的对象数据
    private Collection<T> items;

    public PagerResponseModel() {
    }

    /**
     * Copies only the request fields, so counts stay 0 and items stays null until the setters are
     * called.
     */
    public PagerResponseModel(PagerRequestModel pagerRequestModel) {

        super.setPageIndex(pagerRequestModel.getPageIndex());
        super.setPageSize(pagerRequestModel.getPageSize());
        super.setMapBean(pagerRequestModel.getMapBean());
    }


    /**
     * Example: a page size of 10 with 25 total elements, read at the last page, gives currentCount
     * 5, pageCount 3 and totalCount 25.
     */
    public PagerResponseModel(PagerRequestModel pagerRequestModel, Page<T> page) {

        super.setPageIndex(pagerRequestModel.getPageIndex());
        super.setPageSize(pagerRequestModel.getPageSize());
        super.setMapBean(pagerRequestModel.getMapBean());

        // 当前查询到的元素数量
        setCurrentCount(page.getNumberOfElements());

        // 总页数
        setPageCount(page.getTotalPages());

        // 总元素数
        setTotalCount(page.getTotalElements());

        // 当前查询到的元素列表
        setItems(page.getContent());

    }

    public static <T> PagerResponseModel<T> of(PagerRequestModel pagerRequestModel, Page<T> page) {

        return new PagerResponseModel<T>(pagerRequestModel, page);
    }
    
    /**
     * Gives the same state as the one-argument constructor, but builds it with the no-argument
     * constructor and inherited setters.
     */
    public static <T> PagerResponseModel<T> of(PagerRequestModel pagerRequestModel) {
    	PagerResponseModel<T> pagerResponseModell = new PagerResponseModel<T>();

    	pagerResponseModell.setPageIndex(pagerRequestModel.getPageIndex());
    	pagerResponseModell.setPageSize(pagerRequestModel.getPageSize());
    	pagerResponseModell.setMapBean(pagerRequestModel.getMapBean());

        return pagerResponseModell;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public Collection<T> getItems() {
        return items;
    }

    /**
     * Typed as Collection so that the List returned by page.getContent() can be stored directly.
     */
    public void setItems(Collection<T> items) {
        this.items = items;
    }

}
