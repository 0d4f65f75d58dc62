/*
 * Describes a paged query result: page numbers and counts, the query map, the sort map, and the
 * item list of type E. Two default methods fill any implementation from a fastjson JSONObject and
 * return that same instance. One takes page index and size from the caller; the other reads the
 * page index from the JSON and leaves size and item count untouched.
 */
package com.mirario.goa.common.vo.response.data;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.domain.ABaseDomain;

import java.util.List;
import java.util.Map;

/**
 * 
 * api 接口查询 响应数据接口
 * 
 *
 * @param <E>
 */
public interface IApiQueryResponseData<E extends ABaseDomain> extends IApiResponseData{

		int getPageIndex();

		void setPageIndex(int pageIndex);

		int getPageSize();

		void setPageSize(int pageSize);
		
		Map<String, Object> getMapBean();
		
		void setMapBean(Map<String, Object> mapBean);
		
		Map<String, String> getOrderBy();

		void setOrderBy(Map<String, String> orderBy);
		
		int getPageCount();
		
		void setPageCount(int pageCount);

		long getRecordCount();
		
		void setRecordCount(long recordCount);
		
		int getCurrentItemCount();
		
		void setCurrentItemCount(int currentItemCount);
		
		List<E> getItems();
		
		void setItems(List<E> items);
		
		/**
		 * Reads the keys pre, totalPages, totalCount and items; getInteger yields an Integer, so a
		 * missing numeric key, or a null pageIndex or pageSize, throws NullPointerException when
		 * unboxed.
		 */
		default <T extends IApiQueryResponseData<E>> T queryResponseWapperUserServer(T t,Class<E> clazz,JSONObject jsonObject,Map<String, Object> querys,Integer pageIndex,Integer pageSize) {
			t.setMapBean(querys);
			t.setCurrentItemCount(jsonObject.getInteger("pre"));
			t.setPageCount(jsonObject.getInteger("totalPages"));//响应数据中包含的分页对象的页数
			t.setPageIndex(pageIndex);//响应数据中包含的分页对象的页号
			t.setPageSize(pageSize);
			t.setRecordCount(jsonObject.getInteger("totalCount"));
			t.setItems(jsonObject.getJSONArray("items").toJavaList(clazz));//响应数据中包含的数据对象
			return t;
		}
		/**
		 * Page size and current item count are not set here, so they keep whatever values t
		 * already held.
		 */
		default <T extends IApiQueryResponseData<E>> T queryResponseWapperDataServer(T t,Class<E> clazz,JSONObject jsonObject,Map<String, Object> querys) {
			t.setMapBean(querys);
			t.setItems(jsonObject.getJSONArray("items").toJavaList(clazz));//响应数据中包含的数据对象
			t.setPageCount(jsonObject.getInteger("totalPages"));//响应数据中包含的分页对象的页数
			t.setPageIndex(jsonObject.getInteger("pageIndex"));//响应数据中包含的分页对象的页号
			t.setRecordCount(jsonObject.getInteger("totalCount"));
			return t;
		}
}
