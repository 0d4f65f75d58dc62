/*
 * Kingbase-backed repository that reads settings pairing a group with a group it may manage, all
 * through entity queries and helpers inherited from GeneralAbstractRepository. One method looks up
 * a single undeleted setting by both ids. The others return lists, either filtered by an optional
 * query map or fetched by one side's id and ordered by the other side's group.
 */
package com.mirario.goa.post.repo.kingbase;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.post.domain.GroupMangroupSetting;
import com.mirario.goa.post.repo.GroupMangroupSettingRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupMangroupSettingKingbaseRepository extends GeneralAbstractRepository implements GroupMangroupSettingRepository {

    /**
     * Rejects a blank id with GoaValidateException, checking groupId first. The ids are bound as
     * given, not trimmed, and only rows with deleted = 0 match.
     */
    @Override
    public GroupMangroupSetting getGroupMangroupSetting(String groupId, String canManGroupId) {
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组不能为空");
        } else if (StringUtils.isBlank(canManGroupId)) {
            throw new GoaValidateException("可管理用户组不能为空");
        }

        String ql = "select gmgs  from GroupMangroupSetting gmgs  where gmgs.deleted = 0 "
                + "   and gmgs.group.id =? "
                + "   and gmgs.canManGroup.id =? ";
        return getQlEntity(GroupMangroupSetting.class, ql, new Object[]{groupId, canManGroupId});
    }

    /**
     * The two inner joins to Group keep only settings whose group and can-manage group both
     * resolve, and no deleted test is applied here. Filters come from the optional "ids",
     * "groupId" and "canManGroupId" keys and are ANDed.
     */
    @Override
    public List<GroupMangroupSetting> getGroupMangroupSettingList(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();
        String ql = "select gmgs  from GroupMangroupSetting gmgs  inner join Group grp on gmgs.group.id=grp.id  inner join Group mangroup on gmgs.canManGroup.id=mangroup.id  where 1=1 ";

        if (querys != null) {
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                // Ids are bound in OR-joined "in (?)" chunks of at most 1000 each, seeded with "1
                // = 0" so every chunk can begin with "or". For example, 1500 ids give chunks of
                // 1000 and 500.
                ql = ql + " and (1 = 0 ";

                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);

                    ql = ql + " or gmgs.id in (?) ";
                    params.add(splitList);
                }
                ql = ql + ")  ";
            }
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                ql = ql + " and gmgs.group.id =? ";
                params.add(groupId.trim());
            }

            String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
            if (StringUtils.isNotBlank(canManGroupId)) {
                ql = ql + " and gmgs.canManGroup.id =? ";
                params.add(canManGroupId.trim());
            }

        }

        return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
    }

    /**
     * A null groupId fails on trim with a NullPointerException. Results are sorted by the
     * can-manage group's sort value, then by its code.
     */
    @Override
    public List<GroupMangroupSetting> getGroupMangroupSettingByGroupId(String groupId) {

        List<Object> params = new ArrayList<>();
        String ql = "select gmgs  from GroupMangroupSetting gmgs  inner join Group grp on gmgs.group.id=grp.id  inner join Group mangroup on gmgs.canManGroup.id=mangroup.id  where 1=1 "
                + "   and gmgs.group.id=? ";

        params.add(groupId.trim());

        ql = ql + " order by mangroup.sort, mangroup.code";

        return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
    }

    /**
     * Mirrors the by-group lookup: it filters on the can-manage side and sorts by the owning
     * group's sort value, then by its code. A null id fails on trim.
     */
    @Override
    public List<GroupMangroupSetting> getGroupMangroupSettingByCanManGroupId(String canManGroupId) {

        List<Object> params = new ArrayList<>();
        String ql = "select gmgs  from GroupMangroupSetting gmgs  inner join Group grp on gmgs.group.id=grp.id  inner join Group mangroup on gmgs.canManGroup.id=mangroup.id  where 1=1 "
                + "   and gmgs.canManGroup.id=? ";

        params.add(canManGroupId.trim());

        ql = ql + " order by grp.sort, grp.code";

        return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
    }
}
