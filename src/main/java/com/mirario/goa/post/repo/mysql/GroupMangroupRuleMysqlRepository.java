/*
 * Reads group-manages-group rules in two styles. getGroupMangroupRuleList runs an entity query
 * filtered on deleted = 0, while the paged and single-record lookups run native SQL against
 * TB_B_GROUP_MAN_GROUP_RULE and TB_B_GROUP. getParams appends native-column filters for the paged
 * query, so its conditions must match the aliases that query declares. Every query binds values
 * positionally, in the order its conditions are appended.
 */
package com.mirario.goa.post.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.post.domain.GroupMangroupRule;
import com.mirario.goa.post.repo.GroupMangroupRuleRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/** 
 * 用户组可管理用户组规则(GroupMangroupRules) Repository实现类
 *
 */
@Repository
public class GroupMangroupRuleMysqlRepository extends GeneralAbstractRepository implements GroupMangroupRuleRepository  {

	@Override
	public List<GroupMangroupRule> getGroupMangroupRuleList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgr "
					+ " from GroupMangroupRule gmgr "
					+ " where 1=1"
					+ " and deleted = 0 ";
		if(querys!=null) {
			// The comma-separated ids become one list parameter for a single IN clause, with no
			// chunking and no trimming of each piece.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				ql +=" and gmgr.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql +=" and gmgr.group.id =? ";
				params.add(groupId.trim());
			}
			
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
			if (StringUtils.isNotBlank(canManGroupId)) {
				ql +=" and gmgr.canManGroup.id =? ";
				params.add(canManGroupId.trim());
			}
		}
		return getListByQl(GroupMangroupRule.class, ql, params.toArray());
	}

	/**
	 * Appends optional filters to a native query and to its parameter list in step, then returns
	 * the longer SQL. The caller must already declare the aliases gmgr, grp and mangroup.
	 * isNotEmpty is used, so a value made only of spaces still adds its condition.
	 */
	private String getParams (String sql, List<Object> params, Map<String, Object> querys){
		if(querys!=null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotEmpty(ids)) {
				sql +=" and gmgr.ID in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			
			// groupIds and groupId can both be present, and then both conditions apply together.
			String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
			if (groupIds != null && groupIds.length > 0) {
				sql +=" and gmgr.GROUP_ID in (?) ";
				params.add(Arrays.asList(groupIds));
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotEmpty(groupId)) {
				sql +=" and gmgr.GROUP_ID =? ";
				params.add(groupId.trim());
			}
			
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
			if (StringUtils.isNotEmpty(canManGroupId)) {
				sql +=" and gmgr.CAN_MAN_GROUP_ID =? ";
				params.add(canManGroupId.trim());
			}
			
			String groupName = ObjectUtils.toString(querys.get("groupName"));
       		if (StringUtils.isNotEmpty(groupName)) {
       			// The name is trimmed before it is wrapped, so " adm " becomes "%adm%" and matches
       			// any group name that contains "adm".
       			groupName="%"+groupName.trim()+"%";
				sql +=" and grp.NAME like ? ";
				params.add(groupName);
			}
       		
	   		String canManGroupName = ObjectUtils.toString(querys.get("canManGroupName"));
	   		if (StringUtils.isNotEmpty(canManGroupName)) {
	   			canManGroupName="%"+canManGroupName.trim()+"%";
				sql +=" and mangroup.NAME like ? ";
				params.add(canManGroupName);
			}
		}
		return sql;
	}
	@Override
	public PageModel<Map> getGroupMangroupRulePage(Map<String, Object> querys, boolean loadAll,
			int pageIndex, int pageSize) {
		
		// loadAll asks for page 0 with the largest int as the page size, so a single page has room
		// for every row.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<Object>();
		// The left joins keep rules whose group rows are absent. The last condition then accepts a
		// row when the managed group is missing (deleted is null) or is not deleted.
		String sql = " select gmgr.id, gmgr.GROUP_ID as groupId, gmgr.CAN_MAN_GROUP_ID as canManGroupId,"
					+" gmgr.include_all as includeAll, "
					+" gmgr.include_self as includeSelf, "
					+" gmgr.exclude_self as excludeSelf, "
					+" grp.code as groupCode,grp.name as groupName,"
					+" mangroup.code as canManGroupCode,mangroup.name as canManGroupName "
					+" from TB_B_GROUP_MAN_GROUP_RULE gmgr "
					+" left join TB_B_GROUP grp on gmgr.GROUP_ID=grp.ID "
					+" left join TB_B_GROUP mangroup on gmgr.CAN_MAN_GROUP_ID=mangroup.ID "
					+" where 1=1"
					+" and (mangroup.deleted is null or mangroup.deleted = 0 ) ";
		sql = getParams(sql, params, querys); 
		
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	public GroupMangroupRule getGroupMangroupRule(String groupId, String canManGroupId) {
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		if(StringUtils.isBlank(canManGroupId)) {
			throw new GoaValidateException("可管理用户组ID不能为空");
		}
		// Unlike the entity list query, this lookup applies no deleted filter. It trims both ids
		// after the blank checks.
		String sql = "select * "
					+ " from TB_B_GROUP_MAN_GROUP_RULE gmgr "
					+ " where 1=1 "
					+ "   and gmgr.GROUP_ID = ? "
					+ "   and gmgr.CAN_MAN_GROUP_ID = ?";
		List <Object> params = new ArrayList <Object>();
		params.add(groupId.trim());
		params.add(canManGroupId.trim());
		return getSqlEntity(GroupMangroupRule.class, sql,params.toArray());
	}
}
