/*
 * Reads and updates organization rows in MySQL by running SQL strings through the helpers
 * inherited from GeneralAbstractRepository. The list, page and label-page queries each build a
 * fixed select and pass it, with a parameter list that grows as it goes, through getParams. For
 * each filter key present in the query map, getParams appends one " and ..." condition and its
 * bound values, so placeholders and values stay in the same order. Subtree lookups either query
 * level by level along the parent links or load every organization once and walk an in-memory
 * parent-to-children map. Lookups by code or name reject blank input with GoaValidateException.
 */
package com.mirario.goa.organization.repo.mysql;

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
public class OrganizationMysqlRepository extends GeneralAbstractRepository implements OrganizationRepository {

    @Override
    public List<Map> getOrganizationList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();

        // The table is joined to the label tables twice. The ol/l pair feeds the GROUP_CONCAT
        // columns, and the refOrganizationLabel/refLabel pair is only filtered by getParams.
        // Because of this, filtering by one label still leaves every label of the organization in
        // labelIds. The two joins multiply rows: an organization with 3 labels yields 3 × 3 = 9
        // joined rows, which is why DISTINCT is needed to collapse each concatenation back to 3
        // values. The trailing "where 1=1" lets every condition added later begin with " and ".
        String sql = " select " +
                " organization.ID as id, organization.CODE as code, organization.NAME as name, organization.DESCRIPTION as description, " +
                " organization.IS_ROOT_ORGANIZATION as isRootOrganization, organization.ROOT_ORGANIZATION_ID as rootOrganizationId, " +
                " parentOrganization.ID as parentId,parentOrganization.CODE as parentCode,parentOrganization.NAME as parentName, " +
                " organization.STATE as state,organization.ENABLE as enable,organization.IS_DATA_CENTER as isDataCenter,organization.SORT as sort, " +
                " organizationType.ID as typeId, organizationType.CODE as typeCode, organizationType.NAME as typeName, " +
                " GROUP_CONCAT(DISTINCT ol.LABEL_ID) as labelIds, GROUP_CONCAT(DISTINCT l.CODE) as labelCodes, GROUP_CONCAT(DISTINCT l.NAME) as labelNames " +
                " from TB_B_ORGANIZATION organization " +
                " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID " +
                " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID " +
                " left join TB_B_ORGANIZATION_LABEL ol ON organization.ID = ol.ORGANIZATION_ID " +
                " left join TB_B_LABEL l ON ol.LABEL_ID = l.ID and l.type = 3 " +
                " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID " +
                " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 " +
                " where 1=1 ";

        // getParams must run before GROUP BY is appended so that its conditions land in the WHERE
        // clause. It also adds to params in the same order as it adds placeholders.
        sql = getParams(sql, params, querys);
        // Grouping by organization.ID turns the joined rows back into one row per organization,
        // and SORT then gives the display order.
        sql += " GROUP BY organization.ID order by organization.SORT ";

        // params is turned into an array whose elements match the "?" marks from left to right.
        // Some elements are whole lists, used for the "in (?)" filters.
        return this.getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    public PageModel<Map> getOrganizationPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();

        String sql = " select " +
                " organization.ID as id, organization.CODE as code, organization.NAME as name, organization.DESCRIPTION as description, " +
                " organization.IS_ROOT_ORGANIZATION as isRootOrganization, organization.ROOT_ORGANIZATION_ID as rootOrganizationId, " +
                " parentOrganization.ID as parentId,parentOrganization.CODE as parentCode,parentOrganization.NAME as parentName, " +
                " organization.STATE as state,organization.ENABLE as enable,organization.IS_DATA_CENTER as isDataCenter,organization.SORT as sort, " +
                " organizationType.ID as typeId, organizationType.CODE as typeCode, organizationType.NAME as typeName, " +
                " GROUP_CONCAT(DISTINCT ol.LABEL_ID) as labelIds, GROUP_CONCAT(DISTINCT l.CODE) as labelCodes, GROUP_CONCAT(DISTINCT l.NAME) as labelNames " +
                " from TB_B_ORGANIZATION organization " +
                " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID " +
                " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID " +
                " left join TB_B_ORGANIZATION_LABEL ol ON organization.ID = ol.ORGANIZATION_ID " +
                " left join TB_B_LABEL l ON ol.LABEL_ID = l.ID and l.type = 3 " +
                " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID " +
                " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 " +
                " where 1=1 ";

        // Uses the same filter building as getOrganizationList, so both methods accept the same
        // query map keys.
        sql = getParams(sql, params, querys);
        sql += " GROUP BY organization.ID order by organization.SORT ";

        // pageIndex and pageSize are passed unchanged to the inherited paging helper, together
        // with the full grouped query.
        PageModel<Map> pageModel = this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
        return pageModel;
    }

    @Override
    @Deprecated
    public Map<String, Map> getOrganizationMap() {
        Map<String, Map> maps = new HashMap<String, Map>();

        // The aliases are upper-case, so the maps in the result are read with keys such as "CODE"
        // and "ROOT_ORGANIZATION_ID", not the camel-case keys used by the list queries.
        String sql = " select " +
                " organization.id as ID, organization.code as CODE, organization.name as NAME, organization.root_organization_id as ROOT_ORGANIZATION_ID" +
                " from TB_B_ORGANIZATION organization " +
                " where 1=1 ";

        List<Map> list = this.getListBySql(Map.class, sql, new Object[]{});

        // Keyed by code. If two rows share a code, the later row replaces the earlier one.
        for (Map map : list) {
            maps.put(map.get("CODE").toString(), map);
        }


        return maps;
    }

    @Override
    public Map<String, Organization> getMapCodeOrganization() {
        // Loads every row as an Organization entity. There is no filter, deleted flag or ordering.
        String sql = "select organization.* from TB_B_ORGANIZATION organization where 1=1 ";
        List<Organization> organizations = this.getListBySql(Organization.class, sql, new Object[]{});
        Map<String, Organization> mapCodeOrganization = new HashMap<String, Organization>();
        for (Organization organization : organizations) {
            // A duplicate code overwrites the earlier entry. HashMap accepts a null code as a key.
            mapCodeOrganization.put(organization.getCode(), organization);
        }
        return mapCodeOrganization;
    }

    /**
     * Builds the filters shared by the list, page and label-page queries. The SQL passed in must
     * define the aliases organization, organizationType, parentOrganization and refLabel. A null
     * map adds nothing. ObjectUtils.toString turns a missing key into "", which isNotBlank then
     * skips, so only non-blank values become conditions. Each condition is appended to sql and its
     * values to params in the same step, which keeps placeholders and values aligned.
     */
    @Override
    public String getParams(String sql, List<Object> params, Map<String, Object> querys) {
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
                // The wildcards make this a substring match on the name.
                name = "%" + name + "%";
                sql += " and organization.NAME like ? ";
                params.add(name.trim());
            }

            String state = ObjectUtils.toString(querys.get("state"));
            // A value of "-1" means no state filter.
            if (StringUtils.isNotBlank(state) && !"-1".equals(state)) {
                sql += " and organization.STATE =? ";
                params.add(state.trim());
            }

            String enable = ObjectUtils.toString(querys.get("enable"));
            // As with state, "-1" disables the enable filter.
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

            // getAllSubIdListByParentId returns the given id followed by all of its descendants.
            // Matching ID = parent, or any row whose parent is in that list, therefore returns the
            // organization itself plus its whole subtree. Example: with A over B and B over C, the
            // list is [A, B, C], and the rows A, B and C match.
            String parentIdDownExtension = ObjectUtils.toString(querys.get("parentIdDownExtension"));
            if (StringUtils.isNotBlank(parentIdDownExtension)) {
                List<String> idList = new ArrayList<String>();
                idList = getAllSubIdListByParentId(idList, parentIdDownExtension.trim());
                sql += " and (organization.ID = ? or organization.PARENT_ORGANIZATION_ID in (?))  ";
                params.add(parentIdDownExtension.trim());
                params.add(idList);
            }

            String parentIdAllSub = ObjectUtils.toString(querys.get("parentIdAllSub"));
            // The root itself is left out here. With A over B over C, the list [A, B, C] matches B
            // and C, because their parents are in the list, but not A, unless A's own parent is in
            // the list.
            if (StringUtils.isNotBlank(parentIdAllSub)) {
                List<String> idList = new ArrayList<String>();
                idList = getAllSubIdListByParentId(idList, parentIdAllSub.trim());
                sql += " and organization.PARENT_ORGANIZATION_ID in (?)  ";
                params.add(idList);
            }

            String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
            if (StringUtils.isNotBlank(isDataCenter)) {
                sql += " and organization.IS_DATA_CENTER =? ";
                params.add(isDataCenter.trim());
            }

            // Matches a substring of either code or name. The same text is bound twice, once for
            // each "like".
            String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
            if (StringUtils.isNotBlank(codeAndName)) {
                sql += " and ( organization.CODE like ? or organization.NAME like ? )";
                params.add("%" + codeAndName.trim() + "%");
                params.add("%" + codeAndName.trim() + "%");
            }

            // ids accepts either a comma-separated String or a String[]. A value of any other type
            // is ignored, and an empty result adds no condition.
            List<String> ids = new ArrayList<>();
            Object idsObj = querys.get("ids");
            if (idsObj != null) {
                if (idsObj instanceof String) {
                    for (String idStr : ((String) idsObj).split(",")) {
                        ids.add(idStr);
                    }
                } else if (idsObj instanceof String[]) {
                    for (String idStr : ((String[]) idsObj)) {
                        ids.add(idStr);
                    }
                }
            }

            if (ids != null && ids.size() > 0) {
                sql += " and organization.ID in (?) ";
                params.add(ids);
            }

            // keyword adds the same code-or-name condition as codeAndName. If both keys are given,
            // both conditions must hold, and four values are bound.
            String keyword = MapBeanUtils.getString(querys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                sql += " and ( organization.CODE like ? or organization.NAME like ? )";
                params.add("%" + keyword.trim() + "%");
                params.add("%" + keyword.trim() + "%");
            }

            // The timestamp is taken as epoch milliseconds, since it goes to new Date(long). A row
            // matches if it was added, edited or deleted at or after that instant. The same Date
            // is bound three times, once for each "?".
            Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
            if (timestamp != null && timestamp > 0L) {
                Date time = new Date(timestamp);
                sql += " and ( " +
                        "(organization.ADD_TIME is not null and organization.ADD_TIME >= ?) " +
                        "or (organization.EDIT_TIME is not null and organization.EDIT_TIME >= ?) " +
                        "or (organization.DELETE_TIME is not null and organization.DELETE_TIME >= ?) " +
                        ")";
                params.add(time);
                params.add(time);
                params.add(time);
            }

            // The label filters act on the refLabel join, so the concatenated label columns are
            // not narrowed. When several label keys are given, a single joined refLabel row must
            // satisfy all of them.
            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
            if (labelIds != null) {
                sql += " and refLabel.ID in (?) ";
                params.add( Lists.newArrayList(labelIds) );
            }
            labelIds = MapBeanUtils.getStringValues(querys, "labelIdsOfOrg");
            if (labelIds != null) {
                sql += " and refLabel.ID in (?) ";
                params.add( Lists.newArrayList(labelIds) );
            }
            String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
            if (labelCodes != null) {
                sql += " and refLabel.CODE in (?) ";
                params.add( Lists.newArrayList(labelCodes) );
            }
            labelCodes = MapBeanUtils.getStringValues(querys, "labelCodesOfOrg");
            if (labelCodes != null) {
                sql += " and refLabel.CODE in (?) ";
                params.add( Lists.newArrayList(labelCodes) );
            }

        }
        return sql;
    }

    /**
     * 获取所有子级的ID集合
     */
    @Override
    public String getAllSubIdsByparentId(String pids, String id) {
        // Returns pids with every descendant of the comma-separated ids appended, one query per
        // tree level. Example: pids "A" and id "A", where A has children B and C and B has child
        // D. The first level gives pids "A,B,C" and recurses with "B,C". The next level gives
        // "A,B,C,D" and recurses with "D". That level finds no children and returns. The parent
        // links must not loop, because each level recurses.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("ID集合不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String ids = "";
        String sql = "select " +
                " organization.ID as id " +
                " from TB_B_ORGANIZATION organization " +
                " where organization.PARENT_ORGANIZATION_ID in (?) ";
        // The split ids are bound as one list for the "in (?)" placeholder.
        params.add(Arrays.asList(id.split(",")));
        List<Map> list = this.getListBySql(Map.class, sql, params.toArray());
        if (list != null && list.size() > 0) {
            for (Map map : list) {
                ids += "," + map.get("id").toString();
            }
            // ids begins with a comma, so it can be appended to pids directly. The first comma is
            // then removed so that ids can be passed on as the next level's parent list.
            pids = pids + ids;
            ids = ids.replaceFirst(",", "");
            pids = getAllSubIdsByparentId(pids, ids);
        }
        return pids;
    }

    /**
     * 查找组织机构的直属下级集合
     */
    @Override
    public List<String> getDirectSubIdListByparentId(List<String> idList, String id) {
        // Returns only the direct children, ordered by code, and appends them to the caller's list
        // instead of creating a new one.
        String sql = "select organization.ID as id, organization.PARENT_ORGANIZATION_ID as parentOrganizationId from TB_B_ORGANIZATION organization where 1=1 "
                + "  and organization.PARENT_ORGANIZATION_ID=? order by organization.PARENT_ORGANIZATION_ID, organization.CODE";

        List<Object> params = new ArrayList<Object>();
        params.add(id);
        List<Map> subOrganizations = this.getListBySql(Map.class, sql, params.toArray());

        for (Map map : subOrganizations) {
            // The id column is cast to String, so IDs must be stored as strings.
            String organizationId = (String) map.get("id");

            idList.add(organizationId);
        }
        return idList;
    }

    /**
     * 查找组织机构及其下级的ID集合
     */
    @Override
    public List<String> getAllSubIdListByParentId(List<String> idList, String id) {
        // Reads every organization in one query, then walks the tree in memory, so the cost does
        // not depend on the depth of the tree. The ordering by parent and code makes each parent's
        // child list come out in code order.
        String sql = "select organization.ID as id, organization.PARENT_ORGANIZATION_ID as parentOrganizationId from TB_B_ORGANIZATION organization where 1=1 "
                +"order by organization.PARENT_ORGANIZATION_ID, organization.CODE";

        Map<String, List<String>> parentOrganizationChildren = new HashMap<String, List<String>>();

        List<Map> allOrganizations = this.getListBySql(Map.class, sql, new Object[]{});

        for (Map map : allOrganizations) {
            String organizationId = (String) map.get("id");
            String parentOrganizationId = (String) map.get("parentOrganizationId");

            Organization organization = new Organization();
            organization.setId(organizationId);
            organization.setParentOrganization(new Organization(parentOrganizationId));

            List<String> organizationChildrenIds;
            // Groups child ids under their parent id. Top-level rows, whose parent is null, are
            // grouped under a null key, which HashMap allows.
            if (parentOrganizationChildren.containsKey(parentOrganizationId)) {
                organizationChildrenIds = parentOrganizationChildren.get(parentOrganizationId);
            } else {
                organizationChildrenIds = new ArrayList<String>();
            }

            organizationChildrenIds.add(organizationId);
            parentOrganizationChildren.put(parentOrganizationId, organizationChildrenIds);
        }

        String parentId = id;

        getAllSubIdListByParentId(idList, parentId, parentOrganizationChildren);

        return idList;
    }

    /**
     * Walks depth-first and adds each id before its children (pre-order). Example: A has children
     * B and C, in code order, and B has child D. The result is [A, B, D, C]. A blank id adds
     * nothing. The parent links must not form a cycle, or the recursion does not end.
     */
    private List<String> getAllSubIdListByParentId(List<String> idList, String id, Map<String, List<String>> parentOrganizationChildren) {
        if (StringUtils.isNotBlank(id)) {

            idList.add(id);

            List<String> organizationChildrenIds = parentOrganizationChildren.get(id);

            if (organizationChildrenIds != null && organizationChildrenIds.size() > 0) {
                for(String organizationId : organizationChildrenIds) {
                    getAllSubIdListByParentId(idList, organizationId, parentOrganizationChildren);
                }
            }

        }
        return idList;
    }

    @Override
    public Organization findByCode(String code) {
        if (StringUtils.isBlank(code)) {
            throw new GoaValidateException("组织机构代码不能为空");
        }
        String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.CODE=?";
        return this.getSqlEntity(Organization.class, sql, new Object[]{code});
    }

    @Override
    public Organization findByName(String name) {
        if (StringUtils.isBlank(name)) {
            throw new GoaValidateException("组织机构名称不能为空");
        }
        String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.NAME=?";
        return this.getSqlEntity(Organization.class, sql, new Object[]{name});
    }

    @Override
    public Organization findByName(String name, String parentOrgId) {
        if (StringUtils.isBlank(name)) {
            throw new GoaValidateException("组织机构名称不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        // The parent join makes the name lookup unique per parent. Sibling organizations are
        // matched by name under one parent, not across the whole table.
        String sql = "SELECT org.* FROM TB_B_ORGANIZATION org LEFT JOIN TB_B_ORGANIZATION parentOrg ON org.PARENT_ORGANIZATION_ID = parentOrg.ID WHERE org.NAME = ? ";
        params.add(name);
        if (StringUtils.isNotBlank(parentOrgId)) {
            sql = sql + " AND parentOrg.ID = ?";
            params.add(parentOrgId);
        } else {
            // With no parent id, only a top-level organization, one without a parent, can match.
            sql = sql + " AND org.PARENT_ORGANIZATION_ID is null";
        }
        return this.getSqlEntity(Organization.class, sql, params.toArray());
    }

    @Override
    public void updateRootOrganizationIdByParentId(String id, String rootOrganizationId) {
        List<Object> params = new ArrayList<Object>();

        String sql = "update TB_B_ORGANIZATION organization set ROOT_ORGANIZATION_ID=? where 1=1 ";
        params.add(rootOrganizationId);

        List<String> idList = new ArrayList<String>();
        idList = getAllSubIdListByParentId(idList, id);
        sql += " and organization.PARENT_ORGANIZATION_ID in (?)  ";
        params.add(idList);
        this.excuteSql(sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED )
    public PageModel<Map> getOrganizationPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize){
        List<Object> params = new ArrayList<Object>();

        String sql = " select" +
                " organization.ID as id, organization.CODE as code, organization.NAME as name, organization.DESCRIPTION as description, " +
                " organization.IS_ROOT_ORGANIZATION as isRootOrganization, organization.ROOT_ORGANIZATION_ID as rootOrganizationId, " +
                " parentOrganization.ID as parentId,parentOrganization.CODE as parentCode,parentOrganization.NAME as parentName, " +
                " organization.STATE as state,organization.ENABLE as enable,organization.IS_DATA_CENTER as isDataCenter,organization.SORT as sort, " +
                " organizationType.ID as typeId, organizationType.CODE as typeCode, organizationType.NAME as typeName " +
                " from TB_B_ORGANIZATION organization " +
                " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID " +
                " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID " +
                " inner join TB_B_ORGANIZATION_LABEL refOrganizationLabel on organization.id=refOrganizationLabel.organization_id " +
                " inner join TB_B_LABEL label on label.id=refOrganizationLabel.label_id and label.type = 3 " +
                " left join TB_B_ORGANIZATION_LABEL refOrgLabel on organization.id=refOrgLabel.organization_id " +
                " left join TB_B_LABEL refLabel on refLabel.id=refOrgLabel.label_id and refLabel.type = 3 " +
                " where 1=1 ";
        // The label condition is added before getParams so that its value is the first element of
        // params, matching the first "?".
        sql +=  " and label.id =? ";
        params.add(labelId.trim());
        sql = getParams(sql,params,querys);
        sql += " GROUP BY organization.ID ";

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    public List<Map> getOrgCodeByCodeLen(int codeLen) {
        // MySQL adds 1 to the largest code among codes of the given length, treating the code as a
        // number, so leading zeros are not kept. With no code of that length, max is NULL and the
        // single returned row has a null code.
        String sql = "SELECT max(CODE)+1 as code FROM TB_B_ORGANIZATION WHERE length( CODE ) = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(codeLen);
        return this.getListBySql(Map.class, sql, params.toArray());
    }
}
