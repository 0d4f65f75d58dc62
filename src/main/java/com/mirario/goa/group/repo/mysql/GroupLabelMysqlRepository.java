/*
 * Reads, creates and removes the links between groups and labels in MySQL. The page and list
 * queries share SELECT_SQL, and getParams appends their filters and values in placeholder order.
 * The lookups by group, by label or by both return link entities directly from the link table. The
 * write methods run in transactions, and new links are stamped with the current user and time.
 */
package com.mirario.goa.group.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupLabel;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.system.domain.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class GroupLabelMysqlRepository extends GeneralAbstractRepository implements GroupLabelRepository {

	/**
	 * The inner joins drop any link whose group or label row is missing; aliases such as groupCode
	 * and labelName become the keys of the returned maps.
	 */
	private static final String SELECT_SQL = " select refGroupLabel.ID as id, refGroupLabel.GROUP_ID as groupId, refGroupLabel.LABEL_ID as labelId, "
			+ " grp.CODE as groupCode, grp.NAME as groupName, grp.DESCRIPTION as groupDescription, label.CODE as labelCode, label.NAME as labelName "
			+ " from TB_B_GROUP_LABEL refGroupLabel "
			+ " inner join TB_B_GROUP grp on refGroupLabel.GROUP_ID = grp.ID "
			+ " inner join TB_B_LABEL label on refGroupLabel.LABEL_ID = label.ID "
			+ " where 1=1 ";

	/**
	 * Pages the same filtered rows as the list method, newest links first.
	 */
	@Override
	public PageModel<Map> getGroupLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = getParams(SELECT_SQL, params, querys);
		sql += " order by refGroupLabel.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Returns every match with no paging and no order clause.
	 */
	@Override
	public List<Map> getGroupLabelList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = getParams(SELECT_SQL, params, querys);
		return getListBySql(Map.class, sql, params.toArray());
	}

	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if (querys == null) {
			return sql;
		}
		// These ids are link ids, not group ids.
		String[] ids = MapBeanUtils.getStringValues(querys, "ids");
		if (ids != null && ids.length > 0) {
			sql += " and refGroupLabel.ID in (?) ";
			params.add(Arrays.asList(ids));
		}
		String groupId = MapBeanUtils.getString(querys, "groupId");
		if (StringUtils.isNotBlank(groupId)) {
			sql += " and refGroupLabel.GROUP_ID = ? ";
			params.add(groupId.trim());
		}
		// labelId and labelIds can both be given; they are joined with "and", so a link must
		// satisfy both.
		String labelId = MapBeanUtils.getString(querys, "labelId");
		if (StringUtils.isNotBlank(labelId)) {
			sql += " and refGroupLabel.LABEL_ID = ? ";
			params.add(labelId.trim());
		}
		String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
		if (labelIds != null && labelIds.length > 0) {
			sql += " and refGroupLabel.LABEL_ID in (?) ";
			params.add(Arrays.asList(labelIds));
		}
		String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
		if (labelCodes != null && labelCodes.length > 0) {
			// Filters on the joined label's code, so links can be picked by label code without
			// knowing the label id.
			sql += " and label.CODE in (?) ";
			params.add(Arrays.asList(labelCodes));
		}
		String labelName = MapBeanUtils.getString(querys, "labelName");
		if (StringUtils.isNotBlank(labelName)) {
			sql += " and label.NAME like ? ";
			params.add("%" + labelName.trim() + "%");
		}
		// The keyword is matched as a substring of the group name or code.
		String keyword = MapBeanUtils.getString(querys, "keyword");
		if (StringUtils.isNotBlank(keyword)) {
			sql += " and ( grp.NAME like ? or grp.CODE like ? ) ";
			params.add("%" + keyword.trim() + "%");
			params.add("%" + keyword.trim() + "%");
		}
		return sql;
	}

	@Override
	public List<GroupLabel> getGroupLabelList(String groupId) {
		// A blank id is rejected before any query runs, and the id is trimmed before it is bound.
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		String sql = " select refGroupLabel.* from TB_B_GROUP_LABEL refGroupLabel where refGroupLabel.GROUP_ID = ? ";
		return getListBySql(GroupLabel.class, sql, new Object[] { groupId.trim() });
	}

	@Override
	public List<GroupLabel> getGroupLabelListByLabelId(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		String sql = " select refGroupLabel.* from TB_B_GROUP_LABEL refGroupLabel where refGroupLabel.LABEL_ID = ? ";
		return getListBySql(GroupLabel.class, sql, new Object[] { labelId.trim() });
	}

	@Override
	public GroupLabel getGroupLabel(String groupId, String labelId) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		String sql = " select refGroupLabel.* from TB_B_GROUP_LABEL refGroupLabel where refGroupLabel.GROUP_ID = ? and refGroupLabel.LABEL_ID = ? ";
		// Both ids must match, so this finds the single link between one group and one label.
		return getSqlEntity(GroupLabel.class, sql, new Object[] { groupId.trim(), labelId.trim() });
	}

	@Override
	@Transactional
	public void createGroupLabel(Group group, Label label) {
		// Creates and persists a link with no lookup for an existing one; the id comes from
		// generateId before persist, and the link starts as not deleted.
		GroupLabel groupLabel = new GroupLabel();
		groupLabel.setGroup(group);
		groupLabel.setLabel(label);
		groupLabel.setAddAccount(CurrentUserUtil.currentUsername());
		groupLabel.setAddTime(new Date());
		groupLabel.setDeleted(false);
		groupLabel.setId(generateId());
		getEntityManager().persist(groupLabel);
	}

	@Override
	@Transactional
	public void delete(GroupLabel groupLabel) {
		// A null link, or one without an id, is ignored without any error.
		if (groupLabel != null && StringUtils.isNotBlank(groupLabel.getId())) {
			getEntityManager().remove(groupLabel);
		}
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		// An empty or null array is rejected, so the loop below always has at least one id.
		if (ids == null || ids.length == 0) {
			throw new GoaValidateException("ID数组不能为空");
		}
		for (String id : ids) {
			// Each id is deleted and logged on its own, inside the one transaction.
			deleteByKey(GroupLabel.class, new String[] { id });
			LogUtils.infoTag(LogUtils.UPDATE, "删除用户组标签关系  ID为：" + id);
		}
	}

	@Override
	@Transactional
	public void deleteByLabelId(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		// Removes every link of the label in a single native statement, without loading the link
		// entities.
		excuteSql("delete from TB_B_GROUP_LABEL where LABEL_ID = ?", new Object[] { labelId });
	}
}
