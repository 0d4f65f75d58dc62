/*
 * Reads group-to-organization rules in three ways: an entity-query list, a native-SQL page that
 * adds group and organization codes and names, and a native single-record lookup by group and
 * organization id. getParams holds the optional filters for the page query and keeps SQL
 * conditions and bound values in step. None of these queries filters on a deleted flag.
 */
package com.mirario.goa.post.repo.mysql;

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

/** 
 * 用户组可管理机构规则(GroupOrganizationRules) Repository实现类
 *
 */
@Repository
public class GroupOrganizationRuleMysqlRepository extends GeneralAbstractRepository implements GroupOrganizationRuleRepository  {

	@Override
	public List<GroupOrganizationRule> getGroupOrganizationRuleList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gor "
					+ " from GroupOrganizationRule gor "
					+ " where 1=1 ";
		if(querys!=null) {
			// ObjectUtils.toString yields "" for a missing key, so each absent filter is skipped.
			// The ids go in as one list for a single IN clause.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				ql +=" and gor.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql +=" and gor.group.id =? ";
				params.add(groupId.trim());
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				ql +=" and gor.organization.id =? ";
				params.add(organizationId.trim());
			}
		}
		return getListByQl(GroupOrganizationRule.class, ql, params.toArray());
	}

	/**
	 * Appends native-column conditions that use the aliases gor, grp and organization, so it only
	 * works on SQL that declares them, as the page query does. isNotEmpty lets a value made only
	 * of spaces add its condition.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if(querys!=null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotEmpty(ids)) {
				sql +=" and gor.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotEmpty(groupId)) {
				sql +=" and gor.group_id =? ";
				params.add(groupId.trim());
			}
			
			// groupId and groupIds may both be set, and both conditions then apply.
			String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
			if (groupIds != null && groupIds.length > 0) {
				sql +=" and gor.group_id in (?) ";
				params.add(Arrays.asList(groupIds));
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotEmpty(organizationId)) {
				sql +=" and gor.organization_id =? ";
				params.add(organizationId.trim());
			}
			
			String groupName = ObjectUtils.toString(querys.get("groupName"));
       		if (StringUtils.isNotEmpty(groupName)) {
       			// The name is wrapped in % for a contains match, so "hr" becomes "%hr%".
       			groupName="%"+groupName+"%";
				sql +=" and grp.name like ? ";
				params.add(groupName.trim());
			}
	   		String organizationName = ObjectUtils.toString(querys.get("organizationName"));
	   		if (StringUtils.isNotEmpty(organizationName)) {
	   			organizationName="%"+organizationName+"%";
				sql +=" and organization.name like ? ";
				params.add(organizationName.trim());
			}
		}
		return sql;
	}

	@Override
	public PageModel<Map> getGroupOrganizationRulePage(Map<String, Object> querys, boolean loadAll, 
				int pageIndex, int pageSize) {		
		// loadAll requests page 0 with Integer.MAX_VALUE as the size, so one page can hold every
		// match.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<Object>();
		// The left joins keep a rule even when its group or organization row is absent. The code
		// and name columns then come back null.
		String sql = " select gor.id, gor.group_id as groupId, gor.organization_id as organizationId,"
					+" gor.include_self as includeSelf, gor.include_direct_sub as includeDirectSub, gor.include_all_sub as includeAllSub,"
					+" gor.exclude_self as excludeSelf, gor.exclude_direct_sub as excludeDirectSub, gor.exclude_all_sub as excludeAllSub,"
					+" grp.code as groupCode,grp.name as groupName,"
					+" organization.code as organizationCode,organization.name as organizationName "
					+" from TB_B_GROUP_ORG_RULE gor "
					+" left join TB_B_GROUP grp on gor.group_id=grp.id "
					+" left join TB_B_ORGANIZATION organization on gor.organization_id=organization.id "
					+" where 1=1 ";
        sql = getParams(sql, params, querys); 
        
        // ORDER BY is appended only after getParams, because every filter must sit in the where
        // clause before it. Rows sort by group id ascending, then organization id descending.
        sql +=" ORDER BY gor.GROUP_ID, gor.ORGANIZATION_ID desc ";

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	public GroupOrganizationRule getGroupOrganizationRule(String groupId, String organizationId) {
		// Blank ids fail validation. Ids that pass are trimmed before binding, and the query looks
		// at no deleted flag.
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		if(StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织机构ID不能为空");
		}
		String sql = "select * "
					+ " from TB_B_GROUP_ORG_RULE gor "
					+ " where 1=1 "
					+ "   and gor.GROUP_ID = ? "
					+ "   and gor.ORGANIZATION_ID = ?";
		List <Object> params = new ArrayList <Object>();
		params.add(groupId.trim());
		params.add(organizationId.trim());
		return getSqlEntity(GroupOrganizationRule.class, sql,params.toArray());
	}
}
