/*
 * Builds and runs queries for group-to-organization rule records: an object-query list, a paged
 * native SQL view joined with group and organization codes and names, and a single-row lookup by
 * group and organization. Both the list method and the private getParams helper grow a query
 * string and a parallel params list in step, appending one placeholder and one value per filter
 * supplied in the querys map. Long id lists are split into chunks of at most 1000, each chunk
 * bound as one List parameter. Query execution is delegated to the inherited
 * GeneralAbstractRepository helpers.
 */
package com.mirario.goa.post.repo.oracle;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.post.domain.GroupOrganizationRule;
import com.mirario.goa.post.repo.GroupOrganizationRuleRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupOrganizationRuleOracleRepository extends GeneralAbstractRepository implements GroupOrganizationRuleRepository{
    

	@Override
	public List<GroupOrganizationRule> getGroupOrganizationRuleList(Map<String, Object> querys) {
		// Values are added here in the same order as their ? placeholders are appended to ql, so
		// the two must stay in step.
		List<Object> params = new ArrayList<Object>();
		// Starting with 1=1 lets every optional filter append " and ..." without checking whether
		// it is the first condition.
		String ql = "select gor  "
		+" from GroupOrganizationRule gor  "
		+" where 1=1 ";

		if (querys != null){
			// ids is a comma-separated string; with no ids key the map returns null and the filter
			// is skipped because the resulting string is blank.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)){
				List<String> idList = Arrays.asList(ids.split(","));
				// The 1 = 0 seed makes the group false until an " or gor.id in (?)" chunk matches.
				ql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				// Chunks cap each IN list at 1000 values, which Oracle requires; for 2500 ids the
				// chunks are [0,1000), [1000,2000) and [2000,2500), since at i=2000 toIndex
				// becomes 500.
				for (int i = 0; i < idList.size(); i += 1000) {
					if(i+1000>listSize){
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					ql += " or gor.id in (?) ";
					// The whole sub-list is bound to the single placeholder of its IN clause.
					params.add(splitList);
				}
				ql += ")  ";
			}
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)){
				ql += " and gor.group.id =? ";
				params.add(groupId.trim());
			}
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)){
				ql += " and gor.organization.id =? ";
				params.add(organizationId.trim());
			}
		}
		return getListByQl(GroupOrganizationRule.class,ql,params.toArray());
	}
	
	/**
	 * Appends native-SQL filters using the column names and the grp and organization aliases of
	 * the page query, so it only fits that query. isNotEmpty is used here, so a whitespace-only
	 * value still adds a filter.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys ) {
		if (querys != null){
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotEmpty(ids)){
				List<String> idList = Arrays.asList(ids.split(","));
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if(i+1000>listSize){
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or gor.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotEmpty(groupId)){
				sql += " and gor.group_id =? ";
				params.add(groupId.trim());
			}
			// groupIds arrives as an array and is chunked by 1000 like ids, adding one IN clause
			// per chunk.
			String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
			if (groupIds != null && groupIds.length > 0){
				List<String> idList = Arrays.asList(groupIds);
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if(i+1000>listSize){
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or gor.group_id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotEmpty(organizationId)){
				sql += " and gor.organization_id =? ";
				params.add(organizationId.trim());
			}
			
			String groupName = ObjectUtils.toString(querys.get("groupName"));
			if (StringUtils.isNotEmpty(groupName)) {
				// Wrapping in % makes the LIKE a substring match on the group name.
				groupName = "%" + groupName + "%";
				sql += " and grp.name like ? ";
				params.add(groupName.trim());
			}
			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotEmpty(organizationName)) {
				organizationName = "%" + organizationName + "%";
				sql += " and organization.name like ? ";
				params.add(organizationName.trim());
			}
		}
		return sql;
	
	}
	
	
	@Override
	public PageModel<Map> getGroupOrganizationRulePage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		// loadAll turns the request into a single page starting at 0 holding every row.
		if (loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " select gor.id as \"id\" "
				        +", gor.group_id as \"groupId\" "
				        +", gor.organization_id as \"organizationId\" "
				        +", gor.include_self as \"includeSelf\" "
				        +", gor.include_direct_sub as \"includeDirectSub\" "
				        +", gor.include_all_sub as \"includeAllSub\" "
				        +", gor.exclude_self as \"excludeSelf\" "
				        +", gor.exclude_direct_sub as \"excludeDirectSub\" "
				        +", gor.exclude_all_sub as \"excludeAllSub\" "
				        +", grp.code as \"groupCode\" "
				        +",grp.name as \"groupName\" "
				        +", organization.code as \"organizationCode\" "
				        +",organization.name as \"organizationName\" "
				+" from TB_B_GROUP_ORG_RULE gor  "
				+" left join TB_B_GROUP grp on gor.group_id=grp.id "
				+" left join TB_B_ORGANIZATION organization on gor.organization_id=organization.id "
				+" where 1=1 ";
				
		// getParams appends to both sql and params, so it must run before ORDER BY is added.
		sql = this.getParams(sql, params, querys);
		
		// desc applies only to ORGANIZATION_ID; group ids sort ascending.
		sql += " ORDER BY gor.GROUP_ID, gor.ORGANIZATION_ID desc ";
		
		
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	@Override
	public GroupOrganizationRule getGroupOrganizationRule(String groupId, String organizationId) {
		// Both ids are required; a blank one raises GoaValidateException before any query runs.
		if (StringUtils.isBlank(groupId)){
			throw new GoaValidateException("用户组ID不能为空");
		}
		if (StringUtils.isBlank(organizationId)){
			throw new GoaValidateException("组织机构ID不能为空");
		}
		// Native select * is mapped onto the entity by getSqlEntity; ids are trimmed before
		// binding.
		String sql = "select  * "
		+" from TB_B_GROUP_ORG_RULE gor  "
		+" where 1=1   "
		+"  and gor.GROUP_ID = ?   "
		+"  and gor.ORGANIZATION_ID = ?";

		List<Object> params = new ArrayList<Object>();
		params.add(groupId.trim());
		params.add(organizationId.trim());
		return getSqlEntity(GroupOrganizationRule.class, sql, params.toArray());
	}

}
