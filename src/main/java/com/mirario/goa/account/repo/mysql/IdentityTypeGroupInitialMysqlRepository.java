/*
 * Hand-written SQL access to rows that link identity types to groups, built on the query helpers
 * inherited from GeneralAbstractRepository. Each method builds a list of values that is bound
 * positionally to the ? placeholders in order. The read queries return only rows with DELETED = 0.
 * Rows can be read by both keys, by either key alone or by id, and there is also a
 * keyword-filterable page joined with group and identity type names. Deletion takes a batch of ids
 * inside one transaction.
 */
package com.mirario.goa.account.repo.mysql;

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
public class IdentityTypeGroupInitialMysqlRepository extends GeneralAbstractRepository implements IdentityTypeGroupInitialRepository {

    /**
     * Both ids are checked before any SQL runs, and a blank value raises GoaValidateException.
     * Both are then trimmed, so " 12 " is bound as "12".
     */
    @Override
    public IdentityTypeGroupInitial getIdentityTypeGroupInitial(String identityTypeId, String groupId) {
        if (StringUtils.isBlank(identityTypeId)) {
            throw new GoaValidateException("身份类型ID不能为空");
        }
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.DELETED = 0 and t.IDENTITY_TYPE_ID = ? and t.GROUP_ID = ?";
        List<Object> objList = new ArrayList<>();
        objList.add(identityTypeId.trim());
        objList.add(groupId.trim());
        IdentityTypeGroupInitial identityTypeGroupInitial = getSqlEntity(IdentityTypeGroupInitial.class, sql, objList.toArray());
        return identityTypeGroupInitial;
    }



    /**
     * Binds the id exactly as given, without the blank check or trimming applied in
     * getIdentityTypeGroupInitial.
     */
    @Override
    public List<IdentityTypeGroupInitial> getListByIdentityTypeId(String identityTypeId) {
        List<Object> params = new ArrayList<>();
        params.add(identityTypeId);

        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.IDENTITY_TYPE_ID = ? and deleted = 0";
        // The parameter list is spread into the argument array, one element per placeholder.
        return  getListBySql(IdentityTypeGroupInitial.class, sql, params.toArray());
    }

    @Override
    public List<IdentityTypeGroupInitial> getListByGroupId(String groupId) {
        List<Object> params = new ArrayList<>();
        params.add(groupId);

        String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.GROUP_ID = ? and deleted = 0";
        return  getListBySql(IdentityTypeGroupInitial.class, sql, params.toArray());
    }

    /**
     * The operateTime column shows EDIT_TIME unless it is null or blank, in which case it falls
     * back to ADD_TIME; a link never edited therefore reports its creation time. The group join is
     * written as LEFT JOIN, but the WHERE tests on g.DELETED and g.COMMON drop links without a
     * live group row, so it behaves like an inner join. The identity type join stays outer, so
     * identityTypeName can be null.
     */
    @Override
    public PageModel<Map> getIdentityTypeGroupInitialPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize){
        List<Object> params = new ArrayList<>();

        String sql = "SELECT "
                + " ig.id as id,"
                + " ig.IDENTITY_TYPE_ID AS identityTypeId," + " i.NAME AS identityTypeName,"
                + " CASE WHEN (ISNULL(ig.EDIT_TIME)=1) || (LENGTH(trim(ig.EDIT_TIME))=0) THEN ig.ADD_TIME ELSE ig.EDIT_TIME END AS operateTime," + " "
                + "g.ID AS groupId," + " g.COMPANY_ID AS groupCompanyId," + " g.CODE AS groupCode,"
                + " g.NAME AS groupName," + " g.DESCRIPTION AS groupDescription," + " g.TYPE AS groupType,"
                + " g.STATE AS groupStatus," + " g.COMMON AS groupCommon,"
                + " g.APPLICATION_ID AS applicationId" + " FROM"
                + " TB_B_IDENTITY_TYPE_GROUP_INIT ig" + " LEFT JOIN TB_B_GROUP g ON ig.GROUP_ID = g.ID"
                + " LEFT JOIN TB_B_IDENTITY_TYPE i ON ig.IDENTITY_TYPE_ID = i.ID"
                + " WHERE 1 = 1"
                + "    AND ig.DELETED = 0"
                + "    AND g.DELETED = 0"
                + "    AND g.COMMON IS NOT NULL";

        // A null map or a blank keyword adds no filter, because ObjectUtils.toString turns a
        // missing value into an empty string.
        if (querys != null) {
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                // The keyword is wrapped as %kw% for a substring match on group name, group type
                // and identity type name. It is added three times to fill the three placeholders
                // in order.
                keyword = ("%" + keyword.trim() + "%").trim();
                sql += " and ( g.NAME like ? OR g.TYPE like ? OR i.NAME like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
        }
        // ORDER BY is appended last so that any keyword condition added above stays inside the
        // WHERE clause.
        sql += " ORDER BY ig.ADD_TIME DESC";

        // Paging is delegated to getScrollSqlData, which receives the finished SQL and its ordered
        // bind values.
        PageModel<Map> result = getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());

        return result;
    }


    /**
     * Each id is deleted and logged in turn. Because the method is transactional, a failure
     * partway through rolls back the earlier deletions when the call goes through the Spring
     * proxy. A null or empty array is rejected with GoaValidateException.
     */
    @Transactional
    @Override
    public void deleteByKeys(String[] ids) {
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                deleteByKey(IdentityTypeGroupInitial.class, new String[] { id });
                LogUtils.infoTag(LogUtils.DELETE, "删除身份用户组关系。" + "  ID为：" + id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    /**
     * The id is trimmed before binding, so a null id throws NullPointerException. Only a row that
     * is not marked deleted is returned.
     */
    @Override
    public IdentityTypeGroupInitial getRelateById(String id) {
        List<Object> params = new ArrayList<>();
        params.add(id.trim());
        String sql="select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.ID = ? and t.DELETED = 0";
        return getSqlEntity(IdentityTypeGroupInitial.class,sql,params.toArray());
    }

}
