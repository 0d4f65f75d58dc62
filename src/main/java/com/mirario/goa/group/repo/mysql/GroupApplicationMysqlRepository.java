/*
 * Reads pages of groups, each joined with its application and its category dictionary entry, from
 * MySQL. getGroupApplicationPage builds the base select and lets getParams append one clause per
 * filter, together with the values those clauses bind. It then fixes the order and hands the SQL
 * and values to the inherited scroll query, which fills GroupDetail by column alias. The values
 * list must keep the same order as the placeholders that getParams appends.
 */
package com.mirario.goa.group.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.repo.GroupApplicationRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupApplicationMysqlRepository extends GeneralAbstractRepository implements GroupApplicationRepository {

	@Override
	public PageModel<GroupDetail> getGroupApplicationPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		// With loadAll set, page 0 with a size of Integer.MAX_VALUE puts every matching group on
		// one page, whatever index and size the caller passed.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		// Collects the bound values in the order their placeholders appear in the SQL; getParams
		// appends to it in place.
		List<Object> params = new ArrayList<Object>();
		// The application is matched on both APPLICATION_ID and SYSTEM_ID; a group without one
		// comes back with a null applicationName.
		String sql = " select grp.ID as id, grp.CODE as code, grp.NAME as name, grp.DESCRIPTION as description, "
				+ " grp.TYPE as type, grp.STATE as state, grp.COMMON as common, grp.SORT as sort, "
				+ " grp.ACCOUNT_SOURCE as accountSource, grp.APPLICATION_ID as applicationId, app.NAME as applicationName, "
				+ " category.ID as categoryId, category.NAME as categoryName, grp.IS_DATA_CENTER as isDataCenter "
				+ " from TB_B_GROUP grp "
				+ " left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID "
				+ " left join TB_B_DICTIONARY category on grp.CATEGORY_ID = category.ID "
				+ " where 1=1 ";
		sql = getParams(sql, params, querys);
		// Sorting by SORT and then ADD_TIME gives groups with equal SORT values a repeatable order
		// across pages.
		sql += " order by grp.SORT, grp.ADD_TIME ";
		return getScrollSqlData(GroupDetail.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Appends one "and" clause per non-blank filter, the same filters the group lists take, plus
	 * labelIds for groups bound to any of the labels.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		// A null filter map adds no clause, so every group is returned, deleted ones included.
		if (querys == null) {
			return sql;
		}
		// Presence is checked on the text form, so an absent or blank value adds no filter. The
		// value is then read as a boolean and bound as 1 or 0 against the numeric column.
		String deleted = MapBeanUtils.getString(querys, "deleted");
		if (StringUtils.isNotBlank(deleted)) {
			sql += " and grp.DELETED = ? ";
			params.add(MapBeanUtils.getBoolean(querys, "deleted") ? 1 : 0);
		}
		// The whole id array is bound as a single list value for the one placeholder in "in (?)".
		String[] ids = MapBeanUtils.getStringValues(querys, "ids");
		if (ids != null && ids.length > 0) {
			sql += " and grp.ID in (?) ";
			params.add(Arrays.asList(ids));
		}
		String type = MapBeanUtils.getString(querys, "type");
		if (StringUtils.isNotBlank(type)) {
			sql += " and grp.TYPE = ? ";
			params.add(type.trim());
		}
		// Only a null state is skipped; 0 is a real filter value.
		Integer state = MapBeanUtils.getInteger(querys, "state");
		if (state != null) {
			sql += " and grp.STATE = ? ";
			params.add(state);
		}
		// Handled the same way as deleted: non-blank text is read as a boolean and bound as 1 or
		// 0.
		String common = MapBeanUtils.getString(querys, "common");
		if (StringUtils.isNotBlank(common)) {
			sql += " and grp.COMMON = ? ";
			params.add(MapBeanUtils.getBoolean(querys, "common") ? 1 : 0);
		}
		Integer accountSource = MapBeanUtils.getInteger(querys, "accountSource");
		if (accountSource != null) {
			sql += " and grp.ACCOUNT_SOURCE = ? ";
			params.add(accountSource);
		}
		String categoryId = MapBeanUtils.getString(querys, "categoryId");
		if (StringUtils.isNotBlank(categoryId)) {
			sql += " and grp.CATEGORY_ID = ? ";
			params.add(categoryId.trim());
		}
		// Substring match: code "ab" binds "%ab%", which matches codes such as "xaby".
		String code = MapBeanUtils.getString(querys, "code");
		if (StringUtils.isNotBlank(code)) {
			sql += " and grp.CODE like ? ";
			params.add("%" + code.trim() + "%");
		}
		String name = MapBeanUtils.getString(querys, "name");
		if (StringUtils.isNotBlank(name)) {
			sql += " and grp.NAME like ? ";
			params.add("%" + name.trim() + "%");
		}
		String description = MapBeanUtils.getString(querys, "description");
		if (StringUtils.isNotBlank(description)) {
			sql += " and grp.DESCRIPTION like ? ";
			params.add("%" + description.trim() + "%");
		}
		String keyword = MapBeanUtils.getString(querys, "keyword");
		if (StringUtils.isNotBlank(keyword)) {
			// The same "%keyword%" value is bound three times, once for each placeholder, so a
			// keyword of "ab" matches groups whose code, name or description contains it.
			sql += " and ( grp.CODE like ? or grp.NAME like ? or grp.DESCRIPTION like ? ) ";
			params.add("%" + keyword.trim() + "%");
			params.add("%" + keyword.trim() + "%");
			params.add("%" + keyword.trim() + "%");
		}
		String groupKeyword = MapBeanUtils.getString(querys, "groupKeyword");
		if (StringUtils.isNotBlank(groupKeyword)) {
			// Exact match, unlike keyword: the trimmed text must equal the whole name or the whole
			// description.
			sql += " and ( grp.NAME = ? or grp.DESCRIPTION = ? ) ";
			params.add(groupKeyword.trim());
			params.add(groupKeyword.trim());
		}
		String[] applicationIds = MapBeanUtils.getStringValues(querys, "applicationIds");
		if (applicationIds != null && applicationIds.length > 0) {
			sql += " and grp.APPLICATION_ID in (?) ";
			params.add(Arrays.asList(applicationIds));
		}
		String[] systemIds = MapBeanUtils.getStringValues(querys, "systemIds");
		if (systemIds != null && systemIds.length > 0) {
			sql += " and grp.SYSTEM_ID in (?) ";
			params.add(Arrays.asList(systemIds));
		}
		String[] businessDomainIds = MapBeanUtils.getStringValues(querys, "businessDomainIds");
		if (businessDomainIds != null && businessDomainIds.length > 0) {
			sql += " and grp.BUSINESS_DOMAIN_ID in (?) ";
			params.add(Arrays.asList(businessDomainIds));
		}
		String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
		if (labelIds != null && labelIds.length > 0) {
			// A group matches when it is linked to at least one of the labels; the subquery keeps
			// a group with several matching links to one result row.
			sql += " and grp.ID in ( select refGroupLabel.GROUP_ID from TB_B_GROUP_LABEL refGroupLabel where refGroupLabel.LABEL_ID in (?) ) ";
			params.add(Arrays.asList(labelIds));
		}
		return sql;
	}
}
