/*
 * Implements the store for relations between identity types and their initial groups, using
 * hand-written SQL run through the helper methods of GeneralAbstractRepository. Lookups bind their
 * arguments as positional parameters in the order of the question marks and read only rows with
 * DELETED = 0. The page query joins group and identity type names for display. Deletion removes
 * relations one ID at a time inside one transaction.
 */
package com.mirario.goa.account.repo.kingbase;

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

/**
 * description 身份初始用户组Repository实现
 */
@Repository
public class IdentityTypeGroupInitialKingbaseRepository extends GeneralAbstractRepository implements IdentityTypeGroupInitialRepository {


    /**
     * 根据身份类型ID、用户组ID获取关系信息
     *
     * @param identityTypeId 身份类型ID
     * @param groupId        用户组ID
     * @return 关系数据
     */
    @Override
    public IdentityTypeGroupInitial getIdentityTypeGroupInitial(String identityTypeId, String groupId) {
        // Both IDs are checked before any SQL runs, so a null, empty or whitespace-only ID fails
        // with a validation error rather than running a query.
        if (StringUtils.isBlank(identityTypeId)) {
            throw new GoaValidateException("身份类型ID不能为空");
        }
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }

        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.DELETED = 0 and t.IDENTITY_TYPE_ID = ? and t.GROUP_ID = ?";

        List<Object> params = new ArrayList<>();

        // Values are trimmed before binding, so padded IDs still match, and their order must
        // follow the two placeholders.
        params.add(identityTypeId.trim());
        params.add(groupId.trim());

        return this.getSqlEntity(IdentityTypeGroupInitial.class, sql, params.toArray());
    }

    /**
     * 根据身份ID获取初始用户组列表
     *
     * @param IdentityTypeId 身份ID
     * @return 关系数据
     */
    @Override
    public List<IdentityTypeGroupInitial> getListByIdentityTypeId(String IdentityTypeId){
        // Unlike getIdentityTypeGroupInitial, this method neither checks nor trims the ID, so it
        // is bound exactly as given.
        List<Object> params = new ArrayList<>();

        params.add(IdentityTypeId);
        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.IDENTITY_TYPE_ID = ? and deleted = 0";
        // The params list is converted with toArray(), as in the call used above.
        return this.getListBySql(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

    /**
     * 根据用户组ID获取初始身份列表
     *
     * @param groupId 用户组ID
     * @return 关系数据
     */
    @Override
    public List<IdentityTypeGroupInitial> getListByGroupId(String groupId){
        List<Object> params = new ArrayList<>();

        params.add(groupId);
        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.GROUP_ID = ? and deleted = 0";
        return this.getListBySql(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

    /**
     * 身份类型用户组初始化页面分页查询
     *
     * @param querys 查询参数
     * @return 查询页面数据
     */
    @Override
    public PageModel<Map> getIdentityTypeGroupInitialPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        // Rows without a live group drop out: although the group is left-joined, the WHERE clause
        // requires g.DELETED = 0 and a non-null g.COMMON. operateTime shows the edit time, falling
        // back to the add time when the row was never edited.
        String sql = "SELECT  ig.id as \"id\"," +
                " ig.IDENTITY_TYPE_ID AS \"identityTypeId\"," +
                " i.NAME AS \"identityTypeName\"," +
                " COALESCE(ig.EDIT_TIME, ig.ADD_TIME) AS \"operateTime\"," +
                " g.ID AS \"groupId\"," +
                " g.COMPANY_ID AS \"groupCompanyId\"," +
                " g.CODE AS \"groupCode\", g.NAME AS \"groupName\"," +
                " g.DESCRIPTION AS \"groupDescription\"," +
                " g.TYPE AS \"groupType\"," +
                " g.STATE AS \"groupStatus\"," +
                " g.COMMON AS \"groupCommon\", g.APPLICATION_ID AS \"applicationId\"" +
                " FROM TB_B_IDENTITY_TYPE_GROUP_INIT ig" +
                " LEFT JOIN TB_B_GROUP g ON ig.GROUP_ID = g.ID" +
                " LEFT JOIN TB_B_IDENTITY_TYPE i ON ig.IDENTITY_TYPE_ID = i.ID" +
                " WHERE 1 = 1" +
                "   AND ig.DELETED = 0" +
                "   AND g.DELETED = 0" +
                "   AND g.COMMON IS NOT NULL";

        if (querys != null) {
            // A missing keyword becomes an empty string here, which the blank check below then
            // skips.
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            // 检索查询
            if (StringUtils.isNotBlank(keyword)) {
                // The keyword is wrapped for substring matching, e.g. " admin " becomes "%admin%".
                // It is then added once per placeholder, for group name, group type and identity
                // type name.
                keyword = ("%" + keyword.trim() + "%").trim();
                sql += " and ( g.NAME like ? OR g.TYPE like ? OR i.NAME like ? )";

                params.add(keyword);
                params.add(keyword);
                params.add(keyword);

            }
        }

        // The ordering is appended last so that it follows any keyword condition added above.
        sql += " ORDER BY ig.ADD_TIME DESC";

        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());

    }

    /**
     * 删除用户组初始化
     *
     * @param ids 用户组初始化IDS
     */
    @Transactional
    @Override
    public void deleteByKeys(String[] ids) {

        // Each ID is deleted and logged separately. Because the method is @Transactional, a
        // runtime failure part-way through rolls back the deletes already done in this call.
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                this.deleteByKey(IdentityTypeGroupInitial.class, new String[]{id});
                LogUtils.infoTag(LogUtils.DELETE, "删除身份用户组关系。  ID为：" + id + "");
            }
        } else {
            // A null or empty array is rejected instead of silently doing nothing.
            throw new GoaValidateException("ID数组不能为空");
        }

    }

    /**
     * 根据身份用户组关联关系ID获取相关身份用户组信息
     *
     * @param id 身份用户组初始化关联关系ID
     * @return 身份用户组初始化实体
     */
    @Override
    public IdentityTypeGroupInitial getRelateById(String id) {
        List<Object> params = new ArrayList<>();

        // id must not be null, since it is trimmed before binding.
        params.add(id.trim());

        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.ID = ? and t.DELETED = 0";

        return this.getSqlEntity(IdentityTypeGroupInitial.class, sql, params.toArray());
    }

}
