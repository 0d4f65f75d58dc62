/*
 * Carries one page of account results in an API response. It holds the paging request it answers
 * (page index, size, mapBean and orderBy), the totals worked out for it, and the page's AccountDTO
 * items. Values come in through the constructor or the @Builder builder. Afterwards only the
 * counts and the items can be changed.
 */
package com.mirario.goa.thirdparty.poa.transout.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.thirdparty.poa.transout.dto.AccountDTO;

import lombok.Builder;

import java.util.List;
import java.util.Map;

@Builder
public class ListAccountResponseData implements IApiResponseData {
    private static final long serialVersionUID = 5804275014723915520L;

    /**
     * No setters exist for these four fields, so they keep the values given at construction.
     */
    private int pageIndex;
    private int pageSize;

    private Map<String, Object> mapBean;
    private Map<String, String> orderBy;

    private int pageCount;
    /**
     * A long, unlike the int page counts, so a total record count above Integer.MAX_VALUE still
     * fits.
     */
    private long recordCount;
    private int currentItemCount;

    private List<AccountDTO> items;

    /**
     * Arguments are positional, and pageCount and currentItemCount are both int, so swapping them
     * compiles without error.
     */
    public ListAccountResponseData(int pageIndex, int pageSize,
                                   Map<String, Object> mapBean, Map<String, String> orderBy,
                                   int pageCount, long recordCount, int currentItemCount,
                                   List<AccountDTO> items) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.mapBean = mapBean;
        this.orderBy = orderBy;
        this.pageCount = pageCount;
        this.recordCount = recordCount;
        this.currentItemCount = currentItemCount;
        // The caller's list is stored by reference, not copied.
        this.items = items;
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

    public List<AccountDTO> getItems() {
        return items;
    }

    public void setItems(List<AccountDTO> items) {
        this.items = items;
    }

}
