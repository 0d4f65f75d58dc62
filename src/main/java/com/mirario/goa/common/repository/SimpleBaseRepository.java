/*
 * Spring repository over a JPA EntityManager, with Hibernate result transformers, for native SQL
 * and JPQL lookups, paged lists, counts, inserts, updates, merges, deletes and bulk statements.
 * Query paths pass their text through changeSqlOrQl, which turns bare ? placeholders into numbered
 * ?1, ?2 … markers. setQueryParameter then binds the varargs values by position from 1, so the
 * placeholder count and the value count must agree. Rows come back as entities, or as alias-keyed
 * maps when the requested class is a Map. Writes first run checkUnique and checkJointUnique, which
 * build and count JPQL queries over annotated fields. Paged reads pair a list query with
 * getSqlCount or getQlCount, which rewrap the same text as a count.
 */
package com.mirario.goa.common.repository;

import com.mirario.goa.common.annotations.JointUnique;
import com.mirario.goa.common.annotations.Unique;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.resultTransformer.IgnoreCaseResultTransformer;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DataDomainUtil;
import com.mirario.goa.common.utils.UUIDUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.query.internal.NativeQueryImpl;
import org.hibernate.query.spi.NativeQueryImplementor;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 说明  基本数据访问工具包，提供基本查询，增删改等 方法
 *
 */
@Transactional
@Repository
public class SimpleBaseRepository implements ISimpleBaseRepository{

	/**
	 * Every query, persist, merge and remove in this class goes through this one injected
	 * EntityManager, so each method works inside whatever transaction its Transactional setting
	 * opens or joins.
	 */
	@Autowired
	private EntityManager entityManager;
	
	@Override
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	/**
	 * @Description: 生成非重复字符串id,UUID工具类
	 * 
	 * @return
	 */
	@Override
	public String generateId(){
		// Used by saveEntity on every insert, and by save when the entity has no id yet.
		return UUIDUtils.create();
	}
	/**
	 * @Description: 生成非重复字符串编码
	 * @return
	 */
	@Override
	public String generateCode(){
		// Same generator as generateId, so codes and ids share one format.
		return UUIDUtils.create();
	}
	
	/**
	 * 功能：根据实体和id查询实体对象，只支持orm模型对象，不支持smp
	 * @param entityClass  实体类型  class
	 * @param primaryKey   主键值
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> T find(Class<T> entityClass, Object primaryKey){
		// Per the JPA find contract, a missing row yields null. SUPPORTS joins a running
		// transaction if there is one and otherwise runs without one.
		return entityManager.find(entityClass, primaryKey);
	}
	/**
	 * 功能：根据实体和id查询实体对象，只支持orm模型对象，不支持smp
	 * @param entityClass  实体类型  class
	 * @param primaryKey   主键值
	 * @return
	 * @throws GoaSystemException 查询不到数据时，抛出 GoaSystemException 异常
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T extends ABaseDomain> T findByKey(Class<T> entityClass, Object primaryKey){
		T entity = entityManager.find(entityClass, primaryKey);
		// A loaded entity with a blank id is treated the same as no row at all.
		if(entity==null || StringUtils.isBlank(entity.getId()))
			throw new GoaSystemException("\u67e5\u8be2\u4e0d\u5230\u6570\u636e");
		return entity;
	}
	/**
	 * 功能：根据sql语句查询，指定查询对应的实体对象，返回一个字段对象；可返回Map类型
	 * 
	 * @param entityClass 实体类型(使用Map接收记录) 如  HashMap.class
	 * @param sql  sql语句 占位符可为 ? 或 ?1 ... 如 select id from t where name=?1 ...
	 * @param paramValues 参数值 与占位符个数必须一样
	 * @throws Exception 查询不到返回null；根据条件查询到2条以上数据时，抛出异常
	 * @return 实体对象 ;查询不到返回Null;
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> T getSqlEntity(Class<T> entityClass,String sql, Object... paramValues) {
		try {
			// Placeholders are rewritten before the query text is handed to the EntityManager, so
			// positional binding by number works.
			sql = changeSqlOrQl(sql, paramValues);
			Query query = entityManager.createNativeQuery(sql);
			// A Map target gets Hibernate's ALIAS_TO_ENTITY_MAP, so each row becomes a map keyed
			// by column alias. Any other class is mapped as an entity by the native query.
			if(Map.class.isAssignableFrom(entityClass)){
				query =(((SQLQuery)entityManager.createNativeQuery(sql).unwrap(SQLQuery.class))).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP); 
			}else{
				query = entityManager.createNativeQuery(sql,entityClass);
			}
			setQueryParameter(query, paramValues);
			// More than one row makes getSingleResult throw, and that exception passes through.
			// Only the no-row case is turned into null.
			return (T)query.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 功能：根据sql语句查询，返回一个字段对象
	 * 
	 * @param sql  sql语句 占位符可为 ? 或 ?1 ... 如 select id from t where name=?1 ...
	 * @param paramValues 参数值 与占位符个数必须一样
	 * @throws Exception 查询不到返回null；根据条件查询到2条以上数据时，抛出异常
	 * @return 实体对象 ;查询不到返回Null;
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public Object getSqlEntity(String sql, Object... paramValues) {
		try {
			sql = changeSqlOrQl(sql, paramValues);
			Query query = entityManager.createNativeQuery(sql);
			setQueryParameter(query, paramValues);
			// For a native single result, one selected column comes back as its value, and several
			// columns come back as an Object array.
			return query.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 
	 * 功能：传入ql语句、参数、实体类型，hql查询到实体记录，单条数据，可封装为实体或Map类型
	 * 
	 * @param entityClass 实体类型(使用Map接收记录) 如  HashMap.class
	 * @param ql  ql语句 占位符可为 ? 或 ?1 ... 如 from T where name=?1 ...
	 * @param paramValues 参数值 与占位符个数必须一样
	 * @throws Exception 查询不到返回null；根据条件查询到2条以上数据时，抛出异常
	 * @return 实体对象;查询不到返回Null;
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> T getQlEntity(Class<T> entityClass,String ql, Object... paramValues) {
		try {
			ql = changeSqlOrQl(ql, paramValues);
			Query query = entityManager.createQuery(ql);
			// Map targets take their keys from the aliases given in the select clause. Other
			// classes use a typed query, so the select must yield that class.
			if(Map.class.isAssignableFrom(entityClass)){
				query =(((org.hibernate.query.Query)entityManager.createQuery(ql).unwrap(org.hibernate.query.Query.class))).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP); 
			}else{
				query = entityManager.createQuery(ql,entityClass);
			}
			setQueryParameter(query, paramValues);
			return (T)query.getSingleResult();
			
		} catch (NoResultException nre) {
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 
	 * 功能：传入ql语句、参数，hql查询到单条结果
	 * 
	 * @param ql  ql语句 占位符可为 ? 或 ?1 ... 如 from T where name=?1 ...
	 * @param paramValues 参数值 与占位符个数必须一样
	 * @throws Exception 查询不到返回null；根据条件查询到2条以上数据时，抛出异常
	 * @return 实体对象;查询不到返回Null;
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public Object getQlEntity(String ql, Object... paramValues) {
		try {
			ql = changeSqlOrQl(ql, paramValues);
			Query query = entityManager.createQuery(ql);
			setQueryParameter(query, paramValues);
			return query.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 
	 * 功能：分页滚动查询sql语句（查询到实体记录，表格数据）
	 * 
	 * @param entityClass  entity对象类型
	 * @param pageIndex 页码
	 * @param pageSize 每页数据数
	 * @param sql  sql语句
	 * @param params  参数
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> PageModel<T> getScrollSqlData(Class<T> entityClass,
			int pageIndex, int pageSize, String sql, Object... params) {
		// Passes skipTotalCount as false, so this overload also runs the count query.
		return getScrollSqlData(entityClass, pageIndex, pageSize, false, sql, params);
	}
	
	/**
	 * 
	 * 功能：分页滚动查询sql语句（查询到实体记录，表格数据；skipTotalCount : true 不查询总条数；false查询记录总条数）
	 * 
	 * @param entityClass
	 * @param pageIndex
	 * @param pageSize
	 * @param skipTotalCount
	 * @param sql
	 * @param params
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> PageModel<T> getScrollSqlData(Class<T> entityClass,
			int pageIndex, int pageSize, boolean skipTotalCount, String sql, Object... params) {
		// Converting once here leaves "?1" in the text, so the list and count calls below skip
		// their own conversion and see the same numbered statement.
		sql = changeSqlOrQl(sql, params);
		List<T> list = getScrollSqlDataList(entityClass, sql, pageIndex, pageSize, params);
		// -1 stays as the total when skipTotalCount is true, marking that no count was run.
		int count = -1;
		if(!skipTotalCount){
			count = getSqlCount(sql, params);
		}
		PageModel<T> pageModel = new PageModel<T>(count,list,pageIndex,pageSize);
		return pageModel;
	}
	/**
	 * 
	 * 功能：分页滚动查询ql语句（查询到实体记录，表格数据）
	 * 
	 * @param entityClass
	 * @param pageIndex
	 * @param pageSize
	 * @param ql
	 * @param params
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> PageModel<T> getScrollQlData(Class<T> entityClass, int pageIndex, int pageSize, String ql,
			Object... params) {
		ql = changeSqlOrQl(ql, params);
		List<T> list = getScrollQlDataList(entityClass, ql, pageIndex, pageSize, params);
		// Unlike the SQL variant, the JPQL page always runs a count.
		int count = getQlCount(ql, params);
		PageModel<T> pageModel = new PageModel<T>(count,list,pageIndex,pageSize);
		return pageModel;
	}
	/**
	 * 
	 * 功能：分页滚动查询ql语句（只查询到实体记录集合，表格数据,无分页等附属数据）
	 * 
	 * @param entityClass
	 * @param ql
	 * @param pageIndex
	 * @param pageSize
	 * @param params
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> List<T> getScrollQlDataList(Class<T> entityClass,String ql,int pageIndex,int pageSize,Object... params){
		// Text that already holds "?1" was converted by the caller. Converting again would fail,
		// because the numbered markers no longer split into the expected pieces.
		if(!ql.contains("?1")){
			ql = changeSqlOrQl(ql, params);
		}
		Query query = entityManager.createQuery(ql);
		if(Map.class.isAssignableFrom(entityClass)){
			query =(((org.hibernate.query.Query)entityManager.createQuery(ql).unwrap(org.hibernate.query.Query.class))).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP); 
		}else{
			query = entityManager.createQuery(ql,entityClass);
		}
		// Passing -1 for either pageIndex or pageSize turns paging off and returns every row.
		if(pageIndex!=-1 && pageSize!=-1){
			// The offset is pageSize times pageIndex after indexes below 1 are clamped to 0. For
			// example, pageIndex 2 with pageSize 10 starts at row 20 and returns up to 10 rows.
			if(pageIndex<1)pageIndex=0;
			query.setFirstResult(pageSize*pageIndex);
			query.setMaxResults(pageSize);
		}
		setQueryParameter(query, params);
		List<T> list = query.getResultList();
		return list;
	}
	/**
	 * 
	 * 功能：分页滚动查询sql语句（只查询到实体记录集合，表格数据,无分页等附属数据）
	 * 
	 * @param entityClass
	 * @param sql
	 * @param pageIndex
	 * @param pageSize
	 * @param params
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> List<T> getScrollSqlDataList(Class<T> entityClass,String sql,int pageIndex,int pageSize,Object... params){
		if(!sql.contains("?1")){
			sql = changeSqlOrQl(sql, params);
		}
		entityManager.createNativeQuery(sql);
		NativeQueryImplementor query;
		// Map targets get alias maps. Other classes go through IgnoreCaseResultTransformer built
		// for entityClass, rather than the entity-mapped native query the other SQL methods use.
		if(Map.class.isAssignableFrom(entityClass)){
			query =(((NativeQueryImpl)entityManager.createNativeQuery(sql).unwrap(NativeQueryImpl.class))).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		}else{
			query = (((NativeQueryImpl)entityManager.createNativeQuery(sql).unwrap(NativeQueryImpl.class))).setResultTransformer(new IgnoreCaseResultTransformer(entityClass));
		}
		if(pageIndex!=-1 && pageSize!=-1){
			if(pageIndex<1)pageIndex=0;
			query.setFirstResult(pageSize*pageIndex);
			query.setMaxResults(pageSize);
		}
		setQueryParameter(query, params);
		List<T> list = query.getResultList();
		return list;
	}
	/**
	 * 
	 * 功能：不分页查询sql语句（只查询到实体记录集合，表格数据,无分页等附属数据）
	 * 
	 * @param entityClass
	 * @param sql
	 * @param params
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> List<T> getListBySql(Class<T> entityClass,String sql,Object... params){
		// Same row mapping as getSqlEntity, but returns all rows with no paging.
		sql = changeSqlOrQl(sql, params);
		Query query = entityManager.createNativeQuery(sql);
		if(Map.class.isAssignableFrom(entityClass)){
			query =(((SQLQuery)entityManager.createNativeQuery(sql).unwrap(SQLQuery.class))).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP); 
		}else{
			query = entityManager.createNativeQuery(sql,entityClass);
		}
		setQueryParameter(query, params);
		List<T> list = query.getResultList();
		return list;
	}
	/**
	 * 
	 * 功能：不分页查询ql语句（只查询到实体记录集合，表格数据,无分页等附属数据）
	 * 
	 * @param entityClass
	 * @param ql
	 * @param params
	 * @return
	 */
	@Override
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public <T> List<T> getListByQl(Class<T> entityClass,String ql,Object... params){
		ql = changeSqlOrQl(ql, params);
		Query query = entityManager.createQuery(ql);
		if(Map.class.isAssignableFrom(entityClass)){
			query =(((org.hibernate.query.Query)entityManager.createQuery(ql).unwrap(org.hibernate.query.Query.class))).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP); 
		}else{
			query = entityManager.createQuery(ql,entityClass);
		}
		setQueryParameter(query, params);
		List<T> list = query.getResultList();
		return list;
	}
	/**
	 * 
	 * 功能：查询sql查询总记录数
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	@Override
	@SuppressWarnings("rawtypes")
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public int getSqlCount(String sql,Object... params) {
		// Skips conversion when the caller already produced numbered markers, as getScrollSqlData
		// does.
		if(!sql.contains("?1")){
			sql = changeSqlOrQl(sql, params);
		}
		// Text starting with select is wrapped as a subquery, so "select id from t where a=?1"
		// becomes "select count(1) from (select id from t where a=?1) tmp_count". Other text is
		// taken to begin at its from clause and gets the count prefixed.
		if(sql.toLowerCase().trim().startsWith("select")){
			sql = "select count(1) from ("+sql + ") tmp_count";
		}else{
			sql = "select count(1) "+sql;
		}
		Query query = entityManager.createNativeQuery(sql);
		setQueryParameter(query, params);
		List list = query.getResultList();
		// An empty result or a null first value counts as 0.
		if(list.isEmpty() || list.get(0)==null){
			return 0;
		}
		// The driver chooses the numeric type of the count, so it is read through Number and
		// narrowed to int.
		Number count =  (Number)list.get(0);
		return count.intValue();
	}
	/**
	 * 
	 * 功能：查询ql查询总记录数
	 * 
	 * @param ql
	 * @param params
	 * @return
	 */
	@Override
	@SuppressWarnings("rawtypes")
	@Transactional(propagation=Propagation.SUPPORTS,readOnly=true)
	public int getQlCount(String ql,Object... params) {
		if(!ql.contains("?1")){
			ql = changeSqlOrQl(ql, params);
		}
		// A trailing order by clause is dropped, as it does not affect the count.
		java.util.regex.Matcher orderBy = java.util.regex.Pattern.compile("(?i)\\sorder\\s+by\\s").matcher(ql);
		int orderIndex = -1;
		// The loop keeps only the last match, so "from T where a=?1 order by name" is cut to "from
		// T where a=?1". The pattern needs whitespace on both sides of "order by".
		while(orderBy.find()){
			orderIndex = orderBy.start();
		}
		if(orderIndex>=0){
			ql = ql.substring(0, orderIndex);
		}
		if(ql.toLowerCase().trim().startsWith("select")){
			// Everything before the first "from" (case-insensitive) is replaced by count(*), or by
			// count(distinct x) for a single-column, unaliased distinct select. For example,
			// "select a from T where x=?1" becomes "select count(*) from T where x=?1".
			int fromIndex = ql.toLowerCase().indexOf("from");
			String selectPart = ql.substring(ql.toLowerCase().indexOf("select")+6, fromIndex).trim();
			// A single unaliased distinct column keeps its distinct, so "select distinct t.code
			// from T t" becomes "select count(distinct t.code) from T t". Lists with commas or an
			// "as" fall back to count(*).
			if(selectPart.toLowerCase().startsWith("distinct") && selectPart.indexOf(",")<0 && !selectPart.toLowerCase().contains(" as ")){
				ql = "select count("+selectPart+") "+ql.substring(fromIndex);
			}else{
				ql = "select count(*) "+ql.substring(fromIndex);
			}
		}else{
			// Text without a select, such as "from T where x=?1", just gets "select count(*)" put
			// in front.
			ql = "select count(*) "+ql;
		}
		Query query = entityManager.createQuery(ql);
		setQueryParameter(query, params);
		List list = query.getResultList();
		if(list.isEmpty() || list.get(0)==null){
			return 0;
		}
		Number count =  (Number)list.get(0);
		return count.intValue();
	}
	/**
	 * 
	 * 功能：设置查询参数
	 * 
	 * @param query
	 * @param paramValues
	 */
	public static void setQueryParameter(Query query, Object... paramValues) {
		// A null or empty array binds nothing, which suits statements that have no placeholders.
		if(paramValues != null && paramValues.length>0){
			for (int i = 0; i < paramValues.length; i++) {
				// Positions start at 1, matching the ?1..?n markers produced by changeSqlOrQl.
				query.setParameter(i + 1, paramValues[i]);
			}
		}
	}
	/**
	 * 
	 * 功能：改变sql语名，变为符号?1..的形式
	 * 
	 * @param sqlOrQl
	 * @return
	 */
	public static String changeSqlOrQl(String sqlOrQl,Object... params){
		// Blank text is rejected before anything else, so no query is ever built from it.
		if(StringUtils.isBlank(sqlOrQl)){
			throw new GoaSystemException("sql\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		sqlOrQl = sqlOrQl.trim();
		// Text already containing "?1" is returned trimmed, without checking how many values were
		// passed.
		if(sqlOrQl.contains("?1")){
			return sqlOrQl;
		}else{
			params = (params==null) ? new Object[0] : params;
			//总共?个数
			String[] sqlArray = sqlOrQl.split("\\?");
			boolean isEnd = sqlOrQl.trim().endsWith("?");
			int length = isEnd ? sqlArray.length : (sqlArray.length -1);
			// With no ? and no params, one piece gives 0 placeholders and the text comes back
			// unchanged. Any other mismatch throws.
			if(length==params.length){
				StringBuilder sqlBuilder = new StringBuilder();
				for (int i = 0; i < sqlArray.length; i++){
					if(i==0){
						sqlBuilder.append(sqlArray[i]);
					}else{
						// Continuing the example, the pieces rebuild as "a= ?1  and b=", and the
						// trailing branch below appends " ?2".
						sqlBuilder.append(" ?"+i+" "+sqlArray[i]);
					}
				}
				if(isEnd){
					sqlBuilder.append(" ?"+length);
				}
				return sqlBuilder.toString();
			}else{
				throw new GoaSystemException("sql\u53c2\u6570\u683c\u5f0f\u6216\u6570\u91cf\u4e0d\u5339\u914d\uff01");
			}
		}
	}
	
	/**
	 * Description  保存实体对象  <br>
	 */
	@Override
	@Transactional
	public void saveEntity(Object... entitys) {
		// A null or empty array fails before any entity is checked.
		if(entitys==null || entitys.length==0){
			throw new GoaSystemException("\u4e0d\u80fd\u65b0\u589e\u7a7a\u5bf9\u8c61\uff01");
		}
		
		for (Object entity : entitys) {
			if(entity==null){
				throw new GoaSystemException("\u6709\u7a7a\u5bf9\u8c61\u4e0d\u80fd\u65b0\u589e\uff01");
			}
			
			// The static type here is Object, so the Object overloads of the unique checks run.
			// They read superclass fields too and do not exclude the entity's own id.
			List<String> uniqueFields = checkUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(",", " \u6216")+"\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
			}
			
			uniqueFields = checkJointUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(":", "\u548c")+"\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
			}

			// The id is overwritten with a fresh one even if the caller set one.
			DataDomainUtil.setValue(entity, "id", generateId());
			// No flush happens here, so the insert is sent at the next flush or at commit.
			entityManager.persist(entity);
		}
	}
	
	@Override
	@Transactional
	public <T extends ABaseDomain> void save(T... entitys) {
		if(entitys==null || entitys.length==0){
			throw new GoaSystemException("\u4e0d\u80fd\u65b0\u589e\u7a7a\u5bf9\u8c61\uff01");
		}
		for (T entity : entitys) {
			if(entity==null){
				throw new GoaSystemException("\u6709\u7a7a\u5bf9\u8c61\u4e0d\u80fd\u65b0\u589e\uff01");
			}
			
			// Typed as ABaseDomain, this calls the generic checkUnique. It reads only the concrete
			// class's own fields and excludes the entity's id when it is set.
			List<String> uniqueFields = checkUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(",", " \u6216")+"\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
			}

			// Audit fields are stamped before the joint check, so that check sees the values that
			// will be stored.
			entity.setAddAccount(CurrentUserUtil.currentUsername());
			entity.setAddTime(new Date());
			entity.setDeleted(false);
			
			uniqueFields = checkJointUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(":", "\u548c")+"\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
			}
			
			// A caller-supplied id is kept; only a blank id is filled in.
			if(StringUtils.isBlank(entity.getId())){
				entity.setId(generateId());
			}
			
			entityManager.persist(entity);
			try {
				// Flushing each entity sends its insert right away. Any failure here is printed
				// and rethrown.
				entityManager.flush();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
	}
	
	@Override
	@Transactional
	public void updateEntity(Object entity) {
		if(entity==null){
			throw new GoaSystemException("\u4e0d\u80fd\u4fdd\u5b58\u7a7a\u5bf9\u8c61\uff01");
		}
		// No unique checks or audit stamps are applied. Per JPA, merge copies state onto a managed
		// instance and the passed object stays as it was.
		entityManager.merge(entity);
	}

	@Override
	@Transactional
	public <T extends ABaseDomain> void update(T... entitys) {
		if(entitys==null || entitys.length==0){
			throw new GoaSystemException("\u4e0d\u80fd\u66f4\u65b0\u7a7a\u5bf9\u8c61\uff01");
		}
		
		for (T entity : entitys) {
			if(entity==null){
				throw new GoaSystemException("\u6709\u7a7a\u5bf9\u8c61\u4e0d\u80fd\u66f4\u65b0\uff01");
			}
			
			// The generic checkUnique excludes rows with this entity's id, so an unchanged unique
			// value on the same row does not count as a clash.
			List<String> uniqueFields = checkUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(",", " \u6216")+"\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
			}
			
			entity.setEditAccount(CurrentUserUtil.currentUsername());
			entity.setEditTime(new Date());
			
			uniqueFields = checkJointUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(":", "\u548c")+"\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
			}
			
			// Per JPA, the passed entity is not made managed; merge works on a managed copy.
			entityManager.merge(entity);
		}
	}
	
	/**
	 * 按ID加载已存在对象，将传入对象的属性复制到其上后合并
	 * 
	 * @param entitys
	 */
	@Override
	@Transactional
	public <T extends ABaseDomain> void merge(T... entitys) {
		if(entitys==null || entitys.length==0){
			throw new GoaSystemException("\u4e0d\u80fd\u66f4\u65b0\u7a7a\u5bf9\u8c61\uff01");
		}
		
		for (T entity : entitys) {
			// A blank id is reported as a GoaValidateException, unlike the other failures here.
			if(StringUtils.isBlank(entity.getId())){
				throw new GoaValidateException("\u6709\u5bf9\u8c61ID\u4e3a\u7a7a,\u4e0d\u80fd\u66f4\u65b0\uff01");
			}
			List<String> uniqueFields = checkUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(",", " \u6216")+"\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
			}
			entity.setEditAccount(CurrentUserUtil.currentUsername());
			entity.setEditTime(new Date());
			
			// The stored row is loaded by the entity's runtime class and id; a missing row stops
			// the whole call.
			T save = (T)find(entity.getClass(),entity.getId());
			if(save==null){
				throw new GoaSystemException("\u6709\u66f4\u65b0\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01");
			}
			// From here on, the loaded instance save, not the passed entity, is what gets checked
			// and merged.
			DataDomainUtil.copy(save, entity);
			
			// The joint check runs on the combined state, after the copy onto the loaded row.
			uniqueFields = checkJointUnique(save);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(":", "\u548c")+"\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
			}
			
			entityManager.merge(save);
		}
	}
	
	@Override
	@Transactional
	public <T extends ABaseDomain> void merge(String[] canNullPropertyNames,T... entitys) {
		if(entitys==null || entitys.length==0){
			throw new GoaSystemException("\u4e0d\u80fd\u66f4\u65b0\u7a7a\u5bf9\u8c61\uff01");
		}
		
		for (T entity : entitys) {
			if(StringUtils.isBlank(entity.getId())){
				throw new GoaValidateException("\u6709\u5bf9\u8c61ID\u4e3a\u7a7a,\u4e0d\u80fd\u66f4\u65b0\uff01");
			}
			
			//检测唯一字段
			List<String> uniqueFields = checkUnique(entity);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(",", " \u6216")+"\u8fdd\u53cd\u552f\u4e00\u952e\uff01");
			}
			
			entity.setEditAccount(CurrentUserUtil.currentUsername());
			entity.setEditTime(new Date());
			
			T save = (T)find(entity.getClass(),entity.getId());
			if(save==null){
				throw new GoaSystemException("\u6709\u66f4\u65b0\u5bf9\u8c61\u4e0d\u5b58\u5728\uff01");
			}
			DataDomainUtil.copy(save, entity,canNullPropertyNames);
			
			uniqueFields = checkJointUnique(save);
			if(uniqueFields!=null && uniqueFields.size()>0){
				throw new GoaSystemException("\u6b64\u5bf9\u8c61\u6709\u5c5e\u6027\u503c"+uniqueFields.toString().replaceAll(":", "\u548c")+"\u8fdd\u53cd\u5c5e\u6027\u8054\u5408\u552f\u4e00\uff01");
			}
			
			entityManager.merge(save);
		}
	}
	
	
	/**
	 * 物理删除实体对象
	 */
    @Override
    @Transactional
    public <T extends ABaseDomain> void delete(T... entitys) {
		// Rows are removed from the database rather than flagged; the deleted field is not
		// touched.
		deletePhysics(entitys);
    }
    /**
     * 根据实体类型和实体记录ID物理删除
     */
    @Override
    @Transactional
	public <T extends ABaseDomain> void deleteByKey(Class<T> entityClass,String... keys) {
		deletePhysicsByKey(entityClass, keys);
    }
    
    
    @Override
    @Transactional
    public <T> void deletePhysicsByKey(Class<T> entityClass, String... keys) {
    	// Null or empty keys make this a no-op instead of an error.
    	if(keys==null || keys.length==0){
    		return;
    	}
    	
    	for (String key : keys) {
    		// Blank keys and ids with no matching row are skipped silently, so a partial list of
    		// valid ids still deletes those rows.
    		if(StringUtils.isBlank(key)){
    			continue;  		
    		}
    		T entity=null;
    		entity = (T)this.entityManager.find(entityClass, key);
    		if(entity==null){
    			continue;  		
    		}
    		this.entityManager.remove(entity);
    	}

    }
    
    @Override
    @Transactional
    public void deletePhysics(Object... entitys) {
    	// Null entries are skipped rather than failing the whole batch.
    	if(entitys==null || entitys.length==0){
    		return;
    	}
    	for (Object entity : entitys) {
    		if(entity==null){
    			continue;
    		}
    		// Per JPA, remove needs a managed instance, so detached objects passed here make the
    		// call throw.
    		this.entityManager.remove(entity);
    	}
    }

    
	/**
	 * 功能：使用原生sql执行 导致内存数据变化的方法
	 * @param sql
	 * @param paramValues
	 * @return
	 */
	@Override
	@Transactional
	public int excuteSql(String sql,Object... paramValues){
    	sql = changeSqlOrQl(sql, paramValues);
		Query query = entityManager.createNativeQuery(sql);
		setQueryParameter(query, paramValues);
		// Returns the affected row count. The bulk statement bypasses the persistence context, so
		// entities already loaded keep their old state.
		return query.executeUpdate();
	}
	/**
	 * 功能：使用ql执行 导致内存数据变化的方法
	 * @param ql
	 * @param paramValues
	 * @return
	 */
	@Override
	@Transactional
	public int excuteQl(String ql,Object... paramValues){
    	ql = changeSqlOrQl(ql, paramValues);
		Query query = entityManager.createQuery(ql);
		setQueryParameter(query, paramValues);
		// Same as excuteSql but in JPQL, so entity and field names are used instead of table and
		// column names.
		return query.executeUpdate();
	}

	//获取数据库中1,0变换为true,false
	public static enum DataBase{ORACLE,MYSQL}
	/**
	 * 功能：获取数据库中1,0变换为true,false
	 * @return
	 */
	public static String getBooleanFor1And0(DataBase dataBase,String column){
		// Builds a select-list fragment that turns a 1/0 column into 'true'/'false' text, for
		// example MYSQL with "t.flag" gives "(CASE WHEN t.flag=1 THEN 'true' ...". The column text
		// is inserted verbatim.
		String sql = "";
		switch (dataBase) {
			case ORACLE:
				sql = "  decode("+column+",1,'true',0,'false','') ";
				break;
			case MYSQL:
				sql = "(CASE WHEN "+column+"=1 THEN 'true' WHEN "+column+"=0 THEN 'false' ELSE NULL END) " ;
				break;
			// An empty string comes back here; a null dataBase makes the switch throw
			// NullPointerException before any case is reached.
			default:
				break;
		}
		return sql;
	}
    /**
     * 
     * 功能： 检测实体是否有唯一字段
     * @param <T>
     * @param dataDomain
     * @return 返回 违反唯一键的字段名列表，没有违反时返回null
     */
	@Override
	public <T extends ABaseDomain> List<String> checkUnique(T dataDomain){
		// A null argument returns null without running a query.
		if(dataDomain!=null){
			List<Object> params = new ArrayList<Object>();
			// "1=1" lets clauses be appended with "and"; " 1=0 " seeds an OR chain that stays
			// false until a term is added. For example, code="A" and name="B" give "… and ( 1=0 or
			// code=? or name=? ) and id!=?" with params [A, B, id].
			String ql = "from "+dataDomain.getClass().getName()+" where 1=1 ";
			String where = " 1=0 ";
			
			List<String> uniqueFields = new ArrayList<String>();
			try {
				for (Field field : dataDomain.getClass().getDeclaredFields()) {
					Unique unique = field.getAnnotation(Unique.class);
						if(unique!=null ){
							field.setAccessible(true);
							Object object = field.get(dataDomain);
							// Null or blank values add no condition, but the field name is still
							// recorded below.
							if(object!=null && StringUtils.isNoneBlank(object.toString())){
								where += " or "+field.getName()+"=? ";
								params.add(object);
							}
							// The returned list names every Unique field, not only those whose
							// value clashed.
							uniqueFields.add(field.getName());
						}  
				}
			} catch (Exception e) {
				 e.printStackTrace();
				 throw new GoaSystemException("\u53cd\u5c04\u83b7\u53d6\u6570\u636e\u5931\u8d25");
			}
			
			// With no non-blank unique values, no query runs and null comes back.
			if(params.size() > 0){
				ql += " and ("+where+") ";
				if(StringUtils.isNoneBlank(dataDomain.getId())){
					ql += " and id!=? ";
					params.add(dataDomain.getId());
				}
				// getQlCount converts the bare ? markers, and their order matches params, with the
				// id last.
				if(this.getQlCount(ql, params.toArray())>0){
					return uniqueFields;
				}
			}
		}
		return null;
	}
    /**
     * 
     * 功能：检测实体是否有唯一字段（含父类字段）
     * @param dataDomain
     * @return 返回 违反唯一键的字段名列表，没有违反时返回null
     */
	@Override
	public List<String> checkUnique(Object dataDomain){
		if(dataDomain!=null){
			List<Object> params = new ArrayList<Object>();
			String ql = "from "+dataDomain.getClass().getName()+" where 1=1 ";
			String where = " 1=0 ";
			
			List<String> uniqueFields = new ArrayList<String>();
			try {
				// Walks up from the runtime class until Object, so Unique fields declared in
				// superclasses are checked too.
				for (Class<?> clazz = dataDomain.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()){
					for (Field field : clazz.getDeclaredFields()) {
						Unique unique = field.getAnnotation(Unique.class);
						if(unique!=null){
							field.setAccessible(true);
							Object object = field.get(dataDomain);
							if(object!=null && StringUtils.isNoneBlank(object.toString())){
								where += " or "+field.getName()+"=? ";
								params.add(object);
							}
							uniqueFields.add(field.getName());
						}
					}
				}
				
				
			} catch (Exception e) {
				 e.printStackTrace();
				 throw new GoaSystemException("\u5b57\u6bb5\u53cd\u5c04\u53d6\u503c\u9519\u8bef");
			}
			
			if(params.size() > 0){
				ql += " and ("+where+") ";
				// No id clause is added here, so an existing row with the same id and value is
				// counted as a clash.
				if(this.getQlCount(ql, params.toArray())>0){
					return uniqueFields;
				}
			}
		}
		return null;
	}
    

    /**
     * 
     * 功能： 检测实体是否有属性联合唯一字段
     * @param <T>
     * @param dataDomain
     * @return 返回 出错误字段列表，没有字段返回null
     */
	private <T extends ABaseDomain> List<String> checkJointUnique(T dataDomain){
		if(dataDomain != null){
			List<Object> params = null;
			String ql = "from " + dataDomain.getClass().getName() + " where 1=1 ";
			if(StringUtils.isNotBlank(dataDomain.getId())){
				// The id is written in as a literal with single quotes doubled, so only the joint
				// columns take placeholders.
				ql += " and id !='"+dataDomain.getId().replace("'", "''")+"'";
			}
			String where = " ";
			// The null params and the starting where are replaced inside checkJointUniqueUtil for
			// each annotated field.
			return checkJointUniqueUtil(dataDomain, params, ql, where);
		}
		return null;
	}
	/**
	 * 
	 * 功能：检测联合唯一
	 * @param dataDomain
	 * @return
	 */
	private List<String> checkJointUnique(Object dataDomain){
		if(dataDomain != null){
			List<Object> params = null;
			String ql = "from " + dataDomain.getClass().getName() + " where 1=1 ";
			String where = " ";
			// No id exclusion here, unlike the typed overload above.
			return checkJointUniqueUtil(dataDomain, params, ql, where);
		}
		return null;
	}
	/**
	 * 
	 * 功能：检测联合唯一，返回违反联合唯一的字段组合（以 : 连接）
	 * @param dataDomain
	 * @param params
	 * @param ql
	 * @param where
	 * @return
	 */
	private <T> List<String> checkJointUniqueUtil(T dataDomain, List<Object> params, String ql, String where) {
		// Each field carrying JointUnique with a non-empty Columns array gets its own count query,
		// and every clashing combination is collected.
		List<String> jointUniqueFields = new ArrayList<String>();
		try {
			for (Class<?> clazz = dataDomain.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()){
				for (Field field : clazz.getDeclaredFields()) {
					// params and where restart for each field, so one annotated field's conditions
					// never leak into the next query.
					params = new ArrayList<Object>();
					where = " ";
					JointUnique jointUnique = field.getAnnotation(JointUnique.class);
					if(jointUnique != null && jointUnique.Columns() != null && jointUnique.Columns().length > 0){
						String[] columns = jointUnique.Columns();
						// name grows to "field:col1:col2"; callers turn the colons into readable
						// text in their message.
						String name = field.getName();
						field.setAccessible(true);
						// The field's own value is read by reflection, while the listed columns
						// are read through DataDomainUtil.returnValue.
						Object value = field.get(dataDomain);
						where = getSuperClassReturnQl(name, value, where, params);
						for (String column : columns) {
							name += (":" + column);
							value = DataDomainUtil.returnValue(column, dataDomain);
							where = getSuperClassReturnQl(column, value, where, params);
						}
						where = ql + where;
						// For example, field deptId with Columns {"code"} gives "from X where 1=1
						// and id !='…' and deptId=? and code=?", and a count above 0 adds
						// "deptId:code".
						if (this.getQlCount(where, params.toArray()) > 0) {
							jointUniqueFields.add(name);
						}
					}
				}
			}
			// No clash returns an empty list rather than null; callers test the size.
			return jointUniqueFields;
		} catch (Exception e) {
			 e.printStackTrace();
			 throw new GoaSystemException("\u53cd\u5c04\u8f6c\u6362\u6570\u636e\u5931\u8d25");
		}
	}
	/**
	 * 功能：获取where语句
	 * @param filedName
	 * @param value
	 * @param where
	 * @param params
	 * @return
	 */
	private static String getSuperClassReturnQl(String filedName,Object value,String where,List<Object> params){
		// A null value throws, so the annotated field and every listed column must be set before
		// saving.
		if(value == null){
			throw new GoaSystemException("\u53c2\u6570\u5f02\u5e38");
		}
		Class<?> clazz = value.getClass();
		// A value whose class directly extends ABaseDomain is matched through its id, as
		// "name.id=?", so an entity reference compares by key.
		if(ABaseDomain.class == clazz.getSuperclass()){
			where += " and "+filedName+".id=? ";
			String vId = (String)DataDomainUtil.returnValue("id", value);
			params.add(vId);
		}else{
			where += " and "+filedName+"=? ";
			params.add(value);
		}
		return where;
	}

	
	@Override
	public <T> List<T> getDataListByKeys(Class<T> entityClass, String... id) {
    	// The ids are joined with commas, the leading comma is dropped, and the text is split back
    	// into a list. That list is bound as one collection to "in (?)", which changeSqlOrQl turns
    	// into "in ( ?1 )".
    	String ids = "";
        List<Object> params = new ArrayList<Object>();
        if(id!=null && id.length >0){
        	for(String idd : id){
        		ids = ids+","+idd+"";
        	}
        	ids = ids.replaceFirst(",", "");
        }
        
        // A null or empty id array leaves ids empty, so the bound list holds one empty string.
        params.add(Arrays.asList(ids.split(",")));
        
		if(ABaseDomain.class.isAssignableFrom(entityClass)){
			return getListByQl(entityClass,"from "+entityClass.getName()+" where id in (?)",params.toArray());
		}else{
			return getListByQl(entityClass,"from "+entityClass.getName()+" where id in (?) ",params.toArray());
		}
	}
	
	
	public static void main(String[] args)throws Exception {
		String value = null;
		  
		System.out.println(ObjectUtils.allNotNull(value));
	}

 
}
