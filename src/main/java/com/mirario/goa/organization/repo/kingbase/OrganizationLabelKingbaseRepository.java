/*
 * Reads and writes rows of TB_B_ORGANIZATION_LABEL, the table linking organizations to labels,
 * using SQL written for Kingbase. The paged query joins each link to its organization and label,
 * then narrows the result with filters that getParams appends, adding one bound value per
 * placeholder in the same order. Lookups and deletes by organization, label or label category
 * reject blank keys before running, while inserts and single-entity deletes go through the entity
 * manager. Values that updateFlag writes to FLAG are what getFlagDelList (FLAG 'D') and
 * deleteByLabelCategoryIdFlag select on.
 */
package com.mirario.goa.organization.repo.kingbase;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.domain.OrganizationLabel;
import com.mirario.goa.organization.repo.OrganizationLabelRepository;
import com.mirario.goa.system.domain.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Relies on helpers inherited through GeneralAbstractRepository for SQL execution, paging, id
 * generation and the entity manager.
 */
@Repository
public class OrganizationLabelKingbaseRepository extends GeneralAbstractRepository implements OrganizationLabelRepository {

	/**
	 * 根据筛选条件分页查询组织机构标签关系
	 */
	@Override
	public PageModel<Map> getOrganizationLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// 父关联query 拼接sql
		// 返回值 关联ID 父关联ID和名字，子关联ID和名字
		List<Object> params = new ArrayList<>();
		// Aliases are double-quoted so that the result map keys keep their mixed case, such as
		// organizationName, and "where 1=1" lets every filter begin with "and".
		String sql = " select refOrganizationLabel.id as \"id\",refOrganizationLabel.organization_id as \"organizationId\",refOrganizationLabel.label_id as \"labelId\", organization.name as \"organizationName\", organization.code as \"organizationCode\", organization.description as \"organizationDescription\", label.name as \"labelName\" from TB_B_ORGANIZATION_LABEL refOrganizationLabel  inner join TB_B_ORGANIZATION organization on refOrganizationLabel.organization_id=organization.id  inner join TB_B_LABEL label on refOrganizationLabel.label_id=label.id  where 1=1 ";
		// getParams both extends the SQL and fills params, so the list must start empty here and
		// its order must match the placeholders.
		sql = getParams(sql, params, querys);
		// The ordering is appended after all filters so that it stays the last clause, and it puts
		// the newest links first.
		sql += " order by refOrganizationLabel.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Appends one "and" clause per non-blank filter key (ids, labelId, organizationId,
	 * organizationIds, keyword, labelName) and adds the matching values to params in placeholder
	 * order; a null map leaves the SQL unchanged.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if (querys != null) {
			// ids arrives as one comma-separated string, not as an array.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				// Opening the group with "1 = 0" keeps it false until a chunk matches, so every
				// chunk can be joined with a leading "or".
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {// in条件按1000个一组拆分
					// For example, 2500 ids give chunks [0,1000), [1000,2000) and, once toIndex
					// drops to 500 here, [2000,2500), which produces three "or ... in (?)"
					// clauses.
					if (i + 1000 > listSize) {
						//作为subList方法的参数，最后一部分不够1000的list内容
						toIndex = listSize - i;
					}
					//切割list1000为一组
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refOrganizationLabel.id in (?) ";
					// The whole sublist is bound to a single placeholder, and expanding it into
					// values is left to the paging helper.
					params.add(splitList);
				}
				
				sql += ")  ";
			}
			String labelId = ObjectUtils.toString(querys.get("labelId"));
			if (StringUtils.isNotBlank(labelId)) {
				sql += " and refOrganizationLabel.label_id =? ";
				params.add(labelId.trim());
			}
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql += " and refOrganizationLabel.organization_id =? ";
				params.add(organizationId.trim());
			}

			// Unlike ids, this filter is read as a string array, but it is split into chunks of
			// 1000 in the same way.
			String[] organizationIds = MapBeanUtils.getStringValues(querys, "organizationIds");
			if (organizationIds != null && organizationIds.length > 0) {
				List<String> idList = Arrays.asList(organizationIds);
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {// in条件按1000个一组拆分
					if (i + 1000 > listSize) {
						//作为subList方法的参数，最后一部分不够1000的list内容
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refOrganizationLabel.organization_id in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// The same pattern is bound twice, once for name and once for code, so a match on
				// either column passes.
				keyword = "%" + keyword + "%";
				sql += " and ( organization.name like ?";
				sql += " OR organization.code like ? )";
				params.add(keyword.trim());
				params.add(keyword.trim());
			}
			String labelName = ObjectUtils.toString(querys.get("labelName"));
			if (StringUtils.isNotBlank(labelName)) {
				labelName = "%" + labelName + "%";
				sql += " and label.name like ? ";
				params.add(labelName.trim());
			}
		}
		return sql;
	}

	/**
	 * 查询部门标签关系
	 */
	@Override
	public List<OrganizationLabel> getOrganizationLabelList(String organizationId) {
		// A blank id is rejected with a validation error instead of running the query.
		if (StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织机构ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " select refOrganizationLabel.*  from TB_B_ORGANIZATION_LABEL refOrganizationLabel  ";
		sql += "where 1=1  ";
		sql += "  and refOrganizationLabel.organization_id=? ";
		params.add(organizationId.trim());
		return getListBySql(OrganizationLabel.class, sql, params.toArray());
	}
	
	/**
	 * 根据标签ID查询部门标签关系
	 */
	@Override
	public List<OrganizationLabel> getOrganizationLabelListByLabelId(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " select refOrganizationLabel.*  from TB_B_ORGANIZATION_LABEL refOrganizationLabel  ";
		sql += "where 1=1  ";
		sql += "  and refOrganizationLabel.label_id=? ";
		params.add(labelId.trim());
		return getListBySql(OrganizationLabel.class, sql, params.toArray());
	}

	/**
	 * 创建
	 */
	@Override
	@Transactional
	public void createOrganizationLabel(Organization organization, Label label) {
		// Records the current user and time, marks the link as not deleted and assigns a fresh id
		// before persisting; it does not check whether the same pair is already linked.
		OrganizationLabel organizationLabel = new OrganizationLabel();
		organizationLabel.setOrganization(organization);
		organizationLabel.setLabel(label);
		organizationLabel.setAddAccount(CurrentUserUtil.currentUsername());
		organizationLabel.setAddTime(new Date());
		organizationLabel.setDeleted(false);
		organizationLabel.setId(generateId());
		getEntityManager().persist(organizationLabel);
	}

	/**
	 * 删除
	 */
	@Transactional
	@Override
	public void delete(OrganizationLabel organizationLabel) {
		// A null link, or one without an id, is skipped without error.
		if (organizationLabel != null && StringUtils.isNotBlank(organizationLabel.getId())) {
			getEntityManager().remove(organizationLabel);
		}
	}

	/**
	 * 批量删除
	 */
	@Transactional
	@Override
	public void deleteByKeys(String[] ids) {
		// Each id is deleted and logged on its own, while a null or empty array throws instead of
		// doing nothing.
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				deleteByKey(OrganizationLabel.class, new String[] { id });
				LogUtils.infoTag(LogUtils.UPDATE, "删除组织机构标签关系  ID为：" + id);
			}
		} else {
			throw new GoaValidateException("ID数组不能为空");
		}
	}
	
	/**
	 * 根据labelId标签ID删除关联关系 
	 */
	@Override
	@Transactional
	public void deleteByLabelId(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Removes every link for the label in one statement, without loading the entities first.
		String sql = "delete from TB_B_ORGANIZATION_LABEL where label_id =?";
		params.add(labelId);
		excuteSql(sql, params.toArray());
	}

	/**
	 * 根据组织机构ID，标签ID获取部门标签关系
	 */
	@Override
	public OrganizationLabel getOrganizationLabel(String organizationId, String labelId) {
		if (StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("部门ID不能为空");
		}
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "select refOrganizationLabel.*  from TB_B_ORGANIZATION_LABEL refOrganizationLabel  ";
		sql += "where 1=1  ";
		sql += "  and refOrganizationLabel.ORGANIZATION_ID=? ";
		params.add(organizationId.trim());
		sql += "  and refOrganizationLabel.label_id=? ";
		params.add(labelId.trim());
		// Both ids are required and trimmed, and the pair is fetched as a single entity.
		return getSqlEntity(OrganizationLabel.class, sql, params.toArray());
	}

	/**
	 * Sets FLAG on the links that match every non-blank filter, and with all three filters blank
	 * it updates every row in the table. The flag is added first because its placeholder comes
	 * before the where clause; for example, labelId "L1" alone gives params [flag, "L1"].
	 */
	@Override
	@Transactional
	public void updateFlag(String labelCategoryId, String labelId, String organizationId, String flag) {
		List<Object> params = new ArrayList<>();
		String sql = "update TB_B_ORGANIZATION_LABEL set FLAG = ? where 1 = 1";
		params.add(flag);
		if (StringUtils.isNotBlank(labelCategoryId)) {
			sql += " and LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
			params.add(labelCategoryId);
		}
		if (StringUtils.isNotBlank(labelId)) {
			sql += " and LABEL_ID = ?";
			params.add(labelId);
		}
		if (StringUtils.isNotBlank(organizationId)) {
			sql += " and ORGANIZATION_ID = ?";
			params.add(organizationId);
		}
		this.excuteSql(sql, params.toArray());
	}

	/**
	 * 查询标签分组下FLAG为D的关系
	 */
	@Override
	public List<OrganizationLabel> getFlagDelList(String labelCategoryId) {
		List<Object> params = new ArrayList<>();
		params.add(labelCategoryId);
		// Returns links whose FLAG is 'D' and whose label belongs to the given category; this
		// method does not check the category id for blank.
		String sql = "select * from TB_B_ORGANIZATION_LABEL WHERE FLAG = 'D' AND LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
		return this.getListBySql(OrganizationLabel.class, sql, params.toArray());
	}

	/**
	 * Deletes the links in the category whose FLAG equals the given value, and only the category
	 * id is required.
	 */
	@Override
	@Transactional
	public void deleteByLabelCategoryIdFlag(String labelCategoryId, String flag) {
		if (StringUtils.isBlank(labelCategoryId)) {
			throw new GoaValidateException("标签分组ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " DELETE FROM TB_B_ORGANIZATION_LABEL WHERE LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?) AND FLAG = ?";
		params.add(labelCategoryId);
		params.add(flag);
		excuteSql(sql, params.toArray());
	}

}
