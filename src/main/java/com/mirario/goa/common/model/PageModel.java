package com.mirario.goa.common.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/** 
 * 分页实体对象
 *
 * @param <T>
 */
@ApiModel(value = "PageModel", description = "分页实体对象")
public class PageModel<T> {

	@ApiModelProperty(value="总条数",example="总条数")
	private int totalCount = 0; // 总条数
	
	@ApiModelProperty(value="每页行数",example="每页行数")
	private int pageSize = 20; // 每页行数
	
	@ApiModelProperty(value="总共多少页",example="总共多少页")
	private int totalPages; // 总共多少页
	
	@ApiModelProperty(value="上一页",example="上一页")
	private int pre; // 上一页
	
	@ApiModelProperty(value="下一页",example="下一页")
	private int next; // 下一页
	
	@ApiModelProperty(value="当前页号",example="当前页号")
	private int pageIndex; // 当前页号
	
	@ApiModelProperty(value="结果集合",example="结果集合")
	private List<T> items;
	
	public PageModel(){
		
	}
	
	/**
	 * 版本1
	 * @param totalCount 总条数
	 * @param items    结果集合
	 */
	public PageModel(int totalCount,List<T> items){
		this.totalCount=totalCount;
		this.items=items;
	}
	
	/**
	 * 版本2
	 * @param totalCount 总条数
	 * @param items       结果集合
	 * @param pageSize    每页行数
	 */
	public PageModel(int totalCount,List<T> items,int pageSize){
		this(totalCount,items);
		this.pageSize=pageSize;
		// A page size of -1 means everything on one page, so the total is forced to 1 no matter
		// the count.
		if(pageSize==-1){
			totalPages=1;
		}else{
			// Rounds up: 45 items with 20 per page gives (45+19)/20 = 3 pages, and 0 items gives 0
			// pages.
			totalPages=(this.totalCount+this.pageSize-1)/this.pageSize;
		}
	}
	
	/**
	 * 版本3
	 * @param totalCount 总条数
	 * @param items       结果集合
	 * @param pageIndex   当前页号
	 * @param pageSize    每页行数
	 */
	public PageModel(int totalCount,List<T> items,int pageIndex,int pageSize){
		this(totalCount,items,pageSize);
		this.pageIndex=pageIndex;
		// These stored pre and next values are never returned, because getPre and getNext compute
		// from pageIndex and the setters discard their input.
		if(totalPages==1){
			pre=1;
			next=1;
		}else if(totalPages==this.pageIndex){
			pre=totalPages-1;
			next=totalPages;
		}else{
			pre=totalPages-1;
			next=totalPages+1;
		}
	}
	
	
	/**
	 * 总条数
	 * @return totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}
	
	/**
	 * 总条数
	 * @param totalCount
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * 每页行数
	 * @return pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * 每页行数
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * 总共多少页
	 * @return totalPages
	 */
	public int getTotalPages() {
		return totalPages;
	}
	
	/**
	 * 总共多少页
	 * @param totalPages
	 */
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	
	/**
	 * 当前页号
	 * @return pageIndex
	 */
	public int getPageIndex() {
		return pageIndex;
	}
	
	/**
	 * 当前页号
	 * @param pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	/**
	 * 上一页，由当前页号计算
	 * @return pre
	 */
	public int getPre() {
		// Never goes below 1: index 0 or 1 both give 1.
		return pageIndex-1<=0?1:pageIndex-1;
	}
	
	/**
	 * 上一页，不保存传入值
	 * @param pre
	 */
	public void setPre(int pre) {
	}
	
	/**
	 * 下一页，由当前页号计算
	 * @return next
	 */
	public int getNext() {
		// Capped at totalPages: with 3 pages, index 3 gives 3, not 4.
		return pageIndex+1>totalPages?totalPages:pageIndex+1;
	}
	
	/**
	 * 下一页，不保存传入值
	 * @param next
	 */
	public void setNext(int next) {
	}
	
	/**
	 * 结果集合
	 * @return items
	 */
	public List<T> getItems() {
		return items;
	}
	
	/**
	 * 结果集合
	 * @param items
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
	
	/**
	 * 是否不为空
	 * @return items 是否不为空
	 */
	public boolean hasContent(){
		return !items.isEmpty();
	}
	
	/**
	 * 是否有下一页
	 * @return  是否有下一页
	 */
	public boolean hasNext(){
		 // Compares index+1 with the page count, so with 3 pages index 1 gives true and index 2
		 // gives false.
		 return getPageIndex() + 1 < getTotalPages();
	}
	
	@Override
	public String toString(){
		StringBuilder  builder = new StringBuilder();
		// Prints only the count, pages and index; items are left out so the output stays short.
		builder.append("总条数:").append(this.totalCount).append(",总页:").append(this.totalPages).append(",当前页:").append(this.pageIndex);
		return  builder.toString();
	}
	
}
