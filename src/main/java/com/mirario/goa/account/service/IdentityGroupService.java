/*
 * Maintains the links between one identity type and the user groups it is seeded with. optRelate
 * does all changes in one transaction: it optionally deletes a single link by its own key, then
 * for each group to add it either refreshes the edit time of an existing link or, if the group
 * exists, saves a new link through addIdentityGroup. After that it removes each listed group's
 * link through delAccountGroup.
 */
package com.mirario.goa.account.service;

import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 身份种子用户组关系 操作类
 */
@Service
public class IdentityGroupService {


    @Autowired
    private IdentityTypeRepository identityTypeRepository;

    @Autowired
    private GroupRepository groupRepository;


    @Autowired
    private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;


    /**
     * 操作关系
     *
     * @param identityTypeId
     * @param delId
     * @param addGroupIds
     * @param delGroupIds
     */
    @Transactional
    public void optRelate(String identityTypeId, String delId, String[] addGroupIds, String[] delGroupIds) {
        //删除身份组关系
        if (StringUtils.isNotBlank(delId)) {
            // This deletion uses the link's own key and does not depend on identityTypeId, so it
            // runs even when no identity type is given.
            identityTypeGroupInitialRepository.deleteByKey(IdentityTypeGroupInitial.class, new String[]{delId});
        }

        // Without an identity type nothing more happens, and both group arrays are ignored.
        if (StringUtils.isBlank(identityTypeId)) {
            return;
        }
        IdentityType identityType = identityTypeRepository.findByKey(IdentityType.class, identityTypeId);
        if (identityType == null) {
            // A non-blank id that matches no identity type aborts the call with a validation
            // error.
            throw new GoaValidateException("身份信息不存在");
        }

        //建立身份 - 用户组 关系与关键
        List<String> needAddGroupIds = new ArrayList<>();
        if (addGroupIds != null && addGroupIds.length > 0) {
            for (String groupId : addGroupIds) {
                // Each requested group is checked for an existing link with this identity type
                // before anything new is created.
                IdentityTypeGroupInitial identityTypeGroupInitial = identityTypeGroupInitialRepository.getIdentityTypeGroupInitial(identityTypeId, groupId);
                //如果存在，则修改更新时间
                if (identityTypeGroupInitial != null) {
                    // An existing link is kept and only its edit time is refreshed.
                    identityTypeGroupInitial.setEditTime(new Date());
                    identityTypeGroupInitialRepository.update(new IdentityTypeGroupInitial[]{identityTypeGroupInitial});
                } else {
                    // Group ids that match no group are skipped without an error; only existing
                    // groups are queued for a new link.
                    Group group = groupRepository.selectById(groupId);
                    if (group != null) {
                        needAddGroupIds.add(groupId);
                    }
                }
            }
        }

        //需要新增身份用户组关系
        if (needAddGroupIds != null && needAddGroupIds.size() > 0) {
            for (String groupId : needAddGroupIds) {
                // A Group holding only the id is enough here, since the group's existence was
                // already checked above.
                Group group = new Group(groupId);
                addIdentityGroup(identityType, group);
            }
        }

        // Removals run after all additions and use the same identity type id.
        if (delGroupIds != null && delGroupIds.length > 0) {
            for (String groupId : delGroupIds) {
                delAccountGroup(identityTypeId, groupId);
            }
        }
    }

    /**
     * 新增身份用户组关系
     *
     * @param identityType
     * @param group
     */
    @Transactional
    public void addIdentityGroup(IdentityType identityType, Group group) {
        // No duplicate check is done here; optRelate only calls this method for groups that have
        // no existing link.
        IdentityTypeGroupInitial identityTypeGroupInitial = new IdentityTypeGroupInitial();
        identityTypeGroupInitial.setIdentityType(identityType);
        identityTypeGroupInitial.setGroup(group);
        identityTypeGroupInitialRepository.save(identityTypeGroupInitial);
        LogUtils.infoTag(LogUtils.SAVE, "插入身份用户组关系：" + identityTypeGroupInitial);
    }


    /**
     * 删除身份用户组关系
     *
     * @param groupId
     * @param identityTypeId
     */
    @Transactional
    public void delAccountGroup(String identityTypeId, String groupId) {
        // A missing link makes this a no-op, so removing an unlinked group is harmless.
        IdentityTypeGroupInitial identityTypeGroupInitial = identityTypeGroupInitialRepository.getIdentityTypeGroupInitial(identityTypeId, groupId);
        if (identityTypeGroupInitial != null) {
            // The link is removed through deletePhysics, and its id is logged after removal.
            identityTypeGroupInitialRepository.deletePhysics(identityTypeGroupInitial);
            LogUtils.infoTag(LogUtils.DELETE, "删除身份用户组关系  ID为：" + identityTypeGroupInitial.getId());
        }
    }

}
