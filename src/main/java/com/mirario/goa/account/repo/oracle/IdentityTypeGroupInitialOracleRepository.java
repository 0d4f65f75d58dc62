/*
 * Reads and removes links between identity types and user groups stored in
 * TB_B_IDENTITY_TYPE_GROUP_INIT, using SQL helpers inherited from GeneralAbstractRepository. Every
 * lookup keeps only rows with DELETED = 0 and binds its values as positional ? parameters
 * collected in a list. The page query joins the group and identity type tables to return display
 * maps and can be narrowed by a keyword. Deletion works ID by ID inside one transaction, logging
 * each removal.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class IdentityTypeGroupInitialOracleRepository extends GeneralAbstractRepository implements IdentityTypeGroupInitialRepository {

    /**
     * Both IDs are required; a blank one raises GoaValidateException before any query runs. The
     * IDs are trimmed before binding, so surrounding spaces do not prevent a match.
     */
    @Override
    public IdentityTypeGroupInitial getIdentityTypeGroupInitial(String identityTypeId, String groupId) {
        if(StringUtils.isBlank(identityTypeId)){
            throw new GoaValidateException("身份类型ID不能为空");
        }
        if(StringUtils.isBlank(groupId)){
            throw new GoaValidateException("用户组ID不能为空");
        }
        String sql ="select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.DELETED = 0 and t.IDENTITY_TYPE_ID = ? and t.GROUP_ID = ?";

        List<Object> params = new ArrayList<>();
        params.add(identityTypeId.trim());
        params.add(groupId.trim());

        return getSqlEntity(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

    /**
     * Unlike getIdentityTypeGroupInitial, the identity type ID is bound as given, neither checked
     * nor trimmed.
     */
    @Override
    public List<IdentityTypeGroupInitial> getListByIdentityTypeId(String identityTypeId) {
        List<Object> params = new ArrayList<>();
        params.add(identityTypeId);
        String sql ="select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.IDENTITY_TYPE_ID = ? and deleted = 0";
        return getListBySql(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

    /**
     * Returns the live links of one group; the group ID is bound as given.
     */
    @Override
    public List<IdentityTypeGroupInitial> getListByGroupId(String groupId) {
        List<Object> params = new ArrayList<>();
        params.add(groupId);
        String sql ="select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.GROUP_ID = ? and deleted = 0";
        return getListBySql(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

    /**
     * Builds the SQL as text and appends the optional filter before ORDER BY, keeping the ?
     * placeholders and params in the same order. Although the joins are LEFT, the WHERE conditions
     * on g.DELETED and g.COMMON drop any link whose group is missing, deleted or has no COMMON
     * value. A missing identity type still keeps the row, with a null name. operateTime falls back
     * to ADD_TIME when the link was never edited.
     */
    @Override
    public PageModel<Map> getIdentityTypeGroupInitialPage(Map<String,Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        String sql = "SELECT " +
                " ig.id as \"id\", " +
                " ig.IDENTITY_TYPE_ID AS \"identityTypeId\", " +
                " i.NAME AS \"identityTypeName\", " +
                " COALESCE(ig.EDIT_TIME, ig.ADD_TIME) AS \"operateTime\", " +
                " g.ID AS \"groupId\", " +
                " g.COMPANY_ID AS \"groupCompanyId\", " +
                " g.CODE AS \"groupCode\", " +
                " g.NAME AS \"groupName\", " +
                " g.DESCRIPTION AS \"groupDescription\", " +
                " g.TYPE AS \"groupType\", " +
                " g.STATE AS \"groupStatus\", " +
                " g.COMMON AS \"groupCommon\", g.APPLICATION_ID AS \"applicationId\"" +
                " FROM TB_B_IDENTITY_TYPE_GROUP_INIT ig " +
                " LEFT JOIN TB_B_GROUP g ON ig.GROUP_ID = g.ID " +
                " LEFT JOIN TB_B_IDENTITY_TYPE i ON ig.IDENTITY_TYPE_ID = i.ID " +
                " WHERE 1 = 1  " +
                "  AND ig.DELETED = 0 " +
                "  AND g.DELETED = 0" +
                "  AND g.COMMON IS NOT NULL";
        if (querys != null) {
            // ObjectUtils.toString turns a missing keyword into an empty string, so a null querys
            // or a blank keyword leaves the query unfiltered. The pattern is added once per LIKE
            // placeholder, three times: keyword " admin " becomes "%admin%" and matches group
            // name, group type or identity type name.
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                sql = sql + " and ( g.NAME like ? OR g.TYPE like ? OR i.NAME like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
        }
        // Appended after any keyword condition so newest links come first.
        sql = sql + " ORDER BY ig.ADD_TIME DESC";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                // Each ID is wrapped in a one-element array for the inherited deleteByKey.
                this.deleteByKey(IdentityTypeGroupInitial.class,new String[]{id});
                LogUtils.infoTag(LogUtils.DELETE, "删除身份用户组关系。  ID为：" + id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    /**
     * id must be non-null, since it is trimmed before binding. Only a link not marked deleted is
     * returned.
     */
    @Override
    public IdentityTypeGroupInitial getRelateById(String id) {
        List<Object> params = new ArrayList<>();
        params.add(id.trim());
        String sql ="select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.ID = ? and t.DELETED = 0";
        return getSqlEntity(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

}
