/*
 * Looks up records linking a user group to an organization it may manage, using entity queries
 * over GroupOrganizationSetting run through the inherited getQlEntity and getListByQl helpers.
 * Each list query starts from a fixed select with inner joins to Group and Organization. It then
 * appends " and ..." filters to a where 1=1 base. Bind values are collected in a list whose order
 * must match the ? placeholders as they appear in the string. No state is kept between calls.
 */
package com.mirario.goa.post.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**	
* 群组可管理组织机构设置
*/ 
@Repository
public class GroupOrganizationSettingMysqlRepository extends GeneralAbstractRepository implements GroupOrganizationSettingRepository {
	
	@Override
	public GroupOrganizationSetting getGroupOrganizationSetting(String groupId,String organizationId){
		// Both ids are checked before querying, so a blank value fails with a validation error
		// rather than running a query; the values are then bound untrimmed.
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组不能为空");
		}
		if (StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织机构不能为空");
		}
		// Only this lookup filters on deleted = 0; the list queries below return rows whatever
		// their deleted flag.
		String sql = "select gos  from GroupOrganizationSetting gos "
				   + " where gos.deleted = 0 "
				   + "   and gos.group.id =? "
				   + "   and gos.organization.id =? ";
		return this.getQlEntity(GroupOrganizationSetting.class, sql, new Object[] {groupId, organizationId });
	}
	
	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// The inner joins drop settings whose group or organization row is missing, and they
		// provide the grp alias that the groupState filter needs.
		String ql = "select gos  from GroupOrganizationSetting gos "
				  + " inner join Group grp on gos.group.id=grp.id "
				  + " inner join Organization org on gos.organization.id=org.id "
				  + " where 1=1 ";
		if(querys != null){			
			// ObjectUtils.toString gives "" for a missing key, so an absent filter fails the blank
			// check and adds no clause.
			String ids = ObjectUtils.toString(querys.get("ids"));//根据ID列表进行过滤
			if(StringUtils.isNotBlank(ids)){
				ql += " and gos.id in (?) ";
				// A comma list such as "a,b" becomes the list [a, b], bound to the single ? inside
				// in (...); the parts are not trimmed, so "a, b" yields " b".
				params.add(Arrays.asList(ids.split(",")));
			}			
			String groupId = ObjectUtils.toString(querys.get("groupId"));//根据group.id进行过滤
			if(StringUtils.isNotBlank(groupId)){
				ql += " and gos.group.id =? ";
				params.add(groupId.trim());
			}			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));//根据organization.id进行过滤
			if(StringUtils.isNotBlank(organizationId)){
				ql += " and gos.organization.id =? ";
				params.add(organizationId.trim());
			}
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");//根据groupState进行过滤
			if(groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
			// groupIds may be a comma-separated String or a String array; any other type, an empty
			// string or an empty array adds no filter.
			List<String> groupIds = new ArrayList<String>();
			Object groupIdsObj = querys.get("groupIds");
			if(groupIdsObj != null){
				if(groupIdsObj instanceof String ){
					if(StringUtils.isNotBlank(String.valueOf(groupIdsObj))){
						String [] groupIdsArr = ((String)groupIdsObj).split(",");
						for(String g: groupIdsArr){
							groupIds.add(g);
						}
					}
				}else if(groupIdsObj instanceof String [] ){
					if(((String [])groupIdsObj).length > 0){
						String [] groupIdsArr = ((String [])groupIdsObj);
						for(String g: groupIdsArr){
							groupIds.add(g);
						}
					}
				}
			}
			if(groupIds != null && groupIds.size() > 0){
				ql += " and gos.group.id in (?) ";
				params.add(groupIds);
			}
		}
		
		// params.toArray() keeps insertion order, which is the order the clauses were appended, so
		// each value lands on its own placeholder.
		return this.getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}
	
	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByGroup(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gos  from GroupOrganizationSetting gos "
				  + " inner join Group grp on gos.group.id=grp.id "
				  + " inner join Organization org on gos.organization.id=org.id "
				  + " where 1=1 "
				  + "   and gos.group.id=? ";
		// groupId must not be null, because it is trimmed before binding.
		params.add(groupId.trim());
		ql +=" order by grp.sort, grp.code";		
		return this.getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganization(String organizationId,Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gos  from GroupOrganizationSetting gos "
				  + " inner join Group grp on gos.group.id=grp.id "
				  + " inner join Organization org on gos.organization.id=org.id "
				  + " where 1=1 "
				  + "   and gos.organization.id=? ";
		// organizationId must not be null, because it is trimmed before binding.
		params.add(organizationId.trim());
		if(querys != null){
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");//根据groupState进行过滤
			if(groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
		}
		ql +=" order by grp.sort, grp.code";
		return this.getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}
	
	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizationOfAccount(String organizationId,
			String manAccountId, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// Returns settings in the given organization whose group is the managed group of some
		// GroupMangroupSetting, where the account appears in GroupOrganizationAccount for the
		// managing group and that same organization. distinct is needed because several managing
		// groups or account rows can join to the same setting. No order by is applied here.
		String ql = "select distinct gos  from GroupOrganizationSetting gos "
				  + " inner join Group grp on gos.group.id=grp.id "
				  + " inner join Organization org on gos.organization.id=org.id "
				  + " inner join GroupMangroupSetting gmgs on gmgs.canManGroup.id=gos.group.id "
				  + " inner join GroupOrganizationAccount goa on goa.group.id=gmgs.group.id and goa.organization.id=gos.organization.id "
				  + " where 1=1 "
				  + "   and gos.organization.id=? "
				  + "   and goa.account.id=? ";
		params.add(organizationId.trim());
		params.add(manAccountId.trim());
		if(querys != null){
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");//根据groupState进行过滤
			if(groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
		}
		return this.getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizations(List<String> organizationIds,Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gos  from GroupOrganizationSetting gos "
				  + " inner join Group grp on gos.group.id=grp.id "
				  + " inner join Organization org on gos.organization.id=org.id "
				  + " where 1=1 "
				  + "   and gos.organization.id in (?) ";
		// The whole organizationIds list is bound as one parameter to a single in (?) placeholder.
		params.add(organizationIds);
		if(querys != null){
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");//根据groupState进行过滤
			if(groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
		}
		ql +=" order by grp.sort, grp.code";
		return this.getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}
	
}
