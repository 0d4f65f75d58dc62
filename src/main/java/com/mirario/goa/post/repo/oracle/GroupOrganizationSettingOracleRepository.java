/*
 * Reads group-organization settings through object queries that join each setting to its Group and
 * Organization. It offers lookup by group and organization pair, a filtered list, and lists by one
 * group, one organization, many organizations, or one organization limited to groups an account
 * can manage. Each method builds a query string and a params list in matching order. An optional
 * groupState in querys filters on the joined group's state. Id lists longer than 1000 are split
 * into separate IN clauses, each bound as one List parameter.
 */
package com.mirario.goa.post.repo.oracle;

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

@Repository
public class GroupOrganizationSettingOracleRepository extends GeneralAbstractRepository implements GroupOrganizationSettingRepository{
    
	@Override
	public GroupOrganizationSetting getGroupOrganizationSetting(String groupId, String organizationId) {
		// Blank group or organization ids are rejected with GoaValidateException before querying.
		if (StringUtils.isBlank(groupId)){
			throw new GoaValidateException("用户组不能为空");
		}
		if (StringUtils.isBlank(organizationId)){
			throw new GoaValidateException("组织机构不能为空");
		}
		// Only rows with deleted = 0 are considered; the ids are bound as given, without trimming.
		String sql = "select gos  "
		+" from GroupOrganizationSetting gos  "
		+" where gos.deleted = 0  "
		+"  and gos.group.id =? "
		+"  and gos.organization.id =? "
		;
		return getQlEntity(GroupOrganizationSetting.class, sql, new Object[]{groupId, organizationId});
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// Inner joins drop any setting whose group or organization row does not join; the grp
		// alias also serves the groupState filter.
		String ql = "select gos  "
		+" from GroupOrganizationSetting gos  "
		+" inner join Group grp on gos.group.id=grp.id "
		+" inner join Organization org on gos.organization.id=org.id "
		+" where 1=1 ";
		if (querys != null){
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)){
				List<String> idList = Arrays.asList(ids.split(","));
				// The 1 = 0 seed keeps the OR group false until one chunk matches; chunks stay
				// within Oracle's 1000-value IN limit.
				ql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if(i+1000>listSize){
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					ql += " or gos.id in (?) ";
					params.add(splitList);
				}
				ql += ")  ";
			}
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)){
				ql += " and gos.group.id =? ";
				params.add(groupId.trim());
			}
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)){
				ql += " and gos.organization.id =? ";
				params.add(organizationId.trim());
			}
			// groupState is read through MapBeanUtils.getInteger; when it yields null no state
			// filter is added.
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
			//组ID
			List<String> groupIds = new ArrayList<String>();
			Object groupIdsObj = querys.get("groupIds");
			if (groupIdsObj != null) {
				if (groupIdsObj instanceof String) {
					if (StringUtils.isNotBlank(String.valueOf(groupIdsObj))) {
						String[] cameGroupIds = ((String)groupIdsObj).split(",");
						for (String id : cameGroupIds) {
							groupIds.add(id);
						}
					}
				} else if (groupIdsObj instanceof String[]) {
					if (((String[])groupIdsObj).length > 0) {
						String[] cameGroupIds = (String[]) groupIdsObj;
						for (String id : cameGroupIds) {
							groupIds.add(id);
						}
					}
				}
			}
			
			if (groupIds != null && groupIds.size() > 0){
				ql += " and (1 = 0 ";
				int listSize = groupIds.size();
				int toIndex = 1000;
				// For 1200 group ids the loop binds [0,1000) and then [1000,1200), as toIndex
				// drops to 200 at i=1000.
				for (int i = 0; i < groupIds.size(); i += 1000) {
					if(i+1000>listSize){
						toIndex = listSize - i;
					}
					List<String> splitList = groupIds.subList(i, i + toIndex);
					ql += " or gos.group.id in (?) ";
					params.add(splitList);
				}
				ql += ")  ";
			}
		}
		return getListByQl(GroupOrganizationSetting.class,ql,params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByGroup(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gos  "
		+" from GroupOrganizationSetting gos  "
		+" inner join Group grp on gos.group.id=grp.id "
		+" inner join Organization org on gos.organization.id=org.id "
		+" where 1=1 "
		+" and gos.group.id=? ";
		// groupId must be non-null, since trim is called on it directly.
		params.add(groupId.trim());
		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupOrganizationSetting.class,ql,params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganization(String organizationId, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gos  "
		+" from GroupOrganizationSetting gos  "
		+" inner join Group grp on gos.group.id=grp.id "
		+" inner join Organization org on gos.organization.id=org.id "
		+" where 1=1 "
		+" and gos.organization.id=? ";
		// organizationId must be non-null, since trim is called on it directly; the groupState
		// filter is optional.
		params.add(organizationId.trim());
		if (querys != null){
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
		}
		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupOrganizationSetting.class,ql,params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizationOfAccount(String organizationId, String manAccountId, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// Finds settings in the organization whose group is a canManGroup of some managing group,
		// where a GroupOrganizationAccount row ties the account to that managing group in the same
		// organization. distinct removes duplicates when several managing groups or rows lead to
		// the same setting.
		String ql = "select distinct gos  "
		+" from GroupOrganizationSetting gos  "
		+" inner join Group grp on gos.group.id=grp.id "
		+" inner join Organization org on gos.organization.id=org.id "
		+" inner join GroupMangroupSetting gmgs on gmgs.canManGroup.id=gos.group.id "
		+" inner join GroupOrganizationAccount goa on goa.group.id=gmgs.group.id and goa.organization.id=gos.organization.id "
		+" where 1=1 "
		+" and gos.organization.id=? "
		+" and goa.account.id=? ";
		params.add(organizationId.trim());
		params.add(manAccountId.trim());
		if (querys != null){
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
		}
		return getListByQl(GroupOrganizationSetting.class,ql,params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizations(List<String> organizationIds,
			Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gos  "
		+" from GroupOrganizationSetting gos  "
		+" inner join Group grp on gos.group.id=grp.id "
		+" inner join Organization org on gos.organization.id=org.id "
		+" where 1=1 ";
		
		// organizationIds must be non-null; an empty list leaves only "(1 = 0 )", so no rows are
		// returned.
		ql += " and (1 = 0 ";
		int listSize = organizationIds.size();
		int toIndex = 1000;
		// Each pass takes up to 1000 ids; with 1000 ids exactly one chunk is made, because i then
		// steps to 1000 and the loop ends.
		for (int i = 0; i < organizationIds.size(); i += 1000) {
			if(i+1000>listSize){
				toIndex = listSize - i;
			}
			List<String> splitList = organizationIds.subList(i, i + toIndex);
			ql += " or gos.organization.id in (?) ";
			params.add(splitList);
		}
		ql += ")  ";
		
		if (querys != null){
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState != null){
				ql += " and grp.state =? ";
				params.add(groupState);
			}
		}
		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupOrganizationSetting.class,ql,params.toArray());
	}

}
