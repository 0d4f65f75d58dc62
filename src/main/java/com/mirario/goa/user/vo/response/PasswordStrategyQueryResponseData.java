/*
 * Builds a query response in two steps on one object. The static of(request) captures the
 * request's loadAll flag, page index, page size, conditions and ordering. The instance method
 * build(page) then adds the page item count, total pages, total records and items, and returns
 * this. of must run first, because the constructor is private and build is an instance method. The
 * request-side fields have getters only, so only of sets them.
 */
package com.mirario.goa.user.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.vo.request.PasswordStrategyQueryRequest;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

@ApiModel(value = "PasswordStrategyQueryResponseData", description = "密码策略分页查询响应")
public class PasswordStrategyQueryResponseData implements IApiResponseData {

	private static final long serialVersionUID = -1512126460241874099L;

	/**
	 * Stored and exposed only; build treats the page the same way whether this flag is true or
	 * false.
	 */
	private boolean loadAll;
	
	private int pageIndex;

	private int pageSize;

	private Map<String, Object> mapBean;

	private Map<String, String> orderBy;

	private int pageCount;

	private long recordCount;

	private int currentItemCount;

	private List<PasswordStrategy> items;

	/**
	 * @param loadAll 加载全部，一次性返回全部数据，不考虑分页
	 * @param pageIndex 页面游标
	 * @param pageSize 每页记录数
	 * @param mapBean 查询条件
	 * @param orderBy 查询排序
	 */
	private PasswordStrategyQueryResponseData(boolean loadAll, int pageIndex, int pageSize,
			Map<String, Object> mapBean, Map<String, String> orderBy) {
		this.loadAll = loadAll;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.mapBean = mapBean;
		this.orderBy = orderBy;
	}

	
	/**
	 * Copies the five request values as they are; pageIndex and pageSize are not range-checked
	 * here.
	 */
	public static PasswordStrategyQueryResponseData of(PasswordStrategyQueryRequest pageApiRequest) {
		PasswordStrategyQueryResponseData configQueryResponse =	new PasswordStrategyQueryResponseData(
						pageApiRequest.isLoadAll(), 
						pageApiRequest.getPageIndex(), 
						pageApiRequest.getPageSize(),
						pageApiRequest.getMapBean(), 
						pageApiRequest.getOrderBy()
					);

		return configQueryResponse;
	}

	
	/**
	 * For example, with 45 matching strategies, pages of 20 and the last page shown, the result is
	 * currentItemCount 5, pageCount 3 and recordCount 45. Calling build again overwrites all four
	 * fields.
	 */
	public PasswordStrategyQueryResponseData build(Page<PasswordStrategy> page) {
		this.currentItemCount = page.getNumberOfElements();
		this.pageCount = page.getTotalPages();
		this.recordCount = page.getTotalElements();
		this.items = page.getContent();

		return this;
	}

	
	public boolean isLoadAll() {
		return loadAll;
	}	
	
	/**
	 * @return pageIndex 页码
	 */
	public int getPageIndex() {
		return pageIndex;
	}
	
	/**
	 * @return pageSize 页大小
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @return mapBean 查询条件
	 */
	public Map<String, Object> getMapBean() {
		return mapBean;
	}

	/**
	 * @return orderBy 排序对象
	 */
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

	public List<PasswordStrategy> getItems() {
		return items;
	}

	public void setItems(List<PasswordStrategy> items) {
		this.items = items;
	}

}
