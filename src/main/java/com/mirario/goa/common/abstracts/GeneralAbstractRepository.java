/*
 * Builds query strings from an entity class name and hands them, with positional parameters, to
 * the inherited query helpers for paged lists, lookups by several keys and single records. It also
 * turns a comma list of "field:direction" entries into an order-by fragment. The paged and
 * single-record lookups refuse Map result types.
 */
package com.mirario.goa.common.abstracts;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.SimpleBaseRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;

public abstract class GeneralAbstractRepository extends SimpleBaseRepository {

	public <T> PageModel<T> getDataPage(Class<T> entityClass,Map<String, Object> querys, int pageIndex, int pageSize) throws Exception {

		// Map result types are rejected before any query text is built.
		if (Map.class.isAssignableFrom(entityClass)) {
			throw new GoaSystemException("默认不能返回Map对象！");
		} else {
			// Each query condition is an equality on the entity field of its name.
			String conditions = "";
			List<Object> params = new ArrayList<Object>();
			if (querys != null) {
				for (Map.Entry<String, Object> query : querys.entrySet()) {
					conditions += " and " + query.getKey() + " = ?";
					params.add(query.getValue());
				}
			}
			// The "where 1=1" lets every condition start with " and "; for example, querys {name:
			// "a"} gives "from X where 1=1 and name = ?" with params ["a"].
			return getScrollQlData(entityClass,pageIndex, pageSize, "from " + entityClass.getName() + " where 1=1" + conditions, params.toArray());
		}
	}


	@Override
	public <T> List<T> getDataListByKeys(Class<T> entityClass, String... id) {

		String ids = "";
		List<Object> params = new ArrayList<Object>();

		if (id != null && id.length > 0) {
			for(String idd:id) {
				ids += ","+idd+"";
			}
			// Only the leading comma is removed, so ids "a","b" become ",a,b" and then "a,b".
			ids = ids.replaceFirst(",", "");
		}

		// The whole split list is bound as the single parameter of "in (?)"; with null or no ids,
		// ids stays empty and the list holds one empty string.
		params.add(Arrays.asList(ids.split(",")));

		if (ABaseDomain.class.isAssignableFrom(entityClass)) {
			return getListByQl(entityClass,"from " + entityClass.getName() + " where id in (?)", params.toArray());
		} else {
			return getListByQl(entityClass,"from " + entityClass.getName() + " where id in (?) ", params.toArray());
		}
	}
	public <T> T getData(Class<T> entityClass,String key) {

		if (Map.class.isAssignableFrom(entityClass)) {
			throw new GoaSystemException("默认不能返回Map对象！");
		}else {
			if (ABaseDomain.class.isAssignableFrom(entityClass)) {
				return getSqlEntity(entityClass,"from " + entityClass.getName() + " where id=?", key);
			} else {
				return getSqlEntity(entityClass,"from " + entityClass.getName() + " where id=?", key);
			}
		}

	}
	public <T> SimpleJpaRepository getSimpleJpaRepository(Class<T> entityClass){
		// A new repository is created on each call, bound to the inherited entity manager.
		final SimpleJpaRepository simpleJpaRepository = new SimpleJpaRepository(entityClass, getEntityManager());
		return simpleJpaRepository;
	}

	/**
	 * 获取排序sql
	 * @param sort 排序字段
	 * @return sql String
	 */
	public String sortSql(String sort) {
		if (StringUtils.isNotBlank(sort)) {
			StringBuffer sql = new StringBuffer();
			String[] fields = sort.split(",");
			for (String field :fields) {
				String[] params = separateSortParams(field);
				// Entries without a ":" split into one element and are skipped.
				if (params != null && params.length > 1) {
					sql.append(", ")
						.append(params[0])
						.append(" ")
						.append(params[1]);
				}
			}
			// Dropping only the first character keeps a leading space, so "name:asc,age:desc"
			// yields " name asc, age desc"; null means no entry was usable.
			if (null != sql && sql.length() > 0) return sql.substring(1);
		}
		return null;
	}
	/**
	 * <p>分离排序字段和方式</p>
	 * @param field
	 * @return 字段和方式
	 */
	protected String[] separateSortParams(String field) {
		if (StringUtils.isNotBlank(field)) return field.split(":");
		return null;
	}
}
