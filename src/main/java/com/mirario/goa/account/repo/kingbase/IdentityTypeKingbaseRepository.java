/*
 * Stores and queries identity types in TB_B_IDENTITY_TYPE, where a row may point to a parent row
 * through PARENT_IDENTITY_TYPE_ID. Query methods build SQL by appending " and ..." clauses from a
 * filter map while pushing the bound values onto a list in the same order, so placeholders and
 * values stay aligned. Write methods check input, persist through the inherited save, merge or
 * entity-manager remove, then publish a system-log event and an inserted, updated or deleted event
 * carrying the entity as JSON. The sort column orders rows: new rows take the current time in
 * milliseconds, and the reordering methods shift other rows up by one with raw SQL.
 */
package com.mirario.goa.account.repo.kingbase;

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
public class IdentityTypeKingbaseRepository extends GeneralAbstractRepository implements IdentityTypeRepository {

	/**
	 * Each write method uses this to publish its log event and its change event.
	 */
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	/**
	 * Only deletedIdentityType uses this, to count accounts still linked to an identity type
	 * before removing it.
	 */
	@Autowired
	private AccountRepository accountRepository;
	/**
	 * @param querys
	 * deleted
	 * parentIdentityTypeId
	 * id
	 * code
	 * name
	 * enable
	 * queryParents 查询父节点
	 * querySubs 查询子节点
	 * codeAndName 包含code,name查询
	 * timestamp 查询数据有变化（新增，修改，删除）开始时间
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<Map> getIdentityTypeList(Map<String, Object> querys) {
		// Values are added right after the clause that holds their placeholders, because binding
		// is by position; reordering one without the other would shift every later value.
		List<Object> params = new ArrayList<Object>();
		// The self left join fills parentCode and parentName and keeps rows without a parent,
		// whose parent columns are null. "where 1=1" lets every filter below begin with " and ".
		// Quoted aliases keep the camelCase keys.
		String sql = " select identityType.id as \"id\",identityType.code as \"code\",identityType.name as \"name\",identityType.enable as \"enable\",identityType.sort as \"sort\","
				+" identityType.parent_identity_type_id as \"parentIdentityTypeId\", parentIdentityType.code as \"parentCode\", parentIdentityType.name as \"parentName\" "	
				+" from TB_B_IDENTITY_TYPE identityType "			
				+" left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id "
				+" where 1=1 ";
		if(querys!=null){
			//是否删除，这个字段不存在时忽略此条件
			Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");
			if(deleted != null){
				sql+=" and identityType.deleted =? ";
				// The Boolean is bound as is here, while getIdentityTypePage binds 1 or 0 instead.
				params.add(deleted);
			}
			//父亲节点id,这个字段不存在时忽略此条件
			String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
			if(StringUtils.isNotBlank(parentIdentityTypeId)){
				sql+=" and identityType.parent_identity_type_id =? ";
				params.add(parentIdentityTypeId.trim());
			}
			//id
			String id = ObjectUtils.toString(querys.get("id"));
			if(StringUtils.isNotBlank(id)){
				sql+=" and identityType.id  =? ";
				params.add(id.trim());
			}
			//code
			String code = ObjectUtils.toString(querys.get("code"));
			if(StringUtils.isNotBlank(code)){
				sql+=" and identityType.code like ? ";
				// Code is a substring match here, so "ab" is bound as "%ab%" and matches "xaby".
				params.add("%"+code.trim()+"%");
			}
			//name
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)){
				name = "%"+name+"%";
				sql+=" and identityType.name like ? ";
				params.add(name.trim());
			}
			//是否启用
			String enable = ObjectUtils.toString(querys.get("enable"));
			if(StringUtils.isNotBlank(enable)){
				sql+=" and identityType.enable =? ";
				params.add(enable.trim());
			}
			//查询父节点(即父身份类型为空)，为空时忽略此条件
			String queryParents = ObjectUtils.toString(querys.get("queryParents"));
			// Only whether the value is blank is checked, so any non-blank string, even "false",
			// limits the result to rows without a parent.
			if(StringUtils.isNotBlank(queryParents)){
				sql+=" and identityType.PARENT_IDENTITY_TYPE_ID is null ";;
			}
			//查询子节点（父身份类型不为空），为空时忽略此条件
			String querySubs = ObjectUtils.toString(querys.get("querySubs"));
			if(StringUtils.isNotBlank(querySubs)){
				// Setting both queryParents and querySubs gives contradictory conditions and
				// therefore no rows.
				sql+=" and identityType.PARENT_IDENTITY_TYPE_ID is not null ";;
			}
			//code,name
			String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
			if(StringUtils.isNotBlank(codeAndName)){
				sql+=" and ( identityType.code like ? or identityType.name like ? )";
				// The same pattern is bound twice because the clause has two placeholders, one for
				// code and one for name.
				params.add("%"+codeAndName.trim()+"%");
				params.add("%"+codeAndName.trim()+"%");
			}
			//只查询时间戳以后修改的数据
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			// The timestamp is in epoch milliseconds; a null, zero or negative value skips the
			// filter. A row matches if it was added, edited or deleted at or after that instant,
			// so one Date is bound three times.
			if(timestamp != null && timestamp > 0 ){
				Date time = new Date(timestamp);
				sql+= " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}
		}
		// Rows are grouped by their parent's sort value first, then ordered by their own sort
		// value within each parent.
		sql += " order by parentIdentityType.sort, identityType.sort ";
		return this.getListBySql(Map.class,sql,params.toArray());
	}
	
	
	/**
	 * @param querys
	 * @param pageIndex
	 * @param pageSize
	 * parentIdentityTypeId
	 * parentIdentityTypeCode
	 * id
	 * code
	 * name
	 * enable 是否启用
	 * deleted 是否删除
	 * ids 限定的id，"id1,id2"形式，允许为空
	 * codeAndName 根据code或name查询
	 * timestamp 查询数据有变化（新增，修改，删除）开始时间
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public PageModel<Map> getIdentityTypePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// Unlike getIdentityTypeList, this matches code exactly, adds filters for the parent's
		// code and an id list, has no queryParents or querySubs, and orders by the row's own sort
		// only.
		List<Object> params = new ArrayList<Object>();
		String sql = " select  identityType.id as \"id\", identityType.code as \"code\", identityType.name as \"name\", identityType.enable as \"enable\",identityType.sort as \"sort\", "
                +" identityType.parent_identity_type_id as \"parentIdentityTypeId\", parentIdentityType.code as \"parentCode\", parentIdentityType.name as \"parentName\" "
				+" from TB_B_IDENTITY_TYPE identityType "
				+" left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id "
				+" where 1=1 ";
		if (querys != null) {
			// 是否删除
			Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");
			if(deleted != null){
				// The deleted column is compared as a number, so true becomes 1 and false becomes
				// 0.
				int del = deleted?1:0;
				sql += " and identityType.deleted =? ";
				params.add(del);
			}
			// 父亲节点id,这个字段不存在时忽略此条件
			String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
			if (StringUtils.isNotBlank(parentIdentityTypeId)) {
				sql += " and identityType.parent_identity_type_id =? ";
				params.add(parentIdentityTypeId.trim());
			}
			// 父身份类型代码,这个字段不存在时忽略此条件
			String parentIdentityTypeCode = ObjectUtils.toString(querys.get("parentIdentityTypeCode"));
			if (StringUtils.isNotBlank(parentIdentityTypeCode)) {
				// This compares against the joined parent's code, so rows without a parent never
				// match once the filter is set.
				sql += " and parentIdentityType.code =? ";
				params.add(parentIdentityTypeCode.trim());
			}
			// id
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and identityType.id  =? ";
				params.add(id.trim());
			}
			// code
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				sql += " and identityType.code  =? ";
				params.add(code.trim());
			}
			// name
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and identityType.name like ? ";
				params.add(name.trim());
			}
			// 是否启用
			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable)) {
				sql += " and identityType.enable =? ";
				params.add(enable.trim());
			}
			// code,name
			String codeAndName = ObjectUtils.toString(querys
					.get("codeAndName"));
			if (StringUtils.isNotBlank(codeAndName)) {
				sql += " and ( identityType.code  like ? or identityType.name like ? )";
				params.add("%" + codeAndName.trim() + "%");
				params.add("%" + codeAndName.trim() + "%");
			}
			//限定id"id1,id2"
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)){
				List<String> idList = Arrays.asList(ids.split(","));
				 //in查询超过1000处理
				sql += " and (1 = 0 ";
				int listSize = idList.size();//集合大小
				int toIndex = 1000;//每次取出1000条
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {// 最后一组不足1000条
						// toIndex is the chunk length, not an end index. With 2500 ids the chunks
						// are [0,1000), [1000,2000) and, with toIndex set to 500, [2000,2500).
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or identityType.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			//只查询时间戳以后修改的数据
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp != null && timestamp > 0 ){
				Date time = new Date(timestamp);
				sql+= " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}
		}
		sql += " order by identityType.sort ";
		// pageIndex and pageSize go straight to the inherited paging helper together with the
		// finished SQL and its values.
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Deprecated
	@Override
	public Map<String, Map> getIdentityTypeMap() {
		Map<String, Map> maps = new HashMap<String, Map>();
		String sql = " select identityType.id as ID ,identityType.code as CODE,identityType.name as NAME "
				+ " from TB_B_IDENTITY_TYPE identityType " + " where 1=1 ";
		List<Map> list = getListBySql(Map.class, sql);
		for (Map map : list) {
			// Rows are keyed by code, so when two rows share a code the one read later replaces
			// the earlier one.
			maps.put(map.get("CODE").toString(), map);
		}
		return maps;
	}

	/**
	 * 
	 * 方法名称: getCodeIdentityTypeMap 
	 * 功能描述: 获取全部身份类型
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述:
	 * 返回值: Map<String,IdentityType> key=code value=IdentityType
	 * @throws
	 */
	@Override
	public Map<String, IdentityType> getCodeIdentityTypeMap(){
		
		// No filter is applied, so rows of every deleted and enable state are included. With
		// duplicate codes, the last one read wins in the map.
		String sql = " select identityType.*  from TB_B_IDENTITY_TYPE identityType "+
		             " where 1=1 ";
		List<IdentityType> list = getListBySql(IdentityType.class, sql);
		
		Map<String,IdentityType> mapCodeIdentityType = new HashMap<String,IdentityType>();
		
		for(IdentityType identityType:list){
			mapCodeIdentityType.put(identityType.getCode(), identityType);
		}
		
		return mapCodeIdentityType;
	}

	/**
	 * 方法名称: findByCode 
	 * 功能描述: 通过代码查询身份类型
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述: 代码
	 * 返回值: IdentityType 未检索到时返回null
	 * @throws
	 */
	@Override
	public IdentityType findByCode(String code) {
		if (StringUtils.isBlank(code)) {
			throw new GoaValidateException("代码不能为空");
		}
		String sql = " select identityType.*  from TB_B_IDENTITY_TYPE identityType "
				+ " where 1=1   " + " and identityType.code=?";

		return getSqlEntity(IdentityType.class, sql, code);
	}
	
	
	/**
	 * 方法名称: findByName 
	 * 功能描述: 通过名称查询身份类型
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述: 名称
	 * 返回值: IdentityType 未检索到时返回null
	 * @throws
	 */
	@Override
	public IdentityType findByName(String name) {
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("名称不能为空");
		}
		String sql = " select identityType.*  from TB_B_IDENTITY_TYPE identityType "
				+ " where 1=1   " + " and identityType.name=?";

		return getSqlEntity(IdentityType.class, sql, name);
	}

	/**
	 * 根据身份大类ID 查询身份大类下所有身份类型
	 * 方法名称: findSubIdentityType 
	 * 功能描述: 根据身份大类ID 查询身份大类下所有身份类型
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述:pId 身份大类ID
	 * 返回值: List<Map> id code name
	 * @throws
	 */
	@Override
	@Deprecated
	public List<Map> findSubIdentityType(String pId) {

		if (StringUtils.isBlank(pId)) {
			throw new GoaValidateException("身份大类id不能为空");
		}
		String sql = " select identityType.id,identityType.code,identityType.name "
				+ " from TB_B_IDENTITY_TYPE identityType "
				+ " where 1=1   "
				+ " and identityType.PARENT_IDENTITY_TYPE_ID=?";

		return getListBySql(Map.class, sql, pId);
	}
	
	/**
	 * 方法名称: selectByParent 
	 * 功能描述: 根据身份大类ID 查询身份大类下所有身份类型,包括未启用的
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述:pId 身份大类ID
	 * 返回值: List<IdentityType> 
	 * @throws
	 */
	@Override
	public List<IdentityType> selectByParent(String pId){
		// This is an entity query over the parentIdentityType association, not table SQL. It
		// returns entities that updateIdentityType and the delete methods then change. It applies
		// no enable or deleted filter and returns direct children only.
		String ql = " select identityType  from IdentityType identityType "
				+ " where identityType.parentIdentityType.id=?";

		return getListByQl(IdentityType.class, ql, pId);
	}
	
	
	
	/**
	 * 方法名称: createIdentityType 
	 * 功能描述: 添加 
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述: IdentityType identityType 身份类型对象
	 * 返回值: 
	 * @throws
	 */
	@Transactional
	@Override
	public void createIdentityType(IdentityType identityType){
		if(identityType==null){
			throw new GoaValidateException("参数属性不能为空");
		}
		if(StringUtils.isBlank(identityType.getCode())){
			throw new GoaValidateException("代码不能为空");
		}
		if(StringUtils.isBlank(identityType.getName())){
			throw new GoaValidateException("名称不能为空");
		}
		if(identityType.getEnable() == null){
			throw new GoaValidateException("是否启用不能为空");
		}
		
		// The current time in milliseconds puts a new type after rows with smaller sort values,
		// such as one moved to the top by sortTopping with sort 1.
		identityType.setSort((new Date()).getTime());
		
		// 保存
		save(identityType);
		
		// 保存操作日志
		applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("新增身份类型【"+identityType.getName()+"】"));
		
		// publish identityType create event
		applicationEventPublisher.publishEvent(new IdentityTypeInsertedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
	}

	/**
	 * 方法名称: updateIdentityType 
	 * 功能描述: 更新，未启用时子类型也设置成未启用
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述:IdentityType identityType 身份类型对象,必须
	 * 返回值: void
	 * @throws
	 */
	@Transactional
	@Override
	public void updateIdentityType(IdentityType identityType){
		
		if(identityType==null || StringUtils.isBlank(identityType.getId())){
			throw new GoaValidateException("参数属性不能为空");
		}
		if(StringUtils.isBlank(identityType.getCode())){
			throw new GoaValidateException("身份类型代码不能为空");
		}
		if(StringUtils.isBlank(identityType.getName())){
			throw new GoaValidateException("身份类型名称不能为空");
		}
		if(identityType.getEnable() == null){
			throw new GoaValidateException("身份类型是否启用不能为空");
		}
		
		// The stored row is loaded, and only code, name, enable and parent are copied onto it, so
		// sort and any other stored fields keep their current values.
		IdentityType identityTypeUp = this.findByKey(IdentityType.class, identityType.getId());
		identityTypeUp.setCode(identityType.getCode());
		identityTypeUp.setName(identityType.getName());
		identityTypeUp.setEnable(identityType.getEnable());
		identityTypeUp.setParentIdentityType(identityType.getParentIdentityType());
		
		// 保存
		merge(identityTypeUp);
		
		// Disabling reaches only direct children, not their descendants. Enabling a type leaves
		// its children's enable flag unchanged.
		if(!identityTypeUp.getEnable()){//未启用时，子类型也设置成未启用
			List<IdentityType> subIdentityTypes = selectByParent(identityTypeUp.getId());
			for(IdentityType subIdentityType : subIdentityTypes){
				subIdentityType.setEnable(false);
				merge(subIdentityType);
			}
		}
		// 保存操作日志
		
		applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("修改身份类型【"+identityType.getName()+"】"));
		
		// publish identityType update event
		applicationEventPublisher.publishEvent(new IdentityTypeUpdatedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
	}

	@Transactional
	@Override
	public void sortTopping(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("ID不能为空");
		}
		IdentityType identityType = this.findByKey(IdentityType.class, id);
		// The moved row gets sort 1 and every other row gains 1. With A=1, B=2, C=3, topping C
		// gives C=1, A=2, B=3.
		identityType.setSort(1L);
		this.merge(identityType);
		
		excuteSql("update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=?", id);
		
	}

	@Transactional
	@Override
	public void sort(String prevSort,String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("ID不能为空");
		}
		if(StringUtils.isNotBlank(prevSort)){
			IdentityType identityType = this.findByKey(IdentityType.class, id);
			// The row is placed right after the row whose sort is prevSort. With prevSort "5" the
			// row gets 6, and every other row above 5 moves up by one, so the old 6 becomes 7. A
			// non-numeric prevSort makes Long.valueOf throw.
			identityType.setSort(Long.valueOf(prevSort)+1);
			this.merge(identityType);
			
			excuteSql("update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=? and sort > ?", id,prevSort);
		}else{
			// A blank prevSort means there is no row before this one, so the row goes to the top.
			sortTopping(id);
		}
	}

	@Override
	@Transactional
	public boolean editEnable(String id, Boolean enable){
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("id不能为空");
		}
		if(enable == null){
			throw new GoaValidateException("是否启用不能为空");
		}
		
		// Unlike updateIdentityType, this records the editing user and time, does not cascade to
		// children and publishes no events. It returns true whenever no exception is thrown.
		IdentityType identityType = this.findByKey(IdentityType.class, id);
		identityType.setEnable(enable);
		identityType.setEditAccount(CurrentUserUtil.currentUsername());
		identityType.setEditTime(new Date());
		this.getEntityManager().merge(identityType);
		return true;
	}

	
	@Transactional
	@Override
	public void deletedIdentityType(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("id不能为空");
		}
		IdentityType identityType = this.findByKey(IdentityType.class, id);
		// If findByKey yields null for the id, the method returns without doing anything or
		// publishing any event.
		if (identityType != null) {
			
			// Any child blocks the delete, whatever its enable or deleted state.
			List<IdentityType> subIdentityTypes = selectByParent(id);
			if(subIdentityTypes!=null && subIdentityTypes.size()>0){
				throw new GoaValidateException("删除失败，身份类型【"+identityType.getName()+"】有关联的子类型，"
						+ "不能删除！");
			}
			
			Map<String,Object> querys = new HashMap<String,Object>();
			querys.put("identityTypeId", id);
			// The count is requested with the single filter identityTypeId; any linked account
			// blocks the delete.
			int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
			if(accountTotalCount > 0){
				throw new GoaValidateException("删除失败，身份类型【"+identityType.getName()+"】有关联的用户数据，"
						+ "不能删除！");
			}
			
			String opUserName = CurrentUserUtil.currentUsername();
			
			// The row is removed from the table through the entity manager, not marked with the
			// deleted flag. The events afterwards read code, name and id from the removed entity.
			this.getEntityManager().remove(identityType);
			
			// 保存操作日志
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("删除身份类型【code:"+ identityType.getCode()+" - name:" + identityType.getName() + "】,操作用户:"+opUserName));
			
			// publish identityType delete event
			applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
		}
		
	}

	@Transactional
	@Override
	public void deleteByKeys(String[] ids) {
		
		if(ids != null && ids.length > 0){
			
			// Ids are deleted one at a time with the same checks, and the loop stops at the first
			// exception. A null or empty array is rejected.
			for (String id : ids){
				deletedIdentityType(id);
			}
			
		}else{
			throw new GoaValidateException("ID数组不能为空");
		}
		
	}

	/**
	 * 方法名称: deletedSubIdentityTypeReturnName 
	 * 功能描述: 根据身份大类id,级联删除身份类型 ，没有下属不做删除，返回名称
	 * 使用范围: 
	 * 使用示例: 
	 * 参数描述: String pId 身份大类ID
	 * 返回值: String 被删除身份类型名称
	 * @throws
	 */
	@Transactional
	@Override
	public String deletedSubIdentityTypeReturnName(String pId) {
		if(StringUtils.isBlank(pId)){
			throw new GoaValidateException("身份大类id不能为空");
		}
		// The children are read before the bulk delete so their codes, names and JSON are still
		// available for the log text and events after the rows are gone. Unlike
		// deletedIdentityType, no account check is made.
		List<IdentityType> subIdentityTypes = selectByParent(pId);
		String names = "";
		
		if(subIdentityTypes != null && subIdentityTypes.size() > 0){
			deleteSubs(pId);
			
			for(IdentityType identityType:subIdentityTypes){
				names += ",[code:"+ identityType.getCode()+" - name:" + identityType.getName()+"]";

				// publish identityType delete event
				applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
			}
			// Each entry starts with a comma, and this drops the first one: children a/x and b/y
			// give "[code:a - name:x],[code:b - name:y]". With no children the method returns "".
			names = names.substring(1);
			// 写操作日志
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("身份大类ID【"+pId+"】，删除其下的身份类型【"+names+"】"));
		}else{//没有可删除的子节点
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("身份大类ID【"+pId+"】，其下无身份类型，未删除任何数据"));
		}
		
		return names;
	}
	
    /**
     * Only deletedSubIdentityTypeReturnName calls this, so it runs inside that method's
     * transaction. The SQL delete removes the rows directly, without loading them as entities.
     */
    @Transactional
    private void deleteSubs(String pId){
        
        if(StringUtils.isBlank(pId)){
            throw new GoaValidateException("身份大类id不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String sql = " delete from TB_B_IDENTITY_TYPE where PARENT_IDENTITY_TYPE_ID =?";
        params.add(pId);
        excuteSql(sql, params.toArray());
    }

	@Override
	public IdentityType findIdentityTypeByName(String excludeId, String name, String pId) {
		if(StringUtils.isBlank(name)){
			throw new GoaValidateException("身份类型名称不能为空");
		}
		// The name goes into LIKE without added wildcards, so it matches the exact name unless it
		// contains % or _ itself.
		List<Object> params = Lists.newArrayList(name);
		String sql = " select *  from TB_B_IDENTITY_TYPE " + 
					 " where DELETED = 0   " + 
					 " and NAME like ? ";
		// excludeId leaves one row out, so a rename can check for a name clash among other rows
		// without finding itself.
		if(StringUtils.isNotBlank(excludeId)) {
			sql += "and ID != ? ";
			params.add(excludeId);
		}
		
		// Only rows with DELETED = 0 are searched, among the same parent's children. An empty pId
		// searches rows without a parent, while a pId of spaces is still bound as a parent id,
		// since isNotEmpty does not trim.
		if(StringUtils.isNotEmpty(pId)) {
			sql += " and PARENT_IDENTITY_TYPE_ID=?";
			params.add(pId);
		}else{
			sql += " and PARENT_IDENTITY_TYPE_ID is NULL";
		}
		
		return getSqlEntity(IdentityType.class, sql, params.toArray());
	}
	
}
