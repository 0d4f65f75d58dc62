/*
 * Carries one page of identity-type results back to the API caller. It holds the request's paging
 * inputs (page index, page size, the filter map and the sort map) next to the page's outputs (page
 * count, total record count, items on this page and the DTO list). The four inputs have no
 * setters, so they can be set only through the constructor or the Lombok builder. The four outputs
 * also have setters, so a caller can fill them in after running the query.
 */
package com.mirario.goa.thirdparty.poa.transout.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.thirdparty.poa.transout.dto.IdentityTypeDTO;

import lombok.Builder;

import java.util.List;
import java.util.Map;

/**
 * Because an explicit constructor exists, the generated builder's build() calls it with the fields
 * in declaration order. This constructor's parameter order must therefore keep matching the field
 * order.
 */
@Builder
public class ListIdentityTypeResponseData implements IApiResponseData {
    private static final long serialVersionUID = -2950220564634453873L;

    private int pageIndex;
    private int pageSize;

    private Map<String, Object> mapBean;
    private Map<String, String> orderBy;

    private int pageCount;
    /**
     * The total number of matches across all pages, held as a long unlike the int counters beside
     * it.
     */
    private long recordCount;
    private int currentItemCount;

    private List<IdentityTypeDTO> items;

    public ListIdentityTypeResponseData(int pageIndex, int pageSize,
                                   Map<String, Object> mapBean, Map<String, String> orderBy,
                                   int pageCount, long recordCount, int currentItemCount,
                                   List<IdentityTypeDTO> items) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.mapBean = mapBean;
        this.orderBy = orderBy;
        this.pageCount = pageCount;
        this.recordCount = recordCount;
        this.currentItemCount = currentItemCount;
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

    public List<IdentityTypeDTO> getItems() {
        return items;
    }

    public void setItems(List<IdentityTypeDTO> items) {
        this.items = items;
    }

}
