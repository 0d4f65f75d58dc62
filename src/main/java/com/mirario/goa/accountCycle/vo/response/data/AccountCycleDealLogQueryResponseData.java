/*
 * Carries one page of AccountCycleDealLog query results back to the caller, together with the
 * paging request that produced it. A response is usually made in two steps. The static build
 * copies counts and content from a Spring Data Page. Then of copies loadAll, page index, page
 * size, filter map and sort map from the PageApiRequest and returns the same object for chaining.
 * The public constructor sets only the request values instead, leaving the counts at zero and
 * items null until the setters are called.
 */
package com.mirario.goa.accountCycle.vo.response.data;

import com.mirario.goa.accountCycle.domain.AccountCycleDealLog;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * The Class AccountCycleDealLogQueryResponseData.
 */
public class AccountCycleDealLogQueryResponseData implements IApiResponseData {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 519482934954116595L;
    
    /**
     * These five fields echo the request's paging and filter values. Only the constructor or of
     * sets them, since they have no setters.
     */
    private boolean loadAll;
    private int pageIndex;
    private int pageSize;
    private Map<String, Object> mapBean;
    private Map<String, String> orderBy;
    

    /** The page count. */
    private int pageCount;
    
    /** The record count. */
    private long recordCount;

    /** The currentitem count. */
    private int currentItemCount;
    
    /** The items. */
    private List<AccountCycleDealLog> items;
    
    /**
     * Used only by build, which leaves the request echo at defaults until of is called.
     */
    private AccountCycleDealLogQueryResponseData() {
    	
    }
    
    public AccountCycleDealLogQueryResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
    	this.loadAll = loadAll;
    	this.pageIndex = pageIndex;
    	this.pageSize = pageSize;
    	this.mapBean = mapBean;
    	this.orderBy = orderBy;
    }

	/**
	 * getNumberOfElements counts the rows on this page, and getTotalElements counts every match.
	 * For example, with 25 matches and page size 10, the third page gives currentItemCount 5,
	 * pageCount 3 and recordCount 25.
	 */
	public static AccountCycleDealLogQueryResponseData build(Page<AccountCycleDealLog> accountCycleDealLogPage) {
		
		AccountCycleDealLogQueryResponseData queryResponse = new AccountCycleDealLogQueryResponseData(); 
		
		queryResponse.setCurrentItemCount(accountCycleDealLogPage.getNumberOfElements());
		queryResponse.setPageCount(accountCycleDealLogPage.getTotalPages());
		queryResponse.setRecordCount(accountCycleDealLogPage.getTotalElements());
		queryResponse.setItems(accountCycleDealLogPage.getContent());
	    
		return queryResponse;
    }
    
    /**
     * Overwrites all five request fields on this instance and returns this, so it can follow
     * build, as in build(page).of(request).
     */
    public AccountCycleDealLogQueryResponseData of(PageApiRequest pageApiRequest) {
    	this.loadAll = pageApiRequest.isLoadAll();
        this.pageIndex = pageApiRequest.getPageIndex();
        this.pageSize = pageApiRequest.getPageSize();
        this.mapBean = pageApiRequest.getMapBean();
        this.orderBy = pageApiRequest.getOrderBy();
        
        return this;
    }

    public boolean isLoadAll () {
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


	public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
	
    public int getPageCount() {
		return pageCount;
	}
    
    public void setRecordCount(long recordCount) {
        this.recordCount = recordCount;
    }
	
    public long getRecordCount() {
		return recordCount;
	}
    
    public void setCurrentItemCount(int currentItemCount) {
        this.currentItemCount = currentItemCount;
    }
	
    public int getCurrentItemCount() {
		return currentItemCount;
	}
	
    public void setItems(List<AccountCycleDealLog> items) {
        this.items = items;
    }
	
    public List<AccountCycleDealLog> getItems() {
		return items;
	}

}
