/*
 * Implements the organization–label repository with native SQL on TB_B_ORGANIZATION_LABEL, joined
 * to TB_B_ORGANIZATION and TB_B_LABEL where names are needed. getOrganizationLabelPage runs the
 * optional filters in querys through getParams, which grows the SQL and the bind list together,
 * before paging. Several id-based reads and deletes reject blank ids with GoaValidateException,
 * and creation and entity removal go through the JPA EntityManager. FLAG links three methods:
 * updateFlag writes it, getFlagDelList reads rows flagged 'D' in a label category, and
 * deleteByLabelCategoryIdFlag deletes a category's rows carrying a given flag.
 */
package com.mirario.goa.organization.repo.dameng;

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
public class OrganizationLabelDamengRepository extends GeneralAbstractRepository implements OrganizationLabelRepository {

    @Override
    public PageModel<Map> getOrganizationLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        // Column aliases are quoted so the map keys keep their camel case, such as
        // "organizationName"; "where 1=1" lets every filter in getParams start with " and ".
        String sql = " select refOrganizationLabel.id as \"id\",refOrganizationLabel.organization_id as \"organizationId\",refOrganizationLabel.label_id as \"labelId\", organization.name as \"organizationName\", organization.code as \"organizationCode\", organization.description as \"organizationDescription\", label.name as \"labelName\"" +
                " from TB_B_ORGANIZATION_LABEL refOrganizationLabel " +
                " inner join TB_B_ORGANIZATION organization on refOrganizationLabel.organization_id=organization.id " +
                " inner join TB_B_LABEL label on refOrganizationLabel.label_id=label.id " +
                " where 1=1 ";
        // Reassigned because getParams returns a new string; params is filled in the same call, so
        // placeholders and values stay aligned.
        sql = getParams(sql, params, querys);
        // Appended after the filters because ORDER BY must follow the WHERE clause; newest links
        // come first.
        sql += " order by refOrganizationLabel.ADD_TIME desc ";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Each block reads one key from querys, skips it when blank, and otherwise appends an AND
     * clause and pushes its values onto params in the same order as the ? marks. A null querys
     * returns sql unchanged.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if (querys != null) {
            {//IDs条件
                // ids is a comma-separated string; ObjectUtils.toString turns a missing key into
                // an empty string, so the block is skipped.
                String ids = ObjectUtils.toString(querys.get("ids"));
                if (StringUtils.isNotBlank(ids)) {
                    List<String> idList = Arrays.asList(ids.split(","));
                    // The list is split into batches of at most 1000 and OR-ed inside "(1 = 0
                    // ...)", which is false on its own, so only the batches can match.
                    sql += " and (1 = 0 ";
                    int listSize = idList.size(); // 记住list的总长度
                    int toIndex = 1000;// 每批最多1000个ID
                    for (int i = 0; i < idList.size(); i += 1000) {
                        // Example with 2500 ids: i=0 and i=1000 take 1000 each; at i=2000, 3000 >
                        // 2500, so toIndex becomes 500 and the last batch covers 2000..2500.
                        if (i + 1000 > listSize) { // 最后一批不足1000个时取剩余个数
                            toIndex = listSize - i;
                        }
                        List<String> splitList = idList.subList(i, i + toIndex);
                        sql += " or refOrganizationLabel.id in (?) ";
                        // Each batch list is added as one bind value for its single ? placeholder.
                        params.add(splitList);
                    }
                    sql += ")  ";
                }
            }
            {//labelId条件
                String labelId = ObjectUtils.toString(querys.get("labelId"));
                if (StringUtils.isNotBlank(labelId)) {
                    sql += " and refOrganizationLabel.label_id =? ";
                    params.add(labelId.trim());
                }
            }
            {//organizationId条件
                String organizationId = ObjectUtils.toString(querys.get("organizationId"));
                if (StringUtils.isNotBlank(organizationId)) {
                    sql += " and refOrganizationLabel.organization_id =? ";
                    params.add(organizationId.trim());
                }
            }
            {//organizationIds条件
                // Unlike ids, this key is read as a string array through MapBeanUtils, then
                // batched by 1000 in the same way.
                String[] organizationIds = MapBeanUtils.getStringValues(querys, "organizationIds");
                if (organizationIds != null && organizationIds.length > 0) {
                    List<String> idList = Arrays.asList(organizationIds);
                    sql += " and (1 = 0 ";
                    int listSize = idList.size(); // 记住list的总长度
                    int toIndex = 1000;// 每批最多1000个ID
                    for (int i = 0; i < idList.size(); i += 1000) {
                        if (i + 1000 > listSize) { // 最后一批不足1000个时取剩余个数
                            toIndex = listSize - i;
                        }
                        List<String> splitList = idList.subList(i, i + toIndex);
                        sql += " or refOrganizationLabel.organization_id in (?) ";
                        params.add(splitList);
                    }
                    sql += ")  ";
                }
            }
            {//keyword，模糊查询部门名称和编号
                String keyword = ObjectUtils.toString(querys.get("keyword"));
                if (StringUtils.isNotBlank(keyword)) {
                    // The % wildcards are added before trim, so trim cannot strip spaces the
                    // caller typed; the same pattern is bound twice, once for name and once for
                    // code.
                    keyword = "%" + keyword + "%";
                    sql += " and ( organization.name like ? OR organization.code like ? )";
                    params.add(keyword.trim());
                    params.add(keyword.trim());
                }
            }
            {//labelName，模糊查询标签名称
                String labelName = ObjectUtils.toString(querys.get("labelName"));
                if (StringUtils.isNotBlank(labelName)) {
                    labelName = "%" + labelName + "%";
                    sql += " and label.name like ? ";
                    params.add(labelName.trim());
                }
            }
            {//labelCategoryId，标签分组条件
                String labelCategoryId = ObjectUtils.toString(querys.get("labelCategoryId"));
                if (StringUtils.isNotBlank(labelCategoryId)) {
                    // Relies on the join to TB_B_LABEL in the page query, since this column is on
                    // the label table.
                    sql += " and label.LABEL_CATEGORY_ID =? ";
                    params.add(labelCategoryId.trim());
                }
            }
        }
        return sql;
    }

    @Override
    public List<OrganizationLabel> getOrganizationLabelList(String organizationId) {
        if (StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("组织机构ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        // Selects whole link rows, without joins, mapped onto OrganizationLabel; organizationId is
        // trimmed before binding.
        String sql = " select refOrganizationLabel.* " +
                " from TB_B_ORGANIZATION_LABEL refOrganizationLabel " +
                " where 1=1    and refOrganizationLabel.organization_id=? ";
        params.add(organizationId.trim());
        return getListBySql(OrganizationLabel.class, sql, params.toArray());
    }

    @Override
    public List<OrganizationLabel> getOrganizationLabelListByLabelId(String labelId) {
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql = " select refOrganizationLabel.* " +
                " from TB_B_ORGANIZATION_LABEL refOrganizationLabel " +
                " where 1=1    and refOrganizationLabel.label_id=? ";
        params.add(labelId.trim());
        return getListBySql(OrganizationLabel.class, sql, params.toArray());
    }

    @Transactional
    @Override
    public void createOrganizationLabel(Organization organization, Label label) {
        // Builds a link with a fresh id from generateId, the current user as adder, the current
        // time and deleted=false, then persists it in the transaction. No existing
        // organization/label pair is looked up first, so a repeat call adds another row unless the
        // database refuses it.
        OrganizationLabel organizationLabel = new OrganizationLabel();
        organizationLabel.setOrganization(organization);
        organizationLabel.setLabel(label);
        organizationLabel.setAddAccount(CurrentUserUtil.currentUsername());
        organizationLabel.setAddTime(new Date());
        organizationLabel.setDeleted(false);
        organizationLabel.setId(this.generateId());
        this.getEntityManager().persist(organizationLabel);
    }

    @Transactional
    @Override
    public void delete(OrganizationLabel organizationLabel) {
        // A null link, or one without an id, is ignored; JPA remove expects an entity managed by
        // the current persistence context.
        if (organizationLabel != null && StringUtils.isNotBlank(organizationLabel.getId())) {
            this.getEntityManager().remove(organizationLabel);
        }
    }

    @Transactional
    @Override
    public void deleteByKeys(String[] ids) {
        // Deletes one key per deleteByKey call and logs each id; a null or empty array throws
        // GoaValidateException.
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                deleteByKey(OrganizationLabel.class, new String[]{id});
                LogUtils.infoTag(LogUtils.UPDATE,"删除组织机构标签关系"+"  ID为：" + id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    @Transactional
    @Override
    public void deleteByLabelId(String labelId) {
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        // One bulk SQL delete removes every link to the label without loading entities; labelId is
        // bound untrimmed.
        String sql = "delete from TB_B_ORGANIZATION_LABEL where label_id =?";
        params.add(labelId);
        excuteSql(sql, params.toArray());
    }

    @Override
    public OrganizationLabel getOrganizationLabel(String organizationId, String labelId) {
        if (StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("部门ID不能为空");
        }
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        // Both ids are required and trimmed; the pair selects the link through getSqlEntity.
        String sql = "select refOrganizationLabel.* " +
                " from TB_B_ORGANIZATION_LABEL refOrganizationLabel " +
                " where 1=1    and refOrganizationLabel.ORGANIZATION_ID=? " +
                "   and refOrganizationLabel.label_id=? ";
        params.add(organizationId.trim());
        params.add(labelId.trim());
        return this.getSqlEntity(OrganizationLabel.class, sql, params.toArray());
    }

    @Transactional
    @Override
    public void updateFlag(String labelCategoryId, String labelId, String organizationId, String flag) {
        List<Object> params = new ArrayList<>();
        // flag is the first bind value because SET precedes WHERE, and each non-blank argument
        // adds a narrowing AND. Example: with only labelCategoryId "c1", params become [flag,
        // "c1"] and only links whose label is in that category change. With all three blank, every
        // row gets the flag.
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
        excuteSql(sql, params.toArray());
    }

    @Override
    public List<OrganizationLabel> getFlagDelList(String labelCategoryId) {
        List<Object> params = new ArrayList<>();
        // There is no blank check here; a null labelCategoryId makes the subquery compare
        // LABEL_CATEGORY_ID = NULL, which SQL never treats as true, so the list is empty.
        params.add(labelCategoryId);
        String sql = "select * from TB_B_ORGANIZATION_LABEL WHERE FLAG = 'D' AND LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
        return getListBySql(OrganizationLabel.class, sql, params.toArray());
    }

    @Transactional
    @Override
    public void deleteByLabelCategoryIdFlag(String labelCategoryId,String flag) {
        if (StringUtils.isBlank(labelCategoryId)){
            throw new GoaValidateException("标签分组ID不能为空");
        }
        List<Object> params = new ArrayList<>();
        // Removes links whose label is in the category and whose FLAG equals flag; a null flag
        // compares with = NULL and matches no row.
        String sql = " DELETE FROM TB_B_ORGANIZATION_LABEL WHERE LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?) AND FLAG = ?";
        params.add(labelCategoryId);
        params.add(flag);
        excuteSql(sql, params.toArray());
    }
}
