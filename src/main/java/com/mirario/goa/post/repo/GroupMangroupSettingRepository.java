package com.mirario.goa.post.repo;

import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.post.domain.GroupMangroupSetting;

import java.util.List;
import java.util.Map;

/**
 * Lookups by groupId list the groups that a group can manage, and lookups by canManGroupId list
 * the groups that can manage it.
 */
public interface GroupMangroupSettingRepository extends ISimpleBaseRepository {

	/**
	 * 获取实体
	 * @param groupId
	 * @param canManGroupId
	 * @return
	 */
	GroupMangroupSetting getGroupMangroupSetting(String groupId, String canManGroupId);

	/**
	 * 获取列表
	 * @param querys
	 * @return
	 */
	List<GroupMangroupSetting> getGroupMangroupSettingList(Map<String,Object> querys);

	/**
	 * 获取列表
	 * @param groupId
	 * @return
	 */
	List<GroupMangroupSetting> getGroupMangroupSettingByGroupId(String groupId);

	/**
	 * 获取列表
	 * @param canManGroupId
	 * @return
	 */
	List<GroupMangroupSetting> getGroupMangroupSettingByCanManGroupId(String canManGroupId);
}
