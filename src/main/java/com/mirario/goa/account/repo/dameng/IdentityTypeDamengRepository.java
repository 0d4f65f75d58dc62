/*
 * Persists and queries identity types in TB_B_IDENTITY_TYPE, where each row may point at a parent
 * row. The list and page queries build SQL text and a positional-parameter list together, so every
 * appended ? must be matched by exactly one added value in the same order. Create, update and
 * delete validate input with GoaValidateException, then publish a system-log event plus a per-row
 * event holding the id and a JSON copy. Display order lives in a numeric sort column that create
 * seeds with a timestamp and the two sort methods rewrite. Deletion asks accountRepository for
 * linked accounts and refuses while any remain.
 */
package com.mirario.goa.account.repo.dameng;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.IdentityTypeDeletedEvent;
import com.mirario.goa.common.event.IdentityTypeInsertedEvent;
import com.mirario.goa.common.event.IdentityTypeUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class IdentityTypeDamengRepository extends GeneralAbstractRepository implements IdentityTypeRepository {
	
	/**
	 * Receives the system-log and identity-type change events published after create, update and
	 * delete.
	 */
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	/**
	 * Used only by deletedIdentityType to count accounts still linked to a type before it is
	 * removed.
	 */
	@Autowired
	private AccountRepository accountRepository;

	/**
	 * Returns unpaged rows as maps keyed by the quoted aliases below, with the parent's code and
	 * name joined in. Any filter whose value is null or blank is skipped, so a null or empty map
	 * returns every row.
	 */
	@Override
	public List<Map> getIdentityTypeList(Map<String,Object> querys){
		List<Object> list = new ArrayList<Object>();
		// The trailing where 1=1 lets every optional filter below start with "and". The self left
		// join keeps top-level types, whose parent columns come back null.
		String sql = " select identityType.id as \"id\",identityType.code as \"code\",identityType.name as \"name\",identityType.enable as \"enable\",identityType.sort as \"sort\", "
				+ " identityType.parent_identity_type_id as \"parentIdentityTypeId\", parentIdentityType.code as \"parentCode\", parentIdentityType.name as \"parentName\" "
				+ " from TB_B_IDENTITY_TYPE identityType "
				+ " left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id "
				+ " where 1=1 ";
		
		if(querys != null){

			// deleted is bound as a Boolean here, while the paged query binds it as 1 or 0.
			Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");
			if(deleted != null){
				sql += " and identityType.deleted =? ";
				list.add(deleted);
			}
			String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
			if (StringUtils.isNotBlank(parentIdentityTypeId)) {
				sql += " and identityType.parent_identity_type_id =? ";
				list.add(parentIdentityTypeId.trim());
			}
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and identityType.id  =? ";
				list.add(id.trim());
			}
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				// code is a substring match here but an exact match in the paged query.
				sql += " and identityType.code like ? ";
				list.add("%" + code.trim() + "%");
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and identityType.name like ? ";
				list.add(name.trim());
			}
			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable)) {
				sql += " and identityType.enable =? ";
				list.add(enable.trim());
			}
			// Any non-blank value switches these flags on. Setting both queryParents and querySubs
			// combines "is null" with "is not null" and matches no row.
			String queryParents = ObjectUtils.toString(querys.get("queryParents"));
			if (StringUtils.isNotBlank(queryParents)) {
				sql += " and identityType.PARENT_IDENTITY_TYPE_ID is null ";
			}
			String querySubs = ObjectUtils.toString(querys.get("querySubs"));
			if (StringUtils.isNotBlank(querySubs)) {
				sql += " and identityType.PARENT_IDENTITY_TYPE_ID is not null ";
			}
			
			String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
			if (StringUtils.isNotBlank(codeAndName)) {
				sql += " and ( identityType.code like ? or identityType.name like ? )";
				list.add("%" + codeAndName.trim() + "%");
				list.add("%" + codeAndName.trim() + "%");
			}
			
			// Only a positive timestamp is applied; it keeps rows added, edited or deleted at or
			// after that instant, so the same Date is bound three times, once per ?. A value of 0
			// or below leaves the filter off.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp != null && timestamp > 0){
				Date time = new Date(timestamp);
				sql += " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) "
						+ "or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
				list.add(time);
				list.add(time);
				list.add(time);
			}
			// ids is a comma-separated list, bound in chunks of at most 1000 with one "or
			// identityType.id in (?)" per chunk, each chunk added as a single list parameter.
			// Opening the group with 1 = 0 lets every chunk begin with "or".
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				
				sql += " and (1 = 0 ";	//用于构造IDS条件查询
				
				final int LIST_SIZE = idList.size();
				final int SCOPE_SIZE = 1000;	//此处指定一个固定的查询个数，用于表达 or 查询
				int toIndex = SCOPE_SIZE;	//查询数据截止下标
				// toIndex stays 1000 until the last partial chunk. For 2500 ids: i=0 gives
				// subList(0,1000), i=1000 gives subList(1000,2000), and at i=2000 toIndex becomes
				// 500, giving subList(2000,2500).
				for(int i = 0; i < idList.size(); i += SCOPE_SIZE) {
					if(i+SCOPE_SIZE > LIST_SIZE) {
						toIndex = LIST_SIZE - i;
					}
					List<String> splitList = idList.subList(i, i+toIndex);
					
					sql += " or identityType.id in (?) ";
					list.add(splitList);
				}
				
				sql += ")  ";
			}
		}
		// Ties on sort are broken by code, so rows with equal sort still come back in a fixed
		// order.
		sql += " order by identityType.sort, identityType.code ";
		return getListBySql(Map.class,sql,list.toArray());
	}

	/**
	 * Paged counterpart of getIdentityTypeList, handed to getScrollSqlData with pageIndex and
	 * pageSize. The filters differ: code is an exact match, parentIdentityTypeCode filters on the
	 * joined parent's code, there are no queryParents or querySubs flags, and results are ordered
	 * by sort alone.
	 */
	@Override
	public PageModel<Map> getIdentityTypePage(Map<String,Object> querys, Integer pageIndex, Integer pageSize){
		List<Object> list = new ArrayList<Object>();
		String sql = " select "
				+ " identityType.id as \"id\", identityType.code as \"code\", identityType.name as \"name\", identityType.enable as \"enable\","
				+ "identityType.sort as \"sort\", identityType.parent_identity_type_id as \"parentIdentityTypeId\", parentIdentityType.code as \"parentCode\", parentIdentityType.name as \"parentName\" "
				+ " from TB_B_IDENTITY_TYPE identityType "
				+ " left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id "
				+ " where 1=1 ";
		if(querys != null){
			Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");
			if(deleted != null){
				// The Boolean is mapped to 1 for true and 0 for false before binding.
				int del = deleted ?1:0;
				sql += " and identityType.deleted =? ";
				list.add(del);
			}
			String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
			if (StringUtils.isNotBlank(parentIdentityTypeId)) {
				sql += " and identityType.parent_identity_type_id =? ";
				list.add(parentIdentityTypeId.trim());
			}
			String parentIdentityTypeCode = ObjectUtils.toString(querys.get("parentIdentityTypeCode"));
			if (StringUtils.isNotBlank(parentIdentityTypeCode)) {
				sql += " and parentIdentityType.code =? ";
				list.add(parentIdentityTypeCode.trim());
			}
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and identityType.id  =? ";
				list.add(id.trim());
			}
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				sql += " and identityType.code  =? ";
				list.add(code.trim());
			}
			String name = ObjectUtils.toString(querys.get("name"));	
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and identityType.name like ? ";
				list.add(name.trim());
			}
			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable)) {
				sql += " and identityType.enable =? ";
				list.add(enable.trim());
			}
			String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
			if (StringUtils.isNotBlank(codeAndName)) {
				sql += " and ( identityType.code  like ? or identityType.name like ? )";
				list.add("%" + codeAndName.trim() + "%");
				list.add("%" + codeAndName.trim() + "%");
			}
			
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				
				sql += " and (1 = 0 ";	//用于构造IDS条件查询
				
				final int LIST_SIZE = idList.size();
				final int SCOPE_SIZE = 1000;	//此处指定一个固定的查询个数，用于表达 or 查询
				int toIndex = SCOPE_SIZE;	//查询数据截止下标
				for(int i = 0; i < idList.size(); i += SCOPE_SIZE) {
					if(i+SCOPE_SIZE > LIST_SIZE) {
						toIndex = LIST_SIZE - i;
					}
					List<String> splitList = idList.subList(i, i+toIndex);
					
					sql += " or identityType.id in (?) ";
					list.add(splitList);
				}
				
				sql += ")  ";
			}
			
			// Appended after the ids group here, so its three parameters follow the chunk
			// parameters in the list, matching the order in which the ? markers appear.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp != null && timestamp > 0){
				Date time = new Date(timestamp);
				sql += " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) "
						+ "or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
				list.add(time);
				list.add(time);
				list.add(time);
			}
		}
		
		sql += " order by identityType.sort ";
		
		return getScrollSqlData(Map.class,pageIndex,pageSize, sql,list.toArray());
	}
	
	/**
	 * Maps each type's CODE to a map holding only ID, CODE and NAME, reading every row with no
	 * deleted filter. Rows sharing a code overwrite earlier ones in query order.
	 */
	@Override
	@Deprecated
	public Map<String,Map> getIdentityTypeMap(){
		Map<String,Map> maps = new HashMap<>();
		String sql = " select identityType.id as ID ,identityType.code as CODE,identityType.name as NAME  from TB_B_IDENTITY_TYPE identityType  where 1=1 ";
		List<Map> list = getListBySql(Map.class, sql);
		for(Map map : list){
			maps.put(map.get("CODE").toString(), map);
		}
		return maps;
	}
	
	/**
	 * Loads every row as an IdentityType entity, deleted ones included, keyed by code. A later row
	 * with the same code replaces an earlier one.
	 */
	@Override
	public Map<String,IdentityType> getCodeIdentityTypeMap(){
		String sql = " select identityType.*  from TB_B_IDENTITY_TYPE identityType  where 1=1 ";
		List<IdentityType> list = this.getListBySql(IdentityType.class, sql);
		Map<String,IdentityType> mapCodeIdentityType = new HashMap<String,IdentityType>();
		for(IdentityType identityType : list){
			mapCodeIdentityType.put(identityType.getCode(), identityType);
		}
		return mapCodeIdentityType;
	}
	
	/**
	 * Blank codes are rejected before querying, and the match is exact.
	 */
	@Override
	public IdentityType findByCode(String code) {
		if (StringUtils.isBlank(code)) {
			throw new GoaValidateException("代码不能为空");
		}
		String sql = "select identityType.*  from TB_B_IDENTITY_TYPE identityType  where 1=1    and identityType.code=?";
		return this.getSqlEntity(IdentityType.class, sql, code);
	}

	@Override
	public IdentityType findByName(String name) {
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("名称不能为空");
		}
		String sql = "select identityType.*  from TB_B_IDENTITY_TYPE identityType  where 1=1    and identityType.name=?";
		return this.getSqlEntity(IdentityType.class, sql, name);
	}

	/**
	 * Returns direct children of pId as maps of id, code and name only, via native SQL.
	 * selectByParent does the same lookup but returns entities.
	 */
	@Override
	@Deprecated
	public List<Map> findSubIdentityType(String pId) {
		if (StringUtils.isBlank(pId)) {
			throw new GoaValidateException("身份大类id不能为空");
		}
		String sql = "select identityType.id,identityType.code,identityType.name  from TB_B_IDENTITY_TYPE identityType  where 1=1    and identityType.PARENT_IDENTITY_TYPE_ID=?";
		return this.getListBySql(Map.class, sql, pId);
	}
	
	/**
	 * JPQL over the parentIdentityType association rather than the raw column. Update uses it to
	 * cascade disabling, and both delete paths use it to find children. It reaches one level deep
	 * only.
	 */
	@Override
	public List<IdentityType> selectByParent(String pId) {
		String ql = "select identityType  from IdentityType identityType  where identityType.parentIdentityType.id=?";
		return this.getListByQl(IdentityType.class,ql, pId);
	}

	@Override
	@Transactional
	public void createIdentityType(IdentityType identityType) {
		// Requires non-blank code and name and a non-null enable flag. A null argument is also
		// rejected.
		if (identityType != null) {
			if (StringUtils.isBlank(identityType.getCode())) {
				throw new GoaValidateException("代码不能为空");
			}
			if (StringUtils.isBlank(identityType.getName())) {
				throw new GoaValidateException("名称不能为空");
			}
			if (identityType.getEnable() == null) {
				throw new GoaValidateException("是否启用不能为空");
			}
			
			// Any incoming sort is replaced by the current epoch milliseconds, so a new type sorts
			// after rows that sortTopping or sort have reset to small numbers.
			identityType.setSort(new Date().getTime());
			
			this.save(identityType);

			// Both events are published after save, inside the transaction, and the id is read
			// only once save has returned.
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("新增身份类型【" + identityType.getName()+"】"));
			applicationEventPublisher.publishEvent(new IdentityTypeInsertedEvent(identityType.getId(),JSONObject.toJSONString(identityType)));
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
		
	}

	@Override
	@Transactional
	public void updateIdentityType(IdentityType identityType) {
		// Needs a non-blank id plus the same required fields as create. Only code, name, enable
		// and parent are copied onto the reloaded entity, so sort and any other stored column keep
		// their values.
		if (identityType != null && StringUtils.isNotBlank(identityType.getId())) {
			if (StringUtils.isBlank(identityType.getCode())) {
				throw new GoaValidateException("身份类型代码不能为空");
			}
			if (StringUtils.isBlank(identityType.getName())) {
				throw new GoaValidateException("身份类型名称不能为空");
			}
			if (identityType.getEnable() == null) {
				throw new GoaValidateException("身份类型是否启用不能为空");
			}

			
			IdentityType identityTypeUp =this.findByKey(IdentityType.class, identityType.getId());
			identityTypeUp.setCode(identityType.getCode());
			identityTypeUp.setName(identityType.getName());
			identityTypeUp.setEnable(identityType.getEnable());
			identityTypeUp.setParentIdentityType(identityType.getParentIdentityType());
			this.merge(identityTypeUp);
			// Disabling cascades one level: each direct child is disabled and merged. Enabling a
			// type does not re-enable its children.
			if (identityTypeUp.getEnable()==false) {//身份大类，身份非启用
				List<IdentityType> subIdentityTypes = selectByParent(identityTypeUp.getId());
				for (IdentityType subIdentityType : subIdentityTypes) {
					subIdentityType.setEnable(false);
					this.merge(subIdentityType);
				}
			}
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("修改身份类型【" + identityType.getName()+"】"));
			// The event JSON serialises the argument object, not the merged entity, so it holds
			// only what the caller sent.
			applicationEventPublisher.publishEvent(new IdentityTypeUpdatedEvent(identityType.getId(),JSONObject.toJSONString(identityType)));
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * Moves one type to the top: it gets sort 1 and every other row's sort grows by 1. For rows
	 * with sorts 1, 2 and 3 where the third is topped, the result is 2, 3 and 1.
	 */
	@Override
	@Transactional
	public void sortTopping(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		
		IdentityType identityType= this.findByKey(IdentityType.class, id);
		identityType.setSort(1L);
		this.merge(identityType);
		
		//自定义SQL
		this.excuteSql("update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=?", id) ;
	}

	/**
	 * Places id right after the row whose sort is prevSort: id gets prevSort+1 and every other row
	 * above prevSort shifts up by one. For prevSort 5 with others at 6 and 7, id becomes 6 and
	 * those become 7 and 8. A blank prevSort falls back to sortTopping, and a non-numeric one
	 * makes Long.valueOf throw NumberFormatException.
	 */
	@Override
	@Transactional
	public void sort(String prevSort, String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		if (StringUtils.isNotBlank(prevSort)) { // 指定排序号
			
			IdentityType identityType= this.findByKey(IdentityType.class, id);
			identityType.setSort(Long.valueOf(prevSort)+1);
			this.merge(identityType);
			
			//自定义SQL
			this.excuteSql("update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=? and sort > ?", id ,prevSort) ;
		} else { // 置顶排序
			this.sortTopping(id);
		}
	}

	/**
	 * Sets only the enable flag plus edit account and edit time, merging through the entity
	 * manager directly. Unlike updateIdentityType it neither cascades to children nor publishes
	 * events, and it returns true whenever it does not throw.
	 */
	@Override
	@Transactional
	public boolean editEnable(String id, Boolean enable) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (enable == null) {
			throw new GoaValidateException("是否启用不能为空");
		}
		IdentityType identityType= this.findByKey(IdentityType.class, id);
		identityType.setEnable(enable);
		identityType.setEditAccount(CurrentUserUtil.currentUsername());
		identityType.setEditTime(new Date());
		
		this.getEntityManager().merge(identityType);
		
		return true;
	}

	@Override
	@Transactional
	public void deletedIdentityType(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		IdentityType identityType = this.findByKey(IdentityType.class, id);
		if (identityType != null) {
			List<IdentityType> subIdentityTypes = selectByParent(id);
			if (subIdentityTypes != null && subIdentityTypes.size() > 0) {
				throw new GoaValidateException("删除失败，身份类型【"+identityType.getName()+"】有关联的子类型，不能删除！");
			}
			//用户删除校验
			Map<String, Object> querys = new HashMap<String, Object>();
			querys.put("identityTypeId", id);

			int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
			if (accountTotalCount > 0) {
				throw new GoaValidateException("删除失败，身份类型【"+identityType.getName()+"】有关联的用户数据，不能删除！");
			}
			// The log message records code, name and the current username. The deleted-event JSON
			// is built from the entity after remove.
			String opUserName = CurrentUserUtil.currentUsername();
			this.getEntityManager().remove(identityType);
			
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("删除身份类型【code:"+identityType.getCode()+" - name:"+identityType.getName()+"】,操作用户:"+opUserName));
			applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(identityType.getId(),JSONObject.toJSONString(identityType)));
			
		}
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				deletedIdentityType(id);
			}
		} else {
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	@Override
	@Transactional
	public String deletedSubIdentityTypeReturnName(String pId) {
		if (StringUtils.isBlank(pId)) {
			throw new GoaValidateException("身份大类id不能为空");
		}

		List<IdentityType> subIdentityTypes = selectByParent(pId);
		String names = "";
		if (subIdentityTypes != null && subIdentityTypes.size() > 0) {
			deleteSubs(pId);
			for (IdentityType identityType : subIdentityTypes) {
				names += ",[code:"+identityType.getCode()+" - name:"+identityType.getName()+"]";
				applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(identityType.getId(),JSONObject.toJSONString(identityType)));
			}
			// Each entry starts with a comma, so the first character is dropped: two children give
			// "[code:A - name:x],[code:B - name:y]".
			names = names.substring(1);
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("身份大类ID【"+pId+"】，删除其下的身份类型【"+names+"】"));
		}else {
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("身份大类ID【"+pId+"】，其下无身份类型，未删除任何数据"));
		}
		return names;
	}

	@Transactional
	private void deleteSubs(String pId) {
		if (StringUtils.isBlank(pId)) {
			throw new GoaValidateException("身份大类id不能为空");
		}

		List<Object> params = new ArrayList<Object>();
		String sql = "delete from TB_B_IDENTITY_TYPE where PARENT_IDENTITY_TYPE_ID =?";
		params.add(pId);
		this.excuteSql(sql, params.toArray());
	}

	@Override
	public IdentityType findIdentityTypeByName(String excludeId, String name, String pId) {
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("身份类型名称不能为空");
		}
		List<Object> params = Lists.newArrayList(name);
		

		String sql = "select *  from TB_B_IDENTITY_TYPE  where DELETED = 0    and NAME like ? ";
		
		if (StringUtils.isNotBlank(excludeId)) {
			sql += "and ID != ? ";
			params.add(excludeId);
		}
		if(StringUtils.isNotEmpty(pId)){
			sql += " and PARENT_IDENTITY_TYPE_ID=?";
			params.add(pId);
		}else {
			sql += " and PARENT_IDENTITY_TYPE_ID is NULL";
		}
		
		return this.getSqlEntity(IdentityType.class, sql, params.toArray());
	}

}
