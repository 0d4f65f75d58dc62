/*
 * Reads group–organization rules as GroupOrganizationRule entities or as flat maps, using an
 * entity query for the filtered list and native SQL over TB_B_GROUP_ORG_RULE for the paged view
 * and the single lookup. Optional filters come from a query map: each active filter appends a
 * condition to a where clause seeded with 1=1 and pushes its value onto a params list in the same
 * order as the placeholders. getParams holds the native-SQL filters, and the page query is the one
 * caller that supplies the gor, grp and organization aliases it refers to.
 */
package com.mirario.goa.post.repo.dameng;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.post.domain.GroupOrganizationRule;
import com.mirario.goa.post.repo.GroupOrganizationRuleRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupOrganizationRuleDamengRepository extends GeneralAbstractRepository implements GroupOrganizationRuleRepository {

    /**
     * Filters use entity property paths such as gor.group.id rather than column names.
     * ObjectUtils.toString turns a missing key into an empty string, which isNotBlank then skips,
     * so a null or empty map returns every rule.
     */
    @Override
    public List<GroupOrganizationRule> getGroupOrganizationRuleList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String ql =
                "select gor " +
                        " from GroupOrganizationRule gor " +
                        " where 1=1 ";
        if (querys != null) {
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));

                // split the IN list into chunks of at most 1000 ids
                ql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                // Each pass takes the next slice of up to 1000 ids. For 2500 ids the slices are
                // [0,1000) and [1000,2000), and then, because i+1000 exceeds the size, toIndex
                // becomes 500 and the last slice is [2000,2500). Each slice is bound as one list
                // parameter to its own in (?) clause, ORed after the false 1 = 0 seed so the group
                // matches only listed ids.
                for (int i=0; i<idList.size(); i+=1000) {
                    if (i+1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i,i+toIndex);
                    ql += " or gor.id in (?)  ";
                    params.add(splitList);
                }
                ql += ")  ";
            }
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                ql += " and gor.group.id =? ";
                params.add(groupId.trim());
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                ql += " and gor.organization.id =? ";
                params.add(organizationId.trim());
            }
            
        }

        return getListByQl(GroupOrganizationRule.class, ql, params.toArray());
    }


    /**
     * Appends native-SQL filters to sql, returns the extended string and adds values to params in
     * place, so the caller binds params only after this call. It uses column names (group_id,
     * organization_id) and also the joined grp.name and organization.name, so the SQL passed in
     * must already define those aliases. Keys whose value is an empty string are skipped via
     * isNotEmpty.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {

        if (querys !=null){
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotEmpty(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i=0; i<idList.size(); i+=1000) {
                    if (i+1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i,i+toIndex);
                    sql += " or gor.id in (?)  ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotEmpty(groupId)) {
                sql += " and gor.group_id =? ";
                params.add(groupId.trim());
            }
            //检测组ID
            String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
            if(null != groupIds && groupIds.length > 0) {
                List<String> idList = Arrays.asList(groupIds);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i=0; i<idList.size(); i+=1000) {
                    if (i+1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i,i+toIndex);
                    sql += " or gor.group_id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotEmpty(organizationId)) {
                sql += " and gor.organization_id =? ";
                params.add(organizationId.trim());
            }

            //检测组搜索
           String groupName = ObjectUtils.toString(querys.get("groupName"));
            if (StringUtils.isNotEmpty(groupName)){
                // Wrapping in % gives a substring match: abc becomes %abc%, matching any group
                // name that contains abc.
                groupName = "%" + groupName + "%";
                sql += " and grp.name like ? ";
                params.add(groupName.trim());
            }
            //机构名称搜索
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotEmpty(organizationName)){
                organizationName = "%" + organizationName + "%";
                sql += " and organization.name like ? ";
                params.add(organizationName.trim());
            }
        }
        return sql;
    }

    /**
     * Rows come back as maps keyed by the quoted aliases, so keys keep their camel-case spelling.
     * With loadAll set, paging is replaced by page 0 and a page size of Integer.MAX_VALUE, which
     * puts everything in one page.
     */
    @Override
    public PageModel<Map> getGroupOrganizationRulePage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }
        List<Object> params = new ArrayList<Object>();
        // Left joins keep a rule even when its group or organization row is absent, and the code
        // and name columns then come back null.
        String sql =
                " select " +
                        "gor.id as \"id\", " +
                        "gor.group_id as \"groupId\", " +
                        "gor.organization_id as \"organizationId\", " +
                        "gor.include_self as \"includeSelf\", " +
                        "gor.include_direct_sub as \"includeDirectSub\", " +
                        "gor.include_all_sub as \"includeAllSub\", " +
                        "gor.exclude_self as \"excludeSelf\", " +
                        "gor.exclude_direct_sub as \"excludeDirectSub\", " +
                        "gor.exclude_all_sub as \"excludeAllSub\", "+
                        "grp.code as \"groupCode\"," +
                        "grp.name as \"groupName\", " +
                        "organization.code as \"organizationCode\"," +
                        "organization.name as \"organizationName\" " +
                        " from TB_B_GROUP_ORG_RULE gor " +
                        " left join TB_B_GROUP grp on gor.group_id=grp.id " +
                        " left join TB_B_ORGANIZATION organization on gor.organization_id=organization.id " +
                        " where 1=1 ";

        sql = getParams(sql,params,querys);
        // desc applies only to ORGANIZATION_ID, while GROUP_ID sorts ascending.
        sql += " ORDER BY gor.GROUP_ID, gor.ORGANIZATION_ID desc ";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * A null, empty or whitespace-only id raises GoaValidateException before the query is built,
     * and both ids are trimmed before binding.
     */
    @Override
    public GroupOrganizationRule getGroupOrganizationRule (String groupId, String organizationId) {
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
        if (StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("组织机构ID不能为空");
        }
        String sql =
            "select * " +
                " from TB_B_GROUP_ORG_RULE gor " +
                " where 1=1 " +
                "   and gor.GROUP_ID = ? " +
                "   and gor.ORGANIZATION_ID = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(groupId.trim());
        params.add(organizationId.trim());

        return getSqlEntity(GroupOrganizationRule.class, sql, params.toArray());
    }
}
