/*
 * Looks up group–organization settings as GroupOrganizationSetting entities through entity
 * queries, filtered by group, organization, id lists, group state or a managing account. Every
 * query except the single lookup inner-joins Group and Organization, so a setting whose group or
 * organization is missing never appears, and grp.state and grp.sort are available for filtering
 * and ordering. Conditions are appended to a where clause seeded with 1=1 while their values go
 * onto a params list in placeholder order. Long id lists are split into ORed in (?) clauses of at
 * most 1000 entries.
 */
package com.mirario.goa.post.repo.dameng;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupOrganizationSettingDamengRepository extends GeneralAbstractRepository implements GroupOrganizationSettingRepository {

    /**
     * Both ids must be non-blank, or GoaValidateException is thrown. Only rows with deleted = 0
     * qualify, and the ids are bound as given, without trimming.
     */
    @Override
    public GroupOrganizationSetting getGroupOrganizationSetting(String groupId, String organizationId) {
    	if (StringUtils.isBlank(groupId)){
    		throw new GoaValidateException("用户组不能为空");
    	}
    	if (StringUtils.isBlank(organizationId)){
    		throw new GoaValidateException("组织机构不能为空");
    	}
        String sql =
            "select gos " +
                " from GroupOrganizationSetting gos " +
                " where gos.deleted = 0 " +
                "   and gos.group.id =? " +
                "   and gos.organization.id =? ";

        return getQlEntity(GroupOrganizationSetting.class, sql, new Object[]{groupId, organizationId});
    }

    /**
     * Filters are optional and ANDed together, and no deleted filter is applied. A missing key
     * becomes an empty string via ObjectUtils.toString and is skipped, so a null map returns every
     * setting that survives the inner joins.
     */
    @Override
    public List<GroupOrganizationSetting> getGroupOrganizationSettingList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String ql =
                "select gos " +
                        " from GroupOrganizationSetting gos " +
                        " inner join Group grp on gos.group.id=grp.id " +
                        " inner join Organization org on gos.organization.id=org.id " +
                        " where 1=1 ";
        if (querys != null) {
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));

                // split the IN list into chunks of at most 1000 ids
                ql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                // For 1500 ids the first pass binds [0,1000). Then i+1000 = 2000 exceeds 1500, so
                // toIndex becomes 500 and the second pass binds [1000,1500).
                for (int i=0; i<idList.size(); i+=1000) {
                    if (i+1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i,i+toIndex);
                    ql += " or gos.id in (?) ";
                    params.add(splitList);
                }
                ql += ")  ";
            }
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                ql += " and gos.group.id =? ";
                params.add(groupId.trim());
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                ql += " and gos.organization.id =? ";
                params.add(organizationId.trim());
            }
            
            //检测组状态
            Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
            if(null != groupState) {
                ql += " and grp.state =? ";
                params.add(groupState);
            }

            //检测组ID
            List<String> groupIds = new ArrayList<>();
            Object groupIdsObj = querys.get("groupIds");
            if(null != groupIdsObj) {
                if(groupIdsObj instanceof String && StringUtils.isNotBlank(String.valueOf(groupIdsObj))) {
                    for(String id : ((String)groupIdsObj).split(",")) {
                        groupIds.add(id);
                    }
                }else if(groupIdsObj instanceof String[] && ((String[])groupIdsObj).length > 0) {
                    for(String id : ((String[])groupIdsObj)) {
                        groupIds.add(id);
                    }
                }
            }
            // These ids are ANDed with the single groupId filter above, so passing both narrows
            // the result to rows matching both.
            if(null != groupIds && groupIds.size() > 0) {
                ql += " and (1 = 0 ";
                int listSize = groupIds.size();
                int toIndex = 1000;
                for (int i=0; i<groupIds.size(); i+=1000) {
                    if (i+1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = groupIds.subList(i,i+toIndex);
                    ql += " or gos.group.id in (?) ";
                    params.add(splitList);
                }
                ql += ")  ";
            }
        }

        return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
    }

    /**
     * groupId is trimmed directly, so it must be non-null, and null raises NullPointerException
     * rather than GoaValidateException. No deleted filter applies.
     */
    @Override
    public List<GroupOrganizationSetting> getGroupOrganizationSettingByGroup(String groupId) {
        List<Object> params = new ArrayList<Object>();
        String ql =
                "select gos " +
                        " from GroupOrganizationSetting gos " +
                        " inner join Group grp on gos.group.id=grp.id " +
                        " inner join Organization org on gos.organization.id=org.id " +
                        " where 1=1 " +
                        "   and gos.group.id=? ";
        params.add(groupId.trim());
        ql += " order by grp.sort, grp.code";

        return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
    }

    /**
     * organizationId is trimmed directly and must be non-null. querys may be null, in which case
     * only the organization filter applies. Results are ordered by the group's sort, then by its
     * code.
     */
    @Override
    public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganization(String organizationId, Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String ql =
                "select gos " +
                        " from GroupOrganizationSetting gos " +
                        " inner join Group grp on gos.group.id=grp.id " +
                        " inner join Organization org on gos.organization.id=org.id " +
                        " where 1=1 " +
                        "   and gos.organization.id=? ";
        params.add(organizationId.trim());
        if(null != querys) {
            Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
            if(null != groupState) {
                ql += " and grp.state =? ";
                params.add(groupState);
            }
        }
        ql += " order by grp.sort, grp.code";

        return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
    }

    /**
     * Returns settings of one organization whose group is the canManGroup of a
     * GroupMangroupSetting. That setting's group must be tied to the account through a
     * GroupOrganizationAccount row for the same organization. distinct collapses the duplicates
     * that arise when several such rows lead to the same setting, and unlike the sibling queries
     * no order by is applied.
     */
    @Override
    public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizationOfAccount(String organizationId, String manAccountId, Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String ql =
                "select distinct gos " +
                        " from GroupOrganizationSetting gos " +
                        " inner join Group grp on gos.group.id=grp.id " +
                        " inner join Organization org on gos.organization.id=org.id " +
                        " inner join GroupMangroupSetting gmgs on gmgs.canManGroup.id=gos.group.id " +
                        " inner join GroupOrganizationAccount goa on goa.group.id=gmgs.group.id and goa.organization.id=gos.organization.id " +
                        " where 1=1 " +
                        "   and gos.organization.id=? " +
                        "   and goa.account.id=? ";
        params.add(organizationId.trim());
        params.add(manAccountId.trim());

        if(null != querys) {
            Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
            if(null != groupState) {
                ql += " and grp.state =? ";
                params.add(groupState);
            }
        }

        return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
    }

    /**
     * organizationIds must be non-null. An empty list leaves and (1 = 0 ) with nothing ORed, so no
     * rows match. For 2300 ids the slices are [0,1000), [1000,2000) and [2000,2300).
     */
    @Override
    public List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizations(List<String> organizationIds, Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String ql =
                "select gos " +
                        " from GroupOrganizationSetting gos " +
                        " inner join Group grp on gos.group.id=grp.id " +
                        " inner join Organization org on gos.organization.id=org.id " +
                        " where 1=1 ";

        ql += " and (1 = 0 ";
        int listSize = organizationIds.size();
        int toIndex = 1000;
        for (int i = 0; i < organizationIds.size(); i += 1000) {
            if (i + 1000 > listSize) {
                toIndex = listSize - i;
            }
            List<String> splitList = organizationIds.subList(i, i + toIndex);
            ql += " or gos.organization.id in (?) ";
            params.add(splitList);
        }
        ql += ")  ";

        if(null != querys) {
            Integer groupState = MapBeanUtils.getInteger(querys, "groupState");
            if(null != groupState) {
                ql += " and grp.state =? ";
                params.add(groupState);
            }
        }
        ql += " order by grp.sort, grp.code";

        return getListByQl(GroupOrganizationSetting.class, ql, params.toArray());
    }
}
