/*
 * Dameng-backed access to rules that link a group to a group it can manage. The list method
 * queries the GroupMangroupRule entity; the page method runs native SQL that joins TB_B_GROUP
 * twice, once for the group and once for the manageable group. Filters are appended to the query
 * string while a parallel params list collects the values, so each value must be added in the same
 * order as its placeholder. Id lists are cut into chunks of 1000, each bound to its own "in (?)"
 * and joined by or inside "(1 = 0 ... )".
 */
package com.mirario.goa.post.repo.dameng;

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

@Repository
public class GroupMangroupRuleDamengRepository extends GeneralAbstractRepository implements GroupMangroupRuleRepository {
	
	@Override
	public List<GroupMangroupRule> getGroupMangroupRuleList(Map<String, Object> querys) {
		// Positional values, in the same order as the ? placeholders appended below.
		List<Object> params = new ArrayList<Object>();
		// "1=1" lets every optional filter start with "and". Here only rows with deleted = 0 are
		// listed.
		String ql = "select gmgr "+
			" from GroupMangroupRule gmgr " +
			" where 1=1 and deleted = 0 ";
		if (querys != null) {
			// ObjectUtils.toString gives "" for a missing key, so absent filters are skipped.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				// The group starts with "1 = 0", a false term, so it matches only ids found in one
				// of the chunks.
				ql += " and (1 = 0 ";
				int listSize = idList.size();
				// Chunk size and the size of the last chunk. For 2500 ids, i takes 0, 1000 and
				// 2000; at 2000, 3000 > 2500 sets toIndex to 500, giving subLists 0–1000,
				// 1000–2000 and 2000–2500, which makes three "or ... in (?)" clauses.
				int toIndex = 1000;
				for (int i = 0; i < idList .size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList .subList(i, i + toIndex);
					ql += " or gmgr.id in (?) ";
					params.add(splitList);
				}
				ql += ")  ";
			}
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql += " and gmgr.group.id =? ";
				params.add(groupId.trim());
			}
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
			if (StringUtils.isNotBlank(canManGroupId)) {
				ql += " and gmgr.canManGroup.id =? ";
				params.add(canManGroupId.trim());
			}
		}
		
		return getListByQl(GroupMangroupRule.class, ql, params.toArray());
	}

	/**
	 * Appends filters for the native page query. It uses column names and the grp and mangroup
	 * aliases, so it only fits SQL that defines those aliases. It uses isNotEmpty rather than
	 * isNotBlank, so a whitespace-only value still adds its clause.
	 */
	private String getParams(String sql, List<Object> params, Map<String,Object> querys) {
		
		if (querys != null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotEmpty(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or gmgr.ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			// groupIds is an array of values, chunked into "or GROUP_ID in (?)" groups with the
			// same 1000 rule as ids.
			String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
			if(groupIds!=null && groupIds.length>0) {
				List<String> idList = Arrays.asList(groupIds);
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or gmgr.GROUP_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotEmpty(groupId)) {
				sql += " and gmgr.GROUP_ID =? ";
				params.add(groupId.trim());
			}
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
			if (StringUtils.isNotEmpty(canManGroupId)) {
				sql += " and gmgr.CAN_MAN_GROUP_ID =? ";
				params.add(canManGroupId.trim());
			}

			String groupName = ObjectUtils.toString(querys.get("groupName"));
			if (StringUtils.isNotEmpty(groupName)) {
				// Wrapping the value in % turns it into a substring match on the group name; the
				// manageable group name below works the same way.
				groupName = "%" + groupName.trim() + "%";
				sql += " and grp.NAME like ? ";
				params.add(groupName);
			}

			String canManGroupName = ObjectUtils.toString(querys.get("canManGroupName"));
			if (StringUtils.isNotEmpty(canManGroupName)) {
				canManGroupName = "%" + canManGroupName.trim() + "%";
				sql += " and mangroup.NAME like ? ";
				params.add(canManGroupName);
			}

		}
		return sql;
	}

	@Override
	public PageModel<Map> getGroupMangroupRulePage(Map<String,Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		// loadAll returns every row as one page, starting at index 0 with Integer.MAX_VALUE as the
		// page size.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		List<Object> params = new ArrayList<Object>();
		// Quoted aliases keep camelCase map keys. The mangroup.deleted test keeps rows whose
		// manageable group is either missing from the left join (null) or not deleted.
		String sql = " select gmgr.id as \"id\"," +
				" gmgr.GROUP_ID as \"groupId\"," +
				" gmgr.CAN_MAN_GROUP_ID as \"canManGroupId\"," +
				" gmgr.include_all as \"includeAll\", " +
				" gmgr.include_self as \"includeSelf\", " +
				" gmgr.exclude_self as \"excludeSelf\", " +
				" grp.code as \"groupCode\"," +
				"grp.name as \"groupName\", " +
				"mangroup.code as \"canManGroupCode\"," +
				"mangroup.name as \"canManGroupName\" " +
				" from TB_B_GROUP_MAN_GROUP_RULE gmgr " +
				" left join TB_B_GROUP grp on gmgr.GROUP_ID=grp.ID " +
				" left join TB_B_GROUP mangroup on gmgr.CAN_MAN_GROUP_ID=mangroup.ID " +
				" where 1=1" + " and (mangroup.deleted is null or mangroup.deleted = 0 ) " ;
		
		// Filters go after the fixed where clause; params is filled in the same pass.
		sql = getParams(sql, params, querys);

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	public GroupMangroupRule getGroupMangroupRule(String groupId, String canManGroupId) {
		// Both ids are required and are checked before any query runs; they are trimmed before
		// binding.
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		if (StringUtils.isBlank(canManGroupId)) {
			throw new GoaValidateException("可管理用户组ID不能为空");
		}
		// Native select * mapped onto the entity, matching on the id pair with no deleted filter.
		String sql = "select * " +
				" from TB_B_GROUP_MAN_GROUP_RULE gmgr " +
				" where 1=1 " +
				"   and gmgr.GROUP_ID = ? " +
				"   and gmgr.CAN_MAN_GROUP_ID = ?";
		List<Object> params = new ArrayList<Object>();
		params.add(groupId.trim());
		params.add(canManGroupId.trim());
		return getSqlEntity(GroupMangroupRule.class, sql, params.toArray());
	}
}
