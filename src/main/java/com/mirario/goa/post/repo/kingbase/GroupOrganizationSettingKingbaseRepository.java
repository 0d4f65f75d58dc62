/*
 * Looks up group-to-organization settings with entity queries that name GroupOrganizationSetting,
 * Group and Organization rather than tables. The single-record lookup checks both ids and keeps
 * only rows with deleted = 0. The list methods inner join Group and Organization, which lets them
 * filter on group state and sort by group sort and code. Each list query is built by appending
 * conditions while pushing the matching positional values into a params list in the same order,
 * then passed to getListByQl from the base class. Long id lists are split into IN groups of at
 * most 1000 that are joined with OR.
 */
package com.mirario.goa.post.repo.kingbase;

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
 * 组织机构用户组设置(GroupOrganizationSettings) Repository实现类
 *
 */
@Repository
public class GroupOrganizationSettingKingbaseRepository extends GeneralAbstractRepository implements GroupOrganizationSettingRepository  {

	@Override
	public GroupOrganizationSetting getGroupOrganizationSetting(String groupId, String organizationId) {
		// A blank id is rejected with a validation exception before any query is built, so a null,
		// empty or all-space id stops here; ids that pass are bound as given, without trim.
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组不能为空");
		}
		if(StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织机构不能为空");
		}
		String sql = "select gos "
					+ " from GroupOrganizationSetting gos "
					+ " where gos.deleted = 0 "
					+ "   and gos.group.id =? "
					+ "   and gos.organization.id =? ";
		return getQlEntity(GroupOrganizationSetting.class, sql, new Object[] {groupId, organizationId});
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingList(Map<String, Object> querys) {
		// Values are collected in the same order as the "?" markers are appended, so any new
		// filter must add its condition and its value together.
		List<Object> params = new ArrayList<Object>();
		//不筛选 gos.deleted，可查询被删除的用户组
		String ql = "select gos "
					+ " from GroupOrganizationSetting gos "
					+ " inner join Group grp on gos.group.id=grp.id "
					+ " inner join Organization org on gos.organization.id=org.id "
					+ " where 1=1 ";
		if(querys!=null) {
			
            // ObjectUtils.toString turns a missing key into an empty string, so an absent "ids"
            // entry simply skips this filter.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
            	// 按每 1000 个拆分 in 条件
            	List<String> idList = Arrays.asList(ids.split(","));
            	// Opening with "1 = 0" lets every chunk be appended as "or ... in (?)". Each chunk
            	// list is bound as one collection parameter.
            	ql += " and (1 = 0 ";
            	int listSize = idList.size();
            	int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                	// toIndex stays 1000 for full chunks and shrinks only for the last one. With
                	// 2500 ids the chunks are 0-1000, 1000-2000 and 2000-2500, the last with
                	// toIndex 500.
                	if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                	List<String> splitList = idList.subList(i, i + toIndex);
                	ql +=" or gos.id in (?) ";
					params.add(splitList);
                }
            	ql +=")  ";
            }
			
			// groupId and organizationId are trimmed before binding, so spaces around a value in
			// the query map do not stop the match.
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql +=" and gos.group.id =? ";
				params.add(groupId.trim());
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				ql +=" and gos.organization.id =? ";
				params.add(organizationId.trim());
			}
			// This condition relies on the grp alias from the inner join on Group, and it is
			// skipped when no integer comes back for groupState.
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState!=null) {
				ql +=" and grp.state =? ";
				params.add(groupState);
			}
			//用户组ID列表
			List<String> groupIds = new ArrayList<String>();
			// "groupIds" may be a comma-separated String or a String array. A value of any other
			// type, such as a List, leaves groupIds empty and adds no filter.
			Object groupIdsObj = querys.get("groupIds");
			if(groupIdsObj!=null) {
				
				if(groupIdsObj instanceof String && StringUtils.isNotBlank(String.valueOf(groupIdsObj))) {
					for (String id : ((String)groupIdsObj).split(",")) {
						groupIds.add(id);
					}
				}else if(groupIdsObj instanceof String[] && ((String[])groupIdsObj).length>0) {
					for (String id : (String[])groupIdsObj) {
						groupIds.add(id);
					}
				}
			}
			// groupIds is never null at this point, so only its size decides whether the block is
			// added. It uses the same 1000-per-chunk OR grouping as ids, but on the group id.
			if (groupIds != null && groupIds.size()>0) {
				ql += " and (1 = 0 ";
            	int listSize = groupIds.size();
            	int toIndex = 1000;
            	for (int i = 0; i < groupIds.size(); i += 1000) {
            		if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
            		List<String> splitList = groupIds.subList(i, i + toIndex);
            		ql +=" or gos.group.id in (?) ";
					params.add(splitList);
            	}
            	ql +=")  ";
			}
			
		}
		// With a null map only the base query runs. It returns every setting that has matching
		// Group and Organization rows, because of the inner joins.
		return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByGroup(String groupId) {
		List<Object> params = new ArrayList<Object>();
		//不筛选 gos.deleted，可查询被删除的用户组
		String ql = "select gos "
					+ " from GroupOrganizationSetting gos "
					+ " inner join Group grp on gos.group.id=grp.id "
					+ " inner join Organization org on gos.organization.id=org.id "
					+ " where 1=1 "
					+ "   and gos.group.id=? ";
		
		// groupId must not be null, since trim is called on it without a check. All rows share
		// this group, and the result is ordered by group sort, then code.
		params.add(groupId.trim());

		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganization(String organizationId, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		//不筛选 gos.deleted，可查询被删除的用户组
		String ql = "select gos "
					+ " from GroupOrganizationSetting gos "
					+ " inner join Group grp on gos.group.id=grp.id "
					+ " inner join Organization org on gos.organization.id=org.id "
					+ " where 1=1 "
					+ "   and gos.organization.id=? ";
		
		// organizationId is trimmed without a null check, so callers must pass a non-null id.
		// querys may be null, which leaves only the organization filter.
		params.add(organizationId.trim());
		
		if(querys!=null) {
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState!=null) {
				ql +=" and grp.state =? ";
				params.add(groupState);
			}
			
		}

		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizationOfAccount(
			String organizationId, String manAccountId, Map<String, Object> querys) {
		// Returns settings in the organization whose group appears as canManGroup in a
		// GroupMangroupSetting whose managing group has a GroupOrganizationAccount row for the
		// account in that same organization. distinct is needed because one setting can be reached
		// through several such settings or account rows.
		List<Object> params = new ArrayList<Object>();
		//不筛选 gos.deleted，可查询被删除的用户组
		String ql = "select distinct gos "
					+ " from GroupOrganizationSetting gos "
					+ " inner join Group grp on gos.group.id=grp.id "
					+ " inner join Organization org on gos.organization.id=org.id "
					+ " inner join GroupMangroupSetting gmgs on gmgs.canManGroup.id=gos.group.id "
					+ " inner join GroupOrganizationAccount goa on goa.group.id=gmgs.group.id "
					+ "and goa.organization.id=gos.organization.id "
					+ " where 1=1 "
					+ "   and gos.organization.id=? "
					+ "   and goa.account.id=? ";
		
		// Both ids must be non-null. They are added in the order of their markers, organization
		// first and account second.
		params.add(organizationId.trim());
		params.add(manAccountId.trim());
		
		if(querys!=null) {
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
			if (groupState!=null) {
				ql +=" and grp.state =? ";
				params.add(groupState);
			}
			
		}

		// This query has no order by, so the order of the results is left to the database.
		return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizations(List<String> organizationIds,
			Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		//不筛选 gos.deleted，可查询被删除的用户组
		String ql = "select gos "
					+ " from GroupOrganizationSetting gos "
					+ " inner join Group grp on gos.group.id=grp.id "
					+ " inner join Organization org on gos.organization.id=org.id "
					+ " where 1=1 ";
		// An empty organizationIds list leaves the clause as "(1 = 0 )", so the method returns an
		// empty list. A null list fails at size().
		ql += " and (1 = 0 ";
    	int listSize = organizationIds.size();
    	int toIndex = 1000;
    	// Each chunk of up to 1000 organization ids becomes one OR branch. For example, 1001 ids
    	// give two branches, of 1000 and 1.
    	for (int i = 0; i < organizationIds.size(); i += 1000) {
    		if (i + 1000 > listSize) {
                toIndex = listSize - i;
            }
    		List<String> splitList = organizationIds.subList(i, i + toIndex);	
    		ql +=" or gos.organization.id in (?) ";
			params.add(splitList);
    	}
    	ql +=")  ";
        
        if(querys!=null) {
            Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
            if (groupState!=null) {
                ql +=" and grp.state =? ";
                params.add(groupState);
            }
            
        }

        ql += " order by grp.sort, grp.code";
		return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
	}
}
