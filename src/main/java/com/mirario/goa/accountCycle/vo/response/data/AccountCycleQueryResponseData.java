/*
 * Response payload for a paged AccountCycle query. It combines the paging request's settings with
 * the totals and rows of the resulting Spring Data Page. build fills the result side, and of fills
 * the request side on the same instance and returns it. The five-argument constructor sets only
 * the request side, with counts left at zero and items null until set.
 */
package com.mirario.goa.accountCycle.vo.response.data;

import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * The Class AccountCycleQueryResponseData.
 */
public class AccountCycleQueryResponseData implements IApiResponseData {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -9133023146837632191L;
    
    /**
     * These request echo fields are written only by the constructor and by of.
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
    private List<AccountCycle> items;
    
    /**
     * Reached only through build, which then relies on of to fill the request echo.
     */
    private AccountCycleQueryResponseData() {
    	
    }
    
    public AccountCycleQueryResponseData(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
    	this.loadAll = loadAll;
    	this.pageIndex = pageIndex;
    	this.pageSize = pageSize;
    	this.mapBean = mapBean;
    	this.orderBy = orderBy;
    }

	/**
	 * With 7 matches and page size 5, the second page gives currentItemCount 2, pageCount 2 and
	 * recordCount 7. An empty page gives currentItemCount 0 and an empty items list.
	 */
	public static AccountCycleQueryResponseData build(Page<AccountCycle> accountCyclePage) {
		
		AccountCycleQueryResponseData queryResponse = new AccountCycleQueryResponseData(); 
		
		queryResponse.setCurrentItemCount(accountCyclePage.getNumberOfElements());
		queryResponse.setPageCount(accountCyclePage.getTotalPages());
		queryResponse.setRecordCount(accountCyclePage.getTotalElements());
		queryResponse.setItems(accountCyclePage.getContent());
	    
		return queryResponse;
    }
    
    /**
     * Changes and returns this instance rather than a copy. Calling it again replaces the earlier
     * request values.
     */
    public AccountCycleQueryResponseData of(PageApiRequest pageApiRequest) {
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
	
    /**
     * Set by build from the page content; the public constructor leaves it null.
     */
    public void setItems(List<AccountCycle> items) {
        this.items = items;
    }
	
    public List<AccountCycle> getItems() {
		return items;
	}

}
