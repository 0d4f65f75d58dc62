/*
 * Reads and writes the TB_B_ORGANIZATION_LABEL link table that binds organizations to labels. It
 * builds SQL strings with positional parameters and uses the entity manager from the inherited
 * base repository. The paged query joins each link row to its organization and label, then passes
 * its filter map through getParams, which appends clauses and their values in matching order.
 * Lookups by organization, by label or by both return link entities, creation persists one new
 * row, and removal works by entity, by ids or by label. updateFlag sets the FLAG column in bulk,
 * and FLAG is later read or deleted within a label category.
 */
package com.mirario.goa.organization.repo.oracle;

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

@Repository
public class OrganizationLabelOracleRepository extends GeneralAbstractRepository implements OrganizationLabelRepository {

    /**
     * Aliases are written in double quotes so the returned Map keys keep their camel case, because
     * Oracle upper-cases unquoted aliases. Filters go in before the order by, which puts the
     * newest links first.
     */
    @Override
    public PageModel<Map> getOrganizationLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        String sql = " select refOrganizationLabel.id as \"id\",refOrganizationLabel.organization_id as \"organizationId\",refOrganizationLabel.label_id as \"labelId\", organization.name as \"organizationName\", organization.code as \"organizationCode\", organization.description as \"organizationDescription\", label.name as \"labelName\"" +
                " from TB_B_ORGANIZATION_LABEL refOrganizationLabel  inner join TB_B_ORGANIZATION organization on refOrganizationLabel.organization_id=organization.id  inner join TB_B_LABEL label on refOrganizationLabel.label_id=label.id  where 1=1 ";
        // getParams must run before the order by is appended because it adds where clauses. It
        // fills params in the same order as the placeholders it writes.
        sql = this.getParams(sql, params, querys);
        sql = sql + " order by refOrganizationLabel.ADD_TIME desc ";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Appends one and-clause for each non-blank filter key and adds the matching values to params
     * in placeholder order. A null map leaves the SQL unchanged. The base query's where 1=1 lets
     * every clause begin with and.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if (querys != null) {
            // ids arrives as one comma-separated string. ObjectUtils.toString turns a missing key
            // into an empty string, so isNotBlank skips it.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                // The group opens with 1 = 0 so each chunk can be joined with or, and a group in
                // which no chunk is true matches nothing.
                sql = sql + " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;

                // Splits the ids into chunks of at most 1000, the most Oracle accepts in one IN
                // list. toIndex is a length, not an end index. With 2500 ids the chunks are 0-1000
                // and 1000-2000; then at i=2000, 3000 > 2500 gives toIndex=500, so the last chunk
                // is 2000-2500.
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql = sql + " or refOrganizationLabel.id in (?) ";
                    // Each chunk is added to params as one List object set against a single
                    // placeholder.
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }
            String labelId = ObjectUtils.toString(querys.get("labelId"));
            if (StringUtils.isNotBlank(labelId)) {
                sql = sql + " and refOrganizationLabel.label_id =? ";
                params.add(labelId.trim());
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                sql = sql + " and refOrganizationLabel.organization_id =? ";
                params.add(organizationId.trim());
            }
            // organizationIds is read as a string array rather than split from a string, and it is
            // chunked the same way as ids.
            String[] organizationIds = MapBeanUtils.getStringValues(querys, "organizationIds");
            if (organizationIds != null && organizationIds.length > 0) {
                List<String> idList = Arrays.asList(organizationIds);
                sql = sql + " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql = sql + " or refOrganizationLabel.organization_id in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                // Wrapping the keyword in % turns the match into a substring search on either
                // organization name or code. The same value is added twice, once for each
                // placeholder.
                keyword = "%" + keyword + "%";
                sql = sql + " and ( organization.name like ? OR organization.code like ? )";
                params.add(keyword.trim());
                params.add(keyword.trim());
            }
            String labelName = ObjectUtils.toString(querys.get("labelName"));
            if (StringUtils.isNotBlank(labelName)) {
                labelName = "%" + labelName + "%";
                sql = sql + " and label.name like ? ";
                params.add(labelName.trim());
            }
            String labelCategoryId = ObjectUtils.toString(querys.get("labelCategoryId"));
            if (StringUtils.isNotBlank(labelCategoryId)) {
                // The category filter applies to the joined label row, not to the link table
                // itself.
                sql = sql + " and label.LABEL_CATEGORY_ID =? ";
                params.add(labelCategoryId.trim());
            }
        }
        return sql;
    }

    /**
     * Returns every link row for one organization as entities, with the id trimmed. A blank id is
     * rejected before any query runs.
     */
    @Override
    public List<OrganizationLabel> getOrganizationLabelList(String organizationId) {
        if (StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("组织机构ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql = " select refOrganizationLabel.*  from TB_B_ORGANIZATION_LABEL refOrganizationLabel  where 1=1  " + "  and refOrganizationLabel.organization_id=? ";
        params.add(organizationId.trim());
        return getListBySql(OrganizationLabel.class, sql, params.toArray());
    }

    /**
     * Returns every link row for one label, with the id trimmed. A blank id is rejected before any
     * query runs.
     */
    @Override
    public List<OrganizationLabel> getOrganizationLabelListByLabelId(String labelId) {
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql = " select refOrganizationLabel.*  from TB_B_ORGANIZATION_LABEL refOrganizationLabel  where 1=1  " + "  and refOrganizationLabel.label_id=? ";
        params.add(labelId.trim());
        return getListBySql(OrganizationLabel.class, sql, params.toArray());
    }

    /**
     * Stamps the new link with the current user, the current time, deleted=false and a freshly
     * generated id before persisting it. No check for an existing organization-label pair is made
     * here.
     */
    @Override
    @Transactional
    public void createOrganizationLabel(Organization organization, Label label) {
        OrganizationLabel organizationLabel = new OrganizationLabel();
        organizationLabel.setOrganization(organization);
        organizationLabel.setLabel(label);
        organizationLabel.setAddAccount(CurrentUserUtil.currentUsername());
        organizationLabel.setAddTime(new Date());
        organizationLabel.setDeleted(false);
        organizationLabel.setId(this.generateId());
        this.getEntityManager().persist(organizationLabel);
    }

    /**
     * Removes only an entity that has a non-blank id. Null or id-less input is ignored without an
     * error.
     */
    @Override
    @Transactional
    public void delete(OrganizationLabel organizationLabel) {
        if (organizationLabel != null && StringUtils.isNotBlank(organizationLabel.getId())) {
            this.getEntityManager().remove(organizationLabel);
        }
    }

    /**
     * Deletes the ids one at a time, with one deleteByKey call and one log line for each id. A
     * null or empty array is rejected rather than treated as nothing to do.
     */
    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                this.deleteByKey(OrganizationLabel.class, new String[]{id});
                LogUtils.infoTag(LogUtils.UPDATE, "删除组织机构标签关系  ID为：" + id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    /**
     * Removes every link for a label with a single SQL delete, without loading entities. Unlike
     * the lookups, this method does not trim the id.
     */
    @Override
    @Transactional
    public void deleteByLabelId(String labelId) {
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String sql = "delete from TB_B_ORGANIZATION_LABEL where label_id =?";
        params.add(labelId);
        this.excuteSql(sql, params.toArray());
    }

    /**
     * Looks up the single link for an organization-label pair. Both ids are required and trimmed.
     */
    @Override
    public OrganizationLabel getOrganizationLabel(String organizationId, String labelId) {
        if (StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("部门ID不能为空");
        }
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String sql = "select refOrganizationLabel.*  from TB_B_ORGANIZATION_LABEL refOrganizationLabel  where 1=1  " + "  and refOrganizationLabel.ORGANIZATION_ID=?  " + "  and refOrganizationLabel.label_id=? ";
        params.add(organizationId.trim());
        params.add(labelId.trim());
        return this.getSqlEntity(OrganizationLabel.class, sql, params.toArray());
    }

    /**
     * Sets FLAG on every link row that matches all the non-blank filters. The category filter
     * matches through the label ids in TB_B_LABEL. With all three filters blank, the update
     * reaches every row of the table.
     */
    @Override
    @Transactional
    public void updateFlag(String labelCategoryId, String labelId, String organizationId, String flag) {
        List<Object> params = new ArrayList<Object>();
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
     * Returns the links flagged D whose label belongs to the category. The id is not checked, and
     * a null id compared with = matches no rows in SQL.
     */
    @Override
    public List<OrganizationLabel> getFlagDelList(String labelCategoryId) {
        List<Object> params = new ArrayList<Object>();
        params.add(labelCategoryId);
        String sql = "select * from TB_B_ORGANIZATION_LABEL WHERE FLAG = 'D' AND LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
        return getListBySql(OrganizationLabel.class, sql, params.toArray());
    }

    /**
     * Deletes the links in the category that carry the given flag, such as the D rows that
     * getFlagDelList returns. A null flag matches nothing, because FLAG = NULL is never true.
     */
    @Override
    @Transactional
    public void deleteByLabelCategoryIdFlag(String labelCategoryId, String flag) {
        if (StringUtils.isBlank(labelCategoryId)) {
            throw new GoaValidateException("标签分组ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String sql = " DELETE FROM TB_B_ORGANIZATION_LABEL WHERE LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?) AND FLAG = ?";
        params.add(labelCategoryId);
        params.add(flag);
        this.excuteSql(sql, params.toArray());
    }
}
