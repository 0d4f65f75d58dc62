/*
 * Reads and updates organization rows in TB_B_ORGANIZATION through SQL built as strings and run by
 * the inherited query helpers. The list, page and by-label queries share one filter builder,
 * getParams, which appends " and ..." clauses to a query ending in "where 1=1" and adds the
 * matching bind values, in the same order, to a caller-owned list. Tree filters and the root-id
 * update call getAllSubIdListByParentId, which loads every organization once and walks a
 * parent-to-children map in memory. Long id lists are bound in groups of 1000, one list-valued
 * parameter per "in (?)" placeholder.
 */
package com.mirario.goa.organization.repo.dameng;

import com.google.common.collect.Lists;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OrganizationDamengRepository extends GeneralAbstractRepository implements OrganizationRepository {

	@SuppressWarnings({ "rawtypes" })
	@Override
	public List<Map> getOrganizationList(Map<String, Object> querys) {
		// Filled by getParams; its order must match the order of the "?" placeholders appended to
		// sql.
		List<Object> params = new ArrayList<Object>();

		// The label subquery gives each organization its label ids, codes and names as
		// comma-joined strings. The refOrganizationLabel/refLabel joins exist only so getParams
		// can filter on labels; they repeat an organization once per label, and "distinct" folds
		// those rows back into one.
		String sql = " select distinct "
				+ " organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
				+ " organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
				+ " parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
				+ " organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
				+ " organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\", "
				+ " label.labelIds as \"labelIds\", label.labelCodes as \"labelCodes\", label.labelNames as \"labelNames\" "
				+ " from TB_B_ORGANIZATION organization "
				+ " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
				+ " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
				+ " left join ("
				+ "   SELECT ol.ORGANIZATION_ID,"
				+ "listagg ( ol.LABEL_ID, ',' ) within GROUP ( ORDER BY ol.LABEL_ID ) labelIds, "
				+ "listagg ( ll.CODE, ',' ) within GROUP ( ORDER BY ll.CODE ) labelCodes, "
				+ "listagg ( ll.NAME, ',' ) within GROUP ( ORDER BY ll.NAME ) labelNames "
				+ "   FROM TB_B_ORGANIZATION_LABEL ol left join TB_B_LABEL ll ON ll.ID = ol.LABEL_ID and ll.type = 3"
				+ "    GROUP by ol.ORGANIZATION_ID ) label ON organization.ID = label.ORGANIZATION_ID "
				+ " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID "
				+ " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 "
				+ " where 1=1 ";

		// Filters must be appended before "order by", because getParams only adds " and ..."
		// clauses.
		sql = this.getParams(sql, params, querys);
		sql += " order by organization.SORT ";

		return getListBySql(Map.class, sql, params.toArray());
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public PageModel<Map> getOrganizationPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// Same query and filters as getOrganizationList, with the rows paged by the inherited
		// getScrollSqlData.
		List<Object> params = new ArrayList<Object>();

		String sql = " select distinct "
				+ " organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
				+ " organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
				+ " parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
				+ " organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
				+ " organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\", "
				+ " label.labelIds as \"labelIds\", label.labelCodes as \"labelCodes\", label.labelNames as \"labelNames\" "
				+ " from TB_B_ORGANIZATION organization "
				+ " left join ("
				+ "   SELECT ol.ORGANIZATION_ID,"
				+ "listagg ( ol.LABEL_ID, ',' ) within GROUP ( ORDER BY ol.LABEL_ID ) labelIds, "
				+ "listagg ( ll.CODE, ',' ) within GROUP ( ORDER BY ll.CODE ) labelCodes, "
				+ "listagg ( ll.NAME, ',' ) within GROUP ( ORDER BY ll.NAME ) labelNames "
				+ "   FROM TB_B_ORGANIZATION_LABEL ol left join TB_B_LABEL ll ON ll.ID = ol.LABEL_ID and ll.type = 3"
				+ "    GROUP by ol.ORGANIZATION_ID ) label ON organization.ID = label.ORGANIZATION_ID "
				+ " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
				+ " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
				+ " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID "
				+ " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 "
				+ " where 1=1 ";
		sql = this.getParams(sql, params, querys);
		sql += " order by organization.SORT ";

		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
		return pageModel;
	}

	@Deprecated
	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map<String, Map> getOrganizationMap() {
		// Keyed by CODE; if two rows share a code, the later row overwrites the earlier one. The
		// upper-case aliases fix the key names read below.
		Map<String, Map> maps = new HashMap<String, Map>();
		String sql = " select "
				+ " organization.id as ID, organization.code as CODE, organization.name as NAME, organization.root_organization_id as ROOT_ORGANIZATION_ID"
				+ " from TB_B_ORGANIZATION organization " + " where 1=1 ";

		List<Map> list = getListBySql(Map.class, sql, new Object[0]);
		for (Map map : list) {
			maps.put(map.get("CODE").toString(), map);
		}
		return maps;
	}

	@Override
	public Map<String, Organization> getMapCodeOrganization() {
		// Loads whole Organization entities, not aliased maps, and indexes them by code; on
		// duplicate codes the last row read wins.
		String sql = "select organization.* from TB_B_ORGANIZATION organization where 1=1 ";
		List<Organization> organizations = getListBySql(Organization.class, sql, new Object[0]);
		Map<String, Organization> mapCodeOrganization = new HashMap<String, Organization>();
		for (Organization organization : organizations) {
			mapCodeOrganization.put(organization.getCode(), organization);
		}
		return mapCodeOrganization;
	}

	@Override
	public String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		// A null querys map adds no filter and returns sql unchanged. Each filter applies only
		// when its value is non-blank, and its trimmed value is bound.
		if (querys != null) {
			String deleted = ObjectUtils.toString(querys.get("deleted"));
			if (StringUtils.isNotBlank(deleted)) {
				sql += " and organization.DELETED =? ";
				params.add(deleted.trim());
			}

			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and organization.ID = ? ";
				params.add(id.trim());
			}

			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				sql += " and organization.CODE = ? ";
				params.add(code.trim());
			}

			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				// The pattern is "%value%"; trim() runs after the wrap, so whitespace inside the
				// value is kept.
				name = "%" + name + "%";
				sql += " and organization.NAME like ? ";
				params.add(name.trim());
			}

			String state = ObjectUtils.toString(querys.get("state"));
			// "-1" means any state: with "-1" or a blank value, no STATE clause is added. ENABLE
			// below follows the same rule.
			if (StringUtils.isNotBlank(state) && !"-1".equals(state)) {
				sql += " and organization.STATE =? ";
				params.add(state.trim());
			}

			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable) && !"-1".equals(enable)) {
				sql += " and organization.ENABLE =? ";
				params.add(enable.trim());
			}

			String typeId = ObjectUtils.toString(querys.get("organizationTypeId"));
			if (StringUtils.isNotBlank(typeId)) {
				sql += " and organization.TYPE_ID =? ";
				params.add(typeId.trim());
			}

			String typeCode = ObjectUtils.toString(querys.get("organizationTypeCode"));
			if (StringUtils.isNotBlank(typeCode)) {
				// Filters on the joined dictionary row, so it only works with queries that define
				// the organizationType alias.
				sql += " and organizationType.CODE =? ";
				params.add(typeCode.trim());
			}

			String isRootOrganization = ObjectUtils.toString(querys.get("isRootOrganization"));
			if (StringUtils.isNotBlank(isRootOrganization)) {
				sql += " and organization.IS_ROOT_ORGANIZATION =? ";
				params.add(isRootOrganization.trim());
			}

			String rootOrganizationId = ObjectUtils.toString(querys.get("rootOrganizationId"));
			if (StringUtils.isNotBlank(rootOrganizationId)) {
				sql += " and organization.ROOT_ORGANIZATION_ID =? ";
				params.add(rootOrganizationId.trim());
			}

			String excludeRootOrganizationId = ObjectUtils.toString(querys.get("excludeRootOrganizationId"));
			if (StringUtils.isNotBlank(excludeRootOrganizationId)) {
				sql += " and organization.ROOT_ORGANIZATION_ID !=? ";
				params.add(excludeRootOrganizationId.trim());
			}

			String parentOrganizationId = ObjectUtils.toString(querys.get("parentOrganizationId"));
			if (StringUtils.isNotBlank(parentOrganizationId)) {
				sql += " and organization.PARENT_ORGANIZATION_ID =? ";
				params.add(parentOrganizationId.trim());
			}

			String parentOrganizationCode = ObjectUtils.toString(querys.get("parentOrganizationCode"));
			if (StringUtils.isNotBlank(parentOrganizationCode)) {
				sql += " and parentOrganization.CODE =? ";
				params.add(parentOrganizationCode.trim());
			}

			String parentIdDownExtension = ObjectUtils.toString(querys.get("parentIdDownExtension"));
			if (StringUtils.isNotBlank(parentIdDownExtension)) {
				List<String> idList = new ArrayList<String>();
				// The returned list starts with the given id and then holds every descendant, so
				// it is never empty here.
				idList = getAllSubIdListByParentId(idList, parentIdDownExtension.trim());

				// The group matches the organization itself, or any row whose parent is in its
				// subtree: the organization and all its descendants.
				sql += " and (organization.ID = ? ";
				params.add(parentIdDownExtension.trim());
				// bind the ids in chunks of 1000 per IN clause
				int listSize = idList.size();
				// Worked example with 2500 ids: the chunks are [0,1000), [1000,2000), then at
				// i=2000 toIndex drops to 500, giving [2000,2500). toIndex only shrinks on the
				// last pass.
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or organization.PARENT_ORGANIZATION_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}

			String parentIdAllSub = ObjectUtils.toString(querys.get("parentIdAllSub"));
			if (StringUtils.isNotBlank(parentIdAllSub)) {
				List<String> idList = new ArrayList<String>();
				idList = getAllSubIdListByParentId(idList, parentIdAllSub.trim());

				// Starts from the false "1=2" so each chunk can be joined with "or". Only rows
				// whose parent is in the subtree match, which gives every descendant but not the
				// given organization.
				sql += " and (1=2 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or organization.PARENT_ORGANIZATION_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}

			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if (StringUtils.isNotBlank(isDataCenter)) {
				sql += " and organization.IS_DATA_CENTER =? ";
				params.add(isDataCenter.trim());
			}

			String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
			if (StringUtils.isNotBlank(codeAndName)) {
				sql += " and ( organization.CODE like ? or organization.NAME like ? )";
				// Same clause as keyword below: the value is matched anywhere in CODE or NAME, so
				// the same string is bound twice.
				params.add("%" + codeAndName.trim() + "%");
				params.add("%" + codeAndName.trim() + "%");
			}

			List<String> ids = new ArrayList<String>();
			// Accepts a comma-separated String or a String[]; any other type is ignored and adds
			// no clause.
			Object idsObj = querys.get("ids");
			if (idsObj != null) {
				if (idsObj instanceof String) {
					for (String idStr : ((String) idsObj).split(",")) {
						ids.add(idStr);
					}
				} else if (idsObj instanceof String[]) {
					for (String idStr : (String[]) ((String[]) idsObj)) {
						ids.add(idStr);
					}
				}
			}
			if (ids != null && ids.size() > 0) {
				// Same chunked "or ... in (?)" pattern, seeded with the false "1 = 0" so that only
				// the chunks can match.
				sql += " and (1 = 0 ";
				int listSize = ids.size();
				int toIndex = 1000;
				for (int i = 0; i < ids.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = ids.subList(i, i + toIndex);
					sql += " or organization.ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}

			String keyword = MapBeanUtils.getString(querys, "keyword");
			if (StringUtils.isNotBlank(keyword)) {
				sql += " and ( organization.CODE like ? or organization.NAME like ? )";
				params.add("%" + keyword.trim() + "%");
				params.add("%" + keyword.trim() + "%");
			}

			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			// A null or non-positive timestamp adds no clause. Otherwise the row matches if it was
			// added, edited or deleted at or after that instant, so the same Date is bound three
			// times.
			if (timestamp != null && timestamp > 0) {
				Date time = new Date(timestamp.longValue());
				sql += " and ( (organization.ADD_TIME is not null and organization.ADD_TIME >= ?) or (organization.EDIT_TIME is not null and organization.EDIT_TIME >= ?) or (organization.DELETE_TIME is not null and organization.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}

			String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
			// A non-null but empty array still appends "and (1 = 0 )", which matches no row. This
			// filter, and the three label filters below, test the refLabel join, so the calling
			// query must define that alias.
			if (labelIds != null) {
				ArrayList<String> idList = Lists.newArrayList(labelIds);

				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refLabel.ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			// Same filter as labelIds, read from a second key; if both keys are present, both
			// clauses must hold.
			labelIds = MapBeanUtils.getStringValues(querys, "labelIdsOfOrg");
			if (labelIds != null) {
				ArrayList<String> idList = Lists.newArrayList(labelIds);

				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refLabel.ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}

			String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
			if (labelCodes != null) {
				ArrayList<String> codeList = Lists.newArrayList(labelCodes);

				sql += " and (1 = 0 ";
				int listSize = codeList.size();
				int toIndex = 1000;
				for (int i = 0; i < codeList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = codeList.subList(i, i + toIndex);
					sql += " or refLabel.CODE in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			// Same filter as labelCodes, read from a second key; if both keys are present, both
			// clauses must hold.
			labelCodes = MapBeanUtils.getStringValues(querys, "labelCodesOfOrg");
			if (labelCodes != null) {
				ArrayList<String> codeList = Lists.newArrayList(labelCodes);

				sql += " and (1 = 0 ";
				int listSize = codeList.size();
				int toIndex = 1000;
				for (int i = 0; i < codeList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = codeList.subList(i, i + toIndex);
					sql += " or refLabel.CODE in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
		}
		return sql;
	}

	@SuppressWarnings({ "unused" })
	@Override
	public String getAllSubIdsByparentId(String pids, String id) {
		// A blank id throws GoaValidateException before any query runs.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID集合不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String ids = "";
		String sql = "select  organization.ID as \"id\" "
				+ " from TB_B_ORGANIZATION organization " + " where organization.PARENT_ORGANIZATION_ID in (?) ";
		// id may be a comma-separated list; it is bound as a single list to the one "in (?)"
		// placeholder.
		params.add(Arrays.asList(id.split(",")));
		@SuppressWarnings("rawtypes")
		List<Map> list = getListBySql(Map.class, sql, params.toArray());
		// Walks the tree one level per query. Example: pids "A", id "A" with children B and C
		// builds ids ",B,C", makes pids "A,B,C", then recurses with "B,C". The walk stops when a
		// level has no children.
		if (list != null && list.size() > 0) {
			for (@SuppressWarnings("rawtypes")
			Map map : list) {
				ids = ids + "," + map.get("id").toString();
			}
			// The leading comma of ids is kept in this append, so it acts as the separator; it is
			// removed only for the next level's query.
			pids = pids + ids;
			ids = ids.replaceFirst(",", "");
			pids = getAllSubIdsByparentId(pids, ids);
		}
		return pids;
	}

	@SuppressWarnings("unused")
	@Override
	public List<String> getDirectSubIdListByparentId(List<String> idList, String id) {
		// Matches only the direct children of id, ordered by CODE. Their ids are appended to the
		// caller's list, which is also returned.
		String sql = "" + "select "
				+ "organization.ID as \"id\", organization.PARENT_ORGANIZATION_ID as \"parentOrganizationId\""
				+ " from TB_B_ORGANIZATION organization" + " where 1=1 " + "  and organization.PARENT_ORGANIZATION_ID=?"
				+ " order by organization.PARENT_ORGANIZATION_ID, organization.CODE";

		List<Object> params = new ArrayList<Object>();
		params.add(id);
		@SuppressWarnings("rawtypes")
		List<Map> subOrganizations = getListBySql(Map.class, sql, params.toArray());
		for (@SuppressWarnings("rawtypes")
		Map map : subOrganizations) {
			String organizationId = (String) map.get("id");
			idList.add(organizationId);
		}
		return idList;
	}

	@SuppressWarnings("unused")
	@Override
	public List<String> getAllSubIdListByParentId(List<String> idList, String id) {
		// Loads every organization in one query rather than one query per level. The ordering puts
		// each parent's children list in CODE order.
		String sql = "" + "select "
				+ "organization.ID as \"id\", organization.PARENT_ORGANIZATION_ID as \"parentOrganizationId\""
				+ " from TB_B_ORGANIZATION organization" + " where 1=1"
				+ " order by organization.PARENT_ORGANIZATION_ID, organization.CODE";

		Map<String, List<String>> parentOrganizationChildren = new HashMap<String, List<String>>();
		@SuppressWarnings({ "rawtypes" })
		List<Map> allOrganizations = getListBySql(Map.class, sql, new Object[0]);
		for (@SuppressWarnings("rawtypes")
		Map map : allOrganizations) {
			String organizationId = (String) map.get("id");
			String parentOrganizationId = (String) map.get("parentOrganizationId");

			Organization organization = new Organization();
			organization.setId(organizationId);
			organization.setParentOrganization(new Organization(parentOrganizationId));

			List<String> organizationChildrenIds;
			// Groups child ids under their parent id; top-level rows with no parent collect under
			// the key null.
			if (parentOrganizationChildren.containsKey(parentOrganizationId)) {
				organizationChildrenIds = parentOrganizationChildren.get(parentOrganizationId);
			} else {
				organizationChildrenIds = new ArrayList<String>();
			}
			organizationChildrenIds.add(organizationId);
			parentOrganizationChildren.put(parentOrganizationId, organizationChildrenIds);
		}

		String parentId = id;
		// The traversal fills idList in place, so the caller's list is returned with the given id
		// first and then all its descendants.
		getAllSubIdListByParentId(idList, parentId, parentOrganizationChildren);
		return idList;
	}

	/**
	 * Depth-first pre-order walk: it adds id, then visits each child in CODE order. A blank id
	 * adds nothing, and a node with no entry in the map ends that branch.
	 */
	private List<String> getAllSubIdListByParentId(List<String> idList, String id,
			Map<String, List<String>> parentOrganizationChildren) {

		if (StringUtils.isNotBlank(id)) {
			idList.add(id);
			List<String> organizationChildrenIds = parentOrganizationChildren.get(id);
			if (organizationChildrenIds != null && organizationChildrenIds.size() > 0) {
				for (String organizationId : organizationChildrenIds) {
					getAllSubIdListByParentId(idList, organizationId, parentOrganizationChildren);
				}
			}
		}
		return idList;
	}

	@Override
	public Organization findByCode(String code) {
		// Blank codes are rejected before any query runs; the lookup is an exact match on CODE.
		if (StringUtils.isBlank(code)) {
			throw new GoaValidateException("组织机构代码不能为空");
		}
		String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.CODE=?";
		Organization organization = getSqlEntity(Organization.class, sql, new Object[] { code });
		return organization;
	}

	@Override
	public Organization findByName(String name) {
		// Exact match on NAME across all organizations, whatever their parent.
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("组织机构名称不能为空");
		}
		String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.NAME=?";
		Organization organization = getSqlEntity(Organization.class, sql, new Object[] { name });
		return organization;
	}

	@Override
	public Organization findByName(String name, String parentOrgId) {
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("组织机构名称不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "SELECT org.* " + "FROM TB_B_ORGANIZATION org " + "LEFT JOIN TB_B_ORGANIZATION parentOrg "
				+ "ON org.PARENT_ORGANIZATION_ID = parentOrg.ID " + "WHERE org.NAME = ? ";
		params.add(name);
		if (StringUtils.isNotBlank(parentOrgId)) {
			sql += " AND parentOrg.ID = ?";
			params.add(parentOrgId);
		} else {
			sql += " AND org.PARENT_ORGANIZATION_ID is null";
		}
		Organization organization = getSqlEntity(Organization.class, sql, params.toArray());
		return organization;
	}

	@Override
	public void updateRootOrganizationIdByParentId(String id, String rootOrganizationId) {
		List<Object> params = new ArrayList<Object>();
		// rootOrganizationId is bound first because its placeholder comes before the ones appended
		// by the loop.
		String sql = "update TB_B_ORGANIZATION organization set ROOT_ORGANIZATION_ID=? where 1=1 ";
		params.add(rootOrganizationId);
		List<String> idList = new ArrayList<String>();
		// The filter tests PARENT_ORGANIZATION_ID against the subtree, so every descendant of id
		// is updated but the row id itself is not.
		idList = getAllSubIdListByParentId(idList, id);
		sql += " and (1 = 0 ";
		int listSize = idList.size();
		int toIndex = 1000;
		for (int i = 0; i < idList.size(); i += 1000) {
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			List<String> splitList = idList.subList(i, i + toIndex);
			sql += " or organization.PARENT_ORGANIZATION_ID in (?) ";
			params.add(splitList);
		}
		sql += ")  ";
		this.excuteSql(sql, params.toArray());
	}

	/**
	 * NOT_SUPPORTED runs this read outside any transaction and suspends one that the caller has
	 * open.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> getOrganizationPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex,
			Integer pageSize) {
		List<Object> sqlParams = new ArrayList<Object>();

		// The inner joins on refOrganizationLabel/label keep only organizations that carry labelId
		// with a type-3 label. The separate refOrgLabel/refLabel joins are there so getParams'
		// label filters act on their own, without narrowing the labelId match.
		String sql = " select distinct "
				+ "organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
				+ " organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
				+ " parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
				+ " organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
				+ " organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\" "
				+ " from TB_B_ORGANIZATION organization "
				+ " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
				+ " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
				+ " inner join TB_B_ORGANIZATION_LABEL refOrganizationLabel on organization.id=refOrganizationLabel.organization_id "
				+ " inner join TB_B_LABEL label on label.id=refOrganizationLabel.label_id and label.type = 3 "
				+ " left join TB_B_ORGANIZATION_LABEL refOrgLabel on organization.id=refOrgLabel.organization_id "
				+ " left join TB_B_LABEL refLabel on refLabel.id=refOrgLabel.label_id and refLabel.type = 3 "
				+ " where 1=1 ";
		sql += " and label.id =? ";
		// The labelId clause is added before getParams, so its value must come first in sqlParams.
		sqlParams.add(labelId.trim());
		sql = this.getParams(sql, sqlParams, querys);

		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, sql, sqlParams.toArray());
		return pageModel;
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public List<Map> getOrgCodeByCodeLen(int codeLen) {
		// Returns one row whose "code" is the largest CODE of the given length plus one, as
		// computed by the database. If no code has that length, max is null and so is the sum.
		String sql = "SELECT max(CODE)+1 as \"code\" FROM TB_B_ORGANIZATION WHERE length( CODE ) = ?";
		List<Object> params = new ArrayList<Object>();
		params.add(codeLen);
		return getListBySql(Map.class, sql, params.toArray());
	}

}
