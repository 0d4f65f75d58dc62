/*
 * Kingbase-backed repository that reads rows pairing a group with a group it may manage, using the
 * query helpers inherited from GeneralAbstractRepository. The list method builds an entity query.
 * The page method builds native SQL that joins TB_B_GROUP twice and hands filter assembly to the
 * private getParams. The single lookup selects one row by both ids. Each builder appends a clause
 * to the query text and its bound value to params in the same step, so placeholders and values
 * stay in matching order.
 */
package com.mirario.goa.post.repo.kingbase;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.post.domain.GroupMangroupRule;
import com.mirario.goa.post.repo.GroupMangroupRuleRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupMangroupRuleKingbaseRepository extends GeneralAbstractRepository implements GroupMangroupRuleRepository {

    /**
     * Returns rules with deleted = 0, narrowed by the optional "ids" (comma-separated), "groupId"
     * and "canManGroupId" entries. A null map or blank entries add no filter, so every undeleted
     * rule comes back.
     */
    @Override
    public List<GroupMangroupRule> getGroupMangroupRuleList(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();
        String ql = "select gmgr  from GroupMangroupRule gmgr  where 1=1 and deleted = 0 "; // get group-mangroup-relation list

        if (querys != null) {
            // ObjectUtils.toString turns a missing key into an empty string, which the blank check
            // then skips.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                // Ids are split into chunks of at most 1000, each bound as one list to its own "in
                // (?)" and joined by OR. The "1 = 0" seed lets every chunk start with "or".
                // Example: 2500 ids give subList(0, 1000), subList(1000, 2000) and subList(2000,
                // 2500), because on the third pass 3000 exceeds 2500 and toIndex becomes 500.
                ql = ql + " and (1 = 0 ";

                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);

                    ql = ql + " or gmgr.id in (?) ";
                    params.add(splitList);
                }
                ql = ql + ")  ";
            }
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                ql = ql + " and gmgr.group.id =? ";
                params.add(groupId.trim());
            }

            String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
            if (StringUtils.isNotBlank(canManGroupId)) {
                ql = ql + " and gmgr.canManGroup.id =? ";
                params.add(canManGroupId.trim());
            }

        }

        return getListByQl(GroupMangroupRule.class, ql, params.toArray());
    }


    /**
     * Appends native-SQL filters for the page query and adds their values to params in placeholder
     * order. It relies on the caller's SQL defining the aliases gmgr, grp and mangroup. All
     * present filters are ANDed, so a "groupId" and a "groupIds" list must both match.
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

                    sql = sql + " or gmgr.ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }

            // Uses the same OR-joined grouping of at most 1000 per chunk as "ids", applied to the
            // group column.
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

                    sql = sql + " or gmgr.GROUP_ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }

            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotEmpty(groupId)) {
                sql = sql + " and gmgr.GROUP_ID =? ";
                params.add(groupId.trim());
            }

            String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
            if (StringUtils.isNotEmpty(canManGroupId)) {
                sql = sql + " and gmgr.CAN_MAN_GROUP_ID =? ";
                params.add(canManGroupId.trim());
            }

            String groupName = ObjectUtils.toString(querys.get("groupName"));
            if (StringUtils.isNotEmpty(groupName)) {
                // The value is trimmed before being wrapped in %, so LIKE matches names that
                // contain the text anywhere.
                groupName = "%" + groupName.trim() + "%";
                sql = sql + " and grp.NAME like ? ";
                params.add(groupName);
            }

            String canManGroupName = ObjectUtils.toString(querys.get("canManGroupName"));
            if (StringUtils.isNotEmpty(canManGroupName)) {
                canManGroupName = "%" + canManGroupName.trim() + "%";
                sql = sql + " and mangroup.NAME like ? ";
                params.add(canManGroupName);
            }
        }
        return sql;
    }

    /**
     * With loadAll, page 0 of size Integer.MAX_VALUE puts every matching row in one page;
     * otherwise the caller's paging goes straight to getScrollSqlData.
     */
    @Override
    public PageModel<Map> getGroupMangroupRulePage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }

        List<Object> params = new ArrayList<>();
        // Column aliases are quoted so the database keeps their mixed case as the map keys.
        // Because the joins are left joins, the deleted test also accepts null, so rules whose
        // can-manage group row is absent still appear.
        String sql = " select gmgr.id as \"id\", gmgr.GROUP_ID as \"groupId\", gmgr.CAN_MAN_GROUP_ID as \"canManGroupId\", gmgr.include_all as \"includeAll\",  gmgr.include_self as \"includeSelf\",  gmgr.exclude_self as \"excludeSelf\",  grp.code as \"groupCode\",grp.name as \"groupName\", mangroup.code as \"canManGroupCode\",mangroup.name as \"canManGroupName\"  from TB_B_GROUP_MAN_GROUP_RULE gmgr  left join TB_B_GROUP grp on gmgr.GROUP_ID=grp.ID  left join TB_B_GROUP mangroup on gmgr.CAN_MAN_GROUP_ID=mangroup.ID  where 1=1 and (mangroup.deleted is null or mangroup.deleted = 0 ) ";

        // This must run before the query is paged, since it both extends sql and fills params.
        sql = getParams(sql, params, querys);

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Throws GoaValidateException when either id is blank, checking groupId first. Otherwise it
     * finds the row by the trimmed ids, with no deleted test.
     */
    @Override
    public GroupMangroupRule getGroupMangroupRule(String groupId, String canManGroupId) {
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        } else if (StringUtils.isBlank(canManGroupId)) {
            throw new GoaValidateException("可管理用户组ID不能为空");
        }
        String sql = "select *  from TB_B_GROUP_MAN_GROUP_RULE gmgr  where 1=1 "
                + "   and gmgr.GROUP_ID = ? "
                + "   and gmgr.CAN_MAN_GROUP_ID = ?";

        List<Object> params = new ArrayList<>();
        params.add(groupId.trim());
        params.add(canManGroupId.trim());

        return getSqlEntity(GroupMangroupRule.class, sql, params.toArray());
    }

}
