/*
 * Contract for an EntityManager-backed data access service working in two query languages side by
 * side: raw SQL in the Sql methods and JPA query language in the Ql methods, each with
 * single-result, list, count, paged and execute forms that take trailing varargs parameters. Paged
 * reads come back either as a PageModel, with one SQL variant able to skip the total count, or as
 * a plain List. Write operations accept varargs of entities, and the forms bound to ABaseDomain
 * sit beside Object-typed ones such as saveEntity, updateEntity and deletePhysics.
 */
package com.mirario.goa.common.repository;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.model.PageModel;

import java.util.List;

import javax.persistence.EntityManager;

public interface ISimpleBaseRepository {

	/**
	 * Exposes the EntityManager behind the other methods so callers can run operations this
	 * interface does not cover.
	 */
	public EntityManager getEntityManager();

	// 生成主键id
	public String generateId();

	// 生成标识码code
	public String generateCode();

	// 获取主体对象
	public <T> T find(Class<T> c, Object primaryKey);

	// 获取主体对象
	public <T extends ABaseDomain> T findByKey(Class<T> c, Object primaryKey);

	// 根据sql查询结果集合并返回对应的实体
	public <T> T getSqlEntity(Class<T> c, String sql, Object... params);

	// 根据sql查询并返回实体
	public Object getSqlEntity(String sql, Object... params);

	// 根据ql查询结果集合并返回对应的实体
	public <T> T getQlEntity(Class<T> c, String ql, Object... params);

	// 根据ql查询并返回实体
	public Object getQlEntity(String ql, Object... params);

	// 带分页条件获取指定sql实体对象数据
	public <T> PageModel<T> getScrollSqlData(Class<T> c, int pageIndex, int pageSize, String sql, Object... params);

	// 带分页条件获取指定sql实体对象数据
	public <T> PageModel<T> getScrollSqlData(Class<T> c, int pageIndex, int pageSize, boolean skipTotalCount, String sql,
			Object... params);

	// 带分页条件获取实体对象数据
	public <T> PageModel<T> getScrollQlData(Class<T> c, int pageIndex, int pageSize, String ql, Object... params);

	// 带分页条件获取实体对象数据
	public <T> List<T> getScrollQlDataList(Class<T> c, String ql, int pageIndex, int pageSize, Object... params);

	// 带分页条件获取指定sql实体对象数据
	public <T> List<T> getScrollSqlDataList(Class<T> c, String sql, int pageIndex, int pageSize, Object... params);

	// 根据sql查询结果集合并返回对应实体集合
	public <T> List<T> getListBySql(Class<T> c, String sql, Object... params);

	// 根据ql查询结果集合并返回对应实体集合
	public <T> List<T> getListByQl(Class<T> c, String ql, Object... params);

	// 根据sql查询结果数目
	public int getSqlCount(String sql, Object... params);

	// 根据ql查询结果数目
	public int getQlCount(String ql, Object... params);

	// 保存实体
	public void saveEntity(Object... obj);

	// 保存实体，持久化
	public <T extends ABaseDomain> void save(T... obj);

	// 引用更新实体
	public void updateEntity(Object obj);

	// 引用更新实体
	public <T extends ABaseDomain> void update(T... obj);

	// 合并实体
	public <T extends ABaseDomain> void merge(T... obj);

	// 合并实体，canNullPropertyNames所列属性为空值时也复制
	public <T extends ABaseDomain> void merge(String[] canNullPropertyNames, T... obj);

	// 删除实体
	public <T extends ABaseDomain> void delete(T... obj);

	// 根据主键删除实体
	public <T extends ABaseDomain> void deleteByKey(Class<T> clazz, String... primaryKeys);

	// 根据主键物理删除实体
	public <T> void deletePhysicsByKey(Class<T> clazz, String... primaryKeys);

	// 物理删除实体
	public void deletePhysics(Object... obj);

	// 执行sql语句
	public int excuteSql(String sql, Object... params);

	// 执行ql语句
	public int excuteQl(String ql, Object... params);

	// 判断实体对象唯一性
	public <T extends ABaseDomain> List<String> checkUnique(T entity);

	/**
	 * Object-typed overload of checkUnique for types outside ABaseDomain, returning the same kind
	 * of List of Strings.
	 */
	public List<String> checkUnique(Object entity);

	// 根据主键获取实体集合
	public <T> List<T> getDataListByKeys(Class<T> clazz, String... primaryKeys);

}
