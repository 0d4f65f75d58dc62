/*
 * Oracle-backed repository for identity types, which form a two-level tree through a parent id on
 * the same table. The list and page queries build SQL by appending one AND clause per filter key
 * found in the query map, with a matching bind value in the same order. The write methods validate
 * their input, persist through the inherited entity helpers or native SQL, then publish a
 * system-log event and an insert, update or delete event carrying the entity as JSON. Sort order
 * is kept in a numeric sort column that the sorting methods shift with bulk updates. Deletion
 * refuses types that still have child types or linked accounts.
 */
package com.mirario.goa.account.repo.oracle;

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
public class IdentityTypeOracleRepository extends GeneralAbstractRepository implements IdentityTypeRepository {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private AccountRepository accountRepository;

	/**
	 * Returns each matching row as a map keyed by the quoted aliases, with the parent's code and
	 * name from a self left join, so top-level rows get null parent fields. A null map skips every
	 * filter and returns all rows, deleted ones included.
	 */
	@Override
	public List<Map> getIdentityTypeList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = " select identityType.id as \"id\",identityType.code as \"code\",identityType.name as \"name\""
				+",identityType.enable as \"enable\",identityType.sort as \"sort\""
						+ ", "
						+ " identityType.parent_identity_type_id as \"parentIdentityTypeId\", "
						+ "parentIdentityType.code as \"parentCode\", "
						+ "parentIdentityType.name as \"parentName\" "
				+ " from TB_B_IDENTITY_TYPE identityType "
				+ " left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id "
				+ " where 1=1 ";
		if (querys != null) {
			// The Boolean is bound as it is here; the paged query binds 1 or 0 instead.
			Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");
			if (deleted != null) {
				sql += " and identityType.deleted =? ";
				params.add(deleted);
			}
			String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
			if (StringUtils.isNotBlank(parentIdentityTypeId)) {
				sql += " and identityType.parent_identity_type_id =? ";
				params.add(parentIdentityTypeId.trim());
			}
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and identityType.id  =? ";
				params.add(id.trim());
			}
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				// Code is a substring match here, while the paged query matches code exactly.
				sql += " and identityType.code like ? ";
				params.add("%" + code.trim() + "%");
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and identityType.name like ? ";
				params.add(name.trim());
			}
			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable)) {
				sql += " and identityType.enable =? ";
				params.add(enable.trim());
			}
			// Any non-blank value turns this on; setting both queryParents and querySubs asks for
			// null and not null at once, so no row can match.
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
				params.add("%" + codeAndName.trim() + "%");
				params.add("%" + codeAndName.trim() + "%");
			}

			// Epoch milliseconds: rows added, edited or deleted at or after this instant are kept.
			// Null or a value of zero or less skips the filter. The same Date is bound three
			// times, once per placeholder.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp!=null && timestamp>0){
				Date time = new Date(timestamp);
				// This filter uses the column names ADD_TIME, EDIT_TIME and DELETE_TIME, as the
				// paged query does. A change to one query does
				// not carry over to the other.
				sql += " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}
			
			// Comma-separated ids are split into chunks of 1000, since Oracle rejects IN lists
			// longer than that, and each chunk becomes its own OR'ed IN clause. The opening 1 = 0
			// lets every chunk start with OR. Example with 2500 ids: chunks 0..1000 and 1000..2000
			// use the full size; at i = 2000, 3000 exceeds 2500 so toIndex becomes 500 and the
			// last chunk is 2000..2500. Each chunk list is added as a single bind value.
			String ids = MapBeanUtils.getString(querys, "ids");
			if (StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql = sql + " or identityType.id in (?) ";
					params.add(splitList);
				}
				sql = sql + ")  ";
			}
		}
		// Code breaks ties between rows with equal sort values.
		sql += " order by identityType.sort, identityType.code ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Same select and join as the list query, but pageIndex and pageSize are passed through to the
	 * inherited paging helper. It adds a filter on the parent's code via the join, and it has no
	 * queryParents or querySubs switches.
	 */
	@Override
	public PageModel<Map> getIdentityTypePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select  identityType.id as \"id\", identityType.code as \"code\", identityType.name as \"name\""
				+ ", identityType.enable as \"enable\",identityType.sort as \"sort\", identityType.parent_identity_type_id as \"parentIdentityTypeId\""
				+ ", parentIdentityType.code as \"parentCode\", parentIdentityType.name as \"parentName\" "
				+ " from TB_B_IDENTITY_TYPE identityType "
				+ " left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id "
				+ " where 1=1 ";
		if (querys != null) {
			Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");
			if (deleted != null) {
				int del = deleted ? 1 : 0;
				sql += " and identityType.deleted =? ";
				params.add(del);
			}
			String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
			if (StringUtils.isNotBlank(parentIdentityTypeId)) {
				sql += " and identityType.parent_identity_type_id =? ";
				params.add(parentIdentityTypeId.trim());
			}
			String parentIdentityTypeCode = ObjectUtils.toString(querys.get("parentIdentityTypeCode"));
			if (StringUtils.isNotBlank(parentIdentityTypeCode)) {
				sql += " and parentIdentityType.code =? ";
				params.add(parentIdentityTypeCode.trim());
			}
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and identityType.id  =? ";
				params.add(id.trim());
			}
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				sql += " and identityType.code  =? ";
				params.add(code.trim());
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and identityType.name like ? ";
				params.add(name.trim());
			}
			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable)) {
				sql += " and identityType.enable =? ";
				params.add(enable.trim());
			}
			String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
			if (StringUtils.isNotBlank(codeAndName)) {
				sql += " and ( identityType.code  like ? or identityType.name like ? )";
				params.add("%" + codeAndName.trim() + "%");
				params.add("%" + codeAndName.trim() + "%");
			}
			String ids = MapBeanUtils.getString(querys, "ids");
			if (StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql = sql + " or identityType.id in (?) ";
					params.add(splitList);
				}
				sql = sql + ")  ";
			}
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp!=null && timestamp>0){
				Date time = new Date(timestamp);
				sql += " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}
		}
		// Orders only by sort, so rows sharing a sort value have no fixed order between pages.
		sql += " order by identityType.sort ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Deprecated
	@Override
	public Map<String, Map> getIdentityTypeMap() {
		Map<String, Map> maps = new HashMap<>();
		String sql = " select identityType.id as ID ,identityType.code as CODE,identityType.name as NAME  from TB_B_IDENTITY_TYPE identityType  where 1=1 ";
		List<Map> list = getListBySql(Map.class, sql);
		for (Map map : list) {
			maps.put(map.get("CODE").toString(), map);
		}
		return maps;
	}

	@Override
	public Map<String, IdentityType> getCodeIdentityTypeMap() {
		// With no ORDER BY, which of several rows with the same code ends up in the map depends on
		// the order the database returns them in.
		String sql = " select identityType.*  from TB_B_IDENTITY_TYPE identityType  where 1=1 ";
		List<IdentityType> list = getListBySql(IdentityType.class, sql);
		Map<String, IdentityType> mapCodeIdentityType = new HashMap<>();
		for (IdentityType identityType : list) {
			mapCodeIdentityType.put(identityType.getCode(), identityType);
		}
		return mapCodeIdentityType;
	}

	@Override
	public IdentityType findByCode(String code) {
		if (StringUtils.isBlank(code)) {
			throw new GoaValidateException("代码不能为空");
		}
		String sql = "select identityType.* " + " from TB_B_IDENTITY_TYPE identityType "
				+ " where 1=1   " + " and identityType.code=?";
		return getSqlEntity(IdentityType.class, sql, code);
	}

	@Override
	public IdentityType findByName(String name) {
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("名称不能为空");
		}
		String sql = "select identityType.* " + " from TB_B_IDENTITY_TYPE identityType "
				+ " where 1=1   " + " and identityType.name=?";
		return getSqlEntity(IdentityType.class, sql, name);
	}

	@Deprecated
	@Override
	public List<Map> findSubIdentityType(String pId) {
		if (StringUtils.isBlank(pId)) {
			throw new GoaValidateException("身份大类id不能为空");
		}
		// Columns have no aliases, so the map keys are whatever names the driver reports for the
		// three columns.
		String sql = "select identityType.id,identityType.code,identityType.name " + " from TB_B_IDENTITY_TYPE identityType "
				+ " where 1=1   " + " and identityType.PARENT_IDENTITY_TYPE_ID=?";
		return getListBySql(Map.class, sql, pId);
	}

	/**
	 * Entity query over the parentIdentityType relation, returning direct children only; update
	 * and delete use it to find the children of one type.
	 */
	@Override
	public List<IdentityType> selectByParent(String pId) {
		String ql = "select identityType " + " from IdentityType identityType "
				+ " where identityType.parentIdentityType.id=?";
		return getListByQl(IdentityType.class, ql, pId);
	}

	@Transactional
	@Override
	public void createIdentityType(IdentityType identityType) {

		// Code, name and enable must be present; the parent is optional, so a null parent makes a
		// top-level type.
		if( identityType!=null){

			if(StringUtils.isBlank(identityType.getCode())){
				throw new GoaValidateException("代码不能为空");
			}
			if(StringUtils.isBlank(identityType.getName())){
				throw new GoaValidateException("名称不能为空");
			}
			if(identityType.getEnable()==null){
				throw new GoaValidateException("是否启用不能为空");
			}

			// The current time in milliseconds becomes the sort value, so a new type sorts after
			// rows holding earlier timestamps or the small positions set by the sort methods.
			identityType.setSort(new Date().getTime());
			save(identityType);

			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("新增身份类型【" + identityType.getName() + "】"));

			// The insert event reads the id after save, and its JSON is the object that was just
			// saved.
			applicationEventPublisher.publishEvent(new IdentityTypeInsertedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));

		}else{
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	@Transactional
	@Override
	public void updateIdentityType(IdentityType identityType) {

		// A missing id is rejected with the same message as a null argument.
		if( identityType!=null && StringUtils.isNotBlank(identityType.getId())){

			if(StringUtils.isBlank(identityType.getCode())){
				throw new GoaValidateException("身份类型代码不能为空");
			}
			if(StringUtils.isBlank(identityType.getName())){
				throw new GoaValidateException("身份类型名称不能为空");
			}	
			if(identityType.getEnable()==null){
				throw new GoaValidateException("身份类型是否启用不能为空");
			}

			// Only code, name, enable and parent are copied onto the loaded row; sort and the
			// audit fields keep their stored values.
			IdentityType identityTypeUp = findByKey(IdentityType.class, identityType.getId());
			identityTypeUp.setCode(identityType.getCode());
			identityTypeUp.setName(identityType.getName());
			identityTypeUp.setEnable(identityType.getEnable());
			identityTypeUp.setParentIdentityType(identityType.getParentIdentityType());
			merge(identityTypeUp);

			// 禁用情况,则其下的子身份类型也需要禁用
			if(!identityTypeUp.getEnable()){

				List<IdentityType> subIdentityTypes = this.selectByParent(identityTypeUp.getId());
				for (IdentityType subIdentityType : subIdentityTypes) {
					subIdentityType.setEnable(false);
					merge(subIdentityType);
				}
			}

			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("修改身份类型【" 
					+ identityType.getName() + "】"));
			// Both events describe the argument as passed in, not the merged row, so fields the
			// caller left unset show as null in the JSON.
			applicationEventPublisher.publishEvent(new IdentityTypeUpdatedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));

		}else{
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	@Transactional
	@Override
	public void sortTopping(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("ID不能为空");
		}
		IdentityType identityType = findByKey(IdentityType.class, id);
		identityType.setSort(1l);
		merge(identityType);

		excuteSql("update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=?",id);
	}

	@Transactional
	@Override
	public void sort(String prevSort, String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("ID不能为空");
		}
		if(StringUtils.isNotBlank(prevSort)){
			IdentityType identityType = findByKey(IdentityType.class, id);
			identityType.setSort(Long.valueOf(prevSort)+1l);
			merge(identityType);	
			excuteSql("update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=? and sort > ?",id,prevSort);
		}else{
			sortTopping(id);
		}
	}

	@Transactional
	@Override
	public boolean editEnable(String id, Boolean enable) {

		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (enable==null) {
			throw new GoaValidateException("是否启用不能为空");
		}

		IdentityType identityType =  findByKey(IdentityType.class, id);
		identityType.setEnable(enable);
		identityType.setEditAccount(CurrentUserUtil.currentUsername());
		identityType.setEditTime(new Date());

		getEntityManager().merge(identityType);
		return true;
	}

	@Transactional
	@Override
	public void deletedIdentityType(String id) {

		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		IdentityType identityType = findByKey(IdentityType.class, id);
		if(identityType!=null){

			// 如果有子身份类型,则不能删除
			List<IdentityType> subIdentityTypes = this.selectByParent(id);
			if(subIdentityTypes!=null && subIdentityTypes.size()>0){
				throw new GoaValidateException("删除失败，身份类型【"+identityType.getName()+"】有关联的子类型，不能删除！");
			}

			// 如果有用户,则不能删除
			Map<String,Object> querys=new HashMap<>();
			querys.put("identityTypeId", id);
			// Counts accounts whose identity type is this id; any positive count blocks the
			// delete.
			int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
			if(accountTotalCount>0){
				throw new GoaValidateException("删除失败，身份类型【"+identityType.getName()+"】有关联的用户数据，不能删除！");
			}

			// The user name is read before the remove so it can go into the log message.
			String opUserName = CurrentUserUtil.currentUsername();
			getEntityManager().remove(identityType);

			// Code and name are read from the instance that was just removed, which is still in
			// memory for the log text and the JSON.
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent(
					"删除身份类型【code:" + identityType.getCode()
					+ " - name:" + identityType.getName() + "】,操作用户:" + opUserName));

			applicationEventPublisher.publishEvent(
					new IdentityTypeDeletedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));

		}
	}

	@Transactional
	@Override
	public void deleteByKeys(String[] ids){
		if( ids!=null && ids.length>0 ){
			for (String id : ids) {
				deletedIdentityType(id);
			}
		}else{
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	@Transactional
	@Override
	public String deletedSubIdentityTypeReturnName(String pId) {
		if(StringUtils.isBlank(pId)){
			throw new GoaValidateException("身份大类id不能为空");
		}
		// Children are loaded before the bulk delete so that their codes and names are still there
		// for the return value and the events.
		List<IdentityType> subIdentityTypes = this.selectByParent(pId);
		String names = StringUtils.EMPTY;
		if (subIdentityTypes!=null && subIdentityTypes.size()>0) {

			this.deleteSubs(pId);
			for (IdentityType identityType : subIdentityTypes) {

				names += ",[code:" + identityType.getCode() + " - name:" + identityType.getName() + "]";

				applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(
						identityType.getId(), JSONObject.toJSONString(identityType)));
			}

			// Drops the comma in front of the first entry. Example with two children: ",[code:A -
			// name:x],[code:B - name:y]" becomes "[code:A - name:x],[code:B - name:y]".
			names = names.substring(1);
			applicationEventPublisher.publishEvent(
					new GeneralSysLogSaveEvent("身份大类ID【" + pId + "】，删除其下的身份类型【"
							+ names + "】"));
		}else{

			applicationEventPublisher.publishEvent(
					new GeneralSysLogSaveEvent("身份大类ID【" + pId + "】，其下无身份类型，未删除任何数据"));

		}

		return names;
	}

	@Transactional
	private void deleteSubs(String pId){

		if(StringUtils.isBlank(pId)){
			throw new GoaValidateException("身份大类id不能为空");
		}

		List<Object> params = new ArrayList<Object>();
		String sql = "delete from TB_B_IDENTITY_TYPE where PARENT_IDENTITY_TYPE_ID =?";
		params.add(pId);
		excuteSql(sql, params.toArray());
	}

	@Override
	public IdentityType findIdentityTypeByName(String excludeId, String name, String pId) {
		
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("身份类型名称不能为空");
		}
		// The name is bound to LIKE with no wildcards added, so it works as an equality test
		// unless the name itself holds % or _.
		List<Object> params =  Lists.newArrayList(name);
		String sql = "select *  from TB_B_IDENTITY_TYPE  where DELETED = 0 " 
				+ "   and NAME like ? ";

		if (StringUtils.isNotBlank(excludeId)) {
			sql += "and ID != ? ";
			params.add(excludeId);
		} 
		if(StringUtils.isNotEmpty(pId)) {
			sql += " and PARENT_IDENTITY_TYPE_ID=?";
			params.add(pId);
		} else {
			sql += " and PARENT_IDENTITY_TYPE_ID is NULL";
		}
		return getSqlEntity(IdentityType.class, sql, params.toArray());
	}
}
