/*
 * Kingbase-backed repository that reads rules pairing a group with an organization, each carrying
 * include and exclude flag columns. The list method runs an entity query. The page method builds
 * native SQL joined to TB_B_GROUP and TB_B_ORGANIZATION and hands filter assembly to the private
 * getParams. The single lookup finds one row by both ids. Every builder appends a clause and its
 * bound value together, so placeholders and params stay in the same order.
 */
package com.mirario.goa.post.repo.kingbase;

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
public class GroupOrganizationRuleKingbaseRepository extends GeneralAbstractRepository implements GroupOrganizationRuleRepository {

    /**
     * Returns every rule when querys is null or its keys are blank, since no deleted test is
     * applied. Otherwise it ANDs whichever of the "ids", "groupId" and "organizationId" filters
     * are present.
     */
    @Override
    public List<GroupOrganizationRule> getGroupOrganizationRuleList(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();
        String ql = "select gor  from GroupOrganizationRule gor  where 1=1 "; // get group-organization-relation list

        if (querys != null) {
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                // Comma-split ids are bound in chunks of at most 1000, each to its own "in (?)",
                // joined by OR after the "1 = 0" seed. Example: 1001 ids give subList(0, 1000) and
                // then, because 2000 exceeds 1001, toIndex 1 and subList(1000, 1001).
                ql = ql + " and (1 = 0 ";

                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);

                    ql = ql + " or gor.id in (?) ";
                    params.add(splitList);
                }
                ql = ql + ")  ";
            }
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                ql = ql + " and gor.group.id =? ";
                params.add(groupId.trim());
            }

            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                ql = ql + " and gor.organization.id =? ";
                params.add(organizationId.trim());
            }

        }

        return getListByQl(GroupOrganizationRule.class, ql, params.toArray());
    }


    /**
     * Builds the native-SQL filters for the page query and expects the caller's SQL to define gor,
     * grp and organization. Present filters are ANDed, so a "groupId" and a "groupIds" list must
     * both hold for a row.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if (querys != null) {
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotEmpty(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                sql = sql + " and (1 = 0 ";

                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);

                    sql = sql + " or gor.id in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }

            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotEmpty(groupId)) {
                sql = sql + " and gor.group_id =? ";
                params.add(groupId.trim());
            }

            // getStringValues returns the "groupIds" entry as an array. A null or empty array adds
            // nothing; otherwise it is chunked like "ids".
            String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
            if ((groupIds != null) && (groupIds.length > 0)) {
                List<String> idList = Arrays.asList(groupIds);
                sql = sql + " and (1 = 0 ";

                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);

                    sql = sql + " or gor.group_id in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }

            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotEmpty(organizationId)) {
                sql = sql + " and gor.organization_id =? ";
                params.add(organizationId.trim());
            }

            String groupName = ObjectUtils.toString(querys.get("groupName"));
            if (StringUtils.isNotEmpty(groupName)) {
                // The value is wrapped in % for a contains match on the joined group's name, and
                // the trim is applied to the wrapped string.
                groupName = "%" + groupName + "%";
                sql = sql + " and grp.name like ? ";
                params.add(groupName.trim());
            }

            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotEmpty(organizationName)) {
                organizationName = "%" + organizationName + "%";
                sql = sql + " and organization.name like ? ";
                params.add(organizationName.trim());
            }
        }
        return sql;
    }

    /**
     * loadAll replaces the paging with page 0 of size Integer.MAX_VALUE, so one page carries every
     * match.
     */
    @Override
    public PageModel<Map> getGroupOrganizationRulePage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }

        List<Object> params = new ArrayList<>();
        // Aliases are quoted so the result maps keep camel-case keys. The left joins keep rules
        // whose group or organization row is absent, with null code and name.
        String sql = " select gor.id as \"id\", gor.group_id as \"groupId\", gor.organization_id as \"organizationId\", gor.include_self as \"includeSelf\", gor.include_direct_sub as \"includeDirectSub\", gor.include_all_sub as \"includeAllSub\", gor.exclude_self as \"excludeSelf\", gor.exclude_direct_sub as \"excludeDirectSub\", gor.exclude_all_sub as \"excludeAllSub\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\",organization.name as \"organizationName\"  from TB_B_GROUP_ORG_RULE gor  left join TB_B_GROUP grp on gor.group_id=grp.id  left join TB_B_ORGANIZATION organization on gor.organization_id=organization.id  where 1=1 ";

        // getParams must run before the ORDER BY is appended, because its filters extend the WHERE
        // clause. In the sort, desc applies only to the organization id, so groups stay ascending.
        sql = getParams(sql, params, querys);

        // order by groupId, organizationId desc
        sql = sql + " ORDER BY gor.GROUP_ID, gor.ORGANIZATION_ID desc ";

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }


    /**
     * Throws GoaValidateException for a blank groupId, then for a blank organizationId. Otherwise
     * it matches the trimmed ids with native SQL and no deleted test.
     */
    @Override
    public GroupOrganizationRule getGroupOrganizationRule(String groupId, String organizationId) {
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        } else if (StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("组织机构ID不能为空");
        }
        String sql = "select *  from TB_B_GROUP_ORG_RULE gor  where 1=1 "
                + "   and gor.GROUP_ID = ? "
                + "   and gor.ORGANIZATION_ID = ?";

        List<Object> params = new ArrayList<>();
        params.add(groupId.trim());
        params.add(organizationId.trim());

        return getSqlEntity(GroupOrganizationRule.class, sql, params.toArray());
    }

}
